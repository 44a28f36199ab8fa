/*
 * Drives the app's page screens under Robolectric: each test starts an activity with a "url" extra
 * (or a data Uri), lets the main looper run, then calls the WebView's client hooks, menu items or
 * JavaScript bridges directly. It checks the outcome through Robolectric shadows: the last loaded
 * URL, the next started activity, the latest dialog, or what was saved in Prefs. The private
 * helpers hold the checks several screens share, so the same routing and dialog rules are asserted
 * on each screen. fetchedSearches and iconsAsked run a LocalSite on loopback and keep it in the
 * site field, and tearDown closes that site after each test.
 */
package com.dalsarix.simple.app.pro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.dalsarix.simple.app.pro.main.BrowserActivity;
import com.dalsarix.simple.app.pro.main.BrowserPopup;
import com.dalsarix.simple.app.pro.main.GameActivity;
import com.dalsarix.simple.app.pro.main.GamePage;
import com.dalsarix.simple.app.pro.main.MarketPlaceActivity;
import com.dalsarix.simple.app.pro.messagetabs.MessageTabsActivity;
import com.dalsarix.simple.app.pro.main.NewPageActivity;
import com.dalsarix.simple.app.pro.main.NotificationActivity;
import com.dalsarix.simple.app.pro.main.PhotoActivityEx;
import com.dalsarix.simple.app.pro.main.PhotoPage;
import com.dalsarix.simple.app.pro.main.PinsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import unnamed.AppUtils;
import unnamed.HtmlBridge;
import unnamed.HtmlInterface;
import unnamed.PinItem;
import unnamed.Prefs;
import unnamed.WebAppInterface;

/** Page screens J35-J49: game page, photo page, fullscreen page, link popup, message tabs, pins. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {
    /**
     * The address most tests start from; tests compare loaded URLs and pin URLs against it
     * exactly, so any change here must keep those assertions in step.
     */
    private static final String PAGE = "https://m.facebook.com/groups/1/";
    private Application app;
    /**
     * Collects each allow flag the geolocation callback receives; JUnit creates a new instance per
     * test, so the list starts empty in every test.
     */
    private final ArrayList<Boolean> located = new ArrayList<>();
    /**
     * Set only by fetchedSearches; stays null in tests that serve nothing, which is why tearDown
     * checks it before closing.
     */
    private LocalSite site;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
    }

    @After
    public void tearDown() {
        // Only tests that served pages have a site to close; the others leave the field null.
        if (site != null) {
            site.close();
        }
    }

    /**
     * setup() takes the activity through create, start, resume and visible, and the idle then
     * drains everything posted to the main thread during startup, so the first loadUrl and any
     * posted view changes have happened before a test asserts.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * The page screens read their address from the "url" extra, which is what every loaded(...)
     * check after a plain start compares against.
     */
    private <T extends Activity> T start(Class<T> type, String url) {
        return start(type, new Intent(app, type).putExtra("url", url));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes exactly one
     * started activity; tests must call next in the same order the screen started them, and the
     * class-name assertion makes a mismatch fail right here.
     */
    private Intent next(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Calls the screen's WebViewClient through the String overload; true means the client handled
     * the link itself (started a screen or loaded another address), false leaves the load to the
     * WebView.
     */
    private static boolean route(WebView view, String url) {
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** Submits through the listener the screen set on its SearchView (typing would start a fetch). */
    private static void submit(SearchView searchView, String query) {
        // mOnQueryChangeListener is the private field in which the androidx SearchView keeps the
        // listener the screen installed; reading it by reflection reaches the screen's submit
        // handling directly.
        SearchView.OnQueryTextListener listener = ReflectionHelpers.getField(searchView, "mOnQueryChangeListener");
        listener.onQueryTextSubmit(query);
    }

    /** A location request asks the user; closing its dialog with back denies it. */
    private void locationAskedThenDeniedByBack(WebView view) {
        // The callback only records the flag; the prompt itself must not answer, which the
        // empty-list check right after proves.
        shadowOf(view).getWebChromeClient().onGeolocationPermissionsShowPrompt("https://example.org", (origin, allow, retain) -> located.add(allow));
        assertTrue(located.isEmpty());
        // cancel() stands for back or an outside tap; the dialog delivers its cancel through a
        // handler, so the looper must run before the callback has been called.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList(false), located);
    }

    /** An alert closed with back (or an outside tap) releases the page's script. */
    private void alertClosedByBackReleasesScript(WebView view) {
        // The shadow records confirm and cancel calls on this result, so wasCancelled can be read
        // after the dialog closes.
        JsResult alert = ShadowJsPromptResult.newInstance();
        shadowOf(view).getWebChromeClient().onJsAlert(view, PAGE, "hi", alert);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(getMainLooper()).idle();
        // Back must count as cancel, not as OK; a JsResult left unanswered keeps the page's script
        // waiting on its alert.
        assertTrue(shadowOf(alert).wasCancelled());
    }

    /**
     * Only the last address passed to loadUrl is recorded; links the WebView would follow on its
     * own never show up here.
     */
    private static String loaded(WebView view) {
        return shadowOf(view).getLastLoadedUrl();
    }

    /**
     * The app's own search fetch of a loopback results page with one row per name (picture
     * /NAME.png, link /NAME), until its "onSearchFetched" broadcast has been delivered.
     */
    private void fetchedSearches(Activity activity, String... names) throws Exception {
        // The array holds path and body pairs for LocalSite: two slots for the search page, then
        // two per name. For ("Alice", "Bob") it holds six entries: "/search/", the page,
        // "/Alice.png", "", "/Bob.png", "".
        String[] paths = new String[2 + names.length * 2];
        // Each name gets its own table with a picture cell then a link cell inside the root div;
        // the wait below expects one recent search per table.
        StringBuilder page = new StringBuilder("<div id='root'>");
        for (int i = 0; i < names.length; i++) {
            page.append("<table><tr><td><img src='/").append(names[i]).append(".png'></td><td><a href='/")
                    .append(names[i]).append("'>").append(names[i]).append("</a></td></tr></table>");
            paths[2 + i * 2] = "/" + names[i] + ".png";
            // An empty body is enough, because only whether the picture was requested is checked,
            // never what it returned.
            paths[3 + i * 2] = "";
        }
        paths[0] = "/search/";
        paths[1] = page.append("</div>").toString();
        site = new LocalSite(paths);
        // Starting from an empty recent-search list makes the size check below a sign that this
        // fetch, and not an earlier one, has finished.
        Prefs.saveRecentSearches(new ArrayList<>());
        // Only the first name is passed as the query; the rows come from the served page, which
        // lists every name.
        AppUtils.fetchUrlVolley(activity, site.address + "/search/?q=", names[0]);
        // The fetch runs in the background, so the test blocks until Prefs holds exactly one
        // recent search per served row.
        LocalSite.waitFor(() -> Prefs.getRecentSearches().size() == names.length);
    }

    /** Whether the loopback site was asked for each row's picture, waiting for the image loads. */
    private boolean iconsAsked(String... names) throws Exception {
        // A path becomes a key of site.cookies once the loopback site has been asked for it, so
        // every row's picture must have been requested.
        BooleanSupplier asked = () -> {
            for (String name : names) {
                if (!site.cookies.containsKey("/" + name + ".png")) return false;
            }
            return true;
        };
        LocalSite.waitFor(asked);
        // The supplier is evaluated again after waiting, so a wait that ran out reports false
        // instead of being taken as success.
        return asked.getAsBoolean();
    }

    @Test
    public void j35_gamePageLoadsUrlAndHomeFeedClosesIt() {
        GameActivity page = start(GameActivity.class, PAGE);
        assertEquals(PAGE, loaded(page.webView));
        page.webView.loadUrl("https://m.facebook.com/home.php");
        // The shadow's loadUrl only records the address, so onLoadResource is called by hand to
        // make the screen look at the home-feed address, and that makes it finish.
        shadowOf(page.webView).getWebViewClient().onLoadResource(page.webView, "https://m.facebook.com/home.php");
        assertTrue(page.isFinishing());
    }

    @Test
    public void j36_gamePageLinksRouted() {
        GameActivity page = start(GameActivity.class, PAGE);
        // Every route is followed by one next(...) or loaded(...) check, because next pops one
        // intent per call; adding a route without its check shifts all later checks.
        assertTrue(route(page.webView, "https://m.facebook.com/photos/a.12/34/"));
        assertEquals("https://m.facebook.com/photos/a.12/34/", next(PhotoPage.class).getStringExtra("url"));
        assertTrue(route(page.webView, "https://m.facebook.com/story/graphql_permalink/?id=5"));
        assertEquals("https://m.facebook.com/story/graphql_permalink/?id=5", next(GameActivity.class).getStringExtra("url"));
        assertTrue(route(page.webView, "https://m.facebook.com/p/view_full_size/1.jpg"));
        next(PhotoActivityEx.class);
        assertTrue(route(page.webView, "https://m.facebook.com/instantgames/play/7/"));
        assertEquals("https://m.facebook.com/instantgames/play/7/", next(GamePage.class).getStringExtra("url"));
        assertTrue(route(page.webView, "https://www.facebook.com/someone"));
        // A profile link on the desktop host is not passed to another screen but reloaded in this
        // WebView on the touch host.
        assertEquals("https://touch.facebook.com/someone", loaded(page.webView));
        assertTrue(route(page.webView, "mailto:a@example.org"));
        // A mail link becomes an implicit ACTION_VIEW intent with no component, so next(...),
        // which reads the component class name, cannot be used for it.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void j37_gamePageMenuPinsPageAndOpensPins() {
        GameActivity page = start(GameActivity.class, PAGE);
        // The count is compared with the one before the click, so any pins already stored do not
        // affect the test.
        int before = Prefs.getPins().size();
        shadowOf(page).clickMenuItem(R.id.onepage_pin);
        ArrayList<PinItem> pins = Prefs.getPins();
        assertEquals(before + 1, pins.size());
        assertEquals(PAGE, pins.get(pins.size() - 1).url);
        // The new pin is the last entry, and its image name ends with the group icon for this
        // address.
        assertTrue(pins.get(pins.size() - 1).image.endsWith("ic_group"));
        shadowOf(page).clickMenuItem(R.id.onepage__pins);
        next(PinsActivity.class);
    }

    @Test
    public void j38_gamePageSearchSubmitAndResultRows() throws Exception {
        GameActivity page = start(GameActivity.class, PAGE);
        shadowOf(page).clickMenuItem(R.id.onepage_find);
        // Ticking the site filter decides which search address the submit below builds.
        page.findViewById(R.id.filter_facebook_check).performClick();
        // Two names are fetched; the assertions below show the first row with the first name and
        // that each row's picture was requested.
        fetchedSearches(page, "Alice", "Bob");
        assertEquals(View.VISIBLE, page.searchItem1.getVisibility());
        assertEquals(View.GONE, page.searchItem2.getVisibility());
        // the row shows the shortcut's title (not its icon address) and loads its icon address
        assertEquals("Alice", ((TextView) page.findViewById(R.id.search_title0)).getText().toString());
        assertTrue(iconsAsked("Alice", "Bob"));
        submit(page.searchView, "a b&c");
        // The query is percent-encoded as a single parameter: space becomes %20 and & becomes %26,
        // so "a b&c" cannot split into a second parameter.
        assertEquals("https://m.facebook.com/search/top/?q=a%20b%26c&ref=content_filter", loaded(page.webView));
    }

    @Test
    public void j39_gamePagePhotoButtonsShowAndOpenThePhoto() {
        // Storage permission is granted before start for the download step further down.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GameActivity page = start(GameActivity.class, "https://m.facebook.com/photo.php?fbid=1");
        // Any loaded resource makes the screen look at its current address again; on a photo
        // address the image buttons appear.
        shadowOf(page.webView).getWebViewClient().onLoadResource(page.webView, "https://static.example.org/a.css");
        assertEquals(View.VISIBLE, page.findViewById(R.id.imageExtrasFABHolder).getVisibility());
        page.findViewById(R.id.fullImageFAB).performClick();
        // The full-image button injects script that calls the HTML bridge; the test then does the
        // page's part by calling handleHtml itself.
        assertTrue(loaded(page.webView).contains("window.HTML.handleHtml"));
        ((HtmlBridge) shadowOf(page.webView).getJavascriptInterface("HTML")).handleHtml("https://scontent.example.org/p/full.jpg");
        assertEquals("https://scontent.example.org/p/full.jpg", next(PhotoActivityEx.class).getStringExtra("url"));
        ((HtmlBridge) shadowOf(page.webView).getJavascriptInterface("HTML")).handleHtml("not a photo");
        // A value that is not a photo address starts nothing, so the started-activity queue stays
        // empty.
        assertNull(shadowOf(app).getNextStartedActivity());
        page.findViewById(R.id.downloadFAB).performClick();
        assertTrue(loaded(page.webView).contains("window.Html.getPhotoUrl"));
        ((HtmlInterface) shadowOf(page.webView).getJavascriptInterface("Html")).getPhotoUrl("https://scontent.example.org/p/full.jpg");
        android.app.DownloadManager downloads = app.getSystemService(android.app.DownloadManager.class);
        // getRequest(0) is the first download queued; its Uri must be the address handed to
        // getPhotoUrl.
        assertEquals(Uri.parse("https://scontent.example.org/p/full.jpg"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        page.webView.loadUrl(PAGE);
        shadowOf(page.webView).getWebViewClient().onLoadResource(page.webView, "https://static.example.org/a.css");
        // After the WebView moves to a non-photo address, the same resource hook hides the buttons
        // again.
        assertEquals(View.GONE, page.findViewById(R.id.imageExtrasFABHolder).getVisibility());
    }

    @Test
    public void j39_gamePageScriptDialogsAndLocationWaitForTheUser() {
        GameActivity page = start(GameActivity.class, PAGE);
        alertClosedByBackReleasesScript(page.webView);
        locationAskedThenDeniedByBack(page.webView);
    }

    @Test
    public void j40_photoPageLoadsUrlWithBridges() {
        PhotoPage page = start(PhotoPage.class, PAGE);
        assertEquals(PAGE, loaded(page.webView));
        ((HtmlInterface) shadowOf(page.webView).getJavascriptInterface("Html")).getPhotoUrl("https://scontent.example.org/p/full.jpg");
        android.app.DownloadManager downloads = app.getSystemService(android.app.DownloadManager.class);
        assertEquals(Uri.parse("https://scontent.example.org/p/full.jpg"), shadowOf(shadowOf(downloads).getRequest(0)).getUri());
        // The photo page registers three bridges; "Html" and "HTML" are different names with
        // different classes, so case matters.
        assertTrue(shadowOf(page.webView).getJavascriptInterface("HTML") instanceof HtmlBridge);
        assertTrue(shadowOf(page.webView).getJavascriptInterface("Photos") instanceof WebAppInterface);
        // The activity's own getPhotoUrl, unlike the bridge method, opens the address in
        // NewPageActivity as a separate document.
        page.getPhotoUrl("https://m.facebook.com/photo.php?fbid=1");
        Intent intent = next(NewPageActivity.class);
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0);
    }

    @Test
    public void j41_photoPageLinksRouted() {
        // Choosing the in-app browser makes the outside link below go to BrowserActivity, with the
        // address as intent data rather than a "url" extra.
        Prefs.putString("key_pref_browser", "in_app_browser");
        PhotoPage page = start(PhotoPage.class, PAGE);
        assertTrue(route(page.webView, "https://scontent.example.org/a.jpg"));
        assertEquals("https://scontent.example.org/a.jpg", next(PhotoActivityEx.class).getStringExtra("url"));
        // A link inside the site returns false, so the WebView loads it in place.
        assertFalse(route(page.webView, "https://m.facebook.com/friends/"));
        assertTrue(route(page.webView, "https://example.org/article"));
        assertEquals(Uri.parse("https://example.org/article"), next(BrowserActivity.class).getData());
    }

    @Test
    public void j42_photoPageFullImageThroughHtmlBridge() {
        PhotoPage page = start(PhotoPage.class, PAGE);
        ((HtmlBridge) shadowOf(page.webView).getJavascriptInterface("HTML")).handleHtml("https://scontent.example.org/big.jpg");
        assertEquals("https://scontent.example.org/big.jpg", next(PhotoActivityEx.class).getStringExtra("url"));
    }

    @Test
    public void j42_photoPageScriptDialogsAndLocationWaitForTheUser() {
        // Built by hand instead of with start() to keep the controller, so the activity can be
        // torn down partway through the test.
        ActivityController<PhotoPage> controller = Robolectric.buildActivity(PhotoPage.class, new Intent(app, PhotoPage.class).putExtra("url", PAGE)).setup();
        WebView view = controller.get().webView;
        alertClosedByBackReleasesScript(view);
        locationAskedThenDeniedByBack(view);
        // After destroy there is no window left to show a dialog, so a late confirm from the page
        // must be cancelled at once rather than left waiting.
        controller.pause().stop().destroy();
        JsResult late = ShadowJsPromptResult.newInstance();
        shadowOf(view).getWebChromeClient().onJsConfirm(view, PAGE, "sure?", late);
        assertTrue(shadowOf(late).wasCancelled());
    }

    @Test
    public void j43_photoPagePinIsSavedOnce() {
        PhotoPage page = start(PhotoPage.class, "https://m.facebook.com/photo.php?fbid=9");
        int before = Prefs.getPins().size();
        shadowOf(page).clickMenuItem(R.id.onepage_pin);
        // Pinning the same address twice adds it only once.
        shadowOf(page).clickMenuItem(R.id.onepage_pin);
        assertEquals(before + 1, Prefs.getPins().size());
        assertTrue(Prefs.isPinned("https://m.facebook.com/photo.php?fbid=9"));
    }

    @Test
    public void j44_pageBridgesOpenPagesAndPhotos() {
        PhotoPage page = start(PhotoPage.class, PAGE);
        WebAppInterface photos = (WebAppInterface) shadowOf(page.webView).getJavascriptInterface("Photos");
        // getPage on the Photos bridge opens the address in NewPageActivity under the "url" extra.
        photos.getPage("https://m.facebook.com/events/1");
        assertEquals("https://m.facebook.com/events/1", next(NewPageActivity.class).getStringExtra("url"));
        photos.getPagePhotos("https://scontent.example.org/x.jpg", "https://m.facebook.com/photos/1");
        // getPagePhotos passes its second argument on as the "page" extra of the photo viewer.
        assertEquals("https://m.facebook.com/photos/1", next(PhotoActivityEx.class).getStringExtra("page"));
    }

    @Test
    public void j45_fullscreenPageBlocksAdHosts() {
        GamePage page = start(GamePage.class, PAGE);
        assertEquals(PAGE, loaded(page.webView));
        // The fullscreen page hides its toolbar.
        assertEquals(View.GONE, page.toolbar.getVisibility());
        // A non-null response means the request was answered locally instead of being fetched;
        // null lets the WebView load it as usual.
        assertNotNull(shadowOf(page.webView).getWebViewClient().shouldInterceptRequest(page.webView, "https://stats.g.doubleclick.net/x.js"));
        assertNull(shadowOf(page.webView).getWebViewClient().shouldInterceptRequest(page.webView, "https://m.facebook.com/a.js"));
    }

    @Test
    public void j45_fullscreenPageShortMessengerLinkAndEmptyPick() {
        GamePage page = start(GamePage.class, PAGE);
        assertTrue(route(page.webView, "https://m.me/someone"));
        // The short link's path, "someone", becomes the thread part of the messages address, which
        // is loaded in place.
        assertEquals("https://facebook.com/messages/thread/someone", loaded(page.webView));
        ArrayList<Uri[]> picked = new ArrayList<>();
        // Capturing the callback's argument in a list shows both that it was called and what it
        // received.
        page.filePathCallback = picked::add;
        // An OK result with no data intent must still answer the callback, with null; a callback
        // never answered leaves the page's file chooser waiting.
        page.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(1, picked.size());
        assertNull(picked.get(0));
    }

    @Test
    public void j45_fullscreenPageScriptDialogsAnswerTheScript() {
        GamePage page = start(GamePage.class, PAGE);
        alertClosedByBackReleasesScript(page.webView);
        ArrayList<String> typed = new ArrayList<>();
        // Only confirm(String) is overridden, to capture the text the dialog sends back.
        JsPromptResult prompt = new JsPromptResult(result -> { }) {
            @Override
            public void confirm(String text) {
                typed.add(text);
            }
        };
        shadowOf(page.webView).getWebChromeClient().onJsPrompt(page.webView, PAGE, "Name?", "Ann", prompt);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("Ann"), typed);
    }

    @Test
    public void j46_linkPopupLoadsDataAndRoutesOutsideSchemes() {
        // The link popup reads its address from the intent data, not from a "url" extra.
        BrowserPopup popup = start(BrowserPopup.class, new Intent(app, BrowserPopup.class).setData(Uri.parse("https://example.org/a")));
        assertEquals("https://example.org/a", loaded(popup.peekWebView));
        // Ad hosts are answered locally in the popup as on the fullscreen page.
        assertNotNull(shadowOf(popup.peekWebView).getWebViewClient().shouldInterceptRequest(popup.peekWebView, "https://ad.doubleclick.net/b"));
        assertTrue(route(popup.peekWebView, "mailto:me@example.org"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // Ordinary web links stay in the popup's WebView, so false is expected.
        assertFalse(route(popup.peekWebView, "https://example.org/b"));
        // an app link that no installed app opens falls back to its browser address
        assertTrue(route(popup.peekWebView, "intent://scan/#Intent;scheme=zxing;package=org.example.none;S.browser_fallback_url=https%3A%2F%2Fexample.org%2Ffallback;end"));
        // The fallback address is percent-decoded from the S.browser_fallback_url extra before it
        // is loaded.
        assertEquals("https://example.org/fallback", loaded(popup.peekWebView));
    }

    @Test
    public void j46_linkPopupScriptDialogsAndLocationWaitForTheUser() {
        BrowserPopup popup = start(BrowserPopup.class, new Intent(app, BrowserPopup.class).setData(Uri.parse("https://example.org/a")));
        alertClosedByBackReleasesScript(popup.peekWebView);
        locationAskedThenDeniedByBack(popup.peekWebView);
    }

    @Test
    public void j47_linkPopupPinsLink() {
        BrowserPopup popup = start(BrowserPopup.class, new Intent(app, BrowserPopup.class).setData(Uri.parse("https://example.org/pin")));
        shadowOf(popup).clickMenuItem(R.id.onepage_pin);
        PinItem pin = Prefs.getPins().get(Prefs.getPins().size() - 1);
        assertEquals("https://example.org/pin", pin.url);
        // A pin made from the popup gets the links icon rather than the group icon.
        assertTrue(pin.image.endsWith("ic_links"));
    }

    @Test
    public void j48_messageTabsSwitchAndBackToInbox() {
        MessageTabsActivity tabs = start(MessageTabsActivity.class, new Intent(app, MessageTabsActivity.class));
        // Index 2 is the archived tab, as the title check shows.
        tabs.bottomNavigation.setCurrentItem(2);
        assertEquals(app.getString(R.string.archived), tabs.toolbar.getTitle().toString());
        assertTrue(tabs.archivedFragment.isVisible());
        tabs.archivedFragment.webView.scrollTo(0, 400);
        // Selecting the tab that is already shown scrolls its WebView back to the top: from 400 to
        // 0.
        tabs.bottomNavigation.setCurrentItem(2);
        assertEquals(0, tabs.archivedFragment.webView.getScrollY());
        // Back from any tab other than the first returns to index 0 instead of closing the screen.
        tabs.onBackPressed();
        assertEquals(0, tabs.bottomNavigation.getCurrentItem());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void j48_messageTabsAndPagesTitleReadableOnOtherLightTheme() {
        // Picks a light theme, the case where the title colour could match the toolbar colour.
        Prefs.putString("theme_preference_fb", "whitetheme");
        MessageTabsActivity tabs = start(MessageTabsActivity.class, new Intent(app, MessageTabsActivity.class));
        // mTitleTextView is the Toolbar's private title view, read by reflection to get its actual
        // text colour.
        TextView title = ReflectionHelpers.getField(tabs.toolbar, "mTitleTextView");
        // Only inequality is checked: the title must differ from the toolbar background, whatever
        // the exact shades.
        assertNotEquals(title.getCurrentTextColor(), ((ColorDrawable) tabs.toolbar.getBackground()).getColor());
        GameActivity page = start(GameActivity.class, PAGE);
        title = ReflectionHelpers.getField(page.toolbar, "mTitleTextView");
        assertNotEquals(title.getCurrentTextColor(), ((ColorDrawable) page.toolbar.getBackground()).getColor());
    }

    @Test
    public void j49_newPageSearchOpensNewPageWithMultiBrowse() {
        NewPageActivity page = start(NewPageActivity.class, PAGE);
        assertEquals(PAGE, loaded(page.webView));
        // Set after start, so it affects the search submit and not the first load.
        Prefs.putBoolean("multi_browse", true);
        shadowOf(page).clickMenuItem(R.id.onepage_find);
        page.findViewById(R.id.filter_facebook_check).performClick();
        submit(page.searchView, "x y");
        // With multi_browse on, the search starts a new NewPageActivity instead of loading in this
        // one.
        assertEquals("https://m.facebook.com/search/top/?q=x%20y&ref=content_filter", next(NewPageActivity.class).getStringExtra("url"));
    }

    @Test
    public void j49_notificationPageSearchKeepsQueryInOneParameter() {
        NotificationActivity page = start(NotificationActivity.class, PAGE);
        shadowOf(page).clickMenuItem(R.id.onepage_find);
        page.findViewById(R.id.filter_facebook_check).performClick();
        submit(page.searchView, "tom&jerry");
        // Encoding & as %26 keeps "tom&jerry" inside the q parameter.
        assertEquals("https://m.facebook.com/search/top/?q=tom%26jerry&ref=content_filter", loaded(page.webView));
    }

    @Test
    public void j49_pinsListOpensPinnedPage() {
        ArrayList<PinItem> pins = Prefs.getPins();
        PinItem pin = new PinItem();
        pin.title = "Group";
        pin.url = PAGE;
        pin.image = "";
        // Appended to the stored pins and saved, so the new pin is the last row, at index
        // pins.size() - 1.
        pins.add(pin);
        Prefs.savePins(pins);
        PinsActivity list = start(PinsActivity.class, new Intent(app, PinsActivity.class));
        RecyclerView recycler = list.findViewById(R.id.recycler_favs);
        // Measured and laid out by hand so the RecyclerView creates child rows; getChildAt sees
        // only attached rows, so the new pin must fit within the 1600 px height.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 1600);
        recycler.getChildAt(pins.size() - 1).performClick();
        assertEquals(PAGE, next(NewPageActivity.class).getStringExtra("url"));
    }

    @Test
    public void j49_marketplaceRowsFilledFromFetchedSearches() throws Exception {
        MarketPlaceActivity market = start(MarketPlaceActivity.class, "https://m.facebook.com/marketplace");
        shadowOf(market).clickMenuItem(R.id.onepage_find);
        fetchedSearches(market, "Bike");
        // One fetched name shows only the first result group.
        assertEquals(View.VISIBLE, market.resultGroup0.getVisibility());
        assertEquals(View.GONE, market.resultGroup1.getVisibility());
        assertEquals("Bike", ((TextView) market.findViewById(R.id.search_title0)).getText().toString());
        assertTrue(iconsAsked("Bike"));
        // shortcuts gets one entry per fetched row.
        assertEquals(1, market.shortcuts.size());
    }
}
