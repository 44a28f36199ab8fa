/*
 * Shows pages from the vk.com host in one WebView and sends every other link to the browser chosen
 * in preferences or to a system intent. onCreate does all the wiring: it reads preference flags
 * into fields, configures the WebView, cookies and swipe-to-refresh, installs the page and chrome
 * clients, and sets up the navigation drawer. The drawer's header buttons and the settings footer
 * share one click listener. The static favicon, filled by onReceivedIcon, supplies the icon for
 * the home-screen shortcut path, which runs showAddShortcutDialog and then createHomeShortcut.
 * File uploads go from onShowFileChooser through request code 1 to onActivityResult, with
 * fileCallback holding the page's pending callback in between, and long-pressed links travel
 * through PopupHandler to a popup browser.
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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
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
import java.util.Locale;

import unnamed.Prefs;
import unnamed.AppUtils;
import unnamed.IntentUtils;
import unnamed.BaseActivity;
import unnamed.ActivityChromeClient;
import unnamed.PermissionUtils;

/**
 * Implements OnRefreshListener so that a pull on the swipe layout calls onRefresh, which reloads
 * the current page.
 */
public class VK extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created along with the activity; the long-click listener takes messages from it, so
     * requestFocusNodeHref delivers the link's href back to handleMessage asynchronously.
     */
    public final PopupHandler popupHandler = new PopupHandler(this);
    /**
     * Static, so every instance of this activity shares it and it outlives each one. Only
     * onReceivedIcon writes it, and only with a non-null icon. It stays null until some page sends
     * an icon, and the home button checks it before offering a shortcut.
     */
    public static Bitmap favicon;
    public NavigationView navigationView;
    public RelativeLayout settingsLeft;
    public DrawerLayout drawerLayout;
    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Non-null only while a chooser started with request code 1 is awaited; onActivityResult
     * answers it with the chosen Uri or null and then clears it.
     */
    public ValueCallback<Uri[]> fileCallback;
    /**
     * Image URL from the last context-menu hit test; onCreateContextMenu writes it and
     * onContextItemSelected reads it.
     */
    public String selectedUrl;
    /**
     * All three flags are set once in onCreate by comparing the same browser preference with
     * different literals, so at most one is true; if none matches, shouldOverrideUrlLoading falls
     * back to a plain ACTION_VIEW intent.
     */
    public boolean inAppBrowser; //create value for In-App Browser
    public boolean chromeBrowser; //create value for Chrome Custom Tabs
    public boolean externalBrowser; //create value for new window
    /**
     * The drawer listener recolours the status bar only when this is true and night mode is off.
     */
    public boolean materialTheme; //create value for material theme

    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        // Every branch closes the drawers first, and an unknown view id does nothing more.
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.copy_addon) {
                drawerLayout.closeDrawers();
                try {
                    // Title and URL are both checked because either can be null before a page has
                    // loaded. A NullPointerException is swallowed on its own, while any other
                    // failure is printed and shown as a toast.
                    if (webView != null && webView.getTitle() != null && webView.getUrl() != null) {
                        AppUtils.copyToClipboard(SimpleApplication.getAppContext(), webView.getTitle(), webView.getUrl());
                    }
                } catch (NullPointerException e1) {
                    // ignored
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.makeToast(SimpleApplication.getAppContext(), e.toString(), true).show();
                }
            } else if (id == R.id.home_addon) {
                drawerLayout.closeDrawers();
                try {
                    // A shortcut needs an icon, so until a page has delivered a favicon the user
                    // only sees the could-not-create toast.
                    if (favicon != null) {
                        showAddShortcutDialog();
                    } else {
                        AppUtils.makeToast(getApplicationContext(), getString(R.string.could_not_create), true).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.makeToast(getApplicationContext(), e.toString(), true).show();
                }
            } else if (id == R.id.simple_settings_left) {
                drawerLayout.closeDrawers();
                // Settings starts 280 ms after the drawers are told to close, so the close runs
                // before the new screen appears.
                new Handler().postDelayed(() -> startActivity(new Intent(VK.this, SettingsActivity.class)), 280);
            } else {
                drawerLayout.closeDrawers();
            }
        }
    };

    private static boolean isVkUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Locale.ROOT makes the lowercasing independent of the device language, so the same host
        // compares equal on every device.
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("vk.com") || host.endsWith(".vk.com");
    }

    /**
     * The page title is read twice: once for the message and again when OK is pressed, when it is
     * saved under short_name. createHomeShortcut reads that label back from preferences, so the
     * save must come before it.
     */
    public final void showAddShortcutDialog() {
        EditText editText = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_to_home);
        // The current title is substituted into the localized message template.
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
     * The shortcut intent reopens this activity with ACTION_VIEW and the current URL as data;
     * onCreate or onNewIntent then load that URL if its host is vk.com. The id comes from
     * AppUtils.randomId(4) on every call.
     */
    public final void createHomeShortcut() {
        Intent intent = new Intent(getApplicationContext(), VK.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(webView.getUrl()));

        ShortcutInfoCompat shortcutInfo;
        // Only the value adaptive selects an adaptive bitmap made from the raw favicon. Every
        // other value runs the favicon through AppUtils.toCircleBitmap first, and both paths scale
        // to 300 by 300.
        switch (Prefs.getInstance(this).getShortcutIconStyle()) {
            case "adaptive":
                shortcutInfo = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.scaleBitmap(favicon, 300, 300)))
                        .setIntent(intent).build();
                break;
            default:
                shortcutInfo = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(favicon), 300, 300)))
                        .setIntent(intent).build();
                break;
        }
        // A null IntentSender means no callback is requested when the launcher accepts the pin.
        ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), shortcutInfo, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the startActivityForResult call in onShowFileChooser. The result
        // is consumed here only for that code, and only while a callback is pending; everything
        // else goes to the superclass.
        if (requestCode == 1 && fileCallback != null) {
            Uri[] result = null;
            // A cancelled chooser, or a result with no data string, yields null, which tells the
            // WebView the upload was cancelled. Only getDataString is read, so at most one URI is
            // returned.
            if (resultCode == RESULT_OK) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    result = new Uri[]{Uri.parse(dataString)};
                }
            }
            fileCallback.onReceiveValue(result);
            // Cleared because a WebView file callback may be answered only once, and so that
            // onShowFileChooser finds no stale callback.
            fileCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first. Only when there is no history, or the view has
        // been destroyed, does the superclass handle it.
        if (webView == null || !webView.canGoBack()) {
            super.onBackPressed();
        } else {
            // Stops the page still loading so it cannot complete after the history step.
            webView.stopLoading();
            webView.goBack();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Both handled ids act on selectedUrl from the last hit test. The superclass is still
        // called afterwards for every id, handled or not.
        switch (item.getItemId()) {
            case 2562618:
                Intent intent = IntentUtils.createIntent(Intent.ACTION_SEND, "text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, selectedUrl);
                startActivity(Intent.createChooser(intent, getString(R.string.context_share_image)));
                break;
            case 2562619:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The URL goes on the clipboard as a URI clip; the toast appears even when the
                // clipboard service is unavailable.
                ClipData clipData = ClipData.newUri(getContentResolver(), "URI", Uri.parse(selectedUrl));
                if (clipboardManager != null) {
                    clipboardManager.setPrimaryClip(clipData);
                }
                AppUtils.makeToast(VK.this, "Copied", true).show();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "SetTextI18n"})
    public void onCreate(Bundle savedInstanceState) {
        // Setup and theme are applied before super.onCreate and setContentView, so the theme is in
        // place when the base class and the inflated layout use it.
        AppUtils.setupActivity(this);
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);
        settingsLeft = findViewById(R.id.simple_settings_left);
        settingsLeft.setOnClickListener(clickListener);
        webView = findViewById(R.id.webViewG);
        // This writes a static field of BaseActivity, so every activity sharing that base sees the
        // same name.
        BaseActivity.appName = getString(R.string.app_name_pro);
        inAppBrowser = Prefs.getInstance(this).getBrowser().equals("in_app_browser");
        chromeBrowser = Prefs.getInstance(this).getBrowser().equals("chrome_browser");
        externalBrowser = Prefs.getInstance(this).getBrowser().equals("external_browser");
        materialTheme = Prefs.getInstance(this).getThemeName().equals("materialtheme");
        final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        drawerLayout = findViewById(R.id.drawer_google);
        navigationView = findViewById(R.id.google_drawer);
        View hView = navigationView.getHeaderView(0);
        FloatingActionButton homeButton = hView.findViewById(R.id.home_addon);
        FloatingActionButton copyButton = hView.findViewById(R.id.copy_addon);
        homeButton.setOnClickListener(clickListener);
        copyButton.setOnClickListener(clickListener);
        final Uri uri = getIntent().getData();
        swipeRefreshLayout = findViewById(R.id.simple_swipe);
        AppUtils.styleSwipeRefresh(swipeRefreshLayout, this);
        swipeRefreshLayout.setOnRefreshListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Geolocation is on only when allow_location is set, and its database path is then the
        // app's files directory.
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
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // The font-size preference is stored as text and parsed into the WebView text zoom
        // percentage; a non-numeric value throws NumberFormatException here and aborts onCreate.
        webView.getSettings().setTextZoom(Integer.parseInt(Prefs.getInstance(this).getFontSize()));
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookie acceptance is process-wide through CookieManager, while third-party cookies are
        // enabled for this WebView only.
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // The launch intent's data is the only starting page: if it is missing or its host is not
        // vk.com, nothing loads.
        if (uri != null && isVkUrl(uri.toString())) {
            webView.loadUrl(uri.toString());
        }

        // handle peek view option
        webView.setOnLongClickListener(view -> {
            // With peek_view on (the default), a long press on a plain link asks the WebView for
            // the href and consumes the press by returning true. Any other hit type, or the
            // preference off, returns false so normal long-press handling continues.
            if (Prefs.getBoolean("peek_view", true)) {
                try {
                    WebView.HitTestResult result = webView.getHitTestResult();
                    // Only SRC_ANCHOR_TYPE is handled here; image links are left to
                    // onCreateContextMenu.
                    if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                        Message msg = popupHandler.obtainMessage();
                        webView.requestFocusNodeHref(msg);
                        webView.setHapticFeedbackEnabled(true); // add haptic feedback
                        return true; // keep intercepting
                    }
                } catch (NullPointerException npe) {
                    // do nothing
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return false;
        });

        // set link on page clickable and load link
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The spinner is hidden on every page finish and shown on every page start, so it
                // also tracks loads started by links, not just pull-to-refresh.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                swipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // These are substring tests on the whole URL. A web link whose query merely
                    // contains tel: is therefore also sent out as a VIEW intent before the host
                    // test runs. A missing handler is caught by the outer
                    // ActivityNotFoundException catch, and the link is dropped.
                    if (url.contains("market://") || url.contains("mailto:") || url.contains("play.google") || url.contains("tel:")
                            || url.contains("vid:")) { // handle other market thing
                        // launch an intent
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    if (isVkUrl(url)) {
                        return false;
                    }
                    if (inAppBrowser) {
                        Intent browserIntent = new Intent(VK.this, BrowserActivity.class);
                        browserIntent.setData(Uri.parse(url));
                        browserIntent.putExtra("fullscreen", false);
                        startActivity(browserIntent);
                        // When the preference under the key simple_locker, is true, needs_lock is
                        // set to false while leaving for the browser.
                        if (Prefs.getBoolean("simple_locker,", false)) {
                            Prefs.putString("needs_lock", "false");
                        }
                        return true;
                    } else if (chromeBrowser) {
                        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(AppUtils.getThemeColor(VK.this));
                        builder.setShowTitle(true);
                        builder.addDefaultShareMenuItem();
                        // build and launch url
                        try {
                            // A failure to launch the custom tab is only logged; true is still
                            // returned, so the WebView does not load the link itself.
                            builder.build().launchUrl(VK.this, Uri.parse(url));
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }
                        } catch (Exception e) {
                            Log.e("MainActivity: ", "Could not launch url, activity was not found");
                        }
                        return true;
                    } else if (externalBrowser) {
                        final Intent intent1 = new Intent(Intent.ACTION_VIEW);
                        intent1.setData(Uri.parse(url));
                        startActivity(intent1);
                        if (Prefs.getBoolean("simple_locker,", false)) {
                            Prefs.putString("needs_lock", "false");
                        }
                        return true;
                    }
                    // Reached only when none of the three browser flags is set.
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        view.getContext().startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        Log.e("shouldOverrideUrlLoad", "" + e.getMessage());
                        e.printStackTrace();
                    }
                } catch (ActivityNotFoundException e) {
                    // do nothing
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                }
                // A null url throws on the first contains call, is caught above, and still ends
                // here returning true.
                return true;
            }
        });

        webView.setWebChromeClient(new ActivityChromeClient(this) {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Grants location to every origin for this request only; false for retain means
                // the grant is not stored. Prompts arrive only if geolocation was enabled in
                // onCreate.
                callback.invoke(origin, true, false);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                if (icon != null) {
                    // Null icons are skipped, so a page without one keeps the previous page's
                    // favicon, which then serves as the shortcut icon for the current page.
                    favicon = icon;
                }
                super.onReceivedIcon(view, icon);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileParams) {
                // Without storage permission it only requests the permission and returns false,
                // leaving filePath unused, so the page must start the upload again once permission
                // is granted.
                if (!PermissionUtils.hasStoragePermission(VK.this)) {
                    PermissionUtils.requestStoragePermission(VK.this);
                    return false;
                } else {

                    // Double check that we don't have any existing callbacks
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(null);
                    }
                    fileCallback = filePath;

                    Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    galleryIntent.setType("*/*");
                    galleryIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

                    // An empty initial-intents array adds no extra entries to the chooser.
                    Intent[] intentArray = new Intent[0];

                    Intent chooserIntent = IntentUtils.createIntentWithExtra(Intent.ACTION_CHOOSER, Intent.EXTRA_INTENT, galleryIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_image_video));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                    // Request code 1 is what routes the result to onActivityResult.
                    startActivityForResult(chooserIntent, 1);
                    return true;
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
                // Returning true means this client handles the alert, and the page waits until
                // result is resolved. The OK, Cancel and dismiss paths each resolve it once.
                if (!isDestroyed()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(VK.this);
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
                    // Back or an outside touch cancels, so every way out of the dialog answers the
                    // script.
                    builder.setOnCancelListener(dialog -> result.cancel());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                // Same dialog shape as the alert: OK makes the page's confirm() return true, and
                // Cancel or dismissal makes it return false.
                if (!isDestroyed()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(VK.this);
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
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      final JsPromptResult result) {
                if (!isDestroyed()) {

                    final AlertDialog.Builder builder = new AlertDialog.Builder(VK.this);
                    // The prompt text serves as the title, and the edit field starts with the
                    // page's default value.
                    builder.setTitle(message);

                    builder.setCancelable(true);
                    final EditText input = new EditText(VK.this);
                    input.setText(defaultValue);
                    builder.setView(input);
                    builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                        // OK returns the edited text as the value of prompt(); Cancel or dismissal
                        // makes prompt() return null in the page.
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
        });
        // This screen always hides its own site's entry, so the simple_vk case in the listener
        // below is not reached from this menu.
        navigationView.getMenu().findItem(R.id.simple_vk).setVisible(false);
        // Each other site entry is hidden unless its own _on preference is true; all of them
        // default to hidden.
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
        // A null tint list keeps the menu icons in their original colours.
        navigationView.setItemIconTintList(null);
        // Each site entry starts that site's activity with its home URL as data, and that activity
        // loads it at launch. The pins and switch entries start their screens without data, and
        // any other id only closes the drawer. Returning true marks the item as handled.
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            drawerLayout.closeDrawers();
            Intent addonIntent;
            switch (menuItem.getItemId()) {
                case R.id.simple_reddit:
                    addonIntent = new Intent(VK.this, Reddit.class);
                    addonIntent.setData(Uri.parse("https://reddit.com"));
                    startActivity(addonIntent);
                    break;
                case R.id.simple_instagram:
                    addonIntent = new Intent(VK.this, Instagram.class);
                    addonIntent.setData(Uri.parse("https://instagram.com"));
                    startActivity(addonIntent);
                    break;

                case R.id.simple_tumblr:
                    addonIntent = new Intent(VK.this, Tumblr.class);
                    addonIntent.setData(Uri.parse("https://tumblr.com"));
                    startActivity(addonIntent);
                    break;
                case R.id.simple_pinterest:
                    addonIntent = new Intent(VK.this, Pinterest.class);
                    addonIntent.setData(Uri.parse("https://pinterest.com"));
                    startActivity(addonIntent);
                    break;
                case R.id.simple_twitter:
                    addonIntent = new Intent(VK.this, Twitter.class);
                    addonIntent.setData(Uri.parse("https://twitter.com"));
                    startActivity(addonIntent);
                    break;
                case R.id.onepage__pins:
                    addonIntent = new Intent(VK.this, PinsActivity.class);
                    startActivity(addonIntent);
                    break;
                case R.id.simple_linkedin:
                    addonIntent = new Intent(VK.this, LinkedIn.class);
                    addonIntent.setData(Uri.parse("https://linkedin.com"));
                    startActivity(addonIntent);
                    break;
                case R.id.simple_telegram:
                    addonIntent = new Intent(VK.this, Telegram.class);
                    addonIntent.setData(Uri.parse("https://web.telegram.org"));
                    startActivity(addonIntent);
                    break;
                case R.id.simple_vk:
                    addonIntent = new Intent(VK.this, VK.class);
                    addonIntent.setData(Uri.parse("https://m.vk.com"));
                    startActivity(addonIntent);
                    break;
                case R.id.simple_switch:
                    Intent intent = new Intent(VK.this, MainActivity.class);
                    startActivity(intent);
                    break;
            }
            return true;
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View view) {
                Window window = getWindow();
                // The status bar is coloured only with the material theme in day mode; closing the
                // drawer restores the plain vk_blue colour set while sliding darkened it.
                if (materialTheme && !AppUtils.isNightModeActive(SimpleApplication.appContext)) {
                    window.setStatusBarColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.vk_blue));
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View view) {
            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                Window window = getWindow();
                if (materialTheme && !AppUtils.isNightModeActive(SimpleApplication.appContext)) {
                    int baseColor = ContextCompat.getColor(SimpleApplication.appContext, R.color.vk_blue);
                    // While the drawer slides, the status bar gets vk_blue darkened by a factor of
                    // 0.8, and the drawer's own status-bar background keeps the undarkened colour.
                    window.setStatusBarColor(AppUtils.darkenColor(baseColor, 0.8f));
                    drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.vk_blue));
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // Runs for long presses the long-click listener did not consume. No menu items are added;
        // for image hits it instead records the image URL and opens it in PhotoActivityEx, and
        // other hit types do nothing.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null) {
            int type = result.getType();
            switch (type) {
                case WebView.HitTestResult.IMAGE_TYPE:
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    selectedUrl = result.getExtra();
                    Intent intent = new Intent(this, PhotoActivityEx.class);
                    intent.putExtra("url", selectedUrl);
                    startActivity(intent);
                    // needs_lock is set to false before handing over to the photo viewer.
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
        // The WebView is destroyed and the field set to null on detach, which is why the other
        // callbacks check webView for null.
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
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        try {
            // Only vk.com URLs are loaded into the existing WebView; any failure, such as a null
            // webView after detach, is swallowed.
            if (isVkUrl(intent.getDataString())) {
                webView.loadUrl(intent.getDataString());
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the WebView and its timers stops page scripts while in the background.
        // pauseTimers is process-wide, so it affects every WebView, and onResume undoes it with
        // resumeTimers. The context menu is unregistered here and registered again on resume.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
            this.unregisterForContextMenu(webView);
        }
        // needs_lock is written as false on both pause and resume.
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // One-time hint: the drawer opens and closes 3000 ms later with a swipe toast. The flag is
        // cleared at once, so the hint shows only once even if the activity finishes before the
        // delay.
        if (Prefs.getBoolean("show_drawer_hint_new_dummies_vk", true)) {
            drawerLayout.openDrawer(Gravity.START);
            new Handler().postDelayed(() -> {
                drawerLayout.closeDrawers();
                AppUtils.makeToast(getApplicationContext(), getResources().getString(R.string.swipe_out), true).show();
            }, 3000);
            Prefs.putBoolean("show_drawer_hint_new_dummies_vk", false);
        }
    }

    @Override
    public void onRefresh() {
        // Null after onDetachedFromWindow, when there is nothing left to reload.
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
            this.registerForContextMenu(webView);
        }
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // opens a long-pressed link in a popup window
    public static class PopupHandler extends Handler {
        /**
         * A weak reference, so a pending href message does not keep a finished activity alive; if
         * the activity is gone, the message is dropped.
         */
        public final WeakReference<VK> activityRef;

        public PopupHandler(VK activity) {
            // The no-argument Handler constructor binds to the current thread's Looper, here the
            // main thread, because the handler is created while the activity is built.
            super();
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VK activity = activityRef.get();
            if (activity != null) {
                // requestFocusNodeHref puts the link under the url key of the message data; a link
                // without an href yields null and nothing opens.
                String url = (String) msg.getData().get("url");
                if (url != null) {
                    Intent browserPopup = new Intent(activity, BrowserPopup.class);
                    browserPopup.setData(Uri.parse(url));
                    activity.startActivity(browserPopup);
                }
            }
        }
    }
}
