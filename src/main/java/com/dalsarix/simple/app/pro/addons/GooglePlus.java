/*
 * Hosts one WebView that shows the site named by the launching intent, with a navigation drawer,
 * swipe-to-refresh and long-press link previews. onCreate builds the views, configures the WebView
 * and installs an inline WebViewClient that restyles pages, hides the view while a page loads and
 * decides where links open. URLs whose host is google.com or a subdomain, and script URLs, load in
 * the WebView; other links go to the in-app browser, a Custom Tab or an external app according to
 * the browser preference. ChromeClient handles dialogs and the file chooser and hands results back
 * through filePathCallback and onActivityResult. The lifecycle methods pause and resume the
 * WebView, and onDetachedFromWindow destroys it.
 */
package com.dalsarix.simple.app.pro.addons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.main.BrowserActivity;
import com.dalsarix.simple.app.pro.main.BrowserPopup;
import com.dalsarix.simple.app.pro.main.MainActivity;
import com.dalsarix.simple.app.pro.main.PhotoActivityEx;
import com.dalsarix.simple.app.pro.main.SettingsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.Prefs;
import unnamed.BaseActivity;
import unnamed.AppUtils;

public class GooglePlus extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Item ids matched in onContextItemSelected.
     */
    private static final int MENU_OPEN = 2562617;

    private static final int MENU_SHARE = 2562618;

    private static final int MENU_COPY = 2562619;

    /**
     * Must equal the request code ChromeClient passes to startActivityForResult.
     */
    private static final int FILE_CHOOSER_REQUEST = 1;
    /**
     * Static, so shared by all instances; written by ChromeClient.onReceivedIcon and kept until
     * another non-null icon arrives.
     */
    public static Bitmap siteIcon;
    public Toolbar toolbar;
    /**
     * Last URL passed to openPhoto; the share and copy context actions read it.
     */
    String url;
    NavigationView navigationView;
    boolean openInAppBrowser;
    boolean openInChrome;
    boolean openInExternalBrowser;
    boolean materialTheme;
    boolean pageLoaded;
    RelativeLayout leftLayout;
    /**
     * Receives the href reported by requestFocusNodeHref after a long press on a link and opens it
     * in BrowserPopup.
     */
    private final GooglePlus.PopupHandler popupHandler = new GooglePlus.PopupHandler(this);
    /**
     * Pending file-chooser callback, set by ChromeClient and cleared in onActivityResult; non-null
     * only between a chooser launch and its result.
     */
    ValueCallback<Uri[]> filePathCallback;
    DownloadManager downloadManager = null;
    /**
     * Counts onLoadResource calls since the last onPageStarted; it stops rising at 11.
     */
    int loadCount = 0;
    private DrawerLayout drawerLayout;
    private WebView webView;
    private SwipeRefreshLayout swipeRefresh;

    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    private final View.OnClickListener clickListener = view -> handleClick(view);

    /**
     * Compares the parsed host case-insensitively: "mail.google.com" and "GOOGLE.COM" match, while
     * "notgoogle.com" fails because the suffix must start with a dot. URLs without a host, such as
     * "mailto:" links, return false.
     */
    private static boolean isGoogleHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("google.com") || host.endsWith(".google.com");
    }

    private void openSettings() {
        final Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right_fast, R.anim.slide_out_right_fast);
    }

    /**
     * Closes the drawer first, then starts the chosen screen; the labelled block lets an unknown
     * id skip startActivity and the transition while still returning true, which marks the item as
     * selected.
     */
    private boolean handleDrawerItem(MenuItem item) {
        drawerLayout.closeDrawers();
        gp:
        {
            Intent intent;
            switch (item.getItemId()) {
                case R.id.simple_switch:
                    intent = new Intent(this, MainActivity.class);
                    break;
                case R.id.simple_instagram:
                    intent = new Intent(this, Instagram.class);
                    intent.setData(Uri.parse("https://instagram.com"));
                    break;
                case R.id.simple_reddit:
                    intent = new Intent(this, Reddit.class);
                    intent.setData(Uri.parse("https://reddit.com"));
                    break;
                case R.id.simple_twitter:
                    intent = new Intent(this, Twitter.class);
                    intent.setData(Uri.parse("https://twitter.com"));
                    break;
                default:
                    break gp;
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right_fast, R.anim.slide_out_right_fast);
        }
        return true;
    }

    /**
     * Only link anchors (SRC_ANCHOR_TYPE) are handled: requestFocusNodeHref fills the message with
     * the href and delivers it to popupHandler later, and returning true consumes the long press.
     */
    private boolean handleLongPress(View view) {
        // The peek_view preference defaults to on.
        if (Prefs.getBoolean("peek_view", true)) {

            try {
                if (webView.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    Message message = popupHandler.obtainMessage();
                    webView.requestFocusNodeHref(message);
                    webView.setHapticFeedbackEnabled(true);
                    return true;
                }
            } catch (NullPointerException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // We return false so that the webview still gets the click

        return false;
    }


    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.copy_addon:
                drawerLayout.closeDrawers();
                AppUtils.makeToast(getApplicationContext(), getString(R.string.could_not_copy), true).show();
                break;
            case R.id.home_addon:
                drawerLayout.closeDrawers();
                AppUtils.makeToast(getApplicationContext(), getString(R.string.could_not_create), true).show();
                break;
            case R.id.simple_settings_left:
                drawerLayout.closeDrawers();
                // The 280 ms delay lets the drawer's close animation run before the settings
                // screen slides in.
                new Handler().postDelayed(this::openSettings, 280);
                break;
            default:
                drawerLayout.closeDrawers();
                break;
        }
    }

    /**
     * Stores the URL in the url field, which the share and copy actions later read, and sets
     * needs_lock to "false" after starting the photo screen.
     */
    public void openPhoto(String urls) {
        url = urls;
        final Intent intent = new Intent(this, PhotoActivityEx.class);
        intent.putExtra("url", url);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right_fast, R.anim.stay);
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 with a pending callback is handled here. The callback is always
        // answered and then cleared, so ChromeClient can accept the next file input; a cancelled
        // pick or a result without a data string delivers null.
        if (requestCode == FILE_CHOOSER_REQUEST && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history and leaves the activity only when there is nothing
        // to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_right_fast, R.anim.slide_out_right_fast);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_OPEN: {
                break;
            }
            case MENU_SHARE: {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.context_share_image)));
                break;
            }
            case MENU_COPY: {
                // Copies the last photo URL as a URI clip; the toast is shown even when no
                // clipboard service is available.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newUri(getContentResolver(), "URI", Uri.parse(url));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                AppUtils.makeToast(this, "Copied", true).show();

                break;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "SetTextI18n"})
    public void onCreate(final Bundle savedInstanceState) {
        // Theme and activity setup run before super.onCreate and setContentView, so they apply to
        // the window and layout being created.
        AppUtils.applyTheme(this);
        AppUtils.setupActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);
        leftLayout = findViewById(R.id.simple_settings_left);
        leftLayout.setOnClickListener(clickListener);
        webView = findViewById(R.id.webViewG);
        webView.setBackgroundColor(AppUtils.getBackgroundColor(this));
        appName = getString(R.string.app_name_pro);
        // The three flags compare the same preference string, so at most one is true; if none
        // matches, shouldOverrideUrlLoading falls back to a plain ACTION_VIEW intent.
        openInAppBrowser = Prefs.getInstance(this).getBrowser().equals("in_app_browser");
        openInChrome = Prefs.getInstance(this).getBrowser().equals("chrome_browser");
        openInExternalBrowser = Prefs.getInstance(this).getBrowser().equals("external_browser");
        materialTheme = Prefs.getInstance(this).getThemeName().equals("materialtheme");
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        drawerLayout = findViewById(R.id.drawer_google);
        drawerLayout.setScrimColor(ContextCompat.getColor(this, R.color.transparent));
        navigationView = findViewById(R.id.google_drawer);
        View headerView = navigationView.getHeaderView(0);
        TextView addonTextView = headerView.findViewById(R.id.addon_textView);
        if (materialTheme) {
            addonTextView.setTextColor(ContextCompat.getColor(this, R.color.md_blue_grey_500));
        }
        FloatingActionButton floatingActionButtonHome = headerView.findViewById(R.id.home_addon);
        FloatingActionButton floatingActionButtonCopy = headerView.findViewById(R.id.copy_addon);
        floatingActionButtonHome.setOnClickListener(clickListener);
        floatingActionButtonCopy.setOnClickListener(clickListener);
        final Intent intent = getIntent();
        final Uri origin = intent.getData();
        swipeRefresh = findViewById(R.id.simple_swipe);
        AppUtils.styleSwipeRefresh(swipeRefresh, this);
        swipeRefresh.setOnRefreshListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The font size is stored as a string; Integer.parseInt throws NumberFormatException if it
        // is not a whole number.
        webView.getSettings().setTextZoom(Integer.parseInt(Prefs.getInstance(this).getFontSize()));
        // With no data URI the WebView stays empty until onNewIntent supplies one.
        if (origin != null) {
            webView.loadUrl(origin.toString());
        }
        webView.setOnLongClickListener(view -> handleLongPress(view));

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Runs on every history change, including in-page navigations, so styles are
                // applied again even when no new page load starts. Account pages get their own
                // style; every other URL gets the theme styles and background colour.
                super.doUpdateVisitedHistory(view, url, isReload);
                if (url.contains("accounts")) {
                    AppUtils.injectAccountsStyle(view);
                } else if (!url.contains("accounts")) {
                    AppUtils.injectThemeStyles(GooglePlus.this, view);
                    view.setBackgroundColor(AppUtils.getBackgroundColor(GooglePlus.this));
                }
            }

            @Override
            public final void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                try {
                    // Styles are injected on the first five resources of a page (loadCount 0 to 4)
                    // and once more on the eleventh (loadCount 10). After that loadCount stays at
                    // 11, so later resources inject nothing until onPageStarted resets it to 0.
                    if (loadCount < 5 || loadCount == 10) {
                        if (url.contains("accounts")) {
                            AppUtils.injectAccountsStyle(view);
                        } else if (!url.contains("accounts")) {

                            AppUtils.injectThemeStyles(GooglePlus.this, view);
                            view.setBackgroundColor(AppUtils.getBackgroundColor(GooglePlus.this));
                        }
                    }
                    if (loadCount <= 10) loadCount = loadCount + 1;

                } catch (NullPointerException ignored) {
                    ignored.printStackTrace();

                } catch (Throwable ignored) {


                }
            }

            @Override
            public final void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // Shows the view hidden in onPageStarted, so the page becomes visible only once
                // loading has finished.
                view.setVisibility(View.VISIBLE);
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
                pageLoaded = true;
                if (Prefs.getBoolean("force_zoom", false)) {
                    AppUtils.injectForceZoom(view);
                }
            }

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favIcon) {
                super.onPageStarted(view, url, favIcon);

                try {
                    // Resets loadCount so the new page's first resources are styled again, and
                    // keeps the view hidden until onPageFinished.
                    view.setBackgroundColor(AppUtils.getBackgroundColor(GooglePlus.this));
                    loadCount = 0;
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setEnabled(false);
                    view.setVisibility(View.GONE);
                    pageLoaded = false;

                } catch (NullPointerException ignored) {


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // These are substring checks, so the text may appear anywhere in the URL, not
                    // only as a prefix. If no app can handle the intent, the
                    // ActivityNotFoundException is caught by the outer handler and true is still
                    // returned, so the WebView does not load the URL.
                    if ((url.contains("market://")) || (url.contains("mailto:")) || (url.contains("play.google")) || (url.contains("tel:")) || (url.contains("vid:")) || (url.contains("lh3.googleusercontent.com"))) {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    // Returning false lets the WebView load the URL itself.
                    if (isGoogleHost(url) || url.endsWith(".js")) {
                        return false;
                    }

                    if (isGoogleHost(url) && url.contains("accounts.google.com/CheckCookie?hl=")) {
                        webView.loadUrl("https://plus.google.com");
                        return false;
                    } else {
                        // The order of these checks sets precedence: in-app browser, then Custom
                        // Tab, then external browser.
                        if (openInAppBrowser) {
                            final Intent intent = new Intent(GooglePlus.this, BrowserActivity.class);
                            intent.setData(Uri.parse(url));
                            intent.putExtra("fullscreen", false);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }
                            return true;
                        }
                        if (openInChrome) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(AppUtils.getCustomColor(GooglePlus.this));
                            builder.setShowTitle(true);
                            builder.addDefaultShareMenuItem();
                            builder.setStartAnimations(GooglePlus.this, R.anim.slide_in_right, R.anim.slide_out_right);
                            builder.setExitAnimations(GooglePlus.this, R.anim.slide_in_right, R.anim.slide_out_right);
                            try {
                                // A failed launch is only logged; true is still returned, so the
                                // link does not load in this WebView.
                                builder.build().launchUrl(GooglePlus.this, Uri.parse(url));

                                if (Prefs.getBoolean("simple_locker,", false)) {
                                    Prefs.putString("needs_lock", "false");
                                }
                            } catch (Exception e) {
                                Log.e("MainActivity: ", "Could not launch url, activity was not found");
                            }
                            return true;
                        }
                        if (openInExternalBrowser) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }
                            return true;
                        }
                    }
                    // Reached when no browser flag is set; an external handler is tried, and the
                    // WebView does not load the URL in either outcome.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("shouldOverrideUrlLoad", "" + e.getMessage());
                        e.printStackTrace();
                    }

                    return true;
                } catch (ActivityNotFoundException ignored) {
                } catch (NullPointerException ignored) {
                    ignored.printStackTrace();
                }

                return true;
            }

        });

        // ChromeClient receives this activity twice: as its owner and as the Activity for its base
        // class.
        webView.setWebChromeClient(new ChromeClient(this, GooglePlus.this));
        // The entry for this same screen is hidden; the other add-on entries show only when their
        // preference is on, and each defaults to off.
        navigationView.getMenu().findItem(R.id.simple_google).setVisible(false);
        if (!Prefs.getBoolean("instagram_on", false)) {
            navigationView.getMenu().findItem(R.id.simple_instagram).setVisible(false);
        }
        if (!Prefs.getBoolean("reddit_on", false)) {
            navigationView.getMenu().findItem(R.id.simple_reddit).setVisible(false);
        }
        if (!Prefs.getBoolean("twitter_on", false)) {
            navigationView.getMenu().findItem(R.id.simple_twitter).setVisible(false);
        }
        // A null tint list keeps the menu icons in their own colours.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(item -> handleDrawerItem(item));
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public final void onDrawerClosed(@NonNull View drawerView) {
                // Restores the plain grey status bar that onDrawerSlide darkened; this happens
                // only for the material theme outside night mode.
                Window window = getWindow();
                if (materialTheme) {
                    if (!AppUtils.isNightModeActive(SimpleApplication.getAppContext())) {
                        window.setStatusBarColor(ContextCompat.getColor(SimpleApplication.getAppContext(), R.color.md_grey_500));

                    }
                }
            }

            @Override
            public final void onDrawerOpened(@NonNull View view) {

            }

            @Override
            public final void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                Window window = getWindow();
                if (materialTheme) {
                    if (!AppUtils.isNightModeActive(SimpleApplication.getAppContext())) {
                        // Darkens the grey by a factor of 0.8 while the drawer moves; each slide
                        // event starts from the same base colour, so repeated events do not darken
                        // it further.
                        window.setStatusBarColor(AppUtils.darkenColor(ContextCompat.getColor(SimpleApplication.getAppContext(), R.color.md_grey_500), 0.8f));
                        drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(SimpleApplication.getAppContext(), R.color.md_grey_500));


                    }
                }
            }

            @Override
            public final void onDrawerStateChanged(int newState) {

            }
        });

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        // Only image hits act here: getExtra supplies the image URL, which openPhoto opens in the
        // photo viewer.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null) {
            int type = result.getType();
            switch (type) {
                case WebView.HitTestResult.IMAGE_TYPE:
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    openPhoto(result.getExtra());
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        // The WebView is torn down here, not in onDestroy; setting it to null makes the later
        // lifecycle and back-press methods skip their WebView work through their null checks.
        super.onDetachedFromWindow();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent; any exception from loading its URL
        // is swallowed.
        setIntent(intent);
        try {
            if (intent.getData() != null) {
                webView.loadUrl(intent.getData().toString());
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers pauses timers for every WebView in the process, not only this one, and
            // onResume undoes it; the context menu is unregistered while paused.
            webView.onPause();
            webView.pauseTimers();
            unregisterForContextMenu(webView);
        }
        // needs_lock is set to "false" on both pause and resume.
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onRefresh() {

        if (webView != null) {

            // Reloads the current page; this does nothing when the WebView has already been
            // destroyed.
            webView.reload();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
            registerForContextMenu(webView);
        }
        Prefs.putString("needs_lock", "false");


    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity alive; messages that arrive after it has been collected are dropped.
     */
    static final class PopupHandler extends Handler {
        private final WeakReference<GooglePlus> plusRef;

        PopupHandler(GooglePlus browserActivity) {
            plusRef = new WeakReference<>(browserActivity);
        }

        @Override
        public final void handleMessage(Message msg) {
            GooglePlus plus = plusRef.get();
            if (plus != null) {
                Bundle bundle = msg.getData();
                // The href from requestFocusNodeHref is read from the "url" key; when it is null,
                // nothing is opened.
                String url = (String) bundle.get("url");
                if (url != null) {
                    Intent intent = new Intent(plus, BrowserPopup.class);
                    intent.setData(Uri.parse(url));
                    plus.startActivity(intent);
                }
            }
        }
    }


}
