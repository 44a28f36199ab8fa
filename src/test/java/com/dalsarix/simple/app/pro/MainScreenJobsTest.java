/*
 * Drives MainActivity and the screens it opens under Robolectric: locks, tabs, search, quick
 * menus, accounts, logout, back handling, export, shared links and media, badges, theme, snowfall
 * and launcher aliases. MainActivity keeps much of its state in static fields, so setUp clears the
 * badge counts, search card and cookies before every test and tearDown takes the activity through
 * destroy. Pages the app fetches come from a LocalSite, and tests that wait on a fetch use
 * LocalSite.waitFor to pump the main looper until the screen shows the result. Most checks read
 * the next started activity intent, the latest toast or dialog, or the URL last loaded into the
 * home fragment's WebView.
 */
package com.dalsarix.simple.app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dalsarix.simple.app.pro.activities.SimpleLogin;
import com.dalsarix.simple.app.pro.main.MainActivity;
import com.dalsarix.simple.app.pro.main.MarketPlaceActivity;
import com.dalsarix.simple.app.pro.main.NewPageActivity;
import com.dalsarix.simple.app.pro.main.PinsActivity;
import com.dalsarix.simple.app.pro.main.Sharer;
import com.dalsarix.simple.app.pro.main.SharerPicture;
import com.dalsarix.simple.app.pro.shortcuts.Messages;
import com.dalsarix.simple.app.pro.shortcuts.Notifications;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AccountListAdapter;
import unnamed.AppUtils;
import unnamed.BadgeCounts;
import unnamed.ChooserCallbacks;
import unnamed.HomeFragment;
import unnamed.Prefs;
import unnamed.MainSearchListener;
import unnamed.Snowflake;
import unnamed.TextFields;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    private Application app;
    private ActivityController<MainActivity> controller;
    private LocalSite site;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        // Cookies would otherwise carry a signed-in session from one test into the next.
        CookieManager.getInstance().removeAllCookies(null);
        // Keeps the export notice away; only the export test turns it on and waits for it.
        Prefs.putBoolean("show_merge_new", false);
        // No test reaches a real site: the badge and profile pages come from a closed local port.
        BadgeCounts.baseUrl = "http://127.0.0.1:9";
        // These counts are static and would survive from the previous test.
        BadgeCounts.newsFeedCount = BadgeCounts.groupsCount = BadgeCounts.notificationsCount = null;
        BadgeCounts.messagesCount = BadgeCounts.menuCount = null;
        MainActivity.searchCard = null;
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the activity's lifecycle so work it scheduled does not keep running into the
            // next test.
            controller.pause().stop().destroy();
        }
        if (site != null) {
            site.close();
        }
    }

    private MainActivity launch(Intent intent) {
        // setup takes the activity through create, start and resume; the idle after it runs work
        // posted during those steps.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private MainActivity launch() {
        return launch(new Intent(app, MainActivity.class));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String lastUrl(HomeFragment fragment) {
        return shadowOf(fragment.webView).getLastLoadedUrl();
    }

    private void offline() {
        // A null active network makes the app behave as if offline.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /** Serves the given pages (path, then page) on loopback; returns the site's address. */
    private String serve(String... pathsAndPages) throws Exception {
        site = new LocalSite(pathsAndPages);
        return site.address;
    }

    /**
     * The id doubles as description and c_user value: account("Ann Lee", "1") has url
     * "c_user=1;xs=abc".
     */
    private static TextFields account(String name, String id) {
        TextFields user = new TextFields();
        user.name = name;
        user.description = id;
        user.url = "c_user=" + id + ";xs=abc";
        return user;
    }

    @Test
    public void j5_returnToMainOpensTheChosenLock() {
        // With simple_lock on, the PIN lock is expected; the second launch adds use_system and
        // expects the system credential lock instead.
        Prefs.putBoolean("simple_lock", true);
        Prefs.putString("needs_lock", "true");
        launch();
        assertEquals(com.dalsarix.simple.app.pro.lock.SimpleLock.class.getName(), nextLockStarted());
        controller.pause().stop().destroy();
        Prefs.putBoolean("use_system", true);
        Prefs.putString("needs_lock", "true");
        launch();
        assertEquals(com.dalsarix.simple.app.pro.lock.LockActivity.class.getName(), nextLockStarted());
    }

    private String nextLockStarted() {
        // Drains the queue of started activities, skipping everything that is not in a lock
        // package; returns null once the queue is empty.
        for (Intent started = nextStarted(); started != null; started = nextStarted()) {
            if (started.getComponent() != null && started.getComponent().getClassName().contains(".lock.")) {
                return started.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void j11_buildsTabsNavAndLockedPager() {
        // With messenger_app chosen, four tabs and the ic_mess_more_alt messages icon are
        // expected.
        Prefs.putString("message_choice", "messenger_app");
        Prefs.putBoolean("tab_labels", true);
        MainActivity activity = launch();
        assertEquals(4, MainActivity.bottomNavigation.getItemsCount());
        assertEquals(4, MainActivity.pagerHelper.getCount());
        assertNotNull(MainActivity.pagerHelper.homeFragment);
        assertEquals(R.drawable.ic_mess_more_alt, shadowOf(activity.messagesIcon.getDrawable()).getCreatedFromResId());
        // The pager must refuse to intercept touches, so swipes never change tabs.
        assertFalse(MainActivity.viewPager.onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 10, 0)));
    }

    @Test
    public void j12_tabSelectAndReselectRefreshesFeed() {
        launch();
        MainActivity.bottomNavigation.setCurrentItem(2);
        idle();
        assertEquals(2, MainActivity.viewPager.getCurrentItem());
        // The second selection of an already selected tab is what reloads the feed.
        MainActivity.bottomNavigation.setCurrentItem(0);
        MainActivity.bottomNavigation.setCurrentItem(0);
        idle();
        assertEquals("https://m.facebook.com/", lastUrl(MainActivity.pagerHelper.homeFragment));
    }

    @Test
    public void j13_searchSubmitLoadsEncodedQueryAndOfflineToasts() {
        MainActivity activity = launch();
        activity.findViewById(R.id.toolbar_search).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.searchLayout.getVisibility());
        // Calls the listener directly; the space becomes %20 and the ampersand %26, followed by
        // &ref=content_filter.
        new MainSearchListener(activity).onQueryTextSubmit("cats & dogs");
        idle();
        assertEquals("https://m.facebook.com/search/top/?q=cats%20%26%20dogs&ref=content_filter",
                lastUrl(MainActivity.pagerHelper.homeFragment));
        activity.findViewById(R.id.toolbar_search).performClick();
        activity.searchView.setQuery("&", false);
        // The "more" button opens a separate screen whose url has the encoded query but no ref
        // parameter, so "&" gives "q=%26".
        activity.searchMore.performClick();
        assertEquals("https://m.facebook.com/search/top/?q=%26", nextStarted().getStringExtra("url"));
        offline();
        activity.findViewById(R.id.toolbar_search).performClick();
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j13_j14_fetchedSearchRowsShowTheirTitlesAndOpenPages() throws Exception {
        // A people search page with two result tables: one with a relative link and one with an
        // absolute link.
        String address = serve("/search/people/", "<div id='root'>"
                + "<table><tr><td><img src='/ann.jpg'></td><td><a href='/ann.lee'>Ann Lee</a> Oslo</td></tr></table>"
                + "<table><tr><td><img src='/bob.jpg'></td><td><a href='https://m.facebook.com/bob'>Bob Roe</a></td></tr></table></div>");
        MainActivity activity = launch();
        activity.findViewById(R.id.toolbar_search).performClick();
        TextView title = activity.findViewById(R.id.search_title0);
        // The query "ann" is appended to the served search address and the result is fetched
        // asynchronously.
        AppUtils.fetchUrlVolley(activity, address + "/search/people/?q=", "ann");
        LocalSite.waitFor(() -> "Ann Lee".contentEquals(title.getText()));
        assertEquals("Ann Lee", title.getText().toString());
        // Two results fill rows 0 and 1, so row 2 stays hidden.
        assertEquals(View.VISIBLE, activity.searchItem1.getVisibility());
        assertEquals(View.GONE, activity.searchItem2.getVisibility());
        activity.searchItem0.performClick();
        Intent page = nextStarted();
        assertEquals(NewPageActivity.class.getName(), page.getComponent().getClassName());
        // The relative link "/ann.lee" is resolved against the remote host, not against the
        // loopback address it came from.
        assertEquals("https://m.facebook.com/ann.lee", page.getStringExtra("url"));
    }

    @Test
    public void j15_messagesButtonOpensMessages() {
        MainActivity activity = launch();
        activity.findViewById(R.id.toolbar_messages).performClick();
        assertNotNull(nextStarted());
        offline();
        activity.findViewById(R.id.toolbar_messages).performClick();
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j16_quickMenuRows() {
        MainActivity activity = launch();
        // On the feed tab text2 loads a feed filter in the home WebView; on tab 2 the same view
        // opens notification settings, so its action depends on the current tab.
        activity.findViewById(R.id.text2).performClick();
        assertEquals("https://m.facebook.com/home.php?sk=h_nor", lastUrl(MainActivity.pagerHelper.homeFragment));
        activity.findViewById(R.id.overflow_market).performClick();
        Intent market = nextStarted();
        assertEquals(MarketPlaceActivity.class.getName(), market.getComponent().getClassName());
        assertEquals("https://m.facebook.com/marketplace", market.getStringExtra("url"));
        activity.findViewById(R.id.overflow_pokes).performClick();
        assertEquals("https://m.facebook.com/pokes", nextStarted().getStringExtra("url"));
        MainActivity.bottomNavigation.setCurrentItem(2);
        idle();
        activity.findViewById(R.id.text2).performClick();
        assertEquals("https://m.facebook.com/settings/notifications/", nextStarted().getStringExtra("url"));
    }

    @Test
    public void j17_accountsSheetListsUsersAndLimitsAdding() {
        Prefs.putString("user_name", "Ann Lee");
        ArrayList<TextFields> users = new ArrayList<>();
        // Six saved accounts, ids 101 to 106, are enough to reach the account limit.
        for (int i = 1; i <= 6; i++) {
            users.add(account("User " + i, "10" + i));
        }
        Prefs.saveAccounts(users);
        MainActivity activity = launch();
        activity.findViewById(R.id.toolbar_drawer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(6, ((RecyclerView) dialog.findViewById(R.id.recycler_users)).getAdapter().getItemCount());
        dialog.findViewById(R.id.user_add).performClick();
        // The clicks act after a short delay, so 150 ms of looper time pass before the toast and
        // intent are checked.
        idleFor(150);
        assertEquals(app.getString(R.string.account_limit), ShadowToast.getTextOfLatestToast());
        dialog.findViewById(R.id.face_settings).performClick();
        idleFor(150);
        assertEquals("https://m.facebook.com/settings", nextStarted().getStringExtra("url"));
    }

    @Test
    public void j17_afterSignInTheSheetListsTheAccountAndKeepsItUpToDate() throws Exception {
        // The profile page gives the name and a relative picture address.
        BadgeCounts.baseUrl = serve("/profile.php", "<html><title>Ann Lee</title><img alt='Ann Lee' src='/ann.jpg'></html>");
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
        CookieManager.getInstance().setCookie("https://m.facebook.com", "xs=abc");
        MainActivity activity = launch();
        // The signed-in name is fetched in the background; the sheet can only list the account
        // once user_name is stored.
        LocalSite.waitFor(() -> !Prefs.getString("user_name", "").isEmpty());
        activity.findViewById(R.id.toolbar_drawer).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AccountListAdapter adapter = (AccountListAdapter) ((RecyclerView) dialog.findViewById(R.id.recycler_users)).getAdapter();
        assertEquals(1, adapter.getItemCount());
        TextFields account = adapter.users.get(0);
        assertEquals("Ann Lee", account.name);
        // The relative picture path is resolved against the served base address.
        assertEquals(BadgeCounts.baseUrl + "/ann.jpg", account.subtitle);
        // The id is taken from the c_user cookie and the url keeps the whole cookie string.
        assertEquals("42", account.description);
        assertTrue(account.url.contains("c_user=42") && account.url.contains("xs=abc"));
        dialog.dismiss();
        idle();
        // A changed xs cookie must update the stored account in place, so the sheet still has one
        // row.
        CookieManager.getInstance().setCookie("https://m.facebook.com", "xs=def");
        activity.findViewById(R.id.toolbar_drawer).performClick();
        adapter = (AccountListAdapter) ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_users)).getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertTrue(adapter.users.get(0).url.contains("xs=def"));
    }

    @Test
    public void j17_withoutUserNameOnlyToasts() {
        MainActivity activity = launch();
        activity.findViewById(R.id.toolbar_drawer).performClick();
        // Without a stored user name the sheet is not shown; only this toast appears.
        assertEquals(app.getString(R.string.getting_accounts), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j18_switchAndRemoveAccounts() {
        MainActivity activity = launch();
        ArrayList<TextFields> users = new ArrayList<>(Arrays.asList(account("Ann Lee", "1"), account("Bob Roe", "2"), account("Cy Doe", "3")));
        // Account "1" is marked as the signed-in one.
        AccountListAdapter adapter = new AccountListAdapter(activity, users, "1");
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // The list is measured and laid out by hand so holders exist for
        // findViewHolderForAdapterPosition.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        // The signed-in account cannot be removed and only gets a toast.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_user).performClick();
        assertEquals(app.getString(R.string.cannot_delete), ShadowToast.getTextOfLatestToast());
        // Removing Cy's row takes the shared list from 3 to 2; the layout after it rebinds the
        // rows.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.remove_user).performClick();
        assertEquals(2, users.size());
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_holder).performClick();
        // The switch toast uses the first name only, "Bob" from "Bob Roe".
        assertEquals(app.getString(R.string.switching_to, "Bob"), ShadowToast.getTextOfLatestToast());
        // After 600 ms login starts with a cleared task, and the cookie store already holds Bob's
        // c_user=2.
        idleFor(600);
        Intent login = nextStarted();
        assertEquals(SimpleLogin.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(CookieManager.getInstance().getCookie("https://facebook.com").contains("c_user=2"));
    }

    @Test
    public void j18_removingARowAboveTheSignedInAccountRebindsEachRowForItsOwnAccount() {
        MainActivity activity = launch();
        ArrayList<TextFields> users = new ArrayList<>(Arrays.asList(account("Ann Lee", "1"), account("Bob Roe", "2"), account("Cy Doe", "3")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(activity));
        // Here the signed-in account is "2", in the middle row.
        list.setAdapter(new AccountListAdapter(activity, users, "2"));
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_user).performClick();
        list.measure(size, size);
        list.layout(0, 0, 1000, 1000);
        // Cy's row now uses the holder that showed the signed-in Bob, and Bob's the one that showed Ann
        View bob = list.findViewHolderForAdapterPosition(0).itemView;
        View cy = list.findViewHolderForAdapterPosition(1).itemView;
        // The signed-in row hides its remove button and has an empty switch label, even on a
        // holder that had shown another account.
        assertEquals(View.GONE, bob.findViewById(R.id.remove_user).getVisibility());
        assertEquals("", ((TextView) bob.findViewById(R.id.user_profile_switch)).getText().toString());
        assertEquals(View.VISIBLE, cy.findViewById(R.id.remove_user).getVisibility());
        assertEquals(app.getString(R.string.switch_to_account), ((TextView) cy.findViewById(R.id.user_profile_switch)).getText().toString());
    }

    @Test
    public void j19_logoutMarksNeedsLogin() {
        MainActivity activity = launch();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_logout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Logout is recorded in the "simple-login-new" preferences file through NeedsLoginNew.
        assertTrue(app.getSharedPreferences("simple-login-new", 0).getBoolean("NeedsLoginNew", false));
        assertEquals(app.getString(R.string.logged_out), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j19_cancelledLogoutKeepsTheSession() {
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
        MainActivity activity = launch();
        // A bare View with the logout id stands in for the menu row, since onClick only looks at
        // the id.
        View logout = new View(activity);
        logout.setId(R.id.simple_user_logout);
        activity.onClick(logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        // Choosing the neutral button keeps the session cookie and leaves NeedsLoginNew unset.
        assertTrue(CookieManager.getInstance().getCookie("https://m.facebook.com").contains("c_user=42"));
        assertFalse(app.getSharedPreferences("simple-login-new", 0).getBoolean("NeedsLoginNew", false));
    }

    @Test
    public void j20_overflowMenuItems() {
        MainActivity activity = launch();
        // onPrepareOptionsMenu is expected to return false even when given a null menu.
        assertFalse(activity.onPrepareOptionsMenu(null));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_pins));
        assertEquals(PinsActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_accounts));
        idle();
        // The accounts item adds a fragment tagged "TAG" rather than starting an activity.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("TAG"));
    }

    @Test
    public void j21_backReturnsToFeedThenConfirmsClose() {
        Prefs.putBoolean("confirm_close", true);
        MainActivity activity = launch();
        MainActivity.bottomNavigation.setCurrentItem(3);
        // The first back press returns from tab 3 to the feed, the second only shows the close
        // toast, the third finishes.
        activity.onBackPressed();
        assertEquals(0, MainActivity.bottomNavigation.getCurrentItem());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.close_simple), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j22_exportNoticeWritesSettingsToChosenFolder() throws Exception {
        Prefs.putBoolean("show_merge_new", true);
        // Writing the exported file needs storage permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = launch();
        // The export notice appears only after a delay, so 6600 ms of looper time pass first.
        idleFor(6600);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Download");
        // The Download folder is created so the export has somewhere to write.
        dir.mkdirs();
        // A tree address for the primary volume's Download folder, as a folder picker returns it.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADownload");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(tree));
        idle();
        // The settings are written as simple.sfb inside the chosen folder, and the notice flag is
        // cleared so it does not return.
        assertTrue(new File(dir, "simple.sfb").exists());
        assertFalse(Prefs.getBoolean("show_merge_new", true));
    }

    @Test
    public void j23_sharedTextAndViewLinksOpenPages() {
        PackageManager pm = app.getPackageManager();
        Intent image = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        // The manifest must route both image shares and browsable links to MainActivity.
        assertEquals(MainActivity.class.getName(), pm.resolveActivity(image, 0).activityInfo.name);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/1?x=1&_rdc=2&_rdr"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(), pm.resolveActivity(link, 0).activityInfo.name);
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look https://example.com/a b");
        boolean toMain = false;
        for (android.content.pm.ResolveInfo info : pm.queryIntentActivities(share, 0)) {
            toMain |= info.activityInfo.name.equals(MainActivity.class.getName());
        }
        assertTrue(toMain);
        MainActivity activity = launch(share.setClass(app, MainActivity.class));
        Intent sharer = nextStarted();
        assertEquals(Sharer.class.getName(), sharer.getComponent().getClassName());
        assertEquals("https://www.facebook.com/sharer.php?u=https%3A%2F%2Fexample.com%2Fa", sharer.getStringExtra("url"));
        // A menu built again (as after a configuration change) handles the intent only once.
        activity.invalidateOptionsMenu();
        idle();
        assertNull(nextStarted());
        // The view link is expected to be rewritten to the mobile host with _rdc and _rdr removed,
        // leaving "?x=1".
        controller.newIntent(link.setClass(app, MainActivity.class));
        idle();
        Intent page = nextStarted();
        assertEquals("https://m.facebook.com/groups/1?x=1", page.getStringExtra("url"));
        // Rebuilding the menu after the link must not open the page a second time.
        activity.invalidateOptionsMenu();
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void j24_badgesFetchedEveryTenSeconds() throws Exception {
        // The counts sit in parentheses: notifications (4) and messages (2).
        BadgeCounts.baseUrl = serve("/", "<html><title>Ann Lee</title><a href='/notifications.php?r'>Notifications (4)</a>"
                + "<a href='/messages/?r'>Messages (2)</a><a href='/home.php'>Home</a></html>");
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
        // in_app_messages and show_counts make the messages count appear on friendBadge.
        Prefs.putString("message_choice", "in_app_messages");
        Prefs.putBoolean("show_counts", true);
        MainActivity activity = launch();
        LocalSite.waitFor(() -> "2".contentEquals(MainActivity.friendBadge.getText()));
        assertEquals("4", BadgeCounts.notificationsCount);
        assertEquals(View.VISIBLE, MainActivity.friendBadge.getVisibility());
        assertEquals("2", MainActivity.friendBadge.getText().toString());
        // A refresh task must still be scheduled after the first fetch.
        assertNotNull(activity.refreshTask);
    }

    @Test
    public void j25_darkThemeColoursToolbar() {
        Prefs.putString("theme_preference_fb", "darktheme");
        launch();
        assertEquals(ContextCompat.getColor(app, R.color.black), ((ColorDrawable) MainActivity.toolbar.getBackground()).getColor());
    }

    @Test
    public void j26_snowfallFollowsPref() throws InterruptedException {
        Prefs.putBoolean("let_snow", true);
        // The flake count comes from a string preference: "40" gives 40 flakes.
        Prefs.putString("layout_snow_flake", "40");
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.snowfallView.getVisibility());
        // Flakes are created only once the view has a size, so it is laid out by hand first.
        activity.snowfallView.layout(0, 0, 300, 600);
        assertEquals(40, activity.snowfallView.flakes.size());
        Snowflake flake = activity.snowfallView.flakes.get(0);
        double y = flake.y;
        activity.snowfallView.draw(new Canvas(Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888)));
        // The flakes move on the view's own thread, while the main looper stands still.
        for (int i = 0; i < 300 && flake.y == y; i++) {
            Thread.sleep(10);
        }
        assertNotEquals(y, flake.y, 0);
    }

    @Test
    public void j27_launcherEntriesFollowPrefs() {
        Prefs.putBoolean("message_shortcut", true);
        launch();
        PackageManager pm = app.getPackageManager();
        // message_shortcut enables the Messages launcher entry, while the Notifications one stays
        // disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(new ComponentName(app, Messages.class)));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(new ComponentName(app, Notifications.class)));
        // Starting the Notifications entry forwards to MainActivity with start set to
        // "notifications".
        Robolectric.buildActivity(Notifications.class).setup();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("notifications", main.getStringExtra("start"));
    }

    @Test
    public void j28_publicCallsComposerAndSharedMedia() {
        MainActivity activity = launch();
        assertEquals(activity, MainActivity.getActivity());
        // The composer URL is loaded after a short delay, hence 150 ms of looper time.
        activity.onComposerClick(new TextView(activity), null);
        idleFor(150);
        assertEquals("https://m.facebook.com/?pageload=composer", lastUrl(MainActivity.pagerHelper.homeFragment));
        Uri photo = Uri.parse("content://media/photo/1");
        // The shared URI is kept in a static field for SharerPicture to pick up.
        activity.handleSharedUri(photo);
        Intent share = nextStarted();
        assertEquals(SharerPicture.class.getName(), share.getComponent().getClassName());
        assertEquals(photo, MainActivity.sharedUri);
    }

    // Faults the jobs rest on

    @Test
    public void sharedPictureGoesToThePagesFileChooser() {
        // sharedStreams is cleared so only the single shared URI is offered.
        MainActivity.sharedUri = Uri.parse("content://media/photo/7");
        MainActivity.sharedStreams = null;
        SharerPicture screen = Robolectric.buildActivity(SharerPicture.class,
                new Intent(app, SharerPicture.class).putExtra("url", "https://m.facebook.com/")).setup().get();
        // A one-element array lets the lambda store the chooser's result, since it cannot assign a
        // local variable.
        Uri[][] got = new Uri[1][];
        // The pending URI is handed straight to the page's file chooser callback and then cleared,
        // so it is used only once.
        assertTrue(screen.pickFiles(value -> got[0] = value, null));
        assertEquals("content://media/photo/7", got[0][0].toString());
        assertNull(MainActivity.sharedUri);
        assertEquals("https://m.facebook.com/", shadowOf(screen.webView).getLastLoadedUrl());
    }

    @Test
    public void documentUrisBecomeStoragePaths() {
        String root = android.os.Environment.getExternalStorageDirectory().getPath();
        // Tree and document addresses on the primary volume map to paths under external storage,
        // folder and file alike.
        assertEquals(root + "/Backup", ChooserCallbacks.toPath(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ABackup")));
        assertEquals(root + "/Backup/simple.sfb", ChooserCallbacks.toPath(Uri.parse("content://com.android.externalstorage.documents/document/primary%3ABackup%2Fsimple.sfb")));
    }

    @Test
    public void reselectingScrolledFeedScrollsInsteadOfReloading() {
        launch();
        HomeFragment home = MainActivity.pagerHelper.homeFragment;
        String before = lastUrl(home);
        // A scroll offset above zero makes the reselect scroll the feed to the top instead of
        // loading the page again.
        home.scrollY = 500;
        MainActivity.pagerHelper.scrollTabToTop(0);
        assertEquals(before, lastUrl(home));
    }
}
