/*
 * Hosts a web client for one site inside a navigation drawer, loading an http or https URL taken
 * from the launching intent in onCreate or onNewIntent. onCreate sets up the WebView's settings
 * and cookies. It installs a WebViewClient that keeps the site's own links in place and sends
 * every other link to the in-app browser, a custom tab or a view intent, chosen by the browser
 * preference. It also installs a chrome client that shows JavaScript dialogs, grants geolocation,
 * records the page icon and runs the file chooser. The static favicon and the linkUrl field are
 * state shared between callbacks: the icon is needed later by the add-to-home action, and linkUrl
 * is filled on long-press of an image. onDetachedFromWindow destroys the WebView and nulls the
 * field, so later callers check webView for null.
 */
package com.dalsarix.simple.app.pro.addons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

import unnamed.ActivityChromeClient;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.IntentUtils;
import unnamed.PermissionUtils;
import unnamed.Prefs;

/**
 * Implements OnRefreshListener so the pull gesture on the swipe layout calls onRefresh, which
 * reloads the current page.
 */
public class LinkedIn extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreate and set back to null in onDetachedFromWindow after destroy; every later use
     * must allow for null.
     */
    public WebView webView;
    /**
     * Written only by onCreateContextMenu, from the hit-test extra of an image press, and read by
     * the share and copy branches of onContextItemSelected.
     */
    public String linkUrl;
    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public RelativeLayout settingsLeftLayout;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Pending file-chooser callback from onShowFileChooser; onActivityResult answers it once for
     * request code 1 and then clears it.
     */
    public ValueCallback<Uri[]> fileCallback;
    /**
     * Static, so it is shared by every instance of this activity; it holds the last non-null icon
     * from onReceivedIcon, and the add-to-home action refuses to run while it is null.
     */
    public static Bitmap favicon;
    /**
     * The three browser flags are set once in onCreate by comparing one preference string with
     * three distinct values, so at most one is true; when none is true, links fall through to a
     * plain ACTION_VIEW intent.
     */
    public boolean useInAppBrowser;
    public boolean useChromeBrowser;
    public boolean useExternalBrowser;
    /**
     * Gates the status-bar recolouring in the drawer listener.
     */
    public boolean useMaterialTheme;

    /**
     * Opens long-pressed links in a popup; holds the activity weakly to avoid leaking it.
     */
    public static class WeakPopupHandler extends Handler {
        /**
         * A weak reference lets a message that is still queued outlive the activity without
         * keeping it in memory.
         */
        public final WeakReference<LinkedIn> activityRef;

        public WeakPopupHandler(LinkedIn activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get() returns null once the activity has been collected; the message is then
            // dropped.
            LinkedIn activity = activityRef.get();
            if (activity == null) return;
            // requestFocusNodeHref fills this bundle; a null "url" means no link was under focus,
            // so no popup opens.
            Bundle b = msg.getData();
            String url = (String) b.get("url");
            if (url != null) {
                Intent intent = new Intent(activity, BrowserPopup.class);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Handler's no-argument constructor binds to the current thread's Looper; this field
     * initializer runs while the activity is being constructed on the main thread.
     */
    public final WeakPopupHandler popupHandler = new WeakPopupHandler(this);
    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    public final View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.simple_settings_left:
                drawerLayout.closeDrawers();
                // SettingsActivity starts 280 ms later, after closeDrawers has begun closing the
                // drawer.
                new Handler().postDelayed(() ->
                        startActivity(new Intent(this, SettingsActivity.class)), 280);

                break;
            case R.id.home_addon:
                drawerLayout.closeDrawers();
                try {
                    // The shortcut icon is built from favicon, so without a received icon the
                    // action only shows a failure toast.
                    if (favicon != null) {
                        showAddToHomeDialog();
                    } else {
                        Toast toast = AppUtils.makeToast(getApplicationContext(), getString(R.string.could_not_create), true);
                        toast.show();
                    }
                } catch (Exception f) {
                    f.printStackTrace();
                    Toast toast = AppUtils.makeToast(getApplicationContext(), f.toString(), true);
                    toast.show();
                }
                break;
            case R.id.copy_addon:
                drawerLayout.closeDrawers();
                try {
                    if (webView != null) {
                        // Copies only when the page has both a title and a URL; otherwise nothing
                        // happens and no message is shown.
                        if (webView.getTitle() != null && webView.getUrl() != null) {
                            AppUtils.copyToClipboard(SimpleApplication.getAppContext(),
                                    webView.getTitle(), webView.getUrl());
                        }
                    }
                } catch (NullPointerException ignored) {
                } catch (Exception f) {
                    f.printStackTrace();
                    Toast toast = AppUtils.makeToast(SimpleApplication.getAppContext(), f.toString(), true);
                    toast.show();
                }
                break;
            default:
                drawerLayout.closeDrawers();
                break;
        }
    };

    /**
     * Asks for confirmation with the page title. On OK it stores the title under "short_name"
     * before calling createHomeShortcut, which reads that key back as the label, so the put must
     * come first.
     */
    public final void showAddToHomeDialog() {
        final EditText edittext = new EditText(this);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.add_to_home);
        // String.valueOf turns a null title into the text "null" rather than throwing.
        alert.setMessage(String.format(getString(R.string.shortcut_ask_message), String.valueOf(webView.getTitle())));
        alert.setNegativeButton(R.string.cancel, null);
        alert.setPositiveButton(R.string.ok, (dialog, whichButton) -> {
            Prefs.putString("short_name", webView.getTitle());
            createHomeShortcut();
            AppUtils.onShortcutAdded();
            Toast toast = AppUtils.makeToast(getApplicationContext() , getString(R.string.item_added), true);
            toast.show();
        });

        alert.show();
    }


    /**
     * The shortcut intent targets this activity with ACTION_VIEW and the current URL, so tapping
     * it reaches onCreate or onNewIntent, which load it only if its scheme is http or https.
     */
    public final void createHomeShortcut() {
        Intent shortcutIntent = new Intent(getApplicationContext(), LinkedIn.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setData(Uri.parse(webView.getUrl()));
        ShortcutInfoCompat pinShortcutInfo;
        // "adaptive" uses the favicon scaled to 300x300 as an adaptive bitmap; "round" and any
        // other value go through toCircleBitmap before the same scaling.
        switch (Prefs.getInstance(this).getShortcutIconStyle()) {
            case "adaptive":
                pinShortcutInfo = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.scaleBitmap(favicon, 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                break;
            case "round":
            default:
                Bitmap finalBitmap = AppUtils.toCircleBitmap(favicon);
                pinShortcutInfo = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(finalBitmap, 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                break;
        }
        // Asks the launcher to pin the shortcut; the null callback means this activity is not told
        // whether the user accepted.
        ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), pinShortcutInfo, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 1, which onShowFileChooser uses, is handled here and only while a
        // callback is pending; every other result goes to super.
        if (requestCode != 1 || fileCallback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // result stays null when the picker is cancelled or returns no data string, and a null
        // value tells the WebView that no file was chosen.
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK) {
            String dataString = data.getDataString();
            if (dataString != null) {
                result = new Uri[]{Uri.parse(dataString)};
            }
        }
        fileCallback.onReceiveValue(result);
        // Cleared so that a later chooser cannot answer this callback a second time.
        fileCallback = null;
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first, stopping any load in progress; the activity itself
        // closes only when there is no history left.
        if (webView != null && webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Share link / copy link context menu items
        switch (item.getItemId()) {
            // Two literal item ids: the first shares linkUrl as plain text through a chooser, and
            // the second copies it to the clipboard as a URI clip. Both then return super's
            // result.
            case 2562618:
                Intent shareIntent = IntentUtils.createIntent(Intent.ACTION_SEND, "text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, linkUrl);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.context_share_image)));
                break;
            case 2562619:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newUri(getContentResolver(), "URI", Uri.parse(linkUrl));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                Toast toast = AppUtils.makeToast(this, "Copied", true);
                toast.show();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @SuppressLint({"SetJavaScriptEnabled", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup and theme are applied before super.onCreate and setContentView, so the layout
        // inflates with the chosen theme.
        AppUtils.setupActivity(this);
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);
        settingsLeftLayout = findViewById(R.id.simple_settings_left);
        settingsLeftLayout.setOnClickListener(clickListener);
        webView = this.findViewById(R.id.webViewG);
        appName = getString(R.string.app_name_pro);
        // Each line reads the browser preference again; only an exact match of its value sets the
        // flag.
        useInAppBrowser = Prefs.getInstance(this).getBrowser().equals("in_app_browser");
        useChromeBrowser = Prefs.getInstance(this).getBrowser().equals("chrome_browser");
        useExternalBrowser = Prefs.getInstance(this).getBrowser().equals("external_browser");
        useMaterialTheme = Prefs.getInstance(this).getThemeName().equals("materialtheme");
        DownloadManager mgr = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        drawerLayout = findViewById(R.id.drawer_google);
        navigationView = findViewById(R.id.google_drawer);
        View headerLayout = navigationView.getHeaderView(0);
        FloatingActionButton homeButton = headerLayout.findViewById(R.id.home_addon);
        FloatingActionButton copyButton = headerLayout.findViewById(R.id.copy_addon);
        homeButton.setOnClickListener(clickListener);
        copyButton.setOnClickListener(clickListener);
        // The launch URI is captured here but loaded only after all WebView settings and cookies
        // are in place.
        final Uri data = getIntent().getData();
        swipeRefreshLayout = findViewById(R.id.simple_swipe);
        AppUtils.styleSwipeRefresh(swipeRefreshLayout, this);
        swipeRefreshLayout.setOnRefreshListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Geolocation is enabled, with its database in the app files directory, only when the
        // allow_location preference is true; it defaults to off.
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
        // Integer.parseInt needs the font-size preference to be a decimal string; for example
        // "100" gives 100 percent text zoom.
        webView.getSettings().setTextZoom(Integer.parseInt(Prefs.getInstance(this).getFontSize()));
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are accepted for this WebView only, in addition to the global cookie
        // switch above.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        // Only http and https URIs are loaded; any other scheme, or no data, leaves the WebView
        // empty.
        if (data != null && isWebScheme(data)) {
            webView.loadUrl(data.toString());
        }
        // With peek_view on (the default), a long-press on a plain link (SRC_ANCHOR_TYPE) asks the
        // WebView for its href, which is delivered to popupHandler and opens BrowserPopup.
        // Returning true consumes the press, while other hit types return false so that
        // onCreateContextMenu can handle images.
        webView.setOnLongClickListener(view -> {
            if (Prefs.getBoolean("peek_view", true)) {
                try {
                    WebView.HitTestResult htr = webView.getHitTestResult();
                    if (htr.getType() != WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                        return false;
                    }
                    // Obtain a new message and ask WebView to fill its data for us
                    Message message = popupHandler.obtainMessage();
                    // The WebView fills the message bundle with the link's url and sends the
                    // message to its target handler asynchronously.
                    webView.requestFocusNodeHref(message);
                    webView.setHapticFeedbackEnabled(true);
                    return true;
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
                // Any URL containing "/messaging/" turns pull-to-refresh off, so a downward scroll
                // there does not reload; every other page turns it back on.
                if (url != null && url.contains("/messaging/")) {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(false);
                } else {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    // The spinner starts on every page start and stops in onPageFinished; a reload
                    // from onRefresh follows the same path.
                    swipeRefreshLayout.setRefreshing(true);
                } catch (NullPointerException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.contains("market://") || url.contains("mailto:") ||url.contains("play.google")  || url.contains("tel:") ||url.contains("vid:")) {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }else if (AppUtils.isSiteUrl(url, "linkedin.com")) {
                        return false;
                    } else {
                        // Order of choice: in-app BrowserActivity, then a custom tab, then an
                        // external view intent, and finally a plain view intent when no flag is
                        // set.
                        if (useInAppBrowser) {
                            Intent inAppIntent = new Intent(LinkedIn.this, BrowserActivity.class);
                            inAppIntent.setData(Uri.parse(url));
                            inAppIntent.putExtra("fullscreen", false);
                            startActivity(inAppIntent);
                            // Each path that leaves the WebView writes "false" to needs_lock when
                            // the "simple_locker," preference is true.
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }
                            return true;
                        } else {
                            if (useChromeBrowser) {
                                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                                builder.setToolbarColor(AppUtils.getCustomColor(LinkedIn.this));
                                builder.setShowTitle(true);
                                builder.addDefaultShareMenuItem();
                                try {
                                    CustomTabsIntent mIntent = builder.build();
                                    mIntent.launchUrl(LinkedIn.this, Uri.parse(url));
                                    if (Prefs.getBoolean("simple_locker,", false)) {
                                        Prefs.putString("needs_lock", "false");
                                    }
                                } catch (Exception e) {
                                    // When the custom tab cannot launch, the failure is only
                                    // logged and the link still counts as handled.
                                    Log.e("MainActivity: ", "Could not launch url, activity was not found");
                                }
                                return true;
                            } else if (useExternalBrowser) {
                                Intent viewIntent =
                                        new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(url));

                                startActivity(viewIntent);
                                if (Prefs.getBoolean("simple_locker,", false)) {
                                    Prefs.putString("needs_lock", "false");
                                }
                                return true;
                            }
                            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                view.getContext().startActivity(launchBrowser);
                            } catch (ActivityNotFoundException e) {
                                Log.e("shouldOverrideUrlLoad", e.getMessage() + "");
                                e.printStackTrace();
                            }
                            return true;
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    return true;
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                    return true;
                }
            }
        });

        // Extends ActivityChromeClient and overrides only the dialog, geolocation, icon and
        // file-chooser callbacks.
        webView.setWebChromeClient(new ActivityChromeClient(this) {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Every origin that asks is allowed, and retain is false, so the grant is not
                // stored across sessions.
                callback.invoke(origin, true, false);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The dialog is built only while the activity is alive. OK, Cancel and a back or
                // outside cancel each resolve the JsResult that the page's alert is waiting on,
                // and returning true tells the WebView this client handles it.
                if (!LinkedIn.this.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LinkedIn.this);
                    builder.setTitle(R.string.app_name_pro);
                    builder.setMessage(message);
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.ok,
                            (dialog, which) -> {
                                result.confirm();
                                dialog.dismiss();
                            });
                    builder.setNegativeButton(R.string.cancel,
                            (dialog, which) -> {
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
                // Same flow as onJsAlert: OK makes the page's confirm() return true, while Cancel
                // or a dismissal makes it return false.
                if (!LinkedIn.this.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LinkedIn.this);
                    builder.setTitle(R.string.app_name_pro);
                    builder.setMessage(message);
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.ok,
                            (dialog, which) -> {
                                result.confirm();
                                dialog.dismiss();
                            });
                    builder.setNegativeButton(R.string.cancel,
                            (dialog, which) -> {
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
                // The prompt message becomes the dialog title and the field starts with
                // defaultValue; OK returns the typed text to the page's prompt(), and cancel
                // returns null.
                if (!LinkedIn.this.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LinkedIn.this);
                    builder.setTitle(message);
                    builder.setCancelable(true);
                    final EditText input = new EditText(LinkedIn.this);
                    input.setText(defaultValue);
                    builder.setView(input);
                    builder.setPositiveButton(R.string.ok,
                            (dialog, which) -> {
                                result.confirm(input.getText().toString());
                                dialog.dismiss();
                            });
                    builder.setNegativeButton(R.string.cancel,
                            (dialog, which) -> {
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
            public void onReceivedIcon(WebView view, Bitmap bm) {
                // Null icons are ignored, so favicon keeps the last icon received, possibly from
                // an earlier page or instance.
                if (bm != null) {
                    favicon = bm;

                }
                super.onReceivedIcon(view, bm);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Without storage permission it only requests it and returns false, so this pick
                // is not handled and the page must ask again after permission is granted.
                if (!PermissionUtils.hasStoragePermission(LinkedIn.this)) {
                    PermissionUtils.requestStoragePermission(LinkedIn.this);
                    return false;
                } else {
                    // An older pending callback is answered with null before it is replaced, so no
                    // earlier request is left waiting.
                    if (fileCallback != null) {
                        fileCallback.onReceiveValue(null);
                    }
                    fileCallback = filePathCallback;
                    Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    contentSelectionIntent.setType("*/*");
                    String[] mimeTypes = new String[]{"image/*", "video/*"};
                    contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                    // An empty initial-intents array, so the chooser lists only handlers of the
                    // GET_CONTENT intent.
                    Intent[] intentArray = new Intent[0];
                    Intent chooserIntent = IntentUtils.createIntentWithExtra(Intent.ACTION_CHOOSER, Intent.EXTRA_INTENT, contentSelectionIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, LinkedIn.this.getString(R.string.choose_image_video));
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                    // Request code 1 must match the check at the top of onActivityResult, or the
                    // callback is never answered.
                    LinkedIn.this.startActivityForResult(chooserIntent, 1);
                    return true;
                }
            }
        });

        // The entry for this screen is always hidden; each other add-on entry is hidden unless its
        // "_on" preference is true, and all of them default to false.
        Menu navigationMenu = navigationView.getMenu();
        navigationMenu.findItem(R.id.simple_linkedin).setVisible(false);
        if (!Prefs.getBoolean("instagram_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_instagram, false);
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

        if (!Prefs.getBoolean("tumblr_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_tumblr, false);
        }

        if (!Prefs.getBoolean("twitter_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_twitter, false);
        }

        if (!Prefs.getBoolean("vk_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_vk, false);
        }
        navigationView.setItemIconTintList(null);
        // Closes the drawer and starts the matching screen, passing its start URL as data where it
        // has one; ids not listed return true without starting anything.
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            drawerLayout.closeDrawers();
            Intent intent;
            switch (menuItem.getItemId()) {
                case R.id.simple_switch:
                    intent = new Intent(LinkedIn.this, MainActivity.class);
                    break;
                case R.id.simple_reddit:
                    intent = new Intent(LinkedIn.this, Reddit.class);
                    intent.setData(Uri.parse("https://reddit.com"));
                    break;
                case R.id.simple_linkedin:
                    intent = new Intent(LinkedIn.this, LinkedIn.class);
                    intent.setData(Uri.parse("https://linkedin.com"));
                    break;
                case R.id.simple_twitter:
                    intent = new Intent(LinkedIn.this, Twitter.class);
                    intent.setData(Uri.parse("https://twitter.com"));
                    break;
                case R.id.simple_instagram:
                    intent = new Intent(LinkedIn.this, Instagram.class);
                    intent.setData(Uri.parse("https://instagram.com"));
                    break;
                case R.id.onepage__pins:
                    intent = new Intent(LinkedIn.this, PinsActivity.class);
                    break;
                case R.id.simple_tumblr:
                    intent = new Intent(LinkedIn.this, Tumblr.class);
                    intent.setData(Uri.parse("https://tumblr.com"));
                    break;
                case R.id.simple_telegram:
                    intent = new Intent(LinkedIn.this, Telegram.class);
                    intent.setData(Uri.parse("https://web.telegram.org"));
                    break;
                case R.id.simple_vk:
                    intent = new Intent(LinkedIn.this, VK.class);
                    intent.setData(Uri.parse("https://m.vk.com"));
                    break;
                case R.id.simple_pinterest:
                    intent = new Intent(LinkedIn.this, Pinterest.class);
                    intent.setData(Uri.parse("https://pinterest.com"));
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
                // On every slide step the status bar gets the brand colour darkened by a factor of
                // 0.8, but only with the material theme in day mode; onDrawerClosed restores the
                // plain colour.
                Window window = LinkedIn.this.getWindow();
                if (useMaterialTheme && !AppUtils.isNightModeActive(SimpleApplication.appContext)) {
                    window.setStatusBarColor(AppUtils.darkenColor(ContextCompat.getColor(SimpleApplication.appContext,
                            R.color.linkedin_blue), 0.8f));
                    drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(SimpleApplication.appContext,
                            R.color.linkedin_blue));
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) { }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Window window = LinkedIn.this.getWindow();
                if (useMaterialTheme && !AppUtils.isNightModeActive(SimpleApplication.appContext)) {
                    window.setStatusBarColor(ContextCompat.getColor(SimpleApplication.appContext,
                            R.color.linkedin_blue));
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) { }
        });
    }

    private static boolean isWebScheme(Uri uri) {
        String scheme = uri.getScheme();
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {

        // No menu items are added here. For an image or image-link hit it stores the image URL in
        // linkUrl and opens PhotoActivityEx directly; other hit types do nothing.
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null) {
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                linkUrl = result.getExtra();
                Intent ps = new Intent(this, PhotoActivityEx.class);
                ps.putExtra("url", linkUrl);
                startActivity(ps);
                // needs_lock is set to "false" before leaving for the photo screen, as on the
                // other exits.
                Prefs.putString("needs_lock", "false");
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        // removeAllViews, then destroy, then the field is set to null; onRefresh, onPause,
        // onResume and onBackPressed check for null, and onNewIntent catches any failure.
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
        // setIntent makes later getIntent calls return the new intent; its URL loads into the
        // existing WebView with the same http or https check as onCreate.
        setIntent(intent);
        try {
            if (intent.getData() != null && isWebScheme(intent.getData())) {
                webView.loadUrl(intent.getData().toString());
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseTimers pauses layout, parsing and JavaScript timers for all WebViews in the
        // process, and onResume undoes it; the context menu is registered only while the activity
        // is resumed.
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
            unregisterForContextMenu(webView);
        }
        // needs_lock is written as "false" on both pause and resume.
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // First-run hint: opens the drawer and closes it 3000 ms later with a swipe toast; the
        // flag is cleared right away, so the hint shows only once.
        if (Prefs.getBoolean("show_drawer_hint_new_dummies_linkedin", true)) {
            drawerLayout.openDrawer(Gravity.START);
            new Handler().postDelayed(() -> {
                drawerLayout.closeDrawers();
                Toast toast = AppUtils.makeToast(getApplicationContext(), getResources().getString(R.string.swipe_out), true);
                toast.show();
            }, 3000);
            Prefs.putBoolean("show_drawer_hint_new_dummies_linkedin", false);
        }
    }

    @Override
    public void onRefresh() {
        // Reloading fires onPageStarted again, which turns the refresh spinner back on until
        // onPageFinished.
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
            // Pairs with unregisterForContextMenu in onPause, so long-press images open the photo
            // screen only while the activity is in the foreground.
            registerForContextMenu(webView);
        }
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
