/*
 * Tests the settings screens and the activities and dialogs they open, under Robolectric. open
 * builds a fresh SettingsActivity, takes the list fragment from R.id.settings_frame and clicks one
 * entry, and current() reads the frame again after idling, because fragment changes are committed
 * on the main looper. dialog, press, check and tap stand for the user's steps, and each lets the
 * main looper run so listeners have fired before assertions. Activities a screen starts are read
 * one at a time through started(). The update check is pointed at a closed local port before every
 * test, or at a loopback LocalSite through UpdateCheckTask.updateUrl, which stopServer closes
 * afterwards.
 */
package com.dalsarix.simple.app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;

import com.dalsarix.simple.app.pro.activities.Dummy;
import com.dalsarix.simple.app.pro.addons.Reddit;
import com.dalsarix.simple.app.pro.main.AboutActivity;
import com.dalsarix.simple.app.pro.main.ColorPickerActivity;
import com.dalsarix.simple.app.pro.main.CustomDirectory;
import com.dalsarix.simple.app.pro.main.NotificationFilters;
import com.dalsarix.simple.app.pro.main.SettingsActivity;
import com.dalsarix.simple.app.pro.main.SmartWordsActivity;
import com.dalsarix.simple.app.pro.main.UpdateActivity;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.function.Consumer;

import unnamed.AboutFragment;
import unnamed.AddonPreferencesFragment;
import unnamed.BrowsingPreferencesFragment;
import unnamed.LayoutSettingsFragment;
import unnamed.Prefs;
import unnamed.SettingsFragment;
import unnamed.TabPreferenceFragment;
import unnamed.ThemeSettingsFragment;
import unnamed.UpdateCheckTask;
import unnamed.UtilitiesFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * The rule gives each test its own folder, deleted after the test, for the backup files
     * written below.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Set by open() and read by current() and the result helpers, so open must run before them.
     */
    private SettingsActivity activity;
    /**
     * Set by serveUpdate; null in tests that serve no update document.
     */
    private LocalSite server;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PreferenceFragment current() {
        // Opening a sub-screen commits a fragment change later, on the main looper; without the
        // idle the old fragment would still be in the frame.
        idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_frame);
    }

    /** Starts SettingsActivity and opens one entry of the settings list. */
    private PreferenceFragment open(String key) {
        // A new activity is built each time, so a test that calls open twice works on the second
        // activity.
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment list = (SettingsFragment) current();
        // Calls the list's click handler directly, not through a row.
        list.onPreferenceClick(list.findPreference(key));
        return current();
    }

    private static AlertDialog dialog() {
        idle();
        // The cast assumes the latest dialog is an androidx AlertDialog; any other kind would
        // throw here.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int button) {
        // Clicks the button, then lets the main looper run so the button's listener and any
        // dismiss have happened.
        dialog().getButton(button).performClick();
        idle();
    }

    private Intent started() {
        // Returns null when nothing was started, and removes the intent it returns.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void check(PreferenceFragment fragment, String key, boolean on) {
        ((CheckBoxPreference) fragment.findPreference(key)).setChecked(on);
        idle();
    }

    @Test
    public void j80_settingsListOpensSubScreensActivitiesAndDialogs() {
        assertTrue(open("tab") instanceof TabPreferenceFragment);
        // Back from a sub-screen returns to the list, and the title goes back to the settings
        // title.
        activity.onBackPressed();
        SettingsFragment list = (SettingsFragment) current();
        assertEquals(activity.getString(R.string.settings), activity.getTitle().toString());
        list.onPreferenceClick(list.findPreference("about_sim"));
        assertEquals(AboutActivity.class.getName(), started().getComponent().getClassName());
        list.onPreferenceClick(list.findPreference("credits"));
        // The credits entry shows a dialog instead of starting an activity.
        assertTrue(dialog().isShowing());
    }

    @Test
    public void j81_redditToggleDisablesAndEnablesItsComponent() {
        PreferenceFragment addons = open("over");
        assertTrue(addons instanceof AddonPreferencesFragment);
        ComponentName reddit = new ComponentName(app, Reddit.class);
        check(addons, "reddit_on", true);
        // The toggle enables or disables the Reddit component through the package manager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(reddit));
        check(addons, "reddit_on", false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(reddit));
        // The "changed" flag is stored as the string "true".
        assertEquals("true", Prefs.getString("changed", ""));
    }

    @Test
    public void j82_loadAllAsksAndCancelUnchecks() {
        PreferenceFragment tabs = open("tab");
        check(tabs, "load_all", true);
        // Checking load_all asks for confirmation first; the title is read from the dialog's title
        // view.
        TextView title = dialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.are_you_sure_load), title.getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(((CheckBoxPreference) tabs.findPreference("load_all")).isChecked());
        // The default of true means only a stored false passes, so cancel must both untick the box
        // and write false.
        assertFalse(Prefs.getBoolean("load_all", true));
    }

    @Test
    public void j83_nightHoursPickStartThenEndAndCustomColorOpensPicker() {
        ThemeSettingsFragment theme = (ThemeSettingsFragment) open("customize");
        theme.onPreferenceClick(theme.findPreference("night_pref"));
        idle();
        assertEquals("Start Time", theme.timePicker.getTitle());
        // 21:05 is stored as the four digits "2105"; below, 6:30 is stored zero-padded as "0630".
        theme.onTimeSet(theme.timePicker, 21, 5, 0);
        assertEquals("2105", Prefs.getString("nightThemeHoursStart", ""));
        // The end picker appears only after the clock is advanced 200 ms past choosing the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("End Time", theme.timePicker.getTitle());
        // The end picker is added to SettingsActivity's static fragmentManager.
        assertTrue(SettingsActivity.fragmentManager.getFragments().contains(theme.timePicker));
        theme.onTimeSet(theme.timePicker, 6, 30, 0);
        assertEquals("0630", Prefs.getString("nightThemeHoursEnd", ""));
        // The summary includes the hours as Prefs.getNightHours formats them.
        assertTrue(theme.nightPreference.getSummary().toString().contains(Prefs.getNightHours(app)));
        theme.onPreferenceClick(theme.findPreference("custom_color"));
        assertEquals(ColorPickerActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void j84_colorPickerHexDialogAndAboutButtonSaveTheColor() {
        // Stored ARGB colour: its red byte is 0x3F, so the red bar starts at 63 and the button
        // shows "#3f51b5" in lower case without alpha.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("custom", 0xFF3F51B5).commit();
        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class).setup().get();
        assertEquals(0x3F, picker.redSeekBar.getProgress());
        assertEquals("#3f51b5", picker.selectorButton.getText().toString());
        picker.selectorButton.performClick();
        picker.hexInput.setText("ff8800");
        press(DialogInterface.BUTTON_POSITIVE);
        // "ff8800" splits into red 0xff = 255, green 0x88 = 136 and blue 0.
        assertEquals(255, picker.redSeekBar.getProgress());
        assertEquals(136, picker.greenSeekBar.getProgress());
        assertEquals("#ff8800", picker.selectorButton.getText().toString());
        picker.aboutButton.performClick();
        // Saved with full alpha as 0xFFFF8800, and the green part also goes separately into the
        // "custom" preferences file.
        assertEquals(0xFFFF8800, PreferenceManager.getDefaultSharedPreferences(app).getInt("custom", 0));
        assertEquals(136, app.getSharedPreferences("custom", Context.MODE_PRIVATE).getInt("GREEN_COLOR", 0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void j85_downloadFolderAsksPermissionThenPicksAndSaves() {
        UtilitiesFragment util = (UtilitiesFragment) open("util");
        util.onPreferenceClick(util.findPreference("custom_directory"));
        // Without storage permission, the first click only requests it, with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // After the grant, the same click starts the folder picker instead of asking again.
        util.onPreferenceClick(util.findPreference("custom_directory"));
        Intent pick = started();
        assertEquals(CustomDirectory.class.getName(), pick.getComponent().getClassName());
        assertNotNull(pick.getStringExtra("arg_start_path"));
        // The picked path comes back through the activity's result under "result_file_path" and
        // becomes both the stored value and the row's summary.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_file_path", "/sdcard/Saved"));
        assertEquals("/sdcard/Saved", Prefs.getString("custom_directory", ""));
        assertEquals("/sdcard/Saved", util.findPreference("custom_directory").getSummary().toString());
    }

    @Test
    public void j85_utilitiesOpensWithoutSharedStorage() {
        // getExternalCacheDir() is null while shared storage is unavailable.
        SimpleApplication.appContext = new ContextWrapper(app) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        };
        UtilitiesFragment util = (UtilitiesFragment) open("util");
        assertEquals(app.getString(R.string.current_cache_size) + ": 0 Bytes", util.findPreference("delete_cache").getSummary().toString());
    }

    /**
     * The first argument picks the side of the dialog: "backup" presses positive and expects a
     * folder picker (OPEN_DOCUMENT_TREE); anything else presses negative and expects a single-file
     * picker (OPEN_DOCUMENT).
     */
    private void choose(String button, File place) {
        // Clears earlier toasts so the toast read afterwards comes from this round.
        ShadowToast.reset();
        UtilitiesFragment util = (UtilitiesFragment) current();
        util.onPreferenceClick(util.findPreference("backup"));
        press(button.equals("backup") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = started();
        assertEquals(button.equals("backup") ? Intent.ACTION_OPEN_DOCUMENT_TREE : Intent.ACTION_OPEN_DOCUMENT, chooser.getAction());
        // The picker's answer is a file Uri of the temp folder or file, delivered as the
        // activity's result.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(place)));
        idle();
    }

    @Test
    public void j86_backupToFolderThenRestoreBringsSettingsBack() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These values are set before the backup and changed afterwards, so a restore has to bring
        // back exactly these.
        Prefs.putBoolean("vk_on", false);
        Prefs.putString("simple_pins", "[pin]");
        open("util");
        File folder = tmp.newFolder();
        choose("backup", folder);
        // The backup is written into the chosen folder as simple.sfb.
        File backup = new File(folder, "simple.sfb");
        assertTrue(backup.length() > 0);
        assertEquals(app.getString(R.string.success_backup), ShadowToast.getTextOfLatestToast());
        Prefs.putBoolean("vk_on", true);
        Prefs.putString("simple_pins", "");
        choose("restore", backup);
        assertEquals(app.getString(R.string.success_import), ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.getBoolean("vk_on", true));
        assertEquals("[pin]", Prefs.getString("simple_pins", ""));
        // A backup without one setting (an older version's) restores all the others and leaves that one.
        rewrite(backup, map -> map.remove("instagram_on"));
        Prefs.putBoolean("instagram_on", false);
        Prefs.putBoolean("vk_on", true);
        Prefs.putString("simple_pins", "");
        choose("restore", backup);
        assertEquals(app.getString(R.string.success_import), ShadowToast.getTextOfLatestToast());
        assertFalse(Prefs.getBoolean("vk_on", true));
        assertEquals("[pin]", Prefs.getString("simple_pins", ""));
        assertFalse(Prefs.getBoolean("instagram_on", true));
        // The same backup holding an object of another serializable class is refused, nothing applied.
        rewrite(backup, map -> map.put("saved", new Date()));
        Prefs.putBoolean("vk_on", true);
        choose("restore", backup);
        // The restore refuses a map holding a Date, and the toast starts with the
        // InvalidClassException class name; vk_on still being true shows nothing was applied.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(InvalidClassException.class.getName()));
        assertTrue(Prefs.getBoolean("vk_on", false));
    }

    /** Reads a backup the app wrote, lets edit change its map, and writes it back in the same form. */
    @SuppressWarnings("unchecked")
    private static void rewrite(File backup, Consumer<HashMap<String, Object>> edit) throws Exception {
        // The backup is one serialized HashMap; writing it back with ObjectOutputStream keeps the
        // form the app reads.
        HashMap<String, Object> map;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(backup))) {
            map = (HashMap<String, Object>) in.readObject();
        }
        edit.accept(map);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(backup))) {
            out.writeObject(map);
        }
    }

    @Test
    public void j87_clearCacheEmptiesCacheDirThenSaysAlreadyCleared() throws Exception {
        File junk = new File(app.getCacheDir(), "junk.bin");
        // 2048 bytes of junk, which the success toast reports as "2 kB".
        java.nio.file.Files.write(junk.toPath(), new byte[2048]);
        UtilitiesFragment util = (UtilitiesFragment) open("util");
        util.onPreferenceClick(util.findPreference("delete_cache"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(junk.exists());
        // The cache dialog stays open after the files are deleted and only closes after the delay.
        assertTrue(util.cacheDialog.isShowing());
        // Advancing 5 seconds runs the delayed close and its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(app.getString(R.string.removed_cache, "2 kB"), ShadowToast.getTextOfLatestToast());
        assertFalse(util.cacheDialog.isShowing());
        // A second click finds nothing to delete and reports that the cache is already cleared.
        util.onPreferenceClick(util.findPreference("delete_cache"));
        assertEquals(app.getString(R.string.cache_already), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j88_appUpdateForcedOnAfterStartUpAndCrashLogsAskPermission() {
        // the install-source check ran at start-up (SimpleApplication.onCreate)
        assertEquals(app.getString(R.string.error_code_), Prefs.getString(app.getString(R.string.launch), ""));
        // Even with updates stored as off, the row shows checked and cannot be selected.
        Prefs.setUpdateEnabled(false);
        UtilitiesFragment util = (UtilitiesFragment) open("util");
        assertTrue(util.appUpdatePref.isChecked());
        assertFalse(util.appUpdatePref.isSelectable());
        check(util, "crash_logs", true);
        // Ticking crash logs requests storage permission with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void j89_languageChoiceSavedAndAppRestarted() {
        LayoutSettingsFragment layout = (LayoutSettingsFragment) open("layout");
        layout.onPreferenceClick(layout.findPreference("language_setting"));
        ListView choices = dialog().getListView();
        // The position of "de" in the fragment's languages array is used both as the list position
        // and as the row id.
        int de = Arrays.asList(layout.languages).indexOf("de");
        choices.performItemClick(choices.getAdapter().getView(de, null, choices), de, de);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("de", Prefs.getLanguage(app));
        // Confirming a language finishes the settings activity so the app restarts in that
        // language.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j90_forgetDefaultsLeavesDummyDisabled() {
        AddonPreferencesFragment addons = (AddonPreferencesFragment) open("over");
        addons.onPreferenceClick(addons.findPreference("remove_defaults"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, Dummy.class)));
        assertEquals("true", Prefs.getString("changed", ""));
    }

    @Test
    public void j91_pipOnWithoutPermissionOpensPermissionScreen() {
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // setMode is not part of the public API, so it is called by reflection to mark
        // picture-in-picture as errored for this app's uid and package.
        ReflectionHelpers.callInstanceMethod(ops, "setMode",
                ClassParameter.from(String.class, AppOpsManager.OPSTR_PICTURE_IN_PICTURE),
                ClassParameter.from(int.class, Process.myUid()),
                ClassParameter.from(String.class, app.getPackageName()),
                ClassParameter.from(int.class, AppOpsManager.MODE_ERRORED));
        BrowsingPreferencesFragment browsing = (BrowsingPreferencesFragment) open("browsing");
        check(browsing, "pip_go", true);
        // Without the permission, ticking pip_go opens the system picture-in-picture settings
        // instead of staying on.
        assertEquals("android.settings.PICTURE_IN_PICTURE_SETTINGS", started().getAction());
        // Returning from that screen with request code 7 and cancel unticks the row.
        browsing.onActivityResult(7, Activity.RESULT_CANCELED, null);
        assertFalse(browsing.pipPreference.isChecked());
    }

    @Test
    public void j92_switchRowShowsASwitchInTheCheckedState() {
        TabPreferenceFragment tabs = (TabPreferenceFragment) open("tab");
        ListView list = tabs.getView().findViewById(android.R.id.list);
        Preference counts = tabs.findPreference("show_counts");
        // getView(null, list) inflates the row the list would show for this preference.
        View row = counts.getView(null, list);
        SwitchCompat widget = row.findViewById(android.R.id.checkbox);
        assertTrue(widget.isChecked());
        TextView title = row.findViewById(android.R.id.title);
        assertEquals(counts.getTitle().toString(), title.getText().toString());
        // The switch row shows a title and no summary.
        assertEquals(View.GONE, row.findViewById(android.R.id.summary).getVisibility());
    }

    @Test
    public void cacheSizeIsFormattedInBinaryUnitsWithOneDecimal() {
        assertEquals("0 Bytes", UtilitiesFragment.formatSize(0));
        // 1023 stays in bytes with a grouping comma; 1536 / 1024 = 1.5 gives "1.5 kB"; 3 * 1024 *
        // 1024 is exactly 3 MB and shows no decimal.
        assertEquals("1,023 Bytes", UtilitiesFragment.formatSize(1023));
        assertEquals("1.5 kB", UtilitiesFragment.formatSize(1536));
        assertEquals("3 MB", UtilitiesFragment.formatSize(3L * 1024 * 1024));
    }

    /** Taps a row of a settings screen as the user does, through its list. */
    private static void tap(PreferenceFragment fragment, String key) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity with the fragment's preference, and the click goes
            // through the list's item-click path, as a real tap does.
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
    }

    @Test
    public void j93_j94_notificationSettingsRowsOpenTheFilterScreens() {
        PreferenceFragment notify = open("notify");
        tap(notify, "notification_filters");
        assertEquals(NotificationFilters.class.getName(), started().getComponent().getClassName());
        tap(notify, "smart_words");
        assertEquals(SmartWordsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void j93_notificationFiltersAddClearAndSave() {
        ActivityController<NotificationFilters> controller = Robolectric.buildActivity(NotificationFilters.class).setup();
        NotificationFilters filters = controller.get();
        // The button opens the add dialog, whose text field is filterInput.
        filters.findViewById(R.id.filterFAB).performClick();
        filters.filterInput.setText("birthday");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("birthday"), Prefs.getFilters(app));
        assertEquals(View.GONE, filters.emptyView.getVisibility());
        // Deleting all filters shows the empty view at once, but the store changes only when the
        // screen pauses.
        filters.onOptionsItemSelected(new RoboMenuItem(R.id.filter_delete_all));
        assertEquals(View.VISIBLE, filters.emptyView.getVisibility());
        controller.pause();
        assertTrue(Prefs.getFilters(app).isEmpty());
    }

    @Test
    public void j94_smartWordsAddedAndSavedOnPause() {
        ActivityController<SmartWordsActivity> controller = Robolectric.buildActivity(SmartWordsActivity.class).setup();
        SmartWordsActivity words = controller.get();
        words.findViewById(R.id.filterFAB).performClick();
        words.editText.setText("sale");
        press(DialogInterface.BUTTON_POSITIVE);
        // The word is saved only on pause, which is why the controller pauses before the check.
        controller.pause();
        assertEquals(Collections.singletonList("sale"), Prefs.getFilterList(app));
    }

    @Test
    public void j95_aboutShowsVersionMailsBugAndReportsOffline() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        idle();
        AboutFragment fragment = (AboutFragment) about.getFragmentManager().findFragmentById(R.id.fragment_container);
        // The version row's summary ends with a space and the app version.
        assertTrue(fragment.findPreference("version_simple").getSummary().toString().endsWith(" " + Prefs.getAppVersion(app)));
        fragment.onPreferenceClick(fragment.findPreference("about_bugs"));
        fragment.bugEditText.setText("abc");
        press(DialogInterface.BUTTON_POSITIVE);
        // The three-letter text is refused with an error toast and no mail is started.
        assertEquals(app.getString(R.string.error), ShadowToast.getTextOfLatestToast());
        fragment.onPreferenceClick(fragment.findPreference("about_bugs"));
        fragment.bugEditText.setText("crash on start");
        press(DialogInterface.BUTTON_POSITIVE);
        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("bugs@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The longer report starts a send intent whose text includes what was typed.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("crash on start"));
        // A null active network stands for being offline, so the status check shows the no-network
        // toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        fragment.onPreferenceClick(fragment.findPreference("check_status"));
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    /** Serves the update document on loopback and points the update check at it. */
    private void serveUpdate(String document) throws Exception {
        // The document is served under "/", and the check is pointed at /update.json on the same
        // site.
        server = new LocalSite("/", document);
        UpdateCheckTask.updateUrl = server.address + "/update.json";
    }

    @Before
    public void closedUpdateAddress() {
        // No test reaches the real update server: unless a test serves a document, the check
        // finds a closed local port.
        UpdateCheckTask.updateUrl = "http://127.0.0.1:9/";
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.close();
        }
    }

    /** Opens About and waits until its update check has stored the served status. */
    private AboutFragment aboutAfterUpdateCheck() throws InterruptedException {
        // Cleared first so the wait below ends only once this check has stored a status.
        Prefs.putString("face_stat", "");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        LocalSite.waitFor(() -> !Prefs.getString("face_stat", "").isEmpty());
        return (AboutFragment) about.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void j95_j96_aboutWithNewerServedVersionStartsUpdatePromptAndStatusDialogShowsStatus() throws Exception {
        serveUpdate("{\"version\": \"1.1\", \"size\": \"12 MB\", \"status\": \"Problems\", \"issues\": \"Login <b>fails</b>\"}");
        AboutFragment fragment = aboutAfterUpdateCheck();
        Intent update = started();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        // The size from the document is passed to UpdateActivity as the "sizer" extra.
        assertEquals("12 MB", update.getStringExtra("sizer"));
        fragment.onPreferenceClick(fragment.findPreference("check_status"));
        AlertDialog status = dialog();
        TextView rec = status.findViewById(R.id.update_rec);
        // The "Problems" status shows the problems string in red, and the issues text is displayed
        // without its bold tag.
        assertEquals(app.getString(R.string.problems), rec.getText().toString());
        assertEquals(app.getColor(R.color.md_red_500), rec.getCurrentTextColor());
        assertEquals("Login fails", ((TextView) status.findViewById(R.id.update_issues)).getText().toString());
    }

    @Test
    public void j95_sameVersionOrUpdatesOffStartsNoUpdatePrompt() throws Exception {
        serveUpdate("{\"version\": \"" + Prefs.getAppVersion(app) + "\", \"size\": \"1 MB\", \"status\": \"Possible\"}");
        aboutAfterUpdateCheck();
        // "Possible" is stored as the app's possible string, while "Up" below is stored as served.
        assertEquals(app.getString(R.string.possible), Prefs.getString("face_stat", ""));
        assertNull(started());
        // Closed before serving again because serveUpdate replaces the server field, and
        // stopServer closes only the last one.
        server.close();
        serveUpdate("{\"version\": \"9.0\", \"size\": \"1 MB\", \"status\": \"Up\"}");
        // With updates off, even a newer version starts no prompt.
        Prefs.setUpdateEnabled(false);
        aboutAfterUpdateCheck();
        assertEquals("Up", Prefs.getString("face_stat", ""));
        assertNull(started());
    }

    @Test
    public void j96_updatePromptOpensStoreIgnoresBackAndSwitchOffCloses() {
        Intent intent = new Intent(app, UpdateActivity.class).putExtra("sizer", "12 MB");
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.download_size, "12 MB"), update.sizeText.getText().toString());
        // Opening the prompt stores first_up_ct as false; the default of true would make a missing
        // value fail.
        assertFalse(Prefs.getBoolean("first_up_ct", true));
        update.buttonUp.performClick();
        // The store button opens the details link for this package.
        assertEquals("market://details?id=" + app.getPackageName(), started().getData().toString());
        update.onBackPressed();
        // Back is ignored, so the prompt stays open.
        assertFalse(update.isFinishing());
        update.updateSwitch.performClick();
        assertFalse(Prefs.getUpdateEnabled());
        // Turning the switch off both disables updates and closes the prompt.
        assertTrue(update.isFinishing());
    }
}
