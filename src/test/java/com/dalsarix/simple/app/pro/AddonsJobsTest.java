/*
 * Robolectric tests for the add-on site screens and the launcher shortcuts that open them. Each
 * test starts a screen with a data URL through the controller helpers. It then drives the screen's
 * WebView clients, drawer, header buttons or intents and checks the loaded URL, started
 * activities, toasts or prefs. setUp runs before every test and clears the first-run flags and
 * static fields the screens share, so tests can run in any order. Background work is advanced by
 * idling the main looper, with idleFor where a screen waits on a delay.
 */
package com.dalsarix.simple.app.pro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.res.XmlResourceParser;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.dalsarix.simple.app.pro.addons.GooglePlus;
import com.dalsarix.simple.app.pro.addons.Instagram;
import com.dalsarix.simple.app.pro.addons.LinkedIn;
import com.dalsarix.simple.app.pro.addons.Reddit;
import com.dalsarix.simple.app.pro.addons.Tumblr;
import com.dalsarix.simple.app.pro.addons.Twitter;
import com.dalsarix.simple.app.pro.addons.VK;
import com.dalsarix.simple.app.pro.main.BrowserActivity;
import com.dalsarix.simple.app.pro.main.BrowserPopup;
import com.dalsarix.simple.app.pro.main.MainActivity;
import com.dalsarix.simple.app.pro.main.PhotoActivityEx;
import com.dalsarix.simple.app.pro.main.SettingsActivity;
import com.dalsarix.simple.app.pro.shortcuts.GoogleShortcut;
import com.dalsarix.simple.app.pro.shortcuts.InstagramShortcut;
import com.dalsarix.simple.app.pro.shortcuts.MessageBubbleShortcut;
import com.dalsarix.simple.app.pro.shortcuts.TwitterShortcut;
import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.MediaCheckTask;

@RunWith(RobolectricTestRunner.class)
public class AddonsJobsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // The default prefs are the ones the screens read, so tests set options here before
        // starting a screen.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // Turning off every site's drawer hint keeps the first-run drawer and toast out of tests
        // that don't check them; commit writes synchronously, before any screen reads it.
        for (String site : new String[]{"instagram", "linkedin", "pinterest", "reddit", "telegram", "tumblr", "twitter", "vk"}) {
            editor.putBoolean("show_drawer_hint_new_dummies_" + site, false);
        }
        editor.commit();
        // These statics outlive an activity, so values left by a previous test would change what
        // home_addon, the media check or the full-image button do.
        Reddit.favicon = null;
        MediaCheckTask.mediaReady = false;
        Instagram.mediaUrl = null;
    }

    private <T extends Activity> ActivityController<T> controller(Class<T> screen, String url) {
        Intent intent = new Intent(context, screen);
        if (url != null) {
            intent.setData(Uri.parse(url));
        }
        // setup() creates, starts and resumes the activity; idling then runs whatever the screen
        // posted to the main looper during start-up.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    private <T extends Activity> T start(Class<T> screen, String url) {
        return controller(screen, url).get();
    }

    /**
     * Every add-on screen uses the same WebView id, so this helper works for all of them.
     */
    private static WebView web(Activity activity) {
        return activity.findViewById(R.id.webViewG);
    }

    /**
     * The first header of google_drawer holds the home_addon and copy_addon buttons.
     */
    private static View header(Activity activity, int id) {
        return ((NavigationView) activity.findViewById(R.id.google_drawer)).getHeaderView(0).findViewById(id);
    }

    /**
     * A null data argument asserts that the intent carries no data.
     */
    private static void assertStarted(Intent intent, Class<?> screen, String data) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(data, intent.getDataString());
    }

    @Test
    public void j63_openSiteLoadsDataUrlWithTextZoom() {
        // font_size_new is a string pref; 120 must become the WebView's text zoom, and the data
        // URL is loaded unchanged.
        prefs.edit().putString("font_size_new", "120").commit();
        Reddit reddit = start(Reddit.class, "https://www.reddit.com/r/android");
        assertEquals("https://www.reddit.com/r/android", shadowOf(web(reddit)).getLastLoadedUrl());
        assertEquals(120, web(reddit).getSettings().getTextZoom());
    }

    @Test
    public void hostChecksRefuseLookalikeHosts() {
        // A host that merely ends in the site name (notreddit.com) or begins with it
        // (instagram.com.example.org) must not be loaded, so no URL reaches the WebView.
        assertNull(shadowOf(web(start(Reddit.class, "https://notreddit.com/r/a"))).getLastLoadedUrl());
        assertNull(shadowOf(web(start(Instagram.class, "https://instagram.com.example.org/p/a"))).getLastLoadedUrl());
        assertNull(shadowOf(web(start(VK.class, "https://vk.com.example.org/a"))).getLastLoadedUrl());
    }

    @Test
    public void j64_drawerSwitchesToEnabledAddon() {
        // Only add-ons that are switched on, other than the current site, show in the drawer:
        // Instagram is on, Reddit is the current screen and VK is off.
        prefs.edit().putBoolean("instagram_on", true).commit();
        Reddit reddit = start(Reddit.class, "https://reddit.com");
        NavigationView nav = reddit.findViewById(R.id.google_drawer);
        assertFalse(nav.getMenu().findItem(R.id.simple_reddit).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.simple_vk).isVisible());
        // Choosing Instagram opens that add-on at its home address.
        nav.getMenu().performIdentifierAction(R.id.simple_instagram, 0);
        assertStarted(shadowOf(reddit).getNextStartedActivity(), Instagram.class, "https://instagram.com");
        NavigationView vkNav = start(VK.class, "https://m.vk.com").findViewById(R.id.google_drawer);
        // Tumblr was never switched on, so VK hides it too.
        assertFalse(vkNav.getMenu().findItem(R.id.simple_tumblr).isVisible());
    }

    @Test
    public void j65_drawerSettingsOpensSettingsAfterDelay() {
        Reddit reddit = start(Reddit.class, "https://reddit.com");
        reddit.findViewById(R.id.simple_settings_left).performClick();
        // The settings click is delayed: nothing has started yet, and peek leaves the queue
        // untouched for the check after 300 ms of looper time.
        assertNull(shadowOf(reddit).peekNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertStarted(shadowOf(reddit).getNextStartedActivity(), SettingsActivity.class, null);
    }

    @Test
    public void j66_addToHomePinsShortcutToCurrentPage() {
        Reddit reddit = start(Reddit.class, "https://www.reddit.com/r/a");
        // With no favicon the pin cannot be made and a could_not_create toast appears.
        header(reddit, R.id.home_addon).performClick();
        assertEquals(reddit.getString(R.string.could_not_create), ShadowToast.getTextOfLatestToast());

        // Once a favicon exists the button asks for confirmation; the positive button pins one
        // shortcut whose intent reopens Reddit at the current page.
        Reddit.favicon = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        header(reddit, R.id.home_addon).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        List<ShortcutInfo> pinned = context.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertStarted(pinned.get(0).getIntent(), Reddit.class, "https://www.reddit.com/r/a");
        assertEquals(reddit.getString(R.string.item_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j67_linkLongPressPeeksInBrowserPopup() {
        Reddit reddit = start(Reddit.class, "https://reddit.com");
        // The hit test reports a link, as if the user long-pressed an anchor.
        shadowOf(web(reddit)).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://example.org/a"));
        web(reddit).performLongClick();
        // The long press waits for a handler message carrying the link under url; the test sends
        // that message itself, and the reply opens BrowserPopup with the link.
        Message reply = reddit.handler.obtainMessage();
        reply.getData().putString("url", "https://example.org/a");
        reply.sendToTarget();
        shadowOf(getMainLooper()).idle();
        assertStarted(shadowOf(reddit).getNextStartedActivity(), BrowserPopup.class, "https://example.org/a");
    }

    @Test
    public void j68_copyLinkPutsPageUrlOnClipboard() {
        Reddit reddit = start(Reddit.class, "https://www.reddit.com/r/a");
        // copy_addon copies the current page URL, not the site's home.
        header(reddit, R.id.copy_addon).performClick();
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        assertEquals("https://www.reddit.com/r/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void j69_imageLongPressOpensPhotoViewer() {
        Reddit reddit = start(Reddit.class, "https://reddit.com");
        // An image hit test makes the context menu open the photo viewer, with the image in the
        // url extra and no data.
        shadowOf(web(reddit)).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://i.example.org/p.jpg"));
        reddit.openContextMenu(web(reddit));
        Intent photo = shadowOf(reddit).getNextStartedActivity();
        assertStarted(photo, PhotoActivityEx.class, null);
        assertEquals("https://i.example.org/p.jpg", photo.getStringExtra("url"));
    }

    @Test
    public void j70_outsideLinkGoesToInAppBrowser() {
        // In in_app_browser mode, false lets the WebView load same-site links, and true means the
        // screen handled the link itself.
        prefs.edit().putString("key_pref_browser", "in_app_browser").commit();
        Reddit reddit = start(Reddit.class, "https://www.reddit.com/");
        WebViewClient client = shadowOf(web(reddit)).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web(reddit), "https://www.reddit.com/r/b"));
        assertTrue(client.shouldOverrideUrlLoading(web(reddit), "https://example.org/x"));
        Intent browser = shadowOf(reddit).getNextStartedActivity();
        assertStarted(browser, BrowserActivity.class, "https://example.org/x");
        // getBooleanExtra defaults to true here, so false proves the screen set fullscreen to
        // false.
        assertFalse(browser.getBooleanExtra("fullscreen", true));
        // a link to another host that names the site in its query leaves too
        assertTrue(client.shouldOverrideUrlLoading(web(reddit), "https://example.org/?u=reddit.com"));
        // LinkedIn follows the same host rule: a share link naming linkedin.com only in its query
        // still leaves.
        LinkedIn linkedIn = start(LinkedIn.class, "https://www.linkedin.com/feed/");
        WebViewClient linkedInClient = shadowOf(web(linkedIn)).getWebViewClient();
        assertFalse(linkedInClient.shouldOverrideUrlLoading(web(linkedIn), "https://www.linkedin.com/in/a"));
        assertTrue(linkedInClient.shouldOverrideUrlLoading(web(linkedIn), "https://example.org/share?u=linkedin.com"));
    }

    @Test
    public void externalBrowserPrefOpensTheLinkOnce() {
        // external_browser hands the link to an ACTION_VIEW intent exactly once; the null next
        // start shows that no second activity was started.
        prefs.edit().putString("key_pref_browser", "external_browser").commit();
        LinkedIn linkedIn = start(LinkedIn.class, "https://www.linkedin.com/feed/");
        assertTrue(shadowOf(web(linkedIn)).getWebViewClient().shouldOverrideUrlLoading(web(linkedIn), "https://example.org/x"));
        Intent view = shadowOf(linkedIn).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/x", view.getDataString());
        assertNull(shadowOf(linkedIn).getNextStartedActivity());

        Tumblr tumblr = start(Tumblr.class, "https://www.tumblr.com/");
        assertTrue(shadowOf(web(tumblr)).getWebViewClient().shouldOverrideUrlLoading(web(tumblr), "https://example.org/y"));
        assertEquals("https://example.org/y", shadowOf(tumblr).getNextStartedActivity().getDataString());
        assertNull(shadowOf(tumblr).getNextStartedActivity());
    }

    @Test
    public void jsDialogsCancelledByBackAnswerThePage() {
        // Both screens must cancel the JsResult when the confirm dialog is cancelled, or the
        // page's confirm() never gets an answer; the screen name labels a failing case.
        Activity[] screens = {start(GooglePlus.class, "https://plus.google.com/"), start(Tumblr.class, "https://www.tumblr.com/")};
        for (Activity screen : screens) {
            JsResult confirm = new JsResult(result -> { });
            shadowOf(web(screen)).getWebChromeClient().onJsConfirm(web(screen), "https://a/", "Sure?", confirm);
            ShadowDialog.getLatestDialog().cancel();
            shadowOf(getMainLooper()).idle();
            assertTrue(screen.getClass().getSimpleName(), shadowOf(confirm).wasCancelled());
        }
    }

    @Test
    public void jsPromptOffersDefaultValueAndReturnsTypedText() {
        GooglePlus plus = start(GooglePlus.class, "https://plus.google.com/");
        JsPromptResult prompt = new JsPromptResult(result -> { });
        // The prompt dialog shows the page's default value in its text field and returns whatever
        // is typed when OK is pressed.
        shadowOf(web(plus)).getWebChromeClient().onJsPrompt(web(plus), "https://a/", "Name?", "Ann", prompt);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText((ViewGroup) dialog.getWindow().getDecorView());
        assertEquals("Ann", input.getText().toString());
        input.setText("Bob");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("Bob", prompt.getStringResult());
    }

    /**
     * Depth-first search of the dialog's view tree for the first EditText; null when there is
     * none.
     */
    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            EditText found = child instanceof EditText ? (EditText) child
                    : child instanceof ViewGroup ? findEditText((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void chromeBrowserPrefOpensCustomTab() {
        // In chrome_browser mode, the Custom Tabs session extra marks the intent as a custom tab,
        // with the link as its data.
        prefs.edit().putString("key_pref_browser", "chrome_browser").commit();
        Reddit reddit = start(Reddit.class, "https://www.reddit.com/");
        shadowOf(web(reddit)).getWebViewClient().shouldOverrideUrlLoading(web(reddit), "https://example.org/x");
        Intent tab = shadowOf(reddit).getNextStartedActivity();
        assertEquals("https://example.org/x", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void j71_pullToRefreshReloads() throws Exception {
        Reddit reddit = start(Reddit.class, "https://reddit.com");
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // mListener field and depends on that name; one refresh must reload the WebView exactly
        // once.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(reddit.findViewById(R.id.simple_swipe))).onRefresh();
        assertEquals(1, shadowOf(web(reddit)).getReloadInvocations());
    }

    @Test
    public void j72_uploadChooserReturnsPickedUri() {
        Reddit reddit = start(Reddit.class, "https://reddit.com");
        // A one-slot array lets the lambda hand the chosen Uri[] back to the test.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> picked[0] = uris;
        // true tells the WebView that the screen handles the chooser; the screen must wrap
        // ACTION_GET_CONTENT in ACTION_CHOOSER and start it for a result.
        assertTrue(shadowOf(web(reddit)).getWebChromeClient().onShowFileChooser(web(reddit), callback, null));
        Intent chooser = shadowOf(reddit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // A RESULT_OK reply with data passes that single uri to the callback.
        shadowOf(reddit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals(Uri.parse("content://media/1"), picked[0][0]);
    }

    @Test
    public void j73_firstRunShowsDrawerHintOnce() {
        // Turning Reddit's hint back on: the drawer opens at start-up, the flag is cleared so it
        // happens only once, and a swipe_out toast follows within 3 s.
        prefs.edit().putBoolean("show_drawer_hint_new_dummies_reddit", true).commit();
        Reddit reddit = start(Reddit.class, "https://reddit.com");
        assertTrue(((DrawerLayout) reddit.findViewById(R.id.drawer_google)).isDrawerOpen(GravityCompat.START));
        assertFalse(prefs.getBoolean("show_drawer_hint_new_dummies_reddit", true));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(reddit.getString(R.string.swipe_out), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j74_backGoesBackThenFinishesAndNewIntentLoadsItsUrl() {
        ActivityController<Reddit> controller = controller(Reddit.class, "https://reddit.com");
        Reddit reddit = controller.get();
        // With history, back goes back in the WebView and keeps the screen open.
        shadowOf(web(reddit)).setCanGoBack(true);
        reddit.onBackPressed();
        assertEquals(1, shadowOf(web(reddit)).getGoBackInvocations());
        assertFalse(reddit.isFinishing());

        // An image context menu is opened before the new intent arrives; newIntent must still load
        // the new URL, on Reddit and on LinkedIn.
        shadowOf(web(reddit)).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "https://i.example.org/p.jpg"));
        reddit.openContextMenu(web(reddit));
        controller.newIntent(new Intent(context, Reddit.class).setData(Uri.parse("https://www.reddit.com/r/b")));
        assertEquals("https://www.reddit.com/r/b", shadowOf(web(reddit)).getLastLoadedUrl());
        ActivityController<LinkedIn> linkedIn = controller(LinkedIn.class, "https://www.linkedin.com/feed/");
        linkedIn.newIntent(new Intent(context, LinkedIn.class).setData(Uri.parse("https://www.linkedin.com/in/a")));
        assertEquals("https://www.linkedin.com/in/a", shadowOf(web(linkedIn.get())).getLastLoadedUrl());

        // Without history, back finishes the screen.
        shadowOf(web(reddit)).setCanGoBack(false);
        reddit.onBackPressed();
        assertTrue(reddit.isFinishing());
    }

    @Test
    public void j75_instagramPostMediaOpensFullImage() throws Exception {
        // A local server on a free port serves a post page whose og:image meta names the image.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/p/abc/", exchange -> {
            byte[] page = "<html><head><meta property=\"og:image\" content=\"http://127.0.0.1/m/pic.jpg\"></head></html>".getBytes();
            exchange.getResponseHeaders().add("Content-Type", "text/html");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            Instagram instagram = start(Instagram.class, "https://www.instagram.com/");
            String post = "http://127.0.0.1:" + server.getAddress().getPort() + "/p/abc/";
            web(instagram).loadUrl(post);
            WebViewClient client = shadowOf(web(instagram)).getWebViewClient();
            // A history update to a post URL starts the media check in the background; the loop
            // waits up to 200 × 50 ms = 10 s, idling the looper so the result posted to the main
            // thread is delivered.
            client.doUpdateVisitedHistory(web(instagram), post, false);
            for (int i = 0; i < 200 && !MediaCheckTask.mediaReady; i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
            assertEquals("http://127.0.0.1/m/pic.jpg", Instagram.mediaUrl);
            // A second history update with the media known, plus 1.5 s of looper time, shows the
            // extras button holder; the full-image button then opens the viewer with that image
            // URL.
            client.doUpdateVisitedHistory(web(instagram), post, false);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(View.VISIBLE, instagram.findViewById(R.id.imageExtrasFABHolder).getVisibility());
            instagram.findViewById(R.id.fullImageFAB).performClick();
            Intent photo = shadowOf(instagram).getNextStartedActivity();
            assertStarted(photo, PhotoActivityEx.class, null);
            assertEquals("http://127.0.0.1/m/pic.jpg", photo.getStringExtra("url"));
        } finally {
            // stop(0) closes the server at once, whether or not the test passed.
            server.stop(0);
        }
    }

    @Test
    public void j76_twitterShareTargetOpensTweetComposer() {
        Intent share = new Intent(context, Twitter.class).setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_TEXT, "read this http://127.0.0.1/a now");
        Twitter twitter = Robolectric.buildActivity(Twitter.class, share).setup().get();
        Intent tweet = shadowOf(twitter).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=http%3A%2F%2F127.0.0.1%2Fa", tweet.getDataString());

        // Text with no link gives an error_share toast instead.
        share.putExtra(Intent.EXTRA_TEXT, "no link here");
        Robolectric.buildActivity(Twitter.class, share).setup();
        assertEquals(twitter.getString(R.string.error_share), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j77_redditBlocksAdHostsAndForcesZoom() throws Exception {
        // force_zoom is switched on for the onPageFinished check at the end.
        prefs.edit().putBoolean("force_zoom", true).commit();
        Reddit reddit = start(Reddit.class, "https://reddit.com");
        // The first line of the adblock asset serves as an ad host; a subdomain of it gets a
        // text/plain response, while a reddit URL returns null so the WebView loads it normally.
        String adHost = new BufferedReader(new InputStreamReader(reddit.getAssets().open("adblock.txt"))).readLine();
        WebViewClient client = shadowOf(web(reddit)).getWebViewClient();
        WebResourceResponse blocked = client.shouldInterceptRequest(web(reddit), "https://cdn." + adHost + "/ad.js");
        assertEquals("text/plain", blocked.getMimeType());
        assertNull(client.shouldInterceptRequest(web(reddit), "https://www.reddit.com/r/a"));
        // With force_zoom, finishing a page loads a URL that sets maximum-scale=10.0.
        client.onPageFinished(web(reddit), "https://reddit.com");
        assertTrue(shadowOf(web(reddit)).getLastLoadedUrl().contains("maximum-scale=10.0"));
    }

    @Test
    public void j78_j100_launcherShortcutsOpenTheirScreens() throws Exception {
        // the launcher activity's static shortcuts, as the launcher reads them
        PackageManager pm = context.getPackageManager();
        // Reads the static shortcuts the way a launcher does: the launcher activity's
        // android.app.shortcuts meta-data points at an xml whose intent tags are parsed into
        // Intents.
        ActivityInfo launcher = pm.getActivityInfo(pm.getLaunchIntentForPackage(context.getPackageName()).getComponent(), PackageManager.GET_META_DATA);
        XmlResourceParser xml = context.getResources().getXml(launcher.metaData.getInt("android.app.shortcuts"));
        List<Intent> shortcuts = new ArrayList<>();
        for (int event = xml.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
            if (event == XmlPullParser.START_TAG && xml.getName().equals("intent")) {
                shortcuts.add(Intent.parseIntent(context.getResources(), xml, Xml.asAttributeSet(xml)));
            }
        }
        // Three shortcuts in this order; the message bubble one carries a bubble extra.
        assertEquals(3, shortcuts.size());
        assertEquals(InstagramShortcut.class.getName(), shortcuts.get(0).getComponent().getClassName());
        assertEquals(TwitterShortcut.class.getName(), shortcuts.get(1).getComponent().getClassName());
        assertEquals(MessageBubbleShortcut.class.getName(), shortcuts.get(2).getComponent().getClassName());
        assertNotNull(shortcuts.get(2).getStringExtra("bubble"));

        // Each shortcut activity forwards to its add-on at the home URL with
        // FLAG_ACTIVITY_CLEAR_TOP and finishes itself.
        InstagramShortcut instagram = Robolectric.buildActivity(InstagramShortcut.class, shortcuts.get(0)).setup().get();
        Intent intent = shadowOf(instagram).getNextStartedActivity();
        assertStarted(intent, Instagram.class, "https://instagram.com");
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(instagram.isFinishing());
        TwitterShortcut twitter = Robolectric.buildActivity(TwitterShortcut.class, shortcuts.get(1)).setup().get();
        assertStarted(shadowOf(twitter).getNextStartedActivity(), Twitter.class, "https://m.twitter.com");
        // GoogleShortcut is not in the static list; started with no intent, it still opens
        // GooglePlus.
        GoogleShortcut google = Robolectric.buildActivity(GoogleShortcut.class).setup().get();
        assertStarted(shadowOf(google).getNextStartedActivity(), GooglePlus.class, "https://plus.google.com");
    }

    @Test
    public void j79_googlePlusOpensDataUrlAndSwitchesBack() {
        // GooglePlus loads its data URL, hides the Reddit item, fails home_addon without a
        // favicon, and switches back to MainActivity from the drawer.
        GooglePlus plus = start(GooglePlus.class, "https://plus.google.com/");
        assertEquals("https://plus.google.com/", shadowOf(web(plus)).getLastLoadedUrl());
        NavigationView nav = plus.findViewById(R.id.google_drawer);
        assertFalse(nav.getMenu().findItem(R.id.simple_reddit).isVisible());
        header(plus, R.id.home_addon).performClick();
        assertEquals(plus.getString(R.string.could_not_create), ShadowToast.getTextOfLatestToast());
        nav.getMenu().performIdentifierAction(R.id.simple_switch, 0);
        assertStarted(shadowOf(plus).getNextStartedActivity(), MainActivity.class, null);
    }
}
