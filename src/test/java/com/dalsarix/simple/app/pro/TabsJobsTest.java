/*
 * Robolectric tests for the groups, notifications and more tabs. Each test hosts one fragment in a
 * freshly set-up AppCompatActivity, then drives it through clicks, FacebookWebFragment.handleUrl,
 * refreshes or WebChromeClient callbacks. Results are read from Robolectric shadows: the queue of
 * activities the application was asked to start, the URL the web view last loaded, and the latest
 * dialog. Outside state such as Prefs, cookies and the static badge counts is seeded before
 * attach, and the two counts are cleared after every test.
 */
package com.dalsarix.simple.app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dalsarix.simple.app.pro.addons.Reddit;
import com.dalsarix.simple.app.pro.main.DownloadsActivity;
import com.dalsarix.simple.app.pro.main.GameActivity;
import com.dalsarix.simple.app.pro.main.NewPageActivity;
import com.dalsarix.simple.app.pro.main.NotificationActivity;
import com.dalsarix.simple.app.pro.main.PhotoPage;
import com.dalsarix.simple.app.pro.main.PinsActivity;
import com.dalsarix.simple.app.pro.main.VideoActivityPIP;
import com.dalsarix.simple.app.pro.services.NotificationJob;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.BadgeCountTask;
import unnamed.BadgeCounts;
import unnamed.BadgeStore;
import unnamed.ChatFragment;
import unnamed.FacebookWebFragment;
import unnamed.MoreFragment;
import unnamed.PinItem;
import unnamed.Prefs;

@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {
    /**
     * Expected both on the tab's first showing and after a refresh, and used as the page URL in
     * the dialog test.
     */
    private static final String GROUPS = "https://m.facebook.com/groups_browse/your_groups/";
    /**
     * Its shadow holds the queue of activity starts that started() pops, one intent per call.
     */
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Replaced by every attach call, so it always refers to the activity of the latest attached
     * fragment.
     */
    private AppCompatActivity host;

    /**
     * The counts are static, so one test's values would otherwise still be there in the next test;
     * some tests set them directly and one has BadgeCountTask fill groupsCount.
     */
    @After
    public void resetCounts() {
        BadgeStore.requestsCount = null;
        BadgeCountTask.groupsCount = null;
    }

    /**
     * setup() takes the activity through create, start and resume, and commitNow adds the fragment
     * synchronously, so its view exists when this returns. The same fragment is returned so a test
     * can attach and keep it in one line.
     */
    private <T extends Fragment> T attach(T fragment) {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Pops the oldest recorded start. If nothing was started the intent is null and getComponent
     * throws, failing the test; an intent with no explicit component fails the same way.
     */
    private Intent started(Class<?> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * performClick runs the row's listener synchronously, so the start it makes is already queued
     * when started() checks it.
     */
    private Intent click(Fragment fragment, int id, Class<?> screen) {
        fragment.getView().findViewById(id).performClick();
        return started(screen);
    }

    @Test
    public void j29_groupsTabLoadsYourGroupsWhenFirstShownAndOnRefresh() {
        FacebookWebFragment tab = attach(FacebookWebFragment.newInstance());
        // Making the tab visible is what triggers its first load of GROUPS.
        tab.setUserVisibleHint(true);
        assertEquals(GROUPS, shadowOf(tab.nestedWebview).getLastLoadedUrl());
        // After moving to a group page, a refresh is expected to go back to GROUPS rather than
        // reload the current page.
        tab.nestedWebview.loadUrl("https://m.facebook.com/groups/42/");
        tab.onRefresh();
        assertEquals(GROUPS, shadowOf(tab.nestedWebview).getLastLoadedUrl());
    }

    @Test
    public void j30_groupsLinksOpenPagePhotoVideoOrLoadInPlace() {
        FacebookWebFragment tab = attach(FacebookWebFragment.newInstance());
        String post = "https://m.facebook.com/story/graphql_permalink/?graphql_id=1";
        // True means the URL was handed to another screen; the post link goes to NewPageActivity
        // with the unchanged URL in its "url" extra.
        assertTrue(FacebookWebFragment.handleUrl(tab, tab.nestedWebview, post));
        assertEquals(post, started(NewPageActivity.class).getStringExtra("url"));
        FacebookWebFragment.handleUrl(tab, tab.nestedWebview, "https://m.facebook.com/photo.php?fbid=7");
        assertEquals("https://m.facebook.com/photo.php?fbid=7", started(PhotoPage.class).getStringExtra("url"));
        FacebookWebFragment.handleUrl(tab, tab.nestedWebview, "https://m.facebook.com/video_redirect/?src=https%3A%2F%2Fv.example%2Fa.mp4");
        assertEquals("https://v.example/a.mp4", started(VideoActivityPIP.class).getStringExtra("VideoUrl"));
        FacebookWebFragment.handleUrl(tab, tab.nestedWebview, "https://www.facebook.com/groups/9/");
        assertEquals("https://m.facebook.com/groups/9/", shadowOf(tab.nestedWebview).getLastLoadedUrl());
        // The three starts above were already consumed, so null proves the in-place load started
        // nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void groupsLinkToLookalikeHostOpensInBrowser() {
        FacebookWebFragment tab = attach(FacebookWebFragment.newInstance());
        // The host ends in "facebook.com" without being a facebook.com host, so it is expected to
        // leave the app for the browser screen, with the URL as the intent's data.
        FacebookWebFragment.handleUrl(tab, tab.nestedWebview, "https://notfacebook.com/events/1");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dalsarix.simple.app.pro.main.BrowserActivity", intent.getComponent().getClassName());
        assertEquals("https://notfacebook.com/events/1", intent.getDataString());
    }

    @Test
    public void groupsPagePromptTakesTheTypedTextAndBackAnswersADialog() {
        FacebookWebFragment tab = attach(FacebookWebFragment.newInstance());
        WebChromeClient chrome = shadowOf(tab.nestedWebview).getWebChromeClient();
        // The receiver does nothing; the typed answer is read back through getStringResult once
        // the dialog has confirmed the result.
        JsPromptResult prompt = new JsPromptResult(result -> { });
        chrome.onJsPrompt(tab.nestedWebview, GROUPS, "Name?", "Ann", prompt);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The prompt's EditText is the first child of the dialog's custom area and starts with the
        // page's default value "Ann".
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        assertEquals("Ann", input.getText().toString());
        input.setText("Bo");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything the button click posted to the main looper run before the result is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bo", prompt.getStringResult());
        JsResult leave = new JsResult(result -> { });
        chrome.onJsConfirm(tab.nestedWebview, GROUPS, "Leave?", leave);
        // Cancelling stands for the back key; the confirm is expected to end cancelled rather than
        // confirmed.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(leave).wasCancelled());
    }

    @Test
    public void groupsPhotoViewerLoadsInPlaceAndSoDoesTheNextLink() {
        FacebookWebFragment tab = attach(FacebookWebFragment.newInstance());
        // Both calls return false, so neither is handed off; the second URL is still expected to
        // be loaded into the tab's web view, and no screen is started.
        assertFalse(FacebookWebFragment.handleUrl(tab, tab.nestedWebview, "https://m.facebook.com/photos/viewer/?photoset_token=1"));
        assertFalse(FacebookWebFragment.handleUrl(tab, tab.nestedWebview, "https://m.facebook.com/events/5"));
        assertEquals("https://m.facebook.com/events/5", shadowOf(tab.nestedWebview).getLastLoadedUrl());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void j31_moreTabShowsCachedProfileBadgesAndFavourites() {
        // Name, one pin, a requests count and a c_user cookie are all in place before attach, so
        // the tab can show them without any network reply.
        Prefs.putString("user_name", "Jane Doe");
        PinItem pin = new PinItem();
        pin.title = "Saved";
        pin.url = "https://m.facebook.com/saved/";
        ArrayList<PinItem> pins = new ArrayList<>();
        pins.add(pin);
        Prefs.savePins(pins);
        BadgeStore.requestsCount = "3";
        android.webkit.CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
        MoreFragment more = attach(MoreFragment.newInstance());
        // Five seconds of main-looper time lets any delayed header or badge update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("Jane Doe", more.title.getText().toString());
        assertEquals(View.VISIBLE, more.requestsBadge.getVisibility());
        assertEquals("3", more.requestsBadgeText.getText().toString());
        RecyclerView favs = more.getView().findViewById(R.id.recycler_favs);
        // Clicking the first favourite opens its saved URL in NewPageActivity.
        favs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(pin.url, started(NewPageActivity.class).getStringExtra("url"));
    }

    @Test
    public void j31_moreHeaderAndBadgesReadFromTheSite() throws Exception {
        // LocalSite serves the two paths; the title "Jane Doe | Facebook" is expected to give the
        // name "Jane Doe", and the relative profpic src "/jane.jpg" the stored picture
        // site.address + "/jane.jpg".
        try (LocalSite site = new LocalSite(
                "/profile.php", "<html><title>Jane Doe | Facebook</title><img class='profpic' src='/jane.jpg'></html>",
                "/menu/bookmarks/", "<a href='/groups/?ref=bookmarks'>Groups <strong>5</strong></a>")) {
            // Both base URLs are pointed at the local site; siteUrl ends in a slash and baseUrl
            // does not.
            NotificationJob.siteUrl = site.address + "/";
            BadgeCounts.baseUrl = site.address;
            android.webkit.CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
            MoreFragment more = attach(MoreFragment.newInstance());
            // The header is filled from a fetch off the main thread, so the test polls until the
            // name arrives.
            LocalSite.waitFor(() -> "Jane Doe".contentEquals(more.title.getText()));
            assertEquals("Jane Doe", more.title.getText().toString());
            assertEquals(site.address + "/jane.jpg", Prefs.getString("user_picture", ""));
            // The refresh starts the badge fetch; the bookmarks link "Groups <strong>5</strong>"
            // should leave groupsCount at "5", which is polled for because it also arrives off the
            // main thread.
            more.onRefresh();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            LocalSite.waitFor(() -> "5".equals(BadgeCountTask.groupsCount));
            // updateBadges copies the fetched count into the badge view, and the looper is idled
            // so a posted update lands before the checks.
            more.updateBadges();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(View.VISIBLE, more.groupsBadge.getVisibility());
            assertEquals("5", more.groupsBadgeText.getText().toString());
        }
    }

    @Test
    public void j49_notificationsTabLinksOpenNotificationPages() {
        ChatFragment tab = attach(ChatFragment.newInstance());
        String post = "https://m.facebook.com/story/graphql_permalink/?graphql_id=1";
        // The same static handleUrl routes for the notifications tab too, but a post link from
        // ChatFragment opens NotificationActivity instead of NewPageActivity.
        assertTrue(FacebookWebFragment.handleUrl(tab, tab.webView, post));
        assertEquals(post, started(NotificationActivity.class).getStringExtra("url"));
    }

    @Test
    public void j32_moreTabRowsOpenTheirScreens() {
        MoreFragment more = attach(MoreFragment.newInstance());
        assertEquals("https://m.facebook.com/onthisday", click(more, R.id.this_day_more, NewPageActivity.class).getStringExtra("url"));
        assertEquals("https://m.facebook.com/nt/?id=gaming", click(more, R.id.suggest_more, GameActivity.class).getStringExtra("url"));
        click(more, R.id.pins_more, PinsActivity.class);
        // Storage permissions are granted before the downloads row is clicked, and with them held
        // it is expected to open DownloadsActivity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(more, R.id.sw, DownloadsActivity.class);
    }

    @Test
    public void j33_moreTabShowsOnlyEnabledAddOnsAndOpensThem() {
        Prefs.putBoolean("reddit_on", true);
        MoreFragment more = attach(MoreFragment.newInstance());
        View view = more.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.card_six).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.vk_more).getVisibility());
        assertEquals("https://reddit.com", click(more, R.id.reddit_more, Reddit.class).getDataString());
    }

    @Test
    public void moreTabHidesAddOnCardWhenNoAddOnIsOn() {
        // With no add-on preference set, both the add-on card and section_two are expected to be
        // gone.
        View view = attach(MoreFragment.newInstance()).getView();
        assertEquals(View.GONE, view.findViewById(R.id.card_six).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.section_two).getVisibility());
    }

    @Test
    public void j34_moreTabPinsInstagramShortcutAfterConfirm() {
        MoreFragment more = attach(MoreFragment.newInstance());
        more.getView().findViewById(R.id.add_shortcut_insta).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Instagram", Prefs.getString("short_name", ""));
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Instagram", pinned.get(0).getShortLabel().toString());
        assertEquals("https://instagram.com", pinned.get(0).getIntent().getDataString());
    }
}
