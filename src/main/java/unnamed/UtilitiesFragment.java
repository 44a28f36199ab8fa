/*
 * Settings screen for utility actions: backing up and restoring settings through a file chooser,
 * picking a custom download directory, clearing the app cache, and an update switch. onCreate
 * loads the preference XML, fills the summaries, builds the shared-preference listener and routes
 * clicks on backup, custom_directory and delete_cache to onPreferenceClick. Backup and directory
 * picking need the storage permission first, and without it a click only requests it. The listener
 * is registered in onResume and removed in onPause, and the cache summary is refreshed on each
 * resume. Changes that affect the app are flagged by writing changed = "true" to Prefs.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.main.CustomDirectory;
import com.dalsarix.simple.app.pro.preferences.CustomSwitchPreference;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Objects;
import java.util.regex.Pattern;

public class UtilitiesFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener {
    /**
     * Application context from SimpleApplication, set in onCreate and used for resources, toasts
     * and cache paths.
     */
    public Context context;
    /**
     * Built in onCreate but active only between onResume and onPause.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    public SharedPreferences prefs;
    public CustomSwitchPreference appUpdatePref;
    public Preference cachePref;
    /**
     * Set true when the progress dialog from deleteCache is dismissed. Nothing here resets it, so
     * for the life of this fragment instance later clicks on delete_cache only show the
     * cache_already toast.
     */
    public boolean cacheDialogDismissed = false;
    public AlertDialog cacheDialog;
    /**
     * Formatted cache size. updateCacheSummary sets it to internal plus external size, and
     * deleteCache overwrites it with the internal size just before clearing.
     */
    public String cacheSizeText;
    /**
     * These views and progressBar belong to the progress dialog layout and are reassigned each
     * time deleteCache runs.
     */
    public TextView percentText;
    public TextView soFarText;
    public TextView ofText;
    public TextView fullText;
    public ProgressBar progressBar;
    /**
     * True when the stored theme name is materialtheme; it selects the progress bar tint in
     * deleteCache.
     */
    public boolean materialTheme;
    /**
     * Base of the default download path shown when no custom directory is stored.
     */
    public String defaultDirectory = "/storage/emulated/0/";

    /**
     * Scales bytes down by powers of 1024 and picks the unit from the exponent. For example, 1536
     * gives log10(1536)/log10(1024) ≈ 1.06, which casts to 1, so 1536/1024 = 1.5 and the result is
     * "1.5 kB"; 1023 stays in group 0 and gives "1,023 Bytes".
     */
    public static String formatSize(long bytes) {
        // Zero and negative values return early, because log10 of them is not finite.
        if (bytes < 1) return "0 Bytes";
        String[] units = new String[]{"Bytes", "kB", "MB", "GB", "TB"};
        // units has five entries, so the index stays in range for sizes below 1024^5 bytes.
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        // The pattern keeps at most one decimal and adds a grouping separator in the default
        // locale, so 1023.5 prints as "1,023.5".
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Opens a directory-only chooser that allows folder creation, and writes the settings backup
     * file into the chosen folder.
     */
    public final void backup() {
        ChooserSettings settings = new ChooserSettings();
        ChooserCallbacks.ColorScheme colorScheme = buildColorScheme(context);
        Activity activity = getActivity();
        settings.fragmentManager = getFragmentManager();
        settings.fileOnly = false;
        settings.onlyDirs = true;
        settings.multipleMode = false;
        settings.hidden = true;
        settings.createOption = true;
        settings.newOption = false;
        settings.editOption = false;
        settings.deleteOption = false;
        settings.copyOption = false;
        settings.titleRes = null;
        settings.copiesDirPath = null;
        settings.scaleFactor = 2f;
        settings.showCount = false;
        settings.singleMode = false;
        settings.chooserType = "dir";
        int[] colors = colorScheme.colors;
        // A scheme without colors falls back to the chooser's default palette.
        if (colors == null) {
            settings.colors = new ChooserCallbacks.ColorScheme(activity).createDefaultColors();
        } else
            settings.colors = colors;

        ChooserCallbacks dialog = new ChooserCallbacks(activity, settings);
        // directoryChooserListener is a static field shared with restore(), so the last assignment
        // wins. This one writes simple.sfb inside the chosen folder and flags changed.
        ChooserCallbacks.directoryChooserListener = path -> {
            SettingsBackup.backupSettings(new File(path, "simple.sfb"), context);
            Prefs.putString("changed", "true");
        };
        dialog.show();
    }

    /**
     * Clears the internal cache at once, then shows a non-cancelable spinner dialog. A delayed
     * task closes it five seconds later and reports the size removed and the new size.
     */
    public final void deleteCache() {
        try {
            // The size of what is cleared, for the message below.
            cacheSizeText = formatSize(getDirSize(context.getCacheDir()));
            // Clearing happens here, before any UI is built; the dialog that follows does not
            // track its progress.
            FileUtils.clearDirectory(context.getCacheDir());
            LayoutInflater layoutInflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
            View dialogView = layoutInflater.inflate(R.layout.progress_dialog, null);
            this.progressBar = dialogView.findViewById(R.id.prog);
            // Tint choice: with auto_night on and night mode active, m_color; with the material
            // theme outside night mode, the theme color; with any other theme, m_color. The
            // material theme at night without auto_night keeps the layout's default tint.
            if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(context)) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.m_color)));
            } else if (materialTheme && !AppUtils.isNightModeActive(context)) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(AppUtils.getThemeColor(context)));
            } else if (!materialTheme) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.m_color)));
            }
            progressBar.setIndeterminate(true);
            percentText = dialogView.findViewById(R.id.percent);
            soFarText = dialogView.findViewById(R.id.so_far);
            ofText = dialogView.findViewById(R.id.of);
            fullText = dialogView.findViewById(R.id.full);
            // The layout's percentage and count texts are hidden because the spinner is
            // indeterminate.
            percentText.setVisibility(View.GONE);
            soFarText.setVisibility(View.GONE);
            ofText.setVisibility(View.GONE);
            fullText.setVisibility(View.GONE);
            AlertDialog.Builder cache = new AlertDialog.Builder(getActivity());
            cache.setTitle("Deleting cache");
            // Not cancelable, so back presses and outside taps do not close it; the delayed task
            // dismisses it.
            cache.setCancelable(false);
            cache.setView(dialogView);
            cacheDialog = cache.create();
            Objects.requireNonNull(cacheDialog.getWindow()).setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_card_accounts));
            // A dismissal from any path marks the cache as handled for this fragment instance.
            cacheDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    cacheDialogDismissed = true;
                }
            });
            // Handler() binds to the calling thread's looper, here the thread that ran the dialog
            // click, so the task runs there after 5000 ms.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    long size;
                    // Measured after clearing, so the summary shows what remains in the internal
                    // cache; unlike updateCacheSummary, it does not add the external cache.
                    size = getDirSize(context.getCacheDir());
                    try {
                        // Without cachePref there is no summary to update, so an error toast is
                        // shown and the dialog is closed anyway.
                        if (cachePref != null) {
                            cachePref.setSummary(getResources().getString(R.string.current_cache_size) + ": " + formatSize(size));
                            // cacheSizeText holds the internal cache size taken before deletion, so
                            // the message reports the amount removed.
                            AppUtils.makeToast(context, context.getResources().getString(R.string.removed_cache, cacheSizeText), true).show();
                            if (cacheDialog != null && cacheDialog.isShowing())
                                cacheDialog.dismiss();

                        } else {
                            AppUtils.makeToast(context, context.getResources().getString(R.string.error), true).show();
                            if (cacheDialog != null && cacheDialog.isShowing())
                                cacheDialog.dismiss();
                        }
                    } catch (IllegalStateException e) {
                        AppUtils.makeToast(context, context.getResources().getString(R.string.error), true).show();
                    }
                }
            }, 5000);
            cacheDialog.show();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums file lengths recursively through subfolders. dir must be a listable directory:
     * otherwise listFiles() returns null and requireNonNull throws NullPointerException. Entries
     * that are neither files nor directories add nothing.
     */
    public long getDirSize(File dir) {
        long size = 0;
        for (File file : Objects.requireNonNull(dir.listFiles())) {
            if (file != null && file.isDirectory())
                size += getDirSize(file);
            else if (file != null && file.isFile())
                size += file.length();
        }
        return size;
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, which gates backup and custom_directory.
     */
    public boolean hasStoragePermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The summary counts the internal plus the external cache. getExternalCacheDir() returns null
     * when shared storage is unavailable, and only the internal cache is counted then.
     */
    public final void updateCacheSummary() {
        long size = 0;
        size += getDirSize(context.getCacheDir());
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            size += getDirSize(externalCache);
        }
        // cachePref must be non-null here: onCreate looks it up just before the first call, and
        // onResume checks it.
        cachePref.setSummary(getResources().getString(R.string.current_cache_size) + ": " + formatSize(size));
        // deleteCache() sets it again to the internal size that it clears.
        cacheSizeText = formatSize(size);
    }

    /**
     * Builds the chooser palette. Night mode under auto_night takes priority over the theme name.
     * Otherwise draculatheme and darktheme start from the dark palette and any other name from the
     * default one, with selected slots overridden by theme or resource colors.
     */
    public final ChooserCallbacks.ColorScheme buildColorScheme(Context context) {
        ChooserCallbacks.ColorScheme c = new ChooserCallbacks.ColorScheme(context);
        // This branch sets the same slots to the same colors as the darktheme case below, so auto
        // night looks like the dark theme whatever theme is stored.
        if ((PreferenceManager.getDefaultSharedPreferences(context)).getBoolean("auto_night", false) && AppUtils.isNightModeActive(context)) {
            int[] colors = c.createDarkColors();
            colors[0] = ContextCompat.getColor(context, R.color.black);
            colors[5] = ContextCompat.getColor(context, R.color.white);
            colors[2] = ContextCompat.getColor(context, R.color.dcP);
            colors[1] = ContextCompat.getColor(context, R.color.white);
            colors[3] = ContextCompat.getColor(context, R.color.white);
            colors[4] = ContextCompat.getColor(context, R.color.white);
            colors[14] = ContextCompat.getColor(context, R.color.black);
            colors[7] = ContextCompat.getColor(context, R.color.dcP);
            colors[12] = ContextCompat.getColor(context, R.color.dcP);
            colors[11] = ContextCompat.getColor(context, R.color.white);
            colors[6] = ContextCompat.getColor(context, R.color.md_grey_500);
            colors[8] = ContextCompat.getColor(context, R.color.white);
            c.colors = colors;
            return c;
        }
        // Slots 9, 10 and 13 are not overridden in any branch and keep the base palette's values.
        switch (Prefs.getInstance(context).getThemeName()) {
            case "draculatheme":
                // Differs from darktheme only in using the theme color for slots 0 and 14, darcula
                // for 2, dark for 7 and the custom color for 12.
                int[] colors = c.createDarkColors();
                colors[0] = AppUtils.getThemeColor(context);
                colors[5] = ContextCompat.getColor(context, R.color.white);
                colors[2] = ContextCompat.getColor(context, R.color.darcula);
                colors[1] = ContextCompat.getColor(context, R.color.white);
                colors[3] = ContextCompat.getColor(context, R.color.white);
                colors[4] = ContextCompat.getColor(context, R.color.white);
                colors[14] = AppUtils.getThemeColor(context);
                colors[7] = ContextCompat.getColor(context, R.color.dark);
                colors[12] = AppUtils.getCustomColor(context);
                colors[11] = ContextCompat.getColor(context, R.color.white);
                colors[6] = ContextCompat.getColor(context, R.color.md_grey_500);
                colors[8] = ContextCompat.getColor(context, R.color.white);
                c.colors = colors;
                return c;
            case "darktheme":
                colors = c.createDarkColors();
                colors[0] = ContextCompat.getColor(context, R.color.black);
                colors[5] = ContextCompat.getColor(context, R.color.white);
                colors[2] = ContextCompat.getColor(context, R.color.dcP);
                colors[1] = ContextCompat.getColor(context, R.color.white);
                colors[3] = ContextCompat.getColor(context, R.color.white);
                colors[4] = ContextCompat.getColor(context, R.color.white);
                colors[14] = ContextCompat.getColor(context, R.color.black);
                colors[7] = ContextCompat.getColor(context, R.color.dcP);
                colors[12] = ContextCompat.getColor(context, R.color.dcP);
                colors[11] = ContextCompat.getColor(context, R.color.white);
                colors[6] = ContextCompat.getColor(context, R.color.md_grey_500);
                colors[8] = ContextCompat.getColor(context, R.color.white);
                c.colors = colors;
                return c;
            default:
                // The default palette keeps slots 1, 2, 3 and 7 as created, takes the theme color
                // for most accents, and uses black for 11 and 8.
                int[] defc = c.createDefaultColors();
                defc[0] = AppUtils.getThemeColor(context);
                defc[5] = AppUtils.getThemeColor(context);
                defc[4] = AppUtils.getThemeColor(context);
                defc[12] = AppUtils.getThemeColor(context);
                defc[14] = AppUtils.getThemeColor(context);
                defc[11] = ContextCompat.getColor(context, R.color.black);
                defc[6] = AppUtils.getThemeColor(context);
                defc[8] = ContextCompat.getColor(context, R.color.black);
                c.colors = defc;
                return c;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Preference customDirectory = findPreference("custom_directory");
        // A cancelled or unrelated result leaves the stored directory and the summary unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The result_file_path extra holds the chosen folder path; it becomes both the summary
            // and the stored custom_directory.
            String fileFolder = data.getStringExtra("result_file_path");
            customDirectory.setSummary(fileFolder);
            Prefs.putString("custom_directory", fileFolder);
            Prefs.putString("changed", "true");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SimpleApplication.appContext;
        materialTheme = Prefs.getInstance(context).getThemeName().equals("materialtheme");
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The preferences must be inflated before the findPreference lookups below, which would
        // otherwise find nothing.
        addPreferencesFromResource(R.xml.util_prefs);
        Preference customDirectory = findPreference("custom_directory");
        appUpdatePref = (CustomSwitchPreference) findPreference("app_update");
        // An empty stored value shows the default path, defaultDirectory + "Download" + separator
        // + app name, e.g. /storage/emulated/0/Download/ followed by the app name.
        customDirectory.setSummary(Prefs.getString("custom_directory", "").equals("") ? defaultDirectory + Environment.DIRECTORY_DOWNLOADS + File.separator + getResources().getString(R.string.app_name_pro) : Prefs.getString("custom_directory", ""));
        // When the launch preference equals the error_code_ string, the update switch is forced on
        // and cannot be selected; otherwise it mirrors Prefs.getUpdateEnabled().
        if (Prefs.getString(SimpleApplication.appContext.getString(R.string.launch), "").equals(SimpleApplication.appContext.getString(R.string.error_code_))) {
            appUpdatePref.setChecked(true);
            appUpdatePref.setSelectable(false);
        } else {
            appUpdatePref.setChecked(Prefs.getUpdateEnabled());
            appUpdatePref.setSelectable(true);
        }
        // Created here but registered only between onResume and onPause. Every key change sets
        // changed. app_update copies the switch into Prefs, and turning crash_logs on asks
        // for storage permission.
        prefListener = (prefs, key) -> {
            Prefs.putString("changed", "true");
            Log.i("Settings", "Applying changes needed");
            switch (key) {
                case "app_update": {
                    Prefs.setUpdateEnabled(appUpdatePref.isChecked());
                    break;
                }
                case "crash_logs": {
                    if (prefs.getBoolean("crash_logs", false)) {
                        requestStoragePermission();
                    }
                    break;
                }
                default:
                    break;
            }
        };
        Preference backup = findPreference("backup");
        Preference customDir = findPreference("custom_directory");
        // cachePref must be assigned before updateCacheSummary, which calls setSummary on it.
        cachePref = findPreference("delete_cache");
        // Update summary
        updateCacheSummary();
        // All three clicks go to onPreferenceClick, which switches on the key.
        backup.setOnPreferenceClickListener(this);
        customDir.setOnPreferenceClickListener(this);
        cachePref.setOnPreferenceClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so changes made while paused do not reach the
        // listener.
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returns true for the three keys handled here and false for any other preference, so
        // default handling applies to those.
        switch (preference.getKey()) {
            case "backup": {
                // Without the permission the click only triggers a request, and the user must
                // click again after granting it.
                if (!hasStoragePermission()) {
                    requestStoragePermission();
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                    alert.setTitle(getResources().getString(R.string.backup_restore_setting));
                    alert.setMessage(getResources().getString(R.string.backup_restore_message));
                    // Backup and restore each open their own chooser, while cancel just closes the
                    // dialog.
                    alert.setPositiveButton(R.string.backup, (dialog, whichButton) -> backup());
                    alert.setNegativeButton(R.string.restore, (dialog, whichButton) -> restore());
                    alert.setNeutralButton(R.string.cancel, null);
                    alert.show();
                }
                return true;
            }
            case "custom_directory": {
                if (!hasStoragePermission()) {
                    requestStoragePermission();
                } else {
                    final Intent intent = new Intent(getActivity(), CustomDirectory.class);
                    // Starts browsing at the external storage root; the result arrives in
                    // onActivityResult under request code 1.
                    intent.putExtra("arg_start_path", Environment.getExternalStorageDirectory().getPath());
                    final Pattern filter = Pattern.compile("/");
                    // Pattern is Serializable, so it travels in the Intent as a serializable
                    // extra.
                    intent.putExtra("arg_filter", filter);
                    startActivityForResult(intent, 1);
                }
                return true;
            }
            case "delete_cache": {
                // Allows one deletion per fragment instance: once the progress dialog has been
                // dismissed, a toast replaces the confirmation.
                if (!cacheDialogDismissed) {
                    AlertDialog.Builder cache = new AlertDialog.Builder(getActivity());
                    cache.setTitle(getResources().getString(R.string.cache_dialog));
                    cache.setMessage(getResources().getString(R.string.cache_dialog_summary, getResources().getString(R.string.app_name_pro)));
                    // Exceptions from deleteCache are caught and printed so they do not propagate
                    // out of the click handler.
                    cache.setPositiveButton(getResources().getString(R.string.ok), (dialog1, which) -> {
                        try {
                            deleteCache();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    cache.setNegativeButton(getResources().getString(R.string.cancel), null);
                    cache.show();
                } else {
                    AppUtils.makeToast(context, getResources().getString(R.string.cache_already), true).show();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every exception is swallowed, so none escapes this block.
        try {
            getActivity().setTitle(R.string.utilities);
            prefs.registerOnSharedPreferenceChangeListener(prefListener);
            if (cachePref != null) {
                updateCacheSummary();
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onStart() {
        super.onStart();
        // getView() is null before the view is created, and the list tweaks are skipped then.
        View view = getView();
        if (view != null) {
            // android.R.id.list is the ListView that PreferenceFragment fills; its padding,
            // dividers and scroll bar are removed.
            ListView lv = view.findViewById(android.R.id.list);
            lv.setPadding(0, 0, 0, 0);
            lv.setDivider(null);
            lv.setVerticalScrollBarEnabled(false);
        }
    }

    public final void requestStoragePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!hasStoragePermission()) {
            // Asks the hosting activity with request code 2.
            ActivityCompat.requestPermissions(getActivity(), permissions, 2);
        } else {
            hasStoragePermission();
        }
    }

    /**
     * Same chooser setup as backup(), except that folder creation is off and chooserType is file,
     * so a backup file can be picked. The chosen path goes to SettingsBackup.restoreSettings.
     */
    public final void restore() {

        ChooserSettings settings = new ChooserSettings();
        ChooserCallbacks.ColorScheme colorScheme = buildColorScheme(context);
        getString(R.string.restore);
        Activity activity = getActivity();
        settings.fragmentManager = getFragmentManager();
        settings.fileOnly = false;
        settings.onlyDirs = true;
        settings.multipleMode = false;
        settings.hidden = true;
        settings.createOption = false;
        settings.newOption = false;
        settings.editOption = false;
        settings.deleteOption = false;
        settings.copyOption = false;
        settings.titleRes = null;
        settings.copiesDirPath = null;
        settings.scaleFactor = 2f;
        settings.showCount = false;
        settings.singleMode = false;
        settings.chooserType = "file";
        int[] colors = colorScheme.colors;
        if (colors == null) {
            settings.colors = new ChooserCallbacks.ColorScheme(activity).createDefaultColors();
        } else {
            settings.colors = colors;
        }
        ChooserCallbacks dialog = new ChooserCallbacks(activity, settings);
        // Replaces the static listener set by backup(); unlike backup, this callback does not set
        // the changed flag.
        ChooserCallbacks.directoryChooserListener = path -> SettingsBackup.restoreSettings(new File(path), context);
        dialog.show();
    }
}
