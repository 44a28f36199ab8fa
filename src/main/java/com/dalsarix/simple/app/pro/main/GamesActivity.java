/*
 * Runs a secondary in-app browser screen that loads the "url" extra of its launching intent into a
 * NestedWebViewOther and routes every link the page follows through handleUrl. handleUrl keeps a
 * link in this WebView, opens another GamesActivity, or hands it to the photo, video, message,
 * share or external-link screens. A search panel is inflated on first use and shares
 * searchClickListener with the full-image FAB. Typing runs performSearch, which either starts an
 * in-page find or a remote fetch whose results come back through an "onSearchFetched" broadcast
 * and are drawn by displaySearchResults. Page scripts call back through the "Downloader", "HTML"
 * and "Photos" JavaScript interfaces, and uploads pass through onShowFileChooser and
 * onActivityResult using request code 1. The lifecycle methods pause, resume and finally destroy
 * the WebView, and several of them reset the "needs_lock" preference to "false".
 */
package com.dalsarix.simple.app.pro.main;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.a.a.g_2;
import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.c.PermissionUtils;
import com.dalsarix.simple.app.pro.c.RevealAnimator;
import com.dalsarix.simple.app.pro.d.HtmlInterface;
import com.dalsarix.simple.app.pro.d.PhotoListener;
import com.dalsarix.simple.app.pro.d.PhotosInterface;
import com.dalsarix.simple.app.pro.e.SearchItem;
import com.dalsarix.simple.app.pro.f.ImageTransformation;
import com.dalsarix.simple.app.pro.f.PrefsUtils;
import com.dalsarix.simple.app.pro.f.RequestManager;
import com.dalsarix.simple.app.pro.f.SearchFetcher;
import com.dalsarix.simple.app.pro.f.StyleUtils;
import com.dalsarix.simple.app.pro.f.ThemeUtils;
import com.dalsarix.simple.app.pro.webview.NestedWebViewOther;
import com.dalsarix.simple.app.pro.webview.WebViewHelper;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.appbar.AppBarLayout;

import io.codetail.widget.RevealFrameLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Implements OnRefreshListener so a pull-to-refresh reloads the page, and PhotoListener so the
 * page's photo URL can be reported back through onPhotoUrl; showSearch, hideSearch and
 * requestImageFromPage are overrides called from elsewhere as well as from this class.
 */
public class GamesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, PhotoListener {

    /**
     * Static, so it is shared by every GamesActivity instance and holds the camera output URI of
     * whichever instance opened the file chooser last.
     */
    public static Uri lastUri;
    /**
     * Set only while the WebView waits for an upload answer: onShowFileChooser stores it, and
     * onActivityResult answers it once and then clears it, so one chooser gets one reply.
     */
    ValueCallback<Uri[]> filePathCallback;
    /**
     * String form of the camera output URI; onActivityResult falls back to it when the result
     * intent has neither data nor clip data, which is the case when the user took a photo instead
     * of picking a file.
     */
    String cameraFilePath;
    public static final String logTag = "GamesActivity";
    NestedWebViewOther webView;
    AppBarLayout appBar;
    Toolbar toolbar;
    /**
     * Read only by handleUrl, where a negative value makes every link load in this WebView; it
     * starts at 0, which leaves normal routing in force.
     */
    int pageState = 0;
    AppCompatTextView loadingText;
    CoordinatorLayout coordinatorLayout;
    WebSettings webSettings;
    SharedPreferences prefs;
    private RevealFrameLayout searchLayout;
    CardView searchCard;
    public SearchView searchView;
    ArrayList<SearchItem> searchResults;
    /**
     * The five fixed result rows stay null until showSearch inflates the search stub, so
     * displaySearchResults and the empty-query branch of performSearch rely on showSearch having
     * run first.
     */
    RelativeLayout searchItem0, searchItem1, searchItem2, searchItem3, searchItem4;
    /**
     * Non-null only while a receiver is registered; the null check in unregisterSearchReceiver
     * lets hideSearch run more than once without unregistering twice.
     */
    private BroadcastReceiver searchReceiver;
    private RelativeLayout searchMoreLayout;
    SwipeRefreshLayout swipeRefresh;
    RelativeLayout imageExtrasHolder;
    com.c.a.a.b imageLoader;
    FloatingActionButton fullImageFab;
    boolean classicTheme;
    boolean isTablet;
    /**
     * App name with spaces removed, used as the sub-folder under the public Pictures directory for
     * camera captures; being static, it is overwritten by the last created instance.
     */
    public static String appName;
    int searchIndex = 0;
    ImageView searchDownButton, searchUpButton;
    /**
     * Base URL handed to SearchFetcher; performSearch switches it to the basic-site endpoint when
     * the first filter box is checked, and no shown code switches it back.
     */
    private String searchUrlBase = "https://m.facebook.com/search/top/?q=";
    /**
     * One listener serves every clickable view of the search panel as well as the full-image FAB,
     * choosing the action by view id; showSearch and onCreate attach it to those views.
     */
    @SuppressLint("SetJavaScriptEnabled")
    final private View.OnClickListener searchClickListener = new View.OnClickListener() {

        public final void onClick(View v) {
            switch (v.getId()) {
                case R.id.filter_facebook_check:
                    // The two filter boxes behave like a radio pair: checking one unchecks the
                    // other, and the current query is then run again so the panel matches the new
                    // mode.
                    final AppCompatCheckBox peopleCheck = (AppCompatCheckBox) findViewById(R.id.filter_people_check);

                    peopleCheck.setChecked(false);
                    performSearch(searchView.getQuery().toString());

                    try {
                        // In page mode the hint names the current page title; a failure here, such
                        // as a missing title, is only printed and does not stop the filter change.
                        searchView.setQueryHint(getResources().getString(R.string.search_in) + " " + webView.getTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.filter_people_check:

                    final AppCompatCheckBox facebookCheck1 = (AppCompatCheckBox) findViewById(R.id.filter_facebook_check);
                    facebookCheck1.setChecked(false);
                    performSearch(searchView.getQuery().toString());
                    try {
                        // People mode falls back to the generic search hint, because results no
                        // longer come from the page being shown.
                        searchView.setQueryHint(getResources().getString(R.string.search));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.fullImageFAB:
                    // When hasStoragePermission returns false the tap is dropped without further
                    // action; otherwise the page is asked for its image URL.
                    if (!PermissionUtils.hasStoragePermission(GamesActivity.this)) {
                        return;
                    }
                    requestImageFromPage();
                    break;
                case R.id.search_back:
                    hideSearch();
                    break;
                case R.id.search_item0:
                    hideSearch();
                    // Row n shows result n of the list PrefsUtils stores, matching the order
                    // displaySearchResults used. The multi_browse preference chooses between
                    // reusing this WebView and stacking a new GamesActivity that receives the URL
                    // as its "url" extra.
                    final SearchItem browser0 = (SearchItem) PrefsUtils.getSearchResults().get(0);
                    if (!PrefsUtils.getBoolean("multi_browse", false)) {
                        webView.loadUrl(browser0.getUrl());
                    } else {
                        Intent intent0 = new Intent(GamesActivity.this, GamesActivity.class);
                        intent0.putExtra("url", browser0.getUrl());
                        startActivity(intent0);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                    }
                    break;
                case R.id.search_item1:
                    hideSearch();
                    // Same routing as row 0 for the second stored result; the get index must match
                    // the row, or a tap would open another result than the one shown.
                    final SearchItem browser1 = (SearchItem) PrefsUtils.getSearchResults().get(1);
                    if (!PrefsUtils.getBoolean("multi_browse", false)) {
                        webView.loadUrl(browser1.getUrl());
                    } else {
                        Intent intent1 = new Intent(GamesActivity.this, GamesActivity.class);
                        intent1.putExtra("url", browser1.getUrl());
                        startActivity(intent1);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                    }
                    break;
                case R.id.search_item2:
                    hideSearch();
                    // Same routing as row 0 for the third stored result.
                    final SearchItem browser2 = (SearchItem) PrefsUtils.getSearchResults().get(2);
                    if (!PrefsUtils.getBoolean("multi_browse", false)) {
                        webView.loadUrl(browser2.getUrl());
                    } else {
                        Intent intent2 = new Intent(GamesActivity.this, GamesActivity.class);
                        intent2.putExtra("url", browser2.getUrl());
                        startActivity(intent2);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                    }
                    break;
                case R.id.search_item3:
                    hideSearch();
                    // Same routing as row 0 for the fourth stored result.
                    final SearchItem browser3 = (SearchItem) PrefsUtils.getSearchResults().get(3);
                    if (!PrefsUtils.getBoolean("multi_browse", false)) {
                        webView.loadUrl(browser3.getUrl());
                    } else {
                        Intent intent3 = new Intent(GamesActivity.this, GamesActivity.class);
                        intent3.putExtra("url", browser3.getUrl());
                        startActivity(intent3);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                    }
                    break;
                case R.id.search_item4:
                    hideSearch();
                    // Same routing as row 0 for the fifth and last stored result, since
                    // displaySearchResults never fills more than five rows.
                    final SearchItem browser4 = (SearchItem) PrefsUtils.getSearchResults().get(4);
                    if (!PrefsUtils.getBoolean("multi_browse", false)) {
                        webView.loadUrl(browser4.getUrl());
                    } else {
                        Intent intent4 = new Intent(GamesActivity.this, GamesActivity.class);
                        intent4.putExtra("url", browser4.getUrl());
                        startActivity(intent4);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                    }
                    break;
                case R.id.search_more:
                    hideSearch();
                    if (!PrefsUtils.getBoolean("multi_browse", false)) {
                        // Loads the full results page for the typed query; Uri.encode escapes
                        // spaces and symbols, so "a b" is sent as "a%20b".
                        webView.loadUrl("https://m.facebook.com/search/top/?q=" + Uri.encode(searchView.getQuery().toString()));
                    } else {
                        Intent intent5 = new Intent(GamesActivity.this, GamesActivity.class);
                        intent5.putExtra("url", "https://m.facebook.com/search/top/?q=" + Uri.encode(searchView.getQuery().toString()));
                        startActivity(intent5);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                    }
                    break;
                case R.id.search_up:
                    try {
                        // findNext(false) moves to the previous in-page match and findNext(true)
                        // to the next one; the matches come from findAllAsync in performSearch.
                        // The NullPointerException branch covers webView after
                        // onDetachedFromWindow has set it to null.
                        webView.findNext(false);
                    } catch (NullPointerException ignored) {

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    break;
                case R.id.search_down:
                    try {
                        webView.findNext(true);
                    } catch (NullPointerException ignored) {

                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
            }
        }
    };

    /**
     * Clears the field after unregistering so a later call does nothing instead of unregistering a
     * receiver that is no longer registered.
     */
    private void unregisterSearchReceiver() {
        if (searchReceiver != null) {
            unregisterReceiver(searchReceiver);
            this.searchReceiver = null;
        }
    }

    /**
     * Opens the full-screen photo screen for the given URL and stops the current page load, so the
     * WebView does not keep loading the page the photo came from.
     */
    private void openPhotoViewer(String url) {
        Intent intent = new Intent(this, PhotoActivityEx.class);
        intent.putExtra("url", url);
        startActivity(intent);
        webView.stopLoading();
    }

    /**
     * Takes a "disabled" flag and passes its inverse to setEnabled: true turns pull-to-refresh
     * off.
     */
    private void setSwipeRefreshDisabled(boolean disabled) {
        swipeRefresh.setEnabled(!disabled);
    }

    /**
     * The unused View parameter gives the method the View.OnLongClickListener shape, so onCreate
     * can pass it as a method reference; WebViewHelper's result decides whether the long press is
     * consumed.
     */
    private boolean peekOnLongClick(View expectsNull) {
        return WebViewHelper.handleLongClick(this, webView);
    }

    /**
     * Reads the js/cleaning.js asset one line at a time and joins the lines without newlines, so
     * the script comes back as a single line.
     */
    final String readCleaningScript() {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open("js/cleaning.js")));
            while (true) {
                String readLine = reader.readLine();
                if (readLine != null) {
                    stringBuilder.append(readLine);
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Toolbar tap handler. Scrolled more than 10 pixels, the page is animated back to the top over
     * 450 ms; otherwise it reloads. At scrollY 300 the tap scrolls up, and at scrollY 5 it
     * reloads.
     */
    private void scrollToTopOrReload(View expectsNull) {
        if (webView != null && webView.getScrollY() > 10) {
            NestedWebViewOther nestedWebViewOther = webView;
            ObjectAnimator scrollAnimator = ObjectAnimator.ofInt(nestedWebViewOther, "scrollY", new int[]{nestedWebViewOther.getScrollY(), 0});
            scrollAnimator.setDuration(450);
            scrollAnimator.start();
        } else if (webView != null) {
            webView.reload();
        }
    }

    // shows up to five fetched results in the search panel
    private void displaySearchResults(ArrayList list) {
        // A null list leaves the rows as they were, so results from an earlier query stay on
        // screen.
        if (list == null) {
            return;
        }
        RelativeLayout[] items = {searchItem0, searchItem1, searchItem2, searchItem3, searchItem4};
        int[] titleIds = {R.id.search_title0, R.id.search_title1, R.id.search_title2, R.id.search_title3, R.id.search_title4};
        int[] descriptionIds = {R.id.search_description0, R.id.search_description1, R.id.search_description2,
                R.id.search_description3, R.id.search_description4};
        int[] imageIds = {R.id.search_image0, R.id.search_image1, R.id.search_image2, R.id.search_image3, R.id.search_image4};
        // count caps the list at the five rows. A list of 3 shows rows 0 to 2 and hides rows 3 and
        // 4, and a list of 8 shows only its first five entries.
        int count = Math.min(list.size(), items.length);
        for (int index = 0; index < items.length; index++) {
            items[index].setVisibility(index < count ? View.VISIBLE : View.GONE);
        }
        for (int index = 0; index < count; index++) {
            SearchItem item = (SearchItem) list.get(index);
            ((TextView) findViewById(titleIds[index])).setText(item.title);
            // The description view is shown only for a non-null description; otherwise it is
            // hidden, and setText then receives null.
            if (item.getDescription() != null) {
                findViewById(descriptionIds[index]).setVisibility(View.VISIBLE);
            } else {
                findViewById(descriptionIds[index]).setVisibility(View.GONE);
            }
            ((TextView) findViewById(descriptionIds[index])).setText(item.getDescription());
            g_2.a(this).a(item.imageUrl).g()
                    .a(new com.a.a.d.d.a.d[]{new ImageTransformation(this)})
                    .a((ImageView) findViewById(imageIds[index]));
        }
    }

    /**
     * Decides for shouldOverrideUrlLoading whether the WebView should go on loading a link. false
     * lets the WebView load it, and true means this method dealt with it by loading it explicitly,
     * starting another screen or dropping it. The URL passes through ThemeUtils and has two
     * redirect-wrapper prefixes removed, then goes through a fixed chain of substring checks in
     * which the first match wins, so reordering the checks changes where links go.
     */
    @SuppressLint("LongLogTag")
    final boolean handleUrl(String url) {

        String homepageCompat = ThemeUtils.fixUrl(url);

        // A URL ending in "/null" becomes the empty string, which has no host, so it falls through
        // to the final return true and nothing is loaded.
        if (homepageCompat.endsWith("/null")) {
            homepageCompat = homepageCompat.replace(homepageCompat, "");
        }

        // Removing the redirect prefix leaves the wrapped target and any trailing parameters as
        // they stand; no URL-decoding is done at this point.
        if (homepageCompat.startsWith("https://lm.facebook.com/l.php?u=")) {
            homepageCompat = homepageCompat.replace("https://lm.facebook.com/l.php?u=", "");
        }

        if (homepageCompat.startsWith("https://m.facebook.com/flx/warn/?u=")) {
            homepageCompat = homepageCompat.replace("https://m.facebook.com/flx/warn/?u=", "");
        }


        // A negative pageState sends every link into this WebView and returns false, skipping all
        // the routing below.
        if (pageState != 0 && pageState < 0) {
            if (webView != null) {
                webView.loadUrl(homepageCompat);
            }
            return false;
        }

        try {
            String host = Uri.parse(homepageCompat).getHost();
            // A URL without a host, such as an empty one, skips every branch and reaches return
            // true, so the link is dropped.
            if (host != null) {
                // Only URLs that look like video or media files reach the nested checks below;
                // every other link with a host goes to WebViewHelper.openLink, and the method
                // returns true.
                if (!homepageCompat.startsWith("https://video")
                        && !homepageCompat.startsWith("https://video")
                        && !homepageCompat.contains(".mp4")
                        && !homepageCompat.contains(".avi")
                        && !homepageCompat.contains(".mkv")
                        && !homepageCompat.contains(".wav")
                        && !homepageCompat.contains("/video_redirect/")) {
                    WebViewHelper.openLink(this, homepageCompat);
                } else {
                    // Takes the src value out of a video redirect link:
                    // "…/video_redirect/?src=abc%2Fd.mp4&x=1" is cut at the marker, has the marker
                    // removed, and decodes to "abc/d.mp4&x=1", so later parameters stay attached.
                    if (homepageCompat.contains("/video_redirect/?src=")) {
                        homepageCompat = homepageCompat.substring(homepageCompat.indexOf("/video_redirect/?src="));
                        homepageCompat = homepageCompat.replace("/video_redirect/?src=", "");
                        try {
                            homepageCompat = URLDecoder.decode(homepageCompat, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Intent i = new Intent(GamesActivity.this, VideoActivityPIP.class);
                        i.putExtra("VideoUrl", homepageCompat);
                        startActivity(i);
                        // Writes the same "needs_lock" value that onResume and onDestroy write,
                        // before the video screen takes over.
                        PrefsUtils.setString("needs_lock", "false");
                        overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                    } else if (!homepageCompat.contains("view_overview")
                            && !homepageCompat.contains("view_photo")) {
                        if (!homepageCompat.contains("/photos/pcb.")
                                && !homepageCompat.contains("/photos/ms.c")) {

                            if (!homepageCompat.contains("/read/?tid=")
                                    && !homepageCompat.contains("/thread/")
                                    && !homepageCompat.contains("/messages/thread/")) {
                                // Photo list pages are loaded here explicitly; true stops the
                                // WebView from starting a second load of the same URL.
                                if (homepageCompat.contains("/photos?lst")) {
                                    if (webView != null) {
                                        webView.loadUrl(homepageCompat);
                                    }
                                    return true;
                                } else if (homepageCompat.startsWith("simple:")) {
                                    return true;
                                } else if (!homepageCompat.contains("/photo.php?")) {
                                    // Album URLs containing "/photos/a." load in this WebView
                                    // unless they are photoset viewer pages, which fall into the
                                    // branch below along with every other URL that does not match.
                                    if (!homepageCompat.contains("/photos/a.")
                                            || (homepageCompat.contains("photoset")
                                            && homepageCompat.contains("/photos/viewer/"))) {
                                        if (homepageCompat.contains("/photos/viewer/")) {
                                            if (webView != null) {
                                                // Viewer pages are loaded explicitly and false is
                                                // returned as well, so the WebView is also told to
                                                // continue with the same URL.
                                                webView.loadUrl(homepageCompat);
                                            }
                                            return false;
                                        } else {
                                            // Any other media URL that reaches this point opens in
                                            // a new stacked GamesActivity with the URL as its
                                            // "url" extra.
                                            startActivity(new Intent(GamesActivity.this, GamesActivity.class).putExtra("url", homepageCompat));
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                                            return true;
                                        }
                                    } else {
                                        if (webView != null) {
                                            webView.loadUrl(homepageCompat);
                                        }
                                        return true;
                                    }
                                } else {
                                    if (webView != null) {
                                        webView.loadUrl(homepageCompat);
                                    }
                                    return true;
                                }
                            } else {

                                // Message thread URLs open in MessageActivity instead of this
                                // page.
                                startActivity(new Intent(this, MessageActivity.class).putExtra("url", homepageCompat));
                                overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                                Log.e("NewPageAcivity", "starting message activity");

                                return true;
                            }
                        } else {
                            if (webView != null) {
                                webView.loadUrl(homepageCompat);
                            }
                            return true;
                        }
                    } else {
                        // URLs containing "view_overview" or "view_photo" are handed to Sharer as
                        // the intent data.
                        startActivity(new Intent(this, Sharer.class).setData(Uri.parse(homepageCompat)));
                        overridePendingTransition(R.anim.slide_in_left, R.anim.stay);
                    }
                }
            }
            // Reached after openLink, after the video hand-off, after Sharer, or when the URL has
            // no host; in each case the WebView must not load the link itself.
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            return true;
        }
    }

    /**
     * Called on every global layout pass, and acts only when the immersive_mode preference is on.
     * If more than 15% of the root height is covered, it treats the soft keyboard as open and
     * shows the system bars; otherwise it hides them again. With a root height of 2000 and a
     * visible bottom of 1200, 800 exceeds 300, so the bars are shown.
     */
    private void applyImmersiveMode() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        int keypadHeight = screenHeight - r.bottom;
        if (keypadHeight > screenHeight * 0.15) {
            if (prefs.getBoolean("immersive_mode", false)) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        } else if (prefs.getBoolean("immersive_mode", false)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Calls WebView's hidden setFindIsUp(false) by reflection to close the find state, printing
     * any Throwable, such as the method being absent. Returning false lets the SearchView go on
     * with its default close behaviour.
     */
    private boolean closeWebFind() {
        try {
            WebView.class.getMethod("setFindIsUp", new Class[]{Boolean.TYPE}).invoke(webView, new Object[]{Boolean.FALSE});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Accepts three forms of input. Text before a "(urlEnd) " marker is kept as the page value. A
     * CSS value containing "url(" is passed to StyleUtils.extractUrl. Otherwise the string must
     * start with "https" and contain no spaces. A string that has the marker but no "url(" still
     * contains the marker's space, so it is rejected and nothing opens.
     */
    @Override
    public final void onPhotoUrl(String str) {
        if (str != null) {
            String urlEnd = null;
            if (str.contains("(urlEnd) ")) {
                urlEnd = str.substring(0, str.indexOf("(urlEnd) "));
            }
            if (str.contains("url(")) {
                str = StyleUtils.extractUrl(str.substring(str.indexOf("url(")));
            } else {
                if (!str.startsWith("https") || str.contains(" ")) {
                    str = null;
                }
            }
            if (str != null) {
                openPhotoActivity(str, urlEnd);
            }
        }
    }

    /**
     * Opens the photo screen with the image URL as "url" and the page value as "page"; onPhotoUrl
     * passes null for "page" when the input had no marker.
     */
    public final void openPhotoActivity(String str, String str2) {
        Intent intent = new Intent(this, PhotoActivityEx.class);
        intent.putExtra("url", str);
        intent.putExtra("page", str2);
        startActivity(intent);
    }

    /**
     * With a non-empty query, the filter boxes choose the mode. The first box switches
     * searchUrlBase and hides the find arrows. The second starts an in-page find and shows the
     * arrows, and with neither checked the arrows are hidden. Every non-empty query is also sent
     * to SearchFetcher, whose results arrive later through the "onSearchFetched" broadcast.
     * Exceptions, such as the panel views not being inflated yet, are only printed.
     */
    @SuppressLint("SetTextI18n")
    public final void performSearch(String str) {
        try {
            if (str.length() > 0) {
                AppCompatCheckBox facebookCheck = (AppCompatCheckBox) findViewById(R.id.filter_facebook_check);
                if (facebookCheck.isChecked()) {
                    searchUrlBase = "https://mbasic.facebook.com/search/top/?q=";
                    searchDownButton.setVisibility(View.GONE);
                    searchUpButton.setVisibility(View.GONE);
                } else if (((AppCompatCheckBox) findViewById(R.id.filter_people_check)).isChecked()) {
                    // The find uses the SearchView's current text rather than str; the two differ
                    // only when performSearch is called with some other string.
                    webView.findAllAsync(searchView.getQuery().toString());
                    searchDownButton.setVisibility(View.VISIBLE);
                    searchUpButton.setVisibility(View.VISIBLE);
                } else {
                    searchDownButton.setVisibility(View.GONE);
                    searchUpButton.setVisibility(View.GONE);
                }
                SearchFetcher.fetch(this, searchUrlBase, str);
                // The see-more row is shown only in the first-box mode; no other branch here makes
                // it visible.
                if (facebookCheck.isChecked()) {
                    searchMoreLayout.setVisibility(View.VISIBLE);
                }

                TextView searchMoreTitle = (TextView) findViewById(R.id.search_more_title);
                // The see-more title is updated for every non-empty query, even while the row
                // stays hidden.
                searchMoreTitle.setText(getResources().getString(R.string.see_more_results) + " " + str);
                return;
            }
            RequestManager.getInstance(this).getRequestQueue().a("searchQuery");

            // The empty-query branch hides all five rows and the see-more row, so clearing the
            // field clears the panel.
            searchItem0.setVisibility(View.GONE);
            searchItem1.setVisibility(View.GONE);
            searchItem2.setVisibility(View.GONE);
            searchItem3.setVisibility(View.GONE);
            searchItem4.setVisibility(View.GONE);
            searchMoreLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a script in the page that looks first for a link whose href contains ".jpg" and passes
     * that href to window.HTML.handleHtml. Failing that, it looks for an i.img element whose
     * data-sigil contains "photo-image" and passes its style attribute. If neither exists, nothing
     * is reported.
     */
    @Override
    public final void requestImageFromPage() {
        if (webView != null) {
            webView.loadUrl("javascript: var img = document.querySelector(\"a[href*='.jpg']\");" + "if (img != null){" + "window.HTML.handleHtml(img.getAttribute(\"href\"));" + "} else {" + "img = document.querySelector(\"i.img[data-sigil*='photo-image']\");" + "if (img != null) {" + "window.HTML.handleHtml(img.getAttribute(\"style\"));" + "}}");
        }
    }

    @Override
    public final void showSearch() {
        // The inherited searchInflated flag makes the stub inflate and the listener wiring run
        // only on the first call; a ViewStub cannot be inflated twice.
        if (!searchInflated) {
            ((ViewStub) findViewById(R.id.search_page)).inflate();

            searchLayout = (RevealFrameLayout) findViewById(R.id.search_layout);
            searchDownButton = (ImageView) findViewById(R.id.search_down);
            searchUpButton = (ImageView) findViewById(R.id.search_up);

            searchLayout.setOnClickListener(searchClickListener);
            searchDownButton.setOnClickListener(searchClickListener);
            searchUpButton.setOnClickListener(searchClickListener);

            searchCard = (CardView) findViewById(R.id.search_card);
            searchView = (SearchView) findViewById(R.id.search_view);


            // The hint reads the page title, so webView must still exist when the panel is first
            // opened.
            searchView.setQueryHint(getResources().getString(R.string.search_in) + " " + webView.getTitle());

            // When SEARCH_SERVICE gives back null, the searchable info is skipped and the
            // SearchView works without it.
            searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }
            // Both callbacks return false, so the SearchView still carries out its default
            // handling after the search has run.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String keyword) {
                    performSearch(keyword);
                    searchDownButton.setVisibility(View.VISIBLE);
                    searchUpButton.setVisibility(View.VISIBLE);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String keyword) {
                    // The arrows are hidden before the search so that, in find mode, performSearch
                    // can show them again; with the order swapped they would end up hidden.
                    searchDownButton.setVisibility(View.GONE);
                    searchUpButton.setVisibility(View.GONE);
                    performSearch(keyword);

                    return false;
                }
            });

            findViewById(R.id.search_back).setOnClickListener(searchClickListener);


            searchItem0 = (RelativeLayout) findViewById(R.id.search_item0);
            searchItem0.setOnClickListener(searchClickListener);
            searchItem1 = (RelativeLayout) findViewById(R.id.search_item1);
            searchItem1.setOnClickListener(searchClickListener);
            searchItem2 = (RelativeLayout) findViewById(R.id.search_item2);
            searchItem2.setOnClickListener(searchClickListener);
            searchItem3 = (RelativeLayout) findViewById(R.id.search_item3);
            searchItem3.setOnClickListener(searchClickListener);
            searchItem4 = (RelativeLayout) findViewById(R.id.search_item4);
            searchItem4.setOnClickListener(searchClickListener);
            searchMoreLayout = (RelativeLayout) findViewById(R.id.search_more);
            searchMoreLayout.setOnClickListener(searchClickListener);

            findViewById(R.id.filter_facebook_check).setOnClickListener(searchClickListener);
            findViewById(R.id.filter_people_check).setOnClickListener(searchClickListener);
            final AppCompatCheckBox peopleCheck = (AppCompatCheckBox) findViewById(R.id.filter_people_check);
            // People mode is checked by default, so the first typed query runs as an in-page find.
            peopleCheck.setChecked(true);
            searchInflated = true;
        }

        searchLayout.setVisibility(View.VISIBLE);
        searchLayout.setClickable(false);
        searchLayout.setFocusable(false);
        searchLayout.setFocusableInTouchMode(false);

        searchCard.setClickable(true);
        searchDownButton.setClickable(true);
        searchUpButton.setClickable(true);
        searchView.setIconified(false);


        // Walks the SearchView's internal child views by fixed indices to reach its text field and
        // set a 16sp text size; this depends on the internal layout order of the appcompat
        // SearchView.
        LinearLayout linearLayout1 = (LinearLayout) searchView.getChildAt(0);
        LinearLayout linearLayout2 = (LinearLayout) linearLayout1.getChildAt(2);
        LinearLayout linearLayout3 = (LinearLayout) linearLayout2.getChildAt(1);
        AutoCompleteTextView autoComplete = (AutoCompleteTextView) linearLayout3.getChildAt(0);
        autoComplete.setTextSize(16.0f);

        // Runs on every call after the setup block, so reopening the panel plays the reveal again.
        RevealAnimator.show(this, searchCard);

        try {
            // A new receiver is created and registered on every call; it reads the results from
            // PrefsUtils rather than from the broadcast intent.
            searchReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    searchResults = PrefsUtils.getSearchResults();
                    displaySearchResults(searchResults);
                }
            };
            registerReceiver(searchReceiver, new IntentFilter("onSearchFetched"));
        } catch (RuntimeException ignored) {

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void hideSearch() {
        // Expects showSearch to have run, since searchLayout, searchCard and searchView are read
        // here without null checks.
        RequestManager.getInstance(this).getRequestQueue().a("searchQuery");
        searchLayout.setClickable(false);
        searchCard.setClickable(false);

        RevealAnimator.hide(this, searchCard, searchLayout);
        // Unregistering here pairs with the registration in showSearch, so results that arrive
        // after closing do not redraw the hidden rows.
        unregisterSearchReceiver();
        // Clearing matches and the query removes in-page highlights and leaves an empty field for
        // the next opening.
        webView.clearMatches();
        searchView.setQuery("", false);
        // hide the find bar when the search view closes
        searchView.setOnCloseListener(this::closeWebFind);
    }


    /**
     * Handles only request code 1 while an upload callback is pending; other results go to super.
     * Below Lollipop nothing is done at all, not even the super call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode != 1 || filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }

            Uri[] results = null;
            // A cancelled or failed pick leaves results null, and the null passed to
            // onReceiveValue tells the WebView that no file was chosen.
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null || intent.getData() == null) {
                    if (intent != null && intent.getClipData() != null) {
                        // Several picked files arrive as clip data, and each item's URI becomes
                        // one entry, in order.
                        results = new Uri[intent.getClipData().getItemCount()];
                        for (int i = 0; i < results.length; i++) {
                            results[i] = intent.getClipData().getItemAt(i).getUri();
                        }
                    } else if (cameraFilePath != null) {
                        results = new Uri[]{Uri.parse(cameraFilePath)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback is answered once and then cleared, so a late result with the same code
            // goes to super instead.
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes an open search panel and empties the query, and consumes the
            // press.
            if (searchCard != null && searchCard.getVisibility() == View.VISIBLE) {
                hideSearch();
                searchView.setQuery(null, false);
                return;
            }
            if (webView != null && webView.canGoBack()) {
                // WebView history is used only for share and composer pages; on any other page
                // Back closes the screen even when the WebView could go back.
                if (webView.getUrl().contains("sharer")
                        | webView.getUrl().contains("soft=composer")) {
                    webView.goBack();
                    return;
                }
            }

            super.onBackPressed();
            overridePendingTransition(R.anim.stay, android.R.anim.slide_out_right);

        } catch (NullPointerException ignored) {

        } catch (Exception e) {
            e.printStackTrace();
            Log.i(logTag, e.toString());
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Style and theme are applied before super.onCreate so they take effect before any view is
        // inflated, and PrefsUtils.init must run before PrefsUtils.getTheme is read.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        StyleUtils.applyStyle(this);
        ThemeUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        PrefsUtils.init(this);
        classicTheme = PrefsUtils.getTheme().equals("simple_classic");

        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.activity_new_page);

        imageLoader = com.c.a.d.a(GamesActivity.this, new com.c.a.a.a_2.a_3().a().b().a(0.15f).a);

        loadingText = (AppCompatTextView) findViewById(R.id.loading_fragment);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        imageExtrasHolder = (RelativeLayout) findViewById(R.id.imageExtrasFABHolder);
        fullImageFab = (FloatingActionButton) findViewById(R.id.fullImageFAB);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setTitle(null);
        }
        try {
            MenuBuilder menuBuilder = (MenuBuilder) toolbar.getMenu();
            menuBuilder.setOptionalIconsVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setStatusBarColor(StyleUtils.getPrimaryColor());
        searchCard = (CardView) findViewById(R.id.search_card);
        if (prefs.getBoolean("swipe_windows", false)) {
            imageLoader.b();
        } else {
            imageLoader.a();
        }
        webView = (NestedWebViewOther) findViewById(R.id.webViewPage);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.background_color);
        coordinatorLayout.setBackgroundColor(StyleUtils.getBackgroundColor(this));
        webView.setBackgroundColor(StyleUtils.getBackgroundColor(this));
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        // Spaces are removed because the name becomes a folder name under Pictures, as in
        // onShowFileChooser.
        appName = getString(R.string.app_name).replace(" ", "");
        // A toolbar tap scrolls to the top or reloads, as decided in scrollToTopOrReload.
        toolbar.setOnClickListener(GamesActivity.this::scrollToTopOrReload);
        fullImageFab.setOnClickListener(searchClickListener);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        loadingText = (AppCompatTextView) findViewById(R.id.loading_fragment);
        swipeRefresh.setColorSchemeColors(StyleUtils.getPrimaryColor());
        swipeRefresh.setOnRefreshListener(this);
        webSettings = webView.getSettings();

        // The settings come from PermissionUtils; this class only adds the JavaScript bridges and
        // clients below.
        PermissionUtils.applyWebSettings(this, webSettings);

        // These names are the objects page scripts call: "HTML" is what requestImageFromPage's
        // script uses, and "Downloader" exposes this activity's @JavascriptInterface methods, here
        // processVideo.
        webView.addJavascriptInterface(this, "Downloader");
        webView.addJavascriptInterface(new HtmlInterface(this), "HTML");
        webView.addJavascriptInterface(new PhotosInterface(this, this), "Photos");
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.callOnClick();
        // The long-press handler is installed only when the peek_View preference is on.
        if (prefs.getBoolean("peek_View", false)) {
            webView.setOnLongClickListener(GamesActivity.this::peekOnLongClick);
        }
        // Loads the "url" extra passed by the screens that start this activity, including the
        // stacked instances started from handleUrl and the search rows.
        webView.loadUrl(getIntent().getStringExtra("url"));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    return handleUrl(url);
                } catch (Exception ex) {
                    if (url != null) {
                        WebViewHelper.openLink(GamesActivity.this, url);
                    }
                    ex.printStackTrace();
                    return true;
                }
            }

            // Uses the older error callback signature. The spinner is stopped through post so it
            // happens on the view's thread, and the bundled error page then replaces the failed
            // page. The webView parameter hides the field of the same name.
            public void onReceivedError(WebView webView, int i, String str, String str2) {
                swipeRefresh.post(new Runnable() {
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
                webView.loadUrl("file:///android_asset/error.html");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Below 95 the spinner is turned on and above 97 it is turned off, while 95 to 97
                // leave it as it is. Progress 50 spins, 96 keeps the current state, and 100 stops.
                if (progress < 95) {
                    swipeRefresh.setRefreshing(true);
                }
                if (progress > 97) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

                // A chooser is shown only with storage permission and when the first accepted type
                // is neither empty nor starts with "application"; in every other case the method
                // returns false.
                if (PermissionUtils.hasStoragePermission(GamesActivity.this)) {
                    GamesActivity.this.filePathCallback = filePathCallback;
                    String sharing = (String) fileChooserParams.getAcceptTypes()[0];
                    String fileTypes = "image/*";
                    String[] mime = {"jpg", "jpeg", "png"};

                    if (!sharing.isEmpty() && !sharing.startsWith("application")) {
                        if (sharing.endsWith("audio")) {
                            fileTypes = "audio/*";
                            mime = new String[]{"mp3"};
                        } else if (sharing.endsWith("video")) {
                            fileTypes = "video/*";
                            mime = new String[]{"mp4"};
                        }

                        File imageStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName);
                        if (!imageStorageDir.exists()) {
                            imageStorageDir.mkdirs();
                        }
                        // The capture target is named "IMG_" plus the current time in milliseconds
                        // with a ".jpg" ending, so each chooser opening gets a new file name.
                        File imageFile = new File(imageStorageDir + File.separator + "IMG_" + String.valueOf(System.currentTimeMillis()) + ".jpg");

                        // From API 24 on, file URIs cannot be handed to another app, so the camera
                        // gets a FileProvider content URI under the package name plus ".provider";
                        // older versions use the plain file URI.
                        Uri uri = VERSION.SDK_INT >= 24
                                ? FileProvider.getUriForFile(GamesActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile)
                                : Uri.fromFile(imageFile);
                        //Store the uri
                        lastUri = uri;
                        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                        captureIntent.putExtra("output", uri);

                        // Stored so that onActivityResult can return the captured photo when the
                        // camera gives back no data.
                        cameraFilePath = uri.toString();


                        // The picker asks for openable content of the chosen MIME type; from API
                        // 19 on, it also allows several files and narrows the list by the mime
                        // extensions.
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType(fileTypes);
                        i.putExtra(Intent.ACTION_GET_CONTENT, true);
                        if (VERSION.SDK_INT >= 19) {
                            i.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                            i.putExtra("android.intent.extra.MIME_TYPES", mime);
                        }
                        Intent chooserIntent = Intent.createChooser(new Intent("android.intent.action.CHOOSER").putExtra("android.intent.extra.INTENT", i).putExtra("android.intent.extra.TITLE", "Select Files"), "Select Files");
                        // From API 21 on, the camera capture is offered alongside the picker
                        // through EXTRA_INITIAL_INTENTS.
                        if (VERSION.SDK_INT >= 21) {
                            //send the capture intent to the file-chooser intent
                            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
                        }
                        // Request code 1 is the code onActivityResult checks before answering
                        // filePathCallback.
                        startActivityForResult(chooserIntent, 1);
                        return true;
                    }
                }
                // No chooser was shown, so false tells the WebView this callback is not kept.
                return false;
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, final JsResult jsResult) {
                AlertDialog.Builder builder = new AlertDialog.Builder(GamesActivity.this);
                builder.setTitle("Simple");
                builder.setMessage(message).setPositiveButton("Okay",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                jsResult.confirm();
                            }
                        }).setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                jsResult.cancel();
                            }
                        }).setCancelable(false).create().show();
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu of its own; whatever BaseActivity builds is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PrefsUtils.setString("needs_lock", "false");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow, shown as a close icon since onCreate, finishes this screen with the same
        // slide-out used by Back.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.stay, android.R.anim.slide_out_right);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses the JavaScript timers of every WebView in the process, not just
            // this one, which is why onResume calls resumeTimers.
            webView.pauseTimers();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            // Registers applyImmersiveMode for every layout pass, so the system bar state follows
            // the keyboard for the life of the window.
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this::applyImmersiveMode);

            // With lock_toolbar on, the toolbar's scroll flags are cleared so it no longer scrolls
            // away with the page.
            if (PrefsUtils.getBoolean("lock_toolbar", false)) {
                AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                params.setScrollFlags(0);
            }

            int color = StyleUtils.getThemeColor(GamesActivity.this);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_simple_s);
            ActivityManager.TaskDescription taskDescription = null;
            // From Android P on, the recents entry uses the icon resource id; older versions use
            // the decoded bitmap.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                taskDescription = new ActivityManager.TaskDescription(getString(R.string.app_name_pro), R.drawable.ic_simple_s, color);
            } else {
                taskDescription = new ActivityManager.TaskDescription(getString(R.string.app_name_pro), bm, color);
            }
            setTaskDescription(taskDescription);
        } catch (NullPointerException ignored) {

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the page; onProgressChanged then stops the spinner once progress
        // passes 97.
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView and the process-wide timers paused in onPause; unlike onPause, this
        // assumes webView is not null.
        webView.onResume();
        webView.resumeTimers();
        PrefsUtils.setString("needs_lock", "false");
        toolbar.setBackgroundColor(StyleUtils.getThemeColor(GamesActivity.this));
        // The status bar colour follows three checks in order: auto_night with night mode active
        // uses the theme colour; a colored theme by day with auto_night off uses the primary
        // colour; a colored theme with dark_mode uses the primary colour. If none match, the
        // colour set in onCreate stays.
        if (prefs.getBoolean("auto_night", false) && StyleUtils.isNightMode()) {
            if (VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(StyleUtils.getThemeColor(GamesActivity.this));
            }
        } else if (ThemeUtils.isColored() && !prefs.getBoolean("auto_night", false) && !StyleUtils.isNightMode()) {
            if (VERSION.SDK_INT >= 21) {
                getWindow().setStatusBarColor(StyleUtils.getPrimaryColor());
            }
        } else if ((ThemeUtils.isColored() && prefs.getBoolean("dark_mode", false))) {
            getWindow().setStatusBarColor(StyleUtils.getPrimaryColor());
        }

        // The navigation bar uses the theme colour at night under auto_night, or the primary
        // colour when the nav preference is on with a colored theme; otherwise it is left as it
        // was.
        if (prefs.getBoolean("auto_night", false) && StyleUtils.isNightMode()) {
            if (VERSION.SDK_INT >= 21) {
                getWindow().setNavigationBarColor(StyleUtils.getThemeColor(GamesActivity.this));
            }
        } else if (prefs.getBoolean("nav", false) && ThemeUtils.isColored()) {
            getWindow().setNavigationBarColor(StyleUtils.getPrimaryColor());
        }
        // The FAB is black at night under auto_night and in the primary colour otherwise; its
        // ripple colour is the same in both cases.
        if (prefs.getBoolean("auto_night", false) && StyleUtils.isNightMode()) {
            fullImageFab.setColorNormal(ContextCompat.getColor(this, R.color.black));
            fullImageFab.setColorPressed(ContextCompat.getColor(this, R.color.black));
        } else {
            fullImageFab.setColorNormal(StyleUtils.getPrimaryColor());
            fullImageFab.setColorPressed(StyleUtils.getPrimaryColor());
        }

        fullImageFab.setColorRipple(ContextCompat.getColor(getBaseContext(), R.color.colorSemiWhite));
    }

    /**
     * Exposed to page scripts as window.Downloader.processVideo through the registration in
     * onCreate; as a JavaScript interface method it is called on a WebView thread, not the main
     * thread, and it passes the URL on to WebViewHelper.openVideo.
     */
    @JavascriptInterface
    public void processVideo(String url) {
        WebViewHelper.openVideo(this, url);
    }
}
