/*
 * Hosts one site in a WebView, with a side drawer that jumps to sibling site activities, opens
 * settings, pins a home-screen shortcut or copies the current link. onCreate reads the browser,
 * theme, font-size and location preferences from Prefs, sets up the WebView, and installs a
 * WebViewClient that keeps same-site links inside and routes all others by the chosen browser
 * mode. A chrome client turns JavaScript dialogs, location prompts and file chooser requests into
 * native dialogs and intents, and the picked file comes back through onActivityResult using the
 * shared filePathCallback field. A long press on a link hands its href to PopupHandler, which
 * opens it in BrowserPopup, and the lifecycle methods pause, resume and finally destroy the
 * WebView.
 */
package com.dalsarix.simple.app.pro.addons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;

import unnamed.AppUtils;
import unnamed.PermissionUtils;
import unnamed.ActivityChromeClient;
import unnamed.BaseActivity;
import unnamed.ConnectivityChecker;
import unnamed.IntentUtils;
import unnamed.Prefs;

/**
 * Activity that is also the pull-to-refresh listener, so a swipe ends in onRefresh, which reloads
 * the current page.
 */
public class Tumblr extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Pref key for the one-time drawer hint in onPostCreate. It defaults to true, so the hint runs
     * on first launch, and onPostCreate then writes it false.
     */
    private static final String KEY_DRAWER = "show_drawer_hint_new_dummies_tumblr";

    public WebView webView;
    /**
     * Static, so it outlives any single instance. The chrome client stores the last non-null page
     * icon here, and the shortcut button and createHomeShortcut read it back. It stays null until
     * some page reports an icon, and until then the shortcut button only shows a toast.
     */
    public static Bitmap favicon;

    public DrawerLayout drawerLayout;
    public RelativeLayout settingsLeftLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Pending callback from the page's file chooser. It is set in onShowFileChooser and answered,
     * then cleared, in onActivityResult, so at most one request is outstanding at a time.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * The three browser-mode flags come once in onCreate from a single Prefs string, so at most
     * one of them is true. When none is, shouldOverrideUrlLoading falls through to a plain VIEW
     * intent.
     */
    public boolean useInAppBrowser, useChromeBrowser, materialTheme, useExternalBrowser;
    /**
     * URL of the image last long-pressed. onCreateContextMenu captures it, and the share and copy
     * actions in onContextItemSelected reuse it.
     */
    public String contextUrl;
    public NavigationView navigationView;

    /**
     * Created together with this activity, so it is ready to receive the href message that the
     * long-click listener requests.
     */
    public final PopupHandler popupHandler = new PopupHandler(this);

    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // AppUtils setup and theme run before super.onCreate, so the theme is in place when the
        // window and layout are created.
        AppUtils.setupActivity(this);
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);
        settingsLeftLayout = findViewById(R.id.simple_settings_left);
        settingsLeftLayout.setOnClickListener(clickListener);
        webView = findViewById(R.id.webViewG);
        appName = getString(R.string.app_name_pro);
        // Each comparison calls equals on the string Prefs returns, so Prefs must return a
        // non-null value here.
        useInAppBrowser = Prefs.getInstance(this).getBrowser().equals("in_app_browser");
        useChromeBrowser = Prefs.getInstance(this).getBrowser().equals("chrome_browser");
        useExternalBrowser = Prefs.getInstance(this).getBrowser().equals("external_browser");
        materialTheme = Prefs.getInstance(this).getThemeName().equals("materialtheme");

        drawerLayout = findViewById(R.id.drawer_google);
        navigationView = findViewById(R.id.google_drawer);

        View navHeader = navigationView.getHeaderView(0);
        ImageButton homeButton = navHeader.findViewById(R.id.home_addon);
        ImageButton copyButton = navHeader.findViewById(R.id.copy_addon);

        homeButton.setOnClickListener(clickListener);
        copyButton.setOnClickListener(clickListener);
        // Deep-link URL, if any. The page loads it only after the WebView is configured, and
        // without one nothing is loaded in onCreate.
        Uri data = getIntent().getData();
        swipeRefreshLayout = findViewById(R.id.simple_swipe);
        AppUtils.styleSwipeRefresh(swipeRefreshLayout, this);
        swipeRefreshLayout.setOnRefreshListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Geolocation stays off unless the user enabled location in settings. When it is on, the
        // database path points into app-private files.
        if (Prefs.getBoolean("allow_location", false)) {
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        } else {
            webView.getSettings().setGeolocationEnabled(false);
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Font size is stored as a string percentage and parsed here; a non-numeric value would
        // throw NumberFormatException out of onCreate.
        webView.getSettings().setTextZoom(Integer.parseInt(Prefs.getInstance(this).getFontSize()));
        ConnectivityChecker.context = getApplicationContext();
        // When online, the mode set last, LOAD_DEFAULT, is the one that takes effect. When
        // offline, cached pages are preferred and the network is used only when nothing is cached.
        if (ConnectivityChecker.instance.isOnline()) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
            webView.getSettings().setCacheMode(
                    WebSettings.LOAD_DEFAULT);
        } else {
            webView.getSettings().setCacheMode(
                    WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        // Cookies are accepted, including third-party cookies set for this WebView, so the site's
        // session cookies are kept.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        if (data != null) {
            webView.loadUrl(data.toString());
        }
        // With peek view enabled (default true), a long press on a plain link asks the WebView to
        // post that link's href into a PopupHandler message, and returning true consumes the
        // press. Any other hit type, or any exception, returns false so the press is not consumed
        // here.
        webView.setOnLongClickListener(view -> {
            if (Prefs.getBoolean("peek_view", true)) {
                try {
                    int type = webView.getHitTestResult().getType();
                    switch (type) {
                        case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                            Message msg = popupHandler.obtainMessage();
                            // requestFocusNodeHref puts the href into the message data under the
                            // key url and sends it to popupHandler, which is where the popup is
                            // actually opened.
                            webView.requestFocusNodeHref(msg);
                            webView.setHapticFeedbackEnabled(true);
                            return true;
                        default:
                            return false;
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
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // The refresh spinner starts in onPageStarted and stops here, so it shows for every
            // load, whether started by a swipe, a link or loadUrl.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    swipeRefreshLayout.setRefreshing(true);
                } catch (NullPointerException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String initUrl) {
                try {
                    final String mailTo = "mailto:";
                    final String tel = "tel:";
                    final String play = "play.google";
                    final String market = "market://";
                    final String vid = "vid:";
                    // Matched by substring anywhere in the URL. Any match goes to the system as
                    // ACTION_VIEW and is never loaded in this WebView.
                    if (initUrl.contains(market) || initUrl.contains(mailTo) || initUrl.contains(play) || initUrl.contains(tel) || initUrl.contains(vid)) {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(initUrl)));
                        return true;
                    } else if (AppUtils.isSiteUrl(initUrl, "tumblr.com")) {
                        return false;
                    } else if (useInAppBrowser) {
                        Intent intent = new Intent(Tumblr.this, BrowserActivity.class);
                        intent.setData(Uri.parse(initUrl));
                        intent.putExtra("fullscreen", false);
                        startActivity(intent);
                        // needs_lock is cleared only when the locker preference under this key is
                        // on, and the same step follows each of the three browser choices.
                        if (Prefs.getBoolean("simple_locker,", false)) {
                            Prefs.putString("needs_lock", "false");
                        }
                        return true;
                    } else if (useChromeBrowser) {
                        // The Custom Tab is tinted with the theme color and shows the page title
                        // and a default share item. A launch failure is only logged, and the URL
                        // is still reported as handled.
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(AppUtils.getThemeColor(Tumblr.this));
                        builder.setShowTitle(true);
                        builder.addDefaultShareMenuItem();
                        try {
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(Tumblr.this, Uri.parse(initUrl));
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }
                        } catch (Exception e) {
                            Log.e("MainActivity: ", "Could not launch url, activity was not found");
                        }
                        return true;
                    } else if (useExternalBrowser) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(initUrl));
                        startActivity(intent);
                        if (Prefs.getBoolean("simple_locker,", false)) {
                            Prefs.putString("needs_lock", "false");
                        }
                        return true;
                    }
                    // Fallback when no browser mode is set: an external VIEW intent. An
                    // ActivityNotFoundException is logged and the navigation is still consumed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(initUrl));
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
                }
                return true;
            }
        });
        // ActivityChromeClient is built with this activity. Each override below shows its dialog
        // only while the activity is not destroyed.
        ActivityChromeClient webChromeClient = new ActivityChromeClient(this) {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // A destroyed activity cannot host a dialog, so the origin is denied without
                // asking; the last false means the decision is not retained.
                if (Tumblr.this.isDestroyed()) {
                    callback.invoke(origin, false, false);
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        Tumblr.this);
                builder.setTitle(R.string.app_name_pro);
                builder.setMessage("Allow " + origin + " to access your location?");
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                    callback.invoke(origin, true, false);
                    dialog.dismiss();
                });
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                    callback.invoke(origin, false, false);
                    dialog.dismiss();
                });
                // OK, Cancel and back each invoke the callback once, so the page always gets an
                // answer to its location request.
                builder.setOnCancelListener(dialog -> callback.invoke(origin, false, false));
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true means the app shows the alert itself. The dialog's buttons and
                // its cancel listener settle the JsResult.
                if (!Tumblr.this.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            Tumblr.this);
                    builder.setTitle(R.string.app_name_pro);
                    builder.setMessage(message);
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        result.confirm();
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        result.cancel();
                        dialog.dismiss();
                    });
                    builder.setOnCancelListener(dialog -> result.cancel());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Same dialog shape as onJsAlert. OK makes the page's confirm() return true, and
                // Cancel or back makes it return false.
                if (!Tumblr.this.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            Tumblr.this);
                    builder.setTitle(R.string.app_name_pro);
                    builder.setMessage(message);
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        result.confirm();
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        result.cancel();
                        dialog.dismiss();
                    });
                    builder.setOnCancelListener(dialog -> result.cancel());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // The page message becomes the dialog title, and the EditText starts with the
                // page's default value. OK returns the edited text to prompt(), while Cancel or
                // back cancels the result.
                if (!Tumblr.this.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            Tumblr.this);
                    builder.setTitle(message);
                    builder.setCancelable(true);
                    final EditText input = new EditText(Tumblr.this);
                    input.setText(defaultValue);
                    builder.setView(input);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        result.confirm(input.getText().toString());
                        dialog.dismiss();
                    });
                    builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
                        result.cancel();
                        dialog.dismiss();
                    });
                    builder.setOnCancelListener(dialog -> result.cancel());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return true;
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                // Only non-null icons are stored, so a page without an icon keeps the previous
                // page's icon in the shared static field.
                if (icon != null) {
                    Tumblr.favicon = icon;
                }
                super.onReceivedIcon(view, icon);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Without storage permission, the permission is requested and false is returned,
                // which tells the WebView no chooser was shown. Nothing retries the upload after
                // the permission is granted.
                if (!PermissionUtils.hasStoragePermission(Tumblr.this)) {
                    PermissionUtils.requestStoragePermission(Tumblr.this);
                    return false;
                } else {
                    // Double check that we don't have any existing callbacks
                    if (Tumblr.this.filePathCallback != null) {
                        // Settling the old callback with null means an earlier request is answered
                        // instead of silently dropped when the field is overwritten.
                        Tumblr.this.filePathCallback.onReceiveValue(null);
                    }
                    Tumblr.this.filePathCallback = filePathCallback;

                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    i.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

                    Intent chooser = IntentUtils.createIntentWithExtra(Intent.ACTION_CHOOSER, Intent.EXTRA_INTENT, i);
                    chooser.putExtra(Intent.EXTRA_TITLE, Tumblr.this.getString(R.string.choose_image_video));
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{});

                    // Request code 1 is the value onActivityResult checks before routing the
                    // picked file back to filePathCallback.
                    Tumblr.this.startActivityForResult(chooser, 1);
                    return true;
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        // This site's own entry is always hidden. The checks below hide each other site whose
        // enable flag is off, and the flags default to off.
        navigationView.getMenu().findItem(R.id.simple_tumblr).setVisible(false);
        if (!Prefs.getBoolean("instagram_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_instagram, false);
        }
        if (!Prefs.getBoolean("linkedin_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_linkedin, false);
        }
        if (!Prefs.getBoolean("pinterest_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_pinterest, false);
        }
        if (!Prefs.getBoolean("reddit_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_reddit, false);
        }
        if (!Prefs.getBoolean("telegram_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_telegram, false);
        }
        if (!Prefs.getBoolean("twitter_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_twitter, false);
        }
        if (!Prefs.getBoolean("tumblr_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_tumblr, false);
        }
        if (!Prefs.getBoolean("vk_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_vk, false);
        }
        // A null tint list keeps each menu icon's own colors.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(
                menuItem -> {

                    // Every selection closes the drawer first, and unknown items do nothing more.
                    drawerLayout.closeDrawers();

                    Intent intent;
                    switch (menuItem.getItemId()) {
                        case R.id.onepage__pins:
                            intent = new Intent(Tumblr.this, PinsActivity.class);
                            break;
                        case R.id.simple_switch:
                            intent = new Intent(Tumblr.this, MainActivity.class);
                            break;
                        case R.id.simple_pinterest:
                            intent = new Intent(Tumblr.this, Pinterest.class);
                            intent.setData(Uri.parse("https://pinterest.com"));
                            break;
                        case R.id.simple_linkedin:
                            intent = new Intent(Tumblr.this, LinkedIn.class);
                            intent.setData(Uri.parse("https://linkedin.com"));
                            break;
                        case R.id.simple_twitter:
                            intent = new Intent(Tumblr.this, Twitter.class);
                            intent.setData(Uri.parse("https://twitter.com"));
                            break;
                        case R.id.simple_tumblr:
                            intent = new Intent(Tumblr.this, Tumblr.class);
                            intent.setData(Uri.parse("https://tumblr.com"));
                            break;
                        case R.id.simple_vk:
                            intent = new Intent(Tumblr.this, VK.class);
                            intent.setData(Uri.parse("https://m.vk.com"));
                            break;
                        case R.id.simple_telegram:
                            intent = new Intent(Tumblr.this, Telegram.class);
                            intent.setData(Uri.parse("https://web.telegram.org"));
                            break;
                        case R.id.simple_reddit:
                            intent = new Intent(Tumblr.this, Reddit.class);
                            intent.setData(Uri.parse("https://reddit.com"));
                            break;
                        case R.id.simple_instagram:
                            intent = new Intent(Tumblr.this, Instagram.class);
                            intent.setData(Uri.parse("https://instagram.com"));
                            break;
                        default:
                            return true;
                    }
                    // The chosen site opens in its own activity, with its start URL set as the
                    // intent data.
                    startActivity(intent);
                    return true;
                });

        // With the material theme in light mode, sliding the drawer darkens the status bar to 0.8
        // of the brand color, and closing it restores the plain color. In any other case the
        // status bar is left alone.
        drawerLayout.addDrawerListener(
                new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                        Window window = Tumblr.this.getWindow();
                        if (materialTheme && !AppUtils.isNightModeActive(SimpleApplication.appContext)) {
                            window.setStatusBarColor(AppUtils.darkenColor(ContextCompat.getColor(SimpleApplication.appContext,
                                    R.color.tumblr_blue), 0.8F));
                            drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(SimpleApplication.appContext,
                                    R.color.tumblr_blue));
                        }
                    }

                    @Override
                    public void onDrawerOpened(@NonNull View drawerView) {
                    }

                    @Override
                    public void onDrawerClosed(@NonNull View drawerView) {
                        Window window = Tumblr.this.getWindow();
                        if (materialTheme && !AppUtils.isNightModeActive(SimpleApplication.appContext)) {
                            window.setStatusBarColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.tumblr_blue));
                        }
                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {
                    }
                });
    }

    /**
     * Shared by the settings row and the two drawer header buttons. Every case closes the drawer
     * first.
     */
    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    public final View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.home_addon:
                drawerLayout.closeDrawers();
                try {
                    // No shortcut can be built without a stored icon, so a toast is shown instead
                    // of the dialog.
                    if (Tumblr.favicon != null) {
                        showAddToHomeDialog();
                    } else {
                        AppUtils.makeToast(getApplicationContext(), getString(R.string.could_not_create), true).show();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    AppUtils.makeToast(getApplicationContext(), e.toString(), true).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.makeToast(getApplicationContext(), e.toString(), true).show();
                }
                break;
            case R.id.copy_addon:
                drawerLayout.closeDrawers();
                try {
                    // Copies only when the title and URL both exist. Before any page has loaded,
                    // for example, both are null and nothing is copied.
                    if (webView != null && webView.getTitle() != null && webView.getUrl() != null) {
                        AppUtils.copyToClipboard(SimpleApplication.getAppContext(), webView.getTitle(), webView.getUrl());
                    }
                } catch (NullPointerException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.makeToast(SimpleApplication.getAppContext(), e.toString(), true).show();
                }
                break;
            case R.id.simple_settings_left:
                drawerLayout.closeDrawers();
                // Settings opens after a 280 ms delay, so the drawer has begun closing before the
                // new screen appears.
                new Handler().postDelayed(() -> startActivity(new Intent(this, SettingsActivity.class)), 280);
                break;
            default:
                drawerLayout.closeDrawers();
        }
    };

    /**
     * Asks for confirmation using the current page title. On OK the title is saved under
     * short_name, and createHomeShortcut reads it back as the label.
     */
    public final void showAddToHomeDialog() {
        final EditText editText = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_to_home);
        builder.setMessage(String.format(getString(R.string.shortcut_ask_message), webView.getTitle()));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            Prefs.putString("short_name", webView.getTitle());
            createHomeShortcut();
            AppUtils.onShortcutAdded();
            AppUtils.makeToast(getApplicationContext(), getString(R.string.item_added), true).show();
        });
        builder.show();
    }

    /**
     * Builds a pinned shortcut that reopens this activity with the current page URL as its data,
     * so onCreate or onNewIntent loads that page. The id is a fresh AppUtils.randomId(4) each
     * time, so repeated pins become separate shortcuts.
     */
    public final void createHomeShortcut() {
        Intent shortcutIntent = new Intent(getApplicationContext(), Tumblr.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setData(Uri.parse(webView.getUrl()));
        ShortcutInfoCompat shortcutInfo;
        String iconStyle = Prefs.getInstance(this).getShortcutIconStyle();
        // The adaptive style wraps the favicon, scaled to 300x300, as an adaptive bitmap. The
        // round style and any unknown style crop the icon to a circle before scaling.
        switch (iconStyle) {
            case "adaptive":
                shortcutInfo = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.scaleBitmap(favicon, 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                break;
            case "round":
            default:
                shortcutInfo = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(favicon), 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                break;
        }
        // Pinning is only requested here; the launcher may ask the user first, and the null
        // callback means no result comes back.
        ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), shortcutInfo, null);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handles only request code 1 when a callback is pending. A cancelled or empty pick passes
        // null, and the field is cleared so the next chooser starts fresh.
        if (requestCode == 1 && filePathCallback != null) {
            Uri[] result = null;
            if (resultCode == Activity.RESULT_OK) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    // Only the single URI from getDataString is returned, so one picked image
                    // gives a one-element array.
                    result = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only when there is no history
        // left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Share sends contextUrl as plain text through a chooser. The copy case puts it on the
        // clipboard as a URI clip and shows a toast.
        switch (item.getItemId()) {
            case 2562618: {
                Intent share =
                        IntentUtils.createIntent(Intent.ACTION_SEND, "text/plain");
                share.putExtra(Intent.EXTRA_TEXT, contextUrl);
                startActivity(
                        Intent.createChooser(share, getString(R.string.context_share_image)));
                break;
            }
            case 2562619:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newUri(getContentResolver(), "URI", Uri.parse(contextUrl));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                AppUtils.makeToast(this, "Copied", true).show();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // A long press on an image opens its URL in PhotoActivityEx instead of building a menu,
        // and other hit types add no items.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null) {
            switch (result.getType()) {
                case WebView.HitTestResult.IMAGE_TYPE:
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    contextUrl = result.getExtra();
                    Intent intent = new Intent(Tumblr.this, PhotoActivityEx.class);
                    intent.putExtra("url", contextUrl);
                    startActivity(intent);
                    // needs_lock is written false before the photo viewer opens, the same step
                    // onPause and onResume take.
                    Prefs.putString("needs_lock", "false");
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
        // setIntent keeps getIntent in step with the newest intent. A new data URL loads in the
        // existing WebView, and any exception, such as one from a destroyed WebView, is ignored.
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
            // pauseTimers stops JavaScript timers for every WebView in the process. The context
            // menu registration is undone here, and onResume restores it.
            webView.onPause();
            webView.pauseTimers();
            unregisterForContextMenu(webView);
        }
        Prefs.putString("needs_lock", "false");
    }


    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // On first run only, the drawer opens, then closes after 3000 ms with a swipe-hint toast.
        // The flag is written false at once, so a restart during those 3 seconds does not show the
        // hint again.
        if (Prefs.getBoolean(KEY_DRAWER, true)) {
            drawerLayout.openDrawer(GravityCompat.START);
            new Handler().postDelayed(() -> {
                drawerLayout.closeDrawers();
                AppUtils.makeToast(getApplicationContext(), getResources().getString(R.string.swipe_out), true).show();
            }, 3000);
            Prefs.putBoolean(KEY_DRAWER, false);
        }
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
        // Mirror of onPause: resumes the WebView and its timers and registers the context menu
        // again.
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
     * Static and holding only a weak reference, so a queued message does not keep a finished
     * activity alive. If the activity is gone, the message is dropped.
     */
    public static class PopupHandler extends Handler {
        public final WeakReference<Tumblr> activityRef;

        public PopupHandler(Tumblr activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            Tumblr activity = activityRef.get();
            if (activity == null) return;

            // The url entry is the href that requestFocusNodeHref put into the message. When it is
            // absent, nothing opens.
            String url = (String) msg.getData().get("url");
            if (url != null) {
                Intent intent = new Intent(activity, BrowserPopup.class);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        }
    }
}
