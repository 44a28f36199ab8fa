/*
 * Shows one site in a WebView inside a drawer activity and decides where every link goes. Hosts
 * containing pinterest.com, plus one dialog path, stay in the WebView. Other links go to the
 * browser named in preferences, or to a system ACTION_VIEW handler. onCreate wires the settings,
 * cookies, link router, chrome client and drawer menu in one pass, and the lifecycle methods later
 * pause, resume and tear down that same WebView. Callbacks share state through fields: the page
 * icon lands in the static favicon for the shortcut dialog, an upload callback waits in
 * filePathCallback until onActivityResult, and a link long-press sends its href through
 * popupHandler.
 */
package com.dalsarix.simple.app.pro.addons;

import android.annotation.SuppressLint;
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
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.SimpleApplication;
import com.dalsarix.simple.app.pro.main.BrowserActivity;
import com.dalsarix.simple.app.pro.main.BrowserPopup;
import com.dalsarix.simple.app.pro.main.MainActivity;
import com.dalsarix.simple.app.pro.main.PhotoActivityEx;
import com.dalsarix.simple.app.pro.main.PinsActivity;
import com.dalsarix.simple.app.pro.main.SettingsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ActivityChromeClient;
import unnamed.IntentUtils;
import unnamed.PermissionUtils;
import unnamed.Prefs;

/**
 * Implements OnRefreshListener so the swipe gesture reaches onRefresh, which reloads the current
 * page.
 */
public class Pinterest extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Pending answer for the page's file input, kept between onShowFileChooser and
     * onActivityResult and cleared after it is delivered so it is never answered twice.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public WebView webView;
    /**
     * Image address from the most recent image long-press in onCreateContextMenu; the copy and
     * share context items act on this last pressed image, not on the current page.
     */
    public String contextUrl;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * These three flags compare the same browser preference to different strings, so at most one
     * is true; when none match, links fall through to a plain ACTION_VIEW intent.
     */
    public boolean openInAppBrowser;
    public boolean openInChromeBrowser;
    public boolean openInExternalBrowser;
    /**
     * Read only by the drawer listener, which recolours the status bar just for this theme in day
     * mode.
     */
    public boolean materialTheme;
    public RelativeLayout settingsLayout; 

    /**
     * Target of the message that requestFocusNodeHref fills on a link long-press; the handler
     * holds this activity only through a weak reference.
     */
    public final PopupHandler popupHandler = new PopupHandler(this);
    /**
     * Static, so it is shared by every instance of this activity and outlives it; it is only
     * replaced by a non-null icon, so it can still hold the icon of an earlier page.
     */
    public static Bitmap favicon;


    @Override
    @SuppressLint({"SetJavaScriptEnabled", "SetTextI18n"})
    public void onCreate(final Bundle savedInstanceState) {
        // Setup and theme run before setContentView so the inflated layout picks up the chosen
        // theme.
        AppUtils.setupActivity(this);

        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);
        settingsLayout = findViewById(R.id.simple_settings_left);

        // clickListener is a field initializer, so it already exists here even though it is
        // declared lower in the class.
        settingsLayout.setOnClickListener(clickListener);
        webView = findViewById(R.id.webViewG);
        appName = getString(R.string.app_name_pro);
        openInAppBrowser = Prefs.getInstance(this).getBrowser().equals("in_app_browser");

        openInChromeBrowser = Prefs.getInstance(this).getBrowser().equals("chrome_browser");

        openInExternalBrowser = Prefs.getInstance(this).getBrowser().equals("external_browser");

        materialTheme = Prefs.getInstance(this).getThemeName().equals("materialtheme");

        @SuppressLint("WrongConstant")
        DownloadManager mgr = (DownloadManager)
                this.getSystemService(DOWNLOAD_SERVICE);
        drawerLayout = findViewById(R.id.drawer_google);
        navigationView = findViewById(R.id.google_drawer);
        View google_header = navigationView.getHeaderView(0);
        FloatingActionButton addToHome = google_header.findViewById(R.id.home_addon);
        FloatingActionButton copyUrl = google_header.findViewById(R.id.copy_addon);
        addToHome.setOnClickListener(clickListener);
        copyUrl.setOnClickListener(clickListener);

        // The launch data is only loaded further down, after the WebView is configured; a missing
        // URI or one that is not http or https leaves the WebView empty.
        Uri urlData = getIntent().getData();

        swipeRefreshLayout = findViewById(R.id.simple_swipe);
        AppUtils.styleSwipeRefresh(swipeRefreshLayout, this);
        swipeRefreshLayout.setOnRefreshListener(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Location stays off unless allow_location was set; when on, the geolocation database
        // lives under the app's private files directory.
        if (Prefs.getBoolean("allow_location", false)) {
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setGeolocationDatabasePath( getFilesDir().getPath() );
        } else {
            webView.getSettings().setGeolocationEnabled(false);
        }
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The font size preference is a string holding a percentage, e.g. "100" for normal text; a
        // value that does not parse as an integer throws here and onCreate stops.
        webView.getSettings().setTextZoom(Integer.parseInt(Prefs.getInstance(this).getFontSize()));

        // A fixed user-agent string replaces the WebView default for every request this WebView
        // makes.
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 2.3.7) AppleWebKit/537.10+ (KHTML, like Gecko) Chrome/41.0.2228.0 Mobile Safari/537.10+");

        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        // Third-party cookies are a per-WebView switch, so the global setAcceptCookie call alone
        // would not enable them here.
        manager.setAcceptThirdPartyCookies(webView, true);
        if (urlData != null && isWebUri(urlData)) {
            webView.loadUrl(urlData.toString());
        }
        // Only with peek_view on (default true) and a press on a plain link: the href arrives
        // asynchronously in popupHandler, and returning true consumes the press. Image presses and
        // other hit types return false, so the registered context menu path in onCreateContextMenu
        // handles them instead.
        webView.setOnLongClickListener(v -> {
            if (Prefs.getBoolean("peek_view", true)) {
                try {
                    WebView.HitTestResult result = webView.getHitTestResult();
                    if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                        Message msg = popupHandler.obtainMessage();
                        webView.requestFocusNodeHref(msg);
                        webView.setHapticFeedbackEnabled(true);
                        return true;
                    }
                } catch (NullPointerException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The refresh spinner follows page loads: on when a page starts, off when it
                // finishes, which also ends a pull-to-refresh.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String uri) {
                try {
                    if (uri.contains("market://") || uri.contains("mailto:") || uri.contains("play.google") || uri.contains("tel:") || uri.contains("vid:")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        view.getContext().startActivity(intent);
                        return true;
                    }
                    if (isPinterestUrl(uri) | uri.contains("facebook.com/v2.7/dialog/")) {
                        return false;
                    }
                    // The in-app browser opens with fullscreen false and the target URL as intent
                    // data.
                    if (openInAppBrowser) {
                        Intent intent = new Intent(Pinterest.this, BrowserActivity.class);
                        intent.setData(Uri.parse(uri));
                        intent.putExtra("fullscreen", false);
                        startActivity(intent);
                        if (Prefs.getBoolean("simple_locker,", false)){
                            Prefs.putString("needs_lock", "false");
                        }
                        return true;
                    } else if (openInChromeBrowser){
                        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                        intentBuilder.setToolbarColor(AppUtils.getThemeColor(Pinterest.this));
                        intentBuilder.setShowTitle(true);
                        intentBuilder.addDefaultShareMenuItem();
                        try {
                            intentBuilder.build().launchUrl(Pinterest.this, Uri.parse(uri));
                            if (Prefs.getBoolean("simple_locker,", false)){
                                Prefs.putString("needs_lock", "false");
                            }
                        } catch (Exception e){
                            Log.e("MainActivity: ", "Could not launch url, activity was not found");
                        }
                        return true;
                    } else if (openInExternalBrowser) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(uri));
                        startActivity(intent);
                        if (Prefs.getBoolean("simple_locker,", false)){
                            Prefs.putString("needs_lock", "false");
                        }
                        return true;
                    }
                    // No browser preference matched, so the system picks any handler for the URL;
                    // if none exists the error is logged and the link is still consumed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Log.e("shouldOverrideUrlLoad", "" + e.getMessage());
                        e.printStackTrace();
                    }

                    return true;
                } catch (ActivityNotFoundException e) {
                    return true;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return true;
                }
            }
        });
        // Extends ActivityChromeClient and overrides only the JS dialogs, location prompt, icon
        // capture and file chooser.
        webView.setWebChromeClient(new ActivityChromeClient(this) {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // After the base handling, every origin is granted location with retain false, so
                // the grant is not remembered and the next request asks again.
                callback.invoke(origin, true, false);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                // Returning true tells the WebView the app shows the dialog. OK confirms, while
                // Cancel and a back or outside dismissal both cancel, so each exit answers result.
                if (!Pinterest.this.isDestroyed()) {
                    AlertDialog.Builder b = new AlertDialog.Builder(Pinterest.this);
                    b.setTitle(R.string.app_name_pro);
                    b.setMessage(message);
                    b.setCancelable(true);
                    b.setPositiveButton(R.string.ok, (dialog, which) -> {
                        result.confirm();
                        dialog.dismiss();
                    });
                    b.setNegativeButton(R.string.cancel, ((dialogInterface, i) -> {
                        result.cancel();
                        dialogInterface.dismiss();
                    }));
                    b.setOnCancelListener(dialog -> result.cancel());
                    b.create().show();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final android.webkit.JsResult result) {
                // Same dialog shape as the alert; the page's confirm() receives true for OK and
                // false for Cancel or dismissal.
                if (!Pinterest.this.isDestroyed()) {
                    AlertDialog.Builder b = new AlertDialog.Builder(Pinterest.this);
                    b.setTitle(R.string.app_name_pro);
                    b.setMessage(message);
                    b.setCancelable(true);
                    b.setPositiveButton(R.string.ok, (dialog, which) -> {
                        result.confirm();
                        dialog.dismiss();
                    });
                    b.setNegativeButton(R.string.cancel, ((dialogInterface, i) -> {
                        result.cancel();
                        dialogInterface.dismiss();
                    }));
                    b.setOnCancelListener(dialog -> result.cancel());
                    b.create().show();
                }
                return true; }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final android.webkit.JsPromptResult result) {
                // The prompt message becomes the title and an EditText pre-filled with
                // defaultValue is the answer field; OK returns its text to prompt(), and Cancel or
                // dismissal makes prompt() return null.
                if (!Pinterest.this.isDestroyed()) {
                    AlertDialog.Builder b = new AlertDialog.Builder(Pinterest.this);
                    b.setTitle(message);
                    b.setCancelable(true);
                    final EditText input = new EditText(Pinterest.this);
                    input.setText(defaultValue);
                    b.setView(input);
                    b.setPositiveButton(R.string.ok, (dialog, which) -> {
                        result.confirm(input.getText().toString());
                        dialog.dismiss();
                    });
                    b.setNegativeButton(R.string.cancel, ((dialogInterface, i) -> {
                        result.cancel();
                        dialogInterface.dismiss();
                    }));
                    b.setOnCancelListener(dialog -> result.cancel());
                    b.create().show();
                }
                return true;}
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                // A null icon never clears favicon, so the shortcut button stays usable with the
                // last icon received.
                if (icon != null) {
                    favicon = icon;
                }
                super.onReceivedIcon(view, icon);
            }
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
                // Without storage permission the request is raised and false is returned without
                // keeping filePath, so this attempt ends and the page must open its chooser again
                // after permission is granted.
                if (!PermissionUtils.hasStoragePermission(Pinterest.this)) {
                    PermissionUtils.requestStoragePermission(Pinterest.this);
                    return false;
                }
                // An earlier callback still waiting is answered with null (no file) before being
                // replaced, so the page is never left waiting on it.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = filePath;
                Intent intent  =  new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // The wildcard type together with EXTRA_MIME_TYPES limits the picker to images and
                // videos.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                Intent[] intentArray = new Intent[0];
                Intent chooserIntent = IntentUtils.createIntentWithExtra(Intent.ACTION_CHOOSER, Intent.EXTRA_INTENT, intent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_image_video));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                // Request code 1 is the value onActivityResult checks before it delivers to
                // filePathCallback.
                startActivityForResult(chooserIntent, 1);
                return true;
            }
        });


        // This activity's own entry is always hidden; each other add-on entry stays visible only
        // when its "_on" preference is true, default false.
        navigationView.getMenu().findItem(R.id.simple_pinterest).setVisible(false);
        if (!Prefs.getBoolean("instagram_on", false)){
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_instagram, false);
        }
        if (!Prefs.getBoolean("linkedin_on", false)){
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_linkedin, false);
        }
        if (!Prefs.getBoolean("reddit_on", false)){
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_reddit, false);
        }
        if (!Prefs.getBoolean("telegram_on", false)){
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_telegram, false);
        }
        if (!Prefs.getBoolean("tumblr_on", false)){
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_tumblr, false);
        }
        if (!Prefs.getBoolean("twitter_on", false)){
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_twitter, false);
        }
        if (!Prefs.getBoolean("vk_on", false)){
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_vk, false);
        }
        // A null tint list leaves menu icons in their own colours instead of a single tint.
        navigationView.setItemIconTintList(null);
        // Each add-on entry starts its activity with that site's home URL as data; the switch
        // entry and pins entry start without data, and unknown ids only close the drawer.
        navigationView.setNavigationItemSelectedListener((MenuItem menuItem) -> {
            drawerLayout.closeDrawers();
            int id = menuItem.getItemId();
            Intent intent;
            switch (id) {
                case R.id.simple_switch:
                    intent = new Intent(Pinterest.this, MainActivity.class);
                    break;
                case R.id.simple_pinterest:
                    intent = new Intent(Pinterest.this, Pinterest.class);
                    intent.setData(Uri.parse("https://pinterest.com"));
                    break;
                case R.id.onepage__pins:
                    intent = new Intent(Pinterest.this, PinsActivity.class);
                    break;
                case R.id.simple_twitter:
                    intent = new Intent(Pinterest.this, Twitter.class);
                    intent.setData(Uri.parse("https://twitter.com"));
                    break;
                case R.id.simple_instagram:
                    intent = new Intent(Pinterest.this, Instagram.class);
                    intent.setData(Uri.parse("https://instagram.com"));
                    break;
                case R.id.simple_linkedin:
                    intent = new Intent(Pinterest.this, LinkedIn.class);
                    intent.setData(Uri.parse("https://linkedin.com"));
                    break;
                case R.id.simple_reddit:
                    intent = new Intent(Pinterest.this, Reddit.class);
                    intent.setData(Uri.parse("https://reddit.com"));
                    break;
                case R.id.simple_tumblr:
                    intent = new Intent(Pinterest.this, Tumblr.class);
                    intent.setData(Uri.parse("https://tumblr.com"));
                    break;
                case R.id.simple_telegram:
                    intent = new Intent(Pinterest.this, Telegram.class);
                    intent.setData(Uri.parse("https://web.telegram.org"));
                    break;
                case R.id.simple_vk:
                    intent = new Intent(Pinterest.this, VK.class);
                    intent.setData(Uri.parse("https://m.vk.com"));
                    break;
                default:
                    return true;
            }
            startActivity(intent);
            return true;
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                Window window = getWindow();
                if (materialTheme){
                    if (!AppUtils.isNightModeActive(SimpleApplication.appContext)){
                        int grey500 = ContextCompat.getColor(SimpleApplication.appContext, R.color.md_grey_500);
                        window.setStatusBarColor(AppUtils.darkenColor(grey500, 0.80f));
                        drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.md_grey_500));
                    }
                }}
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {}

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {Window window = getWindow();
                if (materialTheme){
                    if (!AppUtils.isNightModeActive(SimpleApplication.appContext)){
                        window.setStatusBarColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.md_grey_500));

                    }
                } }

            @Override
            public void onDrawerStateChanged(int newState) {}
        });
    }

    /**
     * Substring test on the parsed host; a URL with no host, such as "mailto:a" or a relative
     * path, gives null and returns false.
     */
    private static boolean isPinterestUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null && host.contains("pinterest.com");
    }

    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The flag is cleared at once, so the drawer hint shows only on the first creation. After
        // 3000 ms the drawer closes and a swipe hint toast appears.
        if (Prefs.getBoolean("show_drawer_hint_new_dummies_pinterest", true)) {
            drawerLayout.openDrawer(GravityCompat.START);
            new Handler().postDelayed(() -> {
                drawerLayout.closeDrawers();
                AppUtils.makeToast(getApplicationContext(), getResources().getString(R.string.swipe_out), true).show();
            }, 3000);
            Prefs.putBoolean("show_drawer_hint_new_dummies_pinterest", false);
        }
    }
    @Override
    public void onConfigurationChanged(final Configuration newConfiguration) {
        super.onConfigurationChanged(newConfiguration);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, stopping any load in progress; the activity finishes
        // only when the WebView has no earlier page.
        if (webView != null && webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The first id copies contextUrl as a URI clip and the second shares it as plain text
        // through a chooser; both cases still pass the item on to the superclass.
        switch (menuItem.getItemId()) {
            case 2562619:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newUri(getContentResolver(), "URI", Uri.parse(contextUrl));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                AppUtils.makeToast(Pinterest.this, "Copied", true).show();
                break;
            case 2562618:
                Intent i = IntentUtils.createIntent(Intent.ACTION_SEND, "text/plain");
                i.putExtra(Intent.EXTRA_TEXT, contextUrl);
                startActivity(Intent.createChooser(i, getString(R.string.context_share_image)));
                break;

        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Adds no menu items. A press on an image or linked image opens PhotoActivityEx with the
        // image address and remembers it in contextUrl, and any other hit type does nothing.
        final WebView.HitTestResult webViewHitTestResult = webView.getHitTestResult();
        if (webViewHitTestResult != null) {
            int type = webViewHitTestResult.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                contextUrl = webViewHitTestResult.getExtra();
                Intent intent = new Intent(Pinterest.this, PhotoActivityEx.class);
                intent.putExtra("url", contextUrl);
                startActivity(intent);
                Prefs.putString("needs_lock", "false");
            }
        }
    }

    /**
     * The dialog message shows the page title; OK stores that title under short_name first,
     * because createShortcut reads its label from that key.
     */
    public final void showAddToHomeDialog() {
        final EditText input = new EditText(Pinterest.this);
        final AlertDialog.Builder b = new AlertDialog.Builder(Pinterest.this);
        b.setTitle(R.string.add_to_home);
        b.setMessage(String.format(getString(R.string.shortcut_ask_message), webView.getTitle()));
        b.setNegativeButton(R.string.cancel, null);
        b.setPositiveButton(R.string.ok, (dialog, which) -> {
            Prefs.putString("short_name", webView.getTitle());
            createShortcut();
            AppUtils.onShortcutAdded();
            AppUtils.makeToast(getApplicationContext(), getString(R.string.item_added), true).show();
        });
        b.show();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onDetachedFromWindow() {
        // Destroying the WebView and nulling the field here is why onPause, onResume, onRefresh
        // and onBackPressed all check webView for null first.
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
        // setIntent makes getIntent return this newer intent. As in onCreate, only http or https
        // data is loaded, and any exception is ignored, for example when the WebView is already
        // gone.
        setIntent(intent);
        try {
            if (intent.getData() != null && isWebUri(intent.getData())) {
                webView.loadUrl(intent.getData().toString());
            }
        } catch (Exception ignored) {

        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
            // one; onResume resumes them and registers the context menu again.
            webView.onPause();
            webView.pauseTimers();
            unregisterForContextMenu(webView);
        }
        // needs_lock is written as "false" on every pause and resume, as the link and image
        // launches above also do.
        Prefs.putString("needs_lock", "false");
    }
    @Override
    public void onRefresh() {
        if (webView != null) {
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 with a waiting callback is handled here. The result comes from
        // getDataString, so a successful pick yields one URI, while a cancel or empty data yields
        // null (no file). The callback is cleared afterwards so it cannot be answered again.
        if (requestCode == 1 && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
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
    public void onStart() {
        super.onStart();
    }

    /**
     * Shared by the settings row and both header buttons; every branch closes the drawer first.
     */
    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    public final View.OnClickListener clickListener = view -> {
            switch (view.getId()) {
                case R.id.copy_addon:
                    drawerLayout.closeDrawers();
                    try {
                        if (webView != null) {
                            // Copies only when both the title and the URL exist, so a page that
                            // has not loaded yet copies nothing.
                            if (webView.getTitle() != null && webView.getUrl() != null) {
                                AppUtils.copyToClipboard(SimpleApplication.getAppContext(), webView.getTitle(), webView.getUrl());
                            }
                        }
                    } catch (NullPointerException ignored) {

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.makeToast(SimpleApplication.getAppContext(), e.toString(), true).show();
                    }
                    break;
                case R.id.home_addon:
                    drawerLayout.closeDrawers();
                    try {
                        // A favicon is required because createShortcut builds the shortcut icon
                        // from it; without one the user only sees a could-not-create toast.
                        if (favicon != null) {
                            showAddToHomeDialog();
                        } else {
                            AppUtils.makeToast(getApplicationContext(), getString(R.string.could_not_create), true).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.makeToast(getApplicationContext(), e.toString(), true).show();
                    }
                    break;
                case R.id.simple_settings_left:
                    drawerLayout.closeDrawers();
                    // SettingsActivity starts 280 ms after the drawer begins closing, not at the
                    // moment of the tap.
                    new Handler().postDelayed(() -> startActivity(new Intent(Pinterest.this, SettingsActivity.class)), 280);
                    break;
                default:
                    drawerLayout.closeDrawers();
                    break;
            }
    };

    /**
     * The shortcut reopens this activity with ACTION_VIEW and the current page URL, which onCreate
     * or onNewIntent then loads. "round" and any unrecognised style both use a circular 300x300
     * icon, while "adaptive" scales the raw favicon. Each call takes a new id from
     * AppUtils.randomId(4) and its label from short_name.
     */
    public final void createShortcut() {
        Intent shortcutIntent = new Intent(getApplicationContext(), Pinterest.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setData(Uri.parse(webView.getUrl()));
        switch (Prefs.getInstance(this).getShortcutIconStyle()) {
            case "round":
                ShortcutInfoCompat shortcutInfo;
                shortcutInfo = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(favicon), 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), shortcutInfo, null);
                break;
            case "adaptive":
                ShortcutInfoCompat shortcutInfos;
                shortcutInfos = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.scaleBitmap(favicon, 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), shortcutInfos, null);
                break;
            default:
                ShortcutInfoCompat shortcutInfoo;
                shortcutInfoo = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(favicon), 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), shortcutInfoo, null);
                break;
        }
    }

    /**
     * Static, with only a weak reference to the activity, so a queued message does not hold a
     * finished activity in memory. A message is dropped when the activity is gone or its bundle
     * has no "url" entry; otherwise the URL opens in BrowserPopup.
     */
    public static class PopupHandler extends Handler {

        public final WeakReference<Pinterest> activityRef;

        public PopupHandler(final Pinterest activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            final Pinterest activity = activityRef.get();
            if (activity == null) {
                return;
            }
            final String url = (String) msg.getData().get("url");
            if (url == null) {
                return;
            }
            Intent intent = new Intent(activity, BrowserPopup.class);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        }
    }
}
