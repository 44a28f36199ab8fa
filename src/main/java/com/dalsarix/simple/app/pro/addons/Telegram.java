/*
 * Shows one web page in a WebView, taken from the launching intent's http or https data, inside a
 * navigation drawer that opens the other add-on activities, the pins screen, the main screen and
 * the settings. onCreate does all the wiring: WebView settings taken from Prefs, a WebViewClient,
 * a chrome client, the drawer menu and the drawer's status-bar colouring. The WebViewClient loads
 * links the site check accepts and sends every other link to an in-app browser, a Custom Tab or an
 * external app, depending on the browser preference. Several fields carry state between callbacks:
 * favicon goes from onReceivedIcon to the shortcut builder, fileUploadCallback from
 * onShowFileChooser to onActivityResult, and lastUrl from the context menu to its item handlers.
 * The lifecycle methods pause and resume the WebView, and the pause, resume and photo-view paths
 * set "needs_lock" to "false".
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

import unnamed.Prefs;
import unnamed.AppUtils;
import unnamed.IntentUtils;
import unnamed.BaseActivity;
import unnamed.ActivityChromeClient;
import unnamed.PermissionUtils;

public class Telegram extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so every instance shares it and it outlives the activity. It holds the last non-null
     * icon any page reported and stays null until one arrives, and in that case the add-to-home
     * button only shows an error toast.
     */
    public static Bitmap favicon;
    /**
     * Only onCreateContextMenu sets this, when an image is long-pressed. The share and copy
     * context items read it, so before any image hit they see null.
     */
    public String lastUrl;
    public NavigationView navigationView;
    public RelativeLayout leftSettingsView;
    /**
     * onPageStarted resets this to 0; no code in this class reads it.
     */
    public int loadState;
    public DrawerLayout drawerLayout;
    /**
     * The page's pending upload callback, held between onShowFileChooser and onActivityResult. It
     * is cleared after delivery so the same callback is never answered twice.
     */
    public ValueCallback<Uri[]> fileUploadCallback;
    public WebView webView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * These three flags all compare the same preference string, so at most one of them is true.
     * When none is, shouldOverrideUrlLoading falls back to a plain ACTION_VIEW intent.
     */
    public boolean inAppBrowser;
    public boolean chromeBrowser;
    public boolean materialTheme;
    public boolean externalBrowser;

    /**
     * Receives the message that WebView.requestFocusNodeHref fills on a link long-press and opens
     * that link in BrowserPopup. It holds the activity only weakly, so a queued message does not
     * keep a finished activity alive; if the activity was collected, the message is dropped.
     */
    public static class PopupHandler extends Handler {
        public final WeakReference<Telegram> telegramRef;

        public PopupHandler(Telegram telegram) {
            this.telegramRef = new WeakReference<>(telegram);
        }

        @Override
        public void handleMessage(Message message) {
            Telegram telegram = telegramRef.get();
            if (telegram != null) {
                // requestFocusNodeHref puts the anchor's href under the "url" key of the message
                // bundle. If the node had none, the value is null and nothing opens.
                String url = (String) message.getData().get("url");
                if (url != null) {
                    Intent intent = new Intent(telegram, BrowserPopup.class);
                    intent.setData(Uri.parse(url));
                    telegram.startActivity(intent);
                }
            }
        }
    }

    /**
     * Built in a field initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that creates the activity.
     */
    public final PopupHandler handler = new PopupHandler(this);


    /**
     * Shared by the settings row and the two drawer-header buttons. Every branch closes the
     * drawers first.
     */
    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    public final View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.simple_settings_left:
                drawerLayout.closeDrawers();
                // The 280 ms delay gives the drawer time to close before SettingsActivity covers
                // the screen.
                final Handler handler_left = new Handler();
                handler_left.postDelayed(() -> {
                    Intent intent = new Intent(Telegram.this, SettingsActivity.class);
                    startActivity(intent);
                }, 280);
                break;

            case R.id.home_addon:
                drawerLayout.closeDrawers();
                try {
                    // createShortcut takes its only icon from favicon, so without one no shortcut
                    // can be built and the user gets a toast instead.
                    if (favicon != null) {
                        showAddToHomeDialog();
                    } else {
                        AppUtils.makeToast(getApplicationContext(), getString(R.string.could_not_create), true).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppUtils.makeToast(getApplicationContext(), ex.toString(), true).show();
                }
                break;
            case R.id.copy_addon:
                drawerLayout.closeDrawers();
                try {
                    // The page needs both a title and a URL; if either is null, nothing is copied
                    // and no toast appears.
                    if (webView != null) {
                        if (webView.getTitle() != null && webView.getUrl() != null) {
                            AppUtils.copyToClipboard(SimpleApplication.getAppContext(), webView.getTitle(), webView.getUrl());
                        }
                    }
                } catch (NullPointerException ignored) {
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppUtils.makeToast(SimpleApplication.getAppContext(), ex.toString(), true).show();
                }
                break;
            default:
                drawerLayout.closeDrawers();
        }
    };

    /**
     * Asks the user to confirm, naming the current page title. On OK it stores that title under
     * "short_name", then builds and pins the shortcut and shows a toast. Cancel does nothing.
     */
    public final void showAddToHomeDialog() {
        EditText editShortName = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_to_home);

        builder.setMessage(
                String.format(
                        getString(R.string.shortcut_ask_message),
                        webView.getTitle()));

        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // The label is passed through Prefs instead of a parameter, so it must be written
            // before createShortcut reads it back. createShortcut falls back to "" when the key is
            // missing.
            Prefs.putString("short_name", webView.getTitle());
            // Create the shortcut and publish it
            createShortcut();
            AppUtils.onShortcutAdded();
            AppUtils.makeToast(getApplicationContext(), getString(R.string.item_added), true).show();
        });
        builder.show();
    }


    @SuppressLint("RestrictedApi")
    public final void createShortcut() {
        // The shortcut relaunches this activity with ACTION_VIEW and the current URL as data.
        // onCreate or onNewIntent then loads it, because isWebUri accepts http and https.
        Intent shortcutIntent = new Intent(getApplicationContext(), Telegram.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setData(Uri.parse(webView.getUrl()));

        ShortcutInfoCompat.Builder shortcutBuilder;
        // "round" and every other value, "default" included, crop favicon to a circle and scale it
        // to 300x300. "adaptive" scales the uncropped favicon to 300x300 and wraps it as an
        // adaptive icon.
        String icon_pref = Prefs.getInstance(this).getShortcutIconStyle();
        switch (icon_pref) {
            case "round":
                shortcutBuilder = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(
                                AppUtils.toCircleBitmap(favicon), 300, 300)))
                        .setIntent(shortcutIntent);
                break;
            case "adaptive":
                shortcutBuilder = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.scaleBitmap(
                                favicon, 300, 300)))
                        .setIntent(shortcutIntent);
                break;
            case "default":
            default:
                shortcutBuilder = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(
                                AppUtils.toCircleBitmap(favicon), 300, 300)))
                        .setIntent(shortcutIntent);
                break;
        }
        // The null callback means no confirmation intent comes back, and the result of the request
        // is not checked. The dialog therefore shows its "added" toast whether or not the launcher
        // pins the shortcut.
        ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), shortcutBuilder.build(), null);
    }

    /**
     * Request code 1 matches the startActivityForResult call in onShowFileChooser. A cancelled
     * pick, or an OK result with no data string, delivers null, which ends the page's file request
     * with no file chosen. Results with any other request code go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] result = null;
        if (requestCode == 1 && null != fileUploadCallback) {
            if (resultCode == Activity.RESULT_OK) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    result = new Uri[]{Uri.parse(dataString)};
                }
            }
            fileUploadCallback.onReceiveValue(result);
            fileUploadCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history, stopping any load in progress before going
        // back. Only when there is no history left, or the WebView has been destroyed, does the
        // activity's default back run.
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

    /**
     * Item IDs are compared against fixed integers. The first shares lastUrl as plain text through
     * a chooser, and the second copies it as a URI clip. super is called and its result returned
     * in every case, handled items included.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Share link
            case 2562618:
                Intent intent = IntentUtils.createIntent(Intent.ACTION_SEND, "text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, lastUrl);
                startActivity(Intent.createChooser(intent,
                        getString(R.string.context_share_image)));
                break;
            case 2562619:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newUri(getContentResolver(), "URI", Uri.parse(lastUrl));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                AppUtils.makeToast(this, "Copied", true).show();
                break;
        }

        return super.onContextItemSelected(item);
    }

    @SuppressLint({"SetJavaScriptEnabled", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These two calls run ahead of super.onCreate and setContentView, so whatever they set on
        // the activity is in place before the layout is inflated.
        AppUtils.setupActivity(this);
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);
        leftSettingsView = findViewById(R.id.simple_settings_left);
        leftSettingsView.setOnClickListener(clickListener);
        webView = findViewById(R.id.webViewG);
        appName = getString(R.string.app_name_pro);
        // The browser preference decides how shouldOverrideUrlLoading opens links that the site
        // check rejects. It is read once here, so a change in settings takes effect the next time
        // the activity is created.
        inAppBrowser = Prefs.getInstance(this).getBrowser().equals("in_app_browser");
        chromeBrowser = Prefs.getInstance(this).getBrowser().equals("chrome_browser");
        externalBrowser = Prefs.getInstance(this).getBrowser().equals("external_browser");
        materialTheme = Prefs.getInstance(this).getThemeName().equals("materialtheme");
        drawerLayout = findViewById(R.id.drawer_google);
        navigationView = findViewById(R.id.google_drawer);
        View header = navigationView.getHeaderView(0);
        FloatingActionButton homeButton = header.findViewById(R.id.home_addon);
        FloatingActionButton copyButton = header.findViewById(R.id.copy_addon);
        homeButton.setOnClickListener(clickListener);
        copyButton.setOnClickListener(clickListener);

        // Only the launch intent's data is loaded here; later intents reach the same WebView
        // through onNewIntent.
        final Intent oldIntent = getIntent();
        final Uri data = oldIntent.getData();
        swipeRefresh = findViewById(R.id.simple_swipe);
        AppUtils.styleSwipeRefresh(swipeRefresh, this);
        swipeRefresh.setOnRefreshListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Geolocation
        if (Prefs.getBoolean("allow_location", false)) {
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        } else {
            webView.getSettings().setGeolocationEnabled(false);
        }
        // allow various file access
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
        // The font-size preference is a string parsed as a text-zoom percentage; for example,
        // "100" leaves text at normal size and "120" enlarges it by a fifth. A non-numeric value
        // would throw here and stop onCreate.
        webView.getSettings().setTextZoom(Integer.parseInt(Prefs.getInstance(this).getFontSize()));
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Accepts cookies in general and third-party cookies for this WebView in particular, so
        // session cookies persist across loads.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        if (data != null && isWebUri(data)) {
            webView.loadUrl(data.toString());
        }


        // When "peek_view" is on (default true), a long press on a plain link asks the WebView to
        // post the link's href into a message from handler, and PopupHandler then opens it in
        // BrowserPopup. Returning true consumes the press. Returning false lets the platform go on
        // to the context menu, where image presses are handled.
        webView.setOnLongClickListener(view -> {

            if (Prefs.getBoolean("peek_view", true)) {
                try {
                    WebView.HitTestResult result = webView.getHitTestResult();
                    // SRC_ANCHOR_TYPE covers text links only. Image links report
                    // SRC_IMAGE_ANCHOR_TYPE and reach onCreateContextMenu instead.
                    if (result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                        // Get the URL from the WebView
                        Message msg = handler.obtainMessage();
                        webView.requestFocusNodeHref(msg);
                        webView.setHapticFeedbackEnabled(true);
                        return true;
                    } else {
                        return false;
                    }
                } catch (NullPointerException ignored) {
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Reached when the preference is off or an exception was caught; the long press is
            // then left unconsumed.
            return false;
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the spinner and also turns the swipe gesture off. No code in this class
                // turns it back on, so onRefresh can fire only before the first page finishes.
                super.onPageFinished(view, url);
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                try {
                    loadState = 0;
                    swipeRefresh.setRefreshing(true);
                } catch (NullPointerException ignored) {
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    if (url.contains("market://") || url.contains("mailto:") || url.contains("play.google") || url.contains("tel:") ||
                            url.contains("vid:")) {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    // Links the site check accepts are loaded in this WebView, since false lets it
                    // continue. Every other return in this method is true, which keeps the link
                    // out of this WebView.
                    if (AppUtils.isSiteUrl(url, "telegram.org"))
                        return false;
                    else if (inAppBrowser) {
                        Intent intent = new Intent(Telegram.this, BrowserActivity.class);
                        intent.setData(Uri.parse(url));
                        intent.putExtra("fullscreen", false);
                        startActivity(intent);
                        // When the preference read here is set, "needs_lock" is set to "false"
                        // just before control passes to another screen.
                        if (Prefs.getBoolean("simple_locker,", false)) {
                            Prefs.putString("needs_lock", "false");
                        }
                        return true;
                    } else if (chromeBrowser) {
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(AppUtils.getThemeColor(Telegram.this));
                        builder.setShowTitle(true);
                        builder.addDefaultShareMenuItem();
                        CustomTabsIntent customTabsIntent = builder.build();
                        // If the Custom Tab cannot launch, the failure is only logged, and true is
                        // still returned, so the link opens nowhere.
                        try {
                            customTabsIntent.launchUrl(Telegram.this, Uri.parse(url));
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }
                        } catch (Exception ex) {
                            Log.e("MainActivity: ", "Could not launch url, activity was not found");
                        }
                        return true;
                    } else {
                        // This startActivity has no catch of its own; an ActivityNotFoundException
                        // falls to the outer catch, and the method still returns true.
                        if (externalBrowser) {
                            Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
                            openURL.setData(Uri.parse(url));
                            startActivity(openURL);
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }
                            return true;
                        }
                        // Fallback when no browser flag is set: a plain ACTION_VIEW intent with
                        // its own catch, so a URL no app handles is logged and dropped.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            view.getContext().startActivity(intent);
                        } catch (android.content.ActivityNotFoundException anfe) {
                            Log.e("shouldOverrideUrlLoad", "" + anfe.getMessage());
                            anfe.printStackTrace();
                        }
                        return true;
                    }
                } catch (ActivityNotFoundException ignored) {
                } catch (NullPointerException ne) {
                    ne.printStackTrace();
                }

                // Reached only after an outer catch, so a failed hand-off still keeps the URL out
                // of this WebView.
                return true;
            }
        });

        webView.setWebChromeClient(new ActivityChromeClient(this) {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Grants the request for this origin without retaining it, so every new request is
                // granted again here. It is only reached when geolocation was enabled in onCreate.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                callback.invoke(origin, true, false);
            }

            @Override
            public void onReceivedIcon(WebView webView, Bitmap icon) {
                // A null icon keeps the previous favicon instead of clearing it.
                if (icon != null) {
                    favicon = icon;
                }
                super.onReceivedIcon(webView, icon);
            }

            @SuppressLint("QueryPermissionsNeeded")
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Without storage permission it asks for it and returns false, so the page's
                // callback is not kept and the user has to start the upload again after granting.
                if (!PermissionUtils.hasStoragePermission(Telegram.this)) {
                    PermissionUtils.requestStoragePermission(Telegram.this);
                    return false;
                }

                // Any earlier unanswered callback is answered with null before being replaced, so
                // the WebView is never left waiting on a callback that was dropped.
                if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(null);
                }
                fileUploadCallback = filePathCallback;

                // Create File Chooser Intent
                Intent content = new Intent(Intent.ACTION_GET_CONTENT);
                content.addCategory(Intent.CATEGORY_OPENABLE);
                content.setType("*/*");
                String[] mimeTypes = {"image/*", "video/*"};
                content.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

                // Run Chooser Intent
                Intent chooserIntent = IntentUtils.createIntentWithExtra(Intent.ACTION_CHOOSER, Intent.EXTRA_INTENT, content);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_image_video));
                // An empty array adds no extra targets to the chooser beyond those that resolve
                // the GET_CONTENT intent.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[0]);
                startActivityForResult(chooserIntent, 1);
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // A destroyed activity cannot host a dialog, so the alert is absorbed by returning
                // true without showing anything.
                if (isDestroyed()) {
                    return true;
                }
                final AlertDialog.Builder b = new AlertDialog.Builder(Telegram.this);
                b.setTitle(R.string.app_name_pro);
                b.setMessage(message);
                b.setCancelable(true);
                b.setPositiveButton(R.string.ok, (dialog, which) -> {
                    result.confirm();
                    dialog.dismiss();
                });
                b.setNegativeButton(R.string.cancel, (dialog, which) -> {
                    result.cancel();
                    dialog.dismiss();
                });
                // The cancel listener covers back presses and taps outside the dialog. dismiss()
                // from a button does not fire it, so each way out answers the JsResult once.
                b.setOnCancelListener(dialog -> result.cancel());
                b.create().show();
                return true;
            }

            // Same dialog as the alert, but for confirm(): OK confirms and Cancel or dismissal
            // cancels the result.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                if (isDestroyed()) {
                    return true;
                }
                final AlertDialog.Builder b = new AlertDialog.Builder(Telegram.this);
                b.setTitle(R.string.app_name_pro);
                b.setMessage(message);
                b.setCancelable(true);
                b.setPositiveButton(R.string.ok, (dialog, which) -> {
                    result.confirm();
                    dialog.dismiss();
                });
                b.setNegativeButton(R.string.cancel, (dialog, which) -> {
                    result.cancel();
                    dialog.dismiss();
                });
                b.setOnCancelListener(dialog -> result.cancel());
                b.create().show();
                return true;
            }

            // The page's message becomes the dialog title, and the input starts with defaultValue.
            // OK returns the typed text to the page, while Cancel or dismissal cancels the result.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                if (isDestroyed()) {
                    return true;
                }
                final AlertDialog.Builder b = new AlertDialog.Builder(Telegram.this);
                b.setTitle(message);
                b.setCancelable(true);
                final EditText input = new EditText(Telegram.this);
                input.setText(defaultValue);
                b.setView(input);
                b.setPositiveButton(R.string.ok, (dialog, which) -> {
                    result.confirm(input.getText().toString());
                    dialog.dismiss();
                });
                b.setNegativeButton(R.string.cancel, (dialog, which) -> {
                    result.cancel();
                    dialog.dismiss();
                });
                b.setOnCancelListener(dialog -> result.cancel());
                b.create().show();
                return true;
            }
        });

        // Hides this activity's own drawer entry; the other add-on entries are hidden below unless
        // their "_on" preference is set.
        navigationView.getMenu().findItem(R.id.simple_telegram).setVisible(false);

        // Each of these flags defaults to false, so on a fresh install only the entries without
        // such a check stay visible.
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
        // Every selection closes the drawer first. Each add-on entry starts its activity with that
        // site's home URL as intent data, which the target activity loads the same way onCreate
        // does here.
        navigationView.setNavigationItemSelectedListener(menuItem -> {
            drawerLayout.closeDrawers();
            Intent intent;
            switch (menuItem.getItemId()) {
                case R.id.simple_pinterest:
                    intent = new Intent(Telegram.this, Pinterest.class);
                    intent.setData(Uri.parse("https://pinterest.com"));
                    startActivity(intent);
                    break;
                case R.id.simple_instagram:
                    intent = new Intent(Telegram.this, Instagram.class);
                    intent.setData(Uri.parse("https://instagram.com"));
                    startActivity(intent);
                    break;
                case R.id.simple_twitter:
                    intent = new Intent(Telegram.this, Twitter.class);
                    intent.setData(Uri.parse("https://twitter.com"));
                    startActivity(intent);
                    break;
                case R.id.onepage__pins:
                    startActivity(new Intent(Telegram.this, PinsActivity.class));
                    break;
                case R.id.simple_tumblr:
                    intent = new Intent(Telegram.this, Tumblr.class);
                    intent.setData(Uri.parse("https://tumblr.com"));
                    startActivity(intent);
                    break;
                case R.id.simple_reddit:
                    intent = new Intent(Telegram.this, Reddit.class);
                    intent.setData(Uri.parse("https://reddit.com"));
                    startActivity(intent);
                    break;
                case R.id.simple_switch:
                    intent = new Intent(Telegram.this, MainActivity.class);
                    startActivity(intent);
                    break;
                case R.id.simple_linkedin:
                    intent = new Intent(Telegram.this, LinkedIn.class);
                    intent.setData(Uri.parse("https://linkedin.com"));
                    startActivity(intent);
                    break;

                case R.id.simple_telegram:
                    intent = new Intent(Telegram.this, Telegram.class);
                    intent.setData(Uri.parse("https://web.telegram.org"));
                    startActivity(intent);
                    break;
                case R.id.simple_vk:
                    intent = new Intent(Telegram.this, VK.class);
                    intent.setData(Uri.parse("https://m.vk.com"));
                    startActivity(intent);
                    break;

                // IDs not listed above also return true, so every selection is reported as
                // handled.
                default:
                    return true;
            }
            return true;
        });

        // Only with the material theme and outside night mode: while the drawer slides, the status
        // bar shows the base colour darkened through darkenColor with 0.8f and the drawer's
        // status-bar background shows the base colour. On close, the status bar goes back to the
        // base colour.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Window window = getWindow();
                if (materialTheme && !AppUtils.isNightModeActive(SimpleApplication.appContext)) {
                    window.setStatusBarColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.telegram_blue));
                }
            }


            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // Runs on every slide step and sets the same colours each time, so the result does
                // not depend on slideOffset.
                Window window = getWindow();
                if (materialTheme && !AppUtils.isNightModeActive(SimpleApplication.appContext)) {
                    window.setStatusBarColor(AppUtils.darkenColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.telegram_blue), 0.8f));
                    drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.telegram_blue));
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }


        });


    }

    private static boolean isWebUri(Uri uri) {
        String scheme = uri.getScheme();
        // A relative URI has a null scheme, and equalsIgnoreCase(null) is false, so such a URI is
        // rejected.
        return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
    }

    /**
     * Adds no menu items. A long press on an image or image link records its URL in lastUrl and
     * opens PhotoActivityEx with it. Other hit types do nothing.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result != null) {
            int type = result.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE ||
                    type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                lastUrl = result.getExtra();
                Intent intent = new Intent(this, PhotoActivityEx.class);
                intent.putExtra("url", lastUrl);
                startActivity(intent);
                // Set before control passes to the photo viewer, like the other hand-offs in this
                // class.
                Prefs.putString("needs_lock", "false");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Destroys the WebView and nulls the field. The null checks in onBackPressed, onPause,
     * onResume, onRefresh and the copy action depend on this, because any later use of the field
     * sees null.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Replaces the stored intent so later getIntent calls see the new one, then loads its http or
     * https data into the existing WebView.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        try {
            // If the WebView was already destroyed, the resulting exception is caught below and
            // the intent is ignored.
            if (intent.getData() != null && isWebUri(intent.getData())) {
                webView.loadUrl(intent.getData().toString());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Pauses this WebView's page. pauseTimers is process-wide and pauses timers for all WebViews.
     * The context menu is registered only while the activity is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // Must be paired with resumeTimers in onResume; otherwise scripts and timers in every
            // WebView of the app stay stopped.
            webView.pauseTimers();
            unregisterForContextMenu(webView);
        }
        // Runs even after the WebView has been destroyed, so the flag is written on every pause.
        Prefs.putString("needs_lock", "false");
    }

    /**
     * On first launch the drawer opens as a hint and closes after 3000 ms with a toast.
     */
    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (Prefs.getBoolean("show_drawer_hint_new_dummies_telegram", true)) {
            drawerLayout.openDrawer(GravityCompat.START);
            new Handler().postDelayed(() -> {
                drawerLayout.closeDrawers();
                AppUtils.makeToast(getApplicationContext(), getResources().getString(R.string.swipe_out), true).show();

            }, 3000);
            // The flag is cleared right away, before the delayed close runs, so the hint appears
            // only once, even if the activity ends during the delay.
            Prefs.putBoolean("show_drawer_hint_new_dummies_telegram", false);
        }
    }

    /**
     * Reloads the current page; the reload shows the spinner again through onPageStarted.
     */
    @Override
    public void onRefresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Mirrors onPause: resumes the page, restarts the process-wide timers, re-registers the
     * context menu and sets "needs_lock" to "false" once more.
     */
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
}
