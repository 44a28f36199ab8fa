/*
 * Shows the site's mobile pages in one WebView inside a drawer layout, with app-wide preferences
 * from Prefs controlling the link-handling browser, zoom, location access and which other add-on
 * entries the drawer shows. onCreate sets up the static sharedWebView with its chrome and page
 * clients, then handleIntent loads the launch URL or turns shared text into a compose-tweet URL;
 * later intents reach handleIntent through onNewIntent only while isAlive is true. Links that
 * leave the site go to an in-app browser, a Custom Tab, an external browser or a plain VIEW
 * intent. A long-pressed link goes through PopupHandler to a popup browser, and a long-pressed
 * image opens a photo viewer. The lifecycle methods pause and resume the WebView, register its
 * context menu and reset the "needs_lock" preference, and the WebView is destroyed and its static
 * reference cleared when the window detaches.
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
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Calendar;

import unnamed.ActivityChromeClient;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ImageDownloadTask;
import unnamed.IntentUtils;
import unnamed.PermissionUtils;
import unnamed.Prefs;
import unnamed.StringCallback;

/**
 * Implements StringCallback so that onResult can receive a string and start an image download with
 * it.
 */
public class Twitter extends BaseActivity implements StringCallback {


    /**
     * Static, so it is shared by every instance of this activity. onCreate sets it to true after
     * handleIntent, onDestroy sets it to false, and onNewIntent forwards intents only while it is
     * true.
     */
    public static boolean isAlive = true;
    /**
     * Built with this activity. The long-click listener passes messages from it to
     * requestFocusNodeHref, so the pressed link's URL comes back through handleMessage on this
     * handler.
     */
    public final PopupHandler messageHandler = new PopupHandler(this);
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    /**
     * The three browser flags below are read from the same preference string and compared with
     * different values, so at most one is true. If none matches, shouldOverrideUrlLoading falls
     * back to a plain VIEW intent.
     */
    public boolean inAppBrowser;
    public boolean chromeBrowser;
    public boolean externalBrowser;
    public FloatingActionButton downloadButton;
    public FloatingActionButton fullImageButton;
    public RelativeLayout settingsLayout;
    public RelativeLayout backgroundLayout;
    /**
     * Each dialog that uses this field assigns it a new EditText, so it only ever refers to the
     * most recently opened dialog's input.
     */
    public EditText shortcutNameInput;
    /**
     * The drawer listener recolors the status bar only while this is true.
     */
    public boolean statusBarColored;
    /**
     * Holds the pending callback from onShowFileChooser until onActivityResult with request code 1
     * delivers a result and clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    @SuppressLint("StaticFieldLeak")
    public static WebView sharedWebView;
    public String contextUrl;
    /**
     * Static: holds the last non-null page icon received. The home-screen shortcut is offered only
     * once it is set, even though the shortcut icon itself comes from the launcher resource.
     */
    public static Bitmap favicon;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Created when the instance is constructed, so the month read in onCreate is the month at
     * creation time.
     */
    public Calendar calendar = Calendar.getInstance();

    @Override
    public void onResult(String result) {

        // The received string is passed as the argument of a new ImageDownloadTask and also
        // printed to standard output.
        new ImageDownloadTask(Twitter.this).execute(result);
        System.out.println("Photo?" + result);
    }

    /**
     * Empty hook that onLoadResource calls for every loaded resource once the page has a URL.
     */
    public void onStatusViewed() {


    }

    public final void showAddToHomeDialog() {
        shortcutNameInput = new EditText(this);
        AlertDialog.Builder alert = new AlertDialog.Builder(Twitter.this);
        alert.setTitle(R.string.add_to_home);
        // The prompt text is the format string with the current page title substituted in.
        alert.setMessage(String.format(getString(R.string.shortcut_ask_message), sharedWebView.getTitle()));
        alert.setNegativeButton(R.string.cancel, null);
        alert.setPositiveButton(R.string.ok, (dialog, whichButton) -> {
            // The title must be saved under "short_name" before createHomeShortcut runs, because
            // that method reads the shortcut label back from this key.
            Prefs.putString("short_name", sharedWebView.getTitle());
            createHomeShortcut();
            AppUtils.onShortcutAdded();
            // This toast is shown whatever the pin request returns, because createHomeShortcut
            // does not report the outcome.
            AppUtils.makeToast(getApplicationContext(), getString(R.string.item_added), true).show();
        });
        alert.show();
    }

    /*
     * Method to rename the image on long click on the save FAB
     */
    @SuppressLint("RestrictedApi")
    public final void showRenameDialog() {
        // The dialog's only view is the new EditText, padded 30 on the sides and 5 at top and
        // bottom. Apply runs checkStoragePermission, which only asks for storage access when it is
        // missing; any exception while building the dialog is printed.
        try {
            shortcutNameInput = new EditText(this);
            AlertDialog.Builder alert = new AlertDialog.Builder(Twitter.this);
            alert.setView(shortcutNameInput, 30, 5, 30, 5);
            alert.setPositiveButton(R.string.apply, (dialog, whichButton) -> {
                checkStoragePermission();
            });
            alert.setNegativeButton(R.string.cancel, null);
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shortcut's intent targets this activity with ACTION_VIEW and the current page URL.
     * Launching the shortcut therefore comes back through onCreate or onNewIntent into
     * handleIntent, which loads that URL.
     */
    public final void createHomeShortcut() {
        Intent shortcutIntent = new Intent(getApplicationContext(), Twitter.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setData(Uri.parse(sharedWebView.getUrl()));
        // The icon is always the launcher mipmap, scaled to 300 by 300. Only the chosen style
        // changes how it is shaped.
        Bitmap original = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_twitter_launcher);
        ShortcutInfoCompat shortcutInfoCompat;
        // "adaptive" builds an adaptive icon. "round" and any other stored value crop the bitmap
        // to a circle first, so an unknown style behaves like "round".
        switch (Prefs.getInstance(this).getShortcutIconStyle()) {
            case "adaptive":
                // The shortcut id comes from AppUtils.randomId(4), so every pin request is made
                // under a new id.
                shortcutInfoCompat = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.scaleBitmap(original, 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                break;
            case "round":
                shortcutInfoCompat = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(original), 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                break;
            default:
                shortcutInfoCompat = new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(original), 300, 300)))
                        .setIntent(shortcutIntent)
                        .build();
                break;
        }


        // The callback is null and the returned boolean is ignored, so the app never learns
        // whether the launcher actually pinned the shortcut.
        ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), shortcutInfoCompat, null);
    }

    /**
     * setIntent runs first so that the getIntent calls below read the intent just delivered, not
     * the one that first started the activity.
     */
    public final void handleIntent(Intent intent) {
        setIntent(intent);
        String urlString = getIntent().getDataString();
        // Shared text and a data URL are handled independently. If both are present, the compose
        // URL is opened first and then the data URL is loaded.
        String shareString = getIntent().getStringExtra(Intent.EXTRA_TEXT);

        if (shareString != null) {
            // Text that is not a bare URL but contains "http" is cut to start at the first "http"
            // and end before the next space. For example, "see <url> now" becomes "<url>".
            if (!Patterns.WEB_URL.matcher(shareString.toLowerCase()).matches() && shareString.contains("http")) {
                shareString = shareString.substring(shareString.indexOf("http"));
                if (shareString.contains(" ")) {
                    shareString = shareString.substring(0, shareString.indexOf(" "));
                }
            }

            // If the text is still not a URL after trimming, for example plain text with no
            // "http", an error toast is shown. The return also skips the data URL below.
            if (!Patterns.WEB_URL.matcher(shareString.toLowerCase()).matches()) {
                Toast.makeText(this, getResources().getString(R.string.error_share), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The link is percent-encoded as UTF-8 and becomes the text parameter of the
                // compose URL. Java requires every runtime to support UTF-8, so the catch path is
                // not expected to run.
                openUrl("https://twitter.com/intent/tweet?text=" + URLEncoder.encode(shareString, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                Toast.makeText(this, getResources().getString(R.string.error_share), Toast.LENGTH_SHORT).show();
                Toast.makeText(this, shareString.toLowerCase() + " ", Toast.LENGTH_LONG).show();
            }
        }


        // Only http and https URLs are loaded here. The host swap is an exact, case-sensitive
        // string replace, so URLs written in any other form load unchanged.
        if (urlString != null && URLUtil.isNetworkUrl(urlString)) {

            String shareLink = urlString.replace("https://www.twitter.com", "https://mobile.twitter.com");
            try {
                // If sharedWebView has already been cleared, the call throws, and the exception is
                // printed instead of crashing the activity.
                sharedWebView.loadUrl(shareLink);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the startActivityForResult call in onShowFileChooser. A cancelled
        // pick or a result with no data string delivers null, which the WebView treats as no file
        // chosen.
        if (requestCode == 1 && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                String dataString = intent.getDataString();
                // Only the single data URI is read, so at most one file is returned even when the
                // picker allows several.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
            filePathCallback.onReceiveValue(results);
            // Cleared after use so that a later chooser result is never delivered to a callback
            // that has already been answered.
            filePathCallback = null;
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back moves through the WebView's history first and only leaves the activity when there
        // is nothing to go back to. stopLoading runs first so an in-flight load does not complete
        // over the previous page.
        if (sharedWebView != null && sharedWebView.canGoBack()) {
            sharedWebView.stopLoading();
            sharedWebView.goBack();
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
        // Both cases act on contextUrl, which onCreateContextMenu last set for an image hit. The
        // return value is always left to the superclass.
        switch (item.getItemId()) {

            // share link
            case 2562618: {
                Intent shareIntent = IntentUtils.createIntent(Intent.ACTION_SEND, "text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, contextUrl);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.context_share_image)));
                break;

            }
            // copy link
            case 2562619: {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip is built from contextUrl with the label "URI". The "Copied" toast
                // appears even when no clipboard service is available.
                ClipData clip = ClipData.newUri(getContentResolver(), "URI", Uri.parse(contextUrl));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                AppUtils.makeToast(this, "Copied", true).show();
                break;
            }


        }

        return super.onContextItemSelected(item);
    }

    @SuppressWarnings({"deprecation"})
    @SuppressLint({"SetJavaScriptEnabled", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These run before super.onCreate and setContentView, so whatever they set up is in place
        // before the layout is inflated.
        AppUtils.setupActivity(this);
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);
        int month = calendar.get(Calendar.MONTH);
        RelativeLayout imageExtrasHolder = findViewById(R.id.imageExtrasFABHolder);
        fullImageButton = findViewById(R.id.fullImageFAB);
        downloadButton = findViewById(R.id.downloadFAB);

        downloadButton.setOnClickListener(clickListener);
        fullImageButton.setOnClickListener(clickListener);
        settingsLayout = findViewById(R.id.simple_settings_left);
        settingsLayout.setOnClickListener(clickListener);
        // Assigns the static field, replacing any WebView reference left by an earlier instance.
        sharedWebView = findViewById(R.id.webViewG);
        BaseActivity.appName = getString(R.string.app_name_pro);
        // The browser preference is read once here, so changing it takes effect only the next time
        // the activity is created.
        inAppBrowser = Prefs.getInstance(this).getBrowser().equals("in_app_browser");
        chromeBrowser = Prefs.getInstance(this).getBrowser().equals("chrome_browser");
        externalBrowser = Prefs.getInstance(this).getBrowser().equals("external_browser");
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        backgroundLayout = findViewById(R.id.color_back);
        backgroundLayout.setBackgroundColor(AppUtils.getBackgroundColor(Twitter.this));
        drawerLayout = findViewById(R.id.drawer_google);
        navigationView = findViewById(R.id.google_drawer);
        View hView = navigationView.getHeaderView(0);
        FloatingActionButton home = hView.findViewById(R.id.home_addon);
        FloatingActionButton copy = hView.findViewById(R.id.copy_addon);
        home.setOnClickListener(clickListener);
        copy.setOnClickListener(clickListener);
        Uri data = getIntent().getData();
        swipeRefresh = findViewById(R.id.simple_swipe);
        AppUtils.styleSwipeRefresh(swipeRefresh, Twitter.this);


        // JavaScript and script-opened windows are enabled for the site's pages, and mixed content
        // is loaded in compatibility mode.
        sharedWebView.getSettings().setJavaScriptEnabled(true);
        sharedWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        sharedWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Geolocation is switched on only when the "allow_location" preference is true, with its
        // database kept under the app's files directory.
        if (Prefs.getBoolean("allow_location", false)) {
            sharedWebView.getSettings().setGeolocationEnabled(true);
            sharedWebView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        } else sharedWebView.getSettings().setGeolocationEnabled(false);
        sharedWebView.getSettings().setAllowFileAccess(true);
        sharedWebView.getSettings().setAppCacheEnabled(true);
        sharedWebView.getSettings().setDomStorageEnabled(true);
        sharedWebView.getSettings().setDatabaseEnabled(true);
        sharedWebView.setVerticalScrollBarEnabled(true);
        sharedWebView.getSettings().setSupportZoom(true);
        sharedWebView.getSettings().setDisplayZoomControls(false);
        sharedWebView.getSettings().setBuiltInZoomControls(true);
        sharedWebView.getSettings().setSaveFormData(true);
        sharedWebView.getSettings().setUseWideViewPort(true);
        sharedWebView.getSettings().setLoadWithOverviewMode(true);
        sharedWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        sharedWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The font-size preference is parsed as a percentage, so "100" means normal size. A value
        // that is not a number throws NumberFormatException here and stops onCreate.
        sharedWebView.getSettings().setTextZoom(Integer.parseInt(Prefs.getInstance(this).getFontSize()));
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party cookies are allowed for this WebView specifically, on top of the
        // process-wide accept-cookie switch above.
        cookieManager.setAcceptThirdPartyCookies(sharedWebView, true);


        // handleIntent runs whenever an intent is present. The data-URL branch below is reached
        // only when getIntent returns null.
        if (getIntent() != null) {
            handleIntent(getIntent());
            isAlive = true;
        } else if (data != null && URLUtil.isNetworkUrl(data.toString())) {

            sharedWebView.loadUrl(data.toString());
        }


        // The long-press peek is active only when "peek_view" is true, which is the default.
        sharedWebView.setOnLongClickListener(view -> {
            if (Prefs.getBoolean("peek_view", true)) {

                try {
                    // For a link, requestFocusNodeHref fills the message with the link's URL and
                    // sends it to messageHandler, which opens BrowserPopup. Returning true
                    // consumes the press; other hit types return false so that normal long-press
                    // handling continues.
                    if (sharedWebView.getHitTestResult().getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {

                        Message message = messageHandler.obtainMessage();
                        sharedWebView.requestFocusNodeHref(message);
                        sharedWebView.setHapticFeedbackEnabled(true);
                        return true;
                    } else {
                        return false;
                    }
                } catch (NullPointerException ignored) {

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        });
        sharedWebView.setWebChromeClient(new ActivityChromeClient(Twitter.this) {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The origin is granted location access without retaining the grant, so the page
                // has to ask again later.
                callback.invoke(origin, true, false);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // Each dialog callback below calls confirm or cancel, because the page script
                // stays blocked until the JsResult is resolved. Returning true tells the WebView
                // the dialog is handled here.
                if (!Twitter.this.isDestroyed()) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(Twitter.this);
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
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Same pattern as the alert: OK confirms, while Cancel or dismissing the dialog
                // cancels, which the script sees as true and false.
                if (!Twitter.this.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Twitter.this);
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
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The script's message becomes the dialog title and its default value pre-fills
                // the input. OK returns the edited text to the script.
                if (!Twitter.this.isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Twitter.this);
                    builder.setTitle(message);
                    builder.setCancelable(true);
                    final EditText input = new EditText(Twitter.this);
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
                // page's favicon.
                if (icon != null)
                    favicon = icon;
                super.onReceivedIcon(view, icon);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbackValues, WebChromeClient.FileChooserParams fileChooserParams) {
                // Without storage permission the request is started and false is returned. The
                // callback is then not kept or invoked, so the page receives no file on this
                // attempt.
                if (!PermissionUtils.hasStoragePermission(Twitter.this)) {
                    PermissionUtils.requestStoragePermission(Twitter.this);
                    return false;
                }
                // An earlier unanswered callback receives null first, so that page stops waiting
                // before the new callback replaces it.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = filePathCallbackValues;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                Intent[] intents = new Intent[0];
                Intent chooserIntent = IntentUtils.createIntentWithExtra(Intent.ACTION_CHOOSER, Intent.EXTRA_INTENT, intent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_image_video));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
                // The result returns to onActivityResult under request code 1.
                startActivityForResult(chooserIntent, 1);
                return true;
            }
        });


        sharedWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Only pages that already have a URL trigger onStatusViewed, and this happens once
                // for every resource the page loads.
                if (view.getUrl() != null) {
                    view.getUrl().contains("/status/");
                    onStatusViewed();
                }
            }



            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The refresh spinner is stopped and pull-to-refresh is disabled both when a page
                // starts and when it finishes loading.
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
                // With "force_zoom" on, a javascript: URL rewrites the first viewport meta tag to
                // allow up to 10x zoom. On a page without such a tag the script fails inside the
                // page and nothing changes.
                if (Prefs.getBoolean("force_zoom", false)) {
                    view.loadUrl("javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                try {
                    // These checks use contains, so a matching scheme or host anywhere in the URL
                    // sends it to the system as a VIEW intent. If no app can handle it, the outer
                    // catch still returns true.
                    if (url.contains("market://") || url.contains("mailto:") || url.contains("play.google") || url.contains("tel:") || url.contains("vid:")) {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } else if (AppUtils.isSiteUrl(url, "twitter.com")) {
                        return false;
                    } else {
                        // The first browser flag that is true decides where the link opens. Each
                        // of these routes also sets "needs_lock" to "false" when the locker
                        // preference is on.
                        if (inAppBrowser) {
                            Intent intent = new Intent(Twitter.this, BrowserActivity.class);
                            intent.setData(Uri.parse(url));
                            intent.putExtra("fullscreen", false);
                            Twitter.this.startActivity(intent);
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }
                            return true;

                        } else if (chromeBrowser) {
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(AppUtils.getThemeColor(Twitter.this));
                            builder.setShowTitle(true);
                            builder.addDefaultShareMenuItem();
                            // A failed Custom Tab launch is only logged, and the method still
                            // returns true, so the WebView does not load the link either.
                            try {
                                CustomTabsIntent customTabsIntent = builder.build();
                                customTabsIntent.launchUrl(Twitter.this, Uri.parse(url));
                                if (Prefs.getBoolean("simple_locker,", false)) {
                                    Prefs.putString("needs_lock", "false");
                                }
                            } catch (Exception e) {
                                Log.e("MainActivity: ", "Could not launch url, activity was not found");
                            }
                            return true;
                        } else if (externalBrowser) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            Twitter.this.startActivity(intent);
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }
                            return true;
                        }
                        // Used when no browser flag is set. A missing handler is logged and the
                        // link is still treated as handled.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            view.getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Log.e("shouldOverrideUrlLoad", "" + e.getMessage());
                            e.printStackTrace();
                        }
                        return true;
                    }

                } catch (ActivityNotFoundException e) {
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return true;
            }


        });


        // The drawer hides its own entry. Every other add-on entry stays hidden unless its "_on"
        // preference is true, and each of those defaults to false.
        navigationView.getMenu().findItem(R.id.simple_twitter).setVisible(false);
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


        if (!Prefs.getBoolean("telegram_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_telegram, false);
        }


        if (!Prefs.getBoolean("vk_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_vk, false);
        }


        // A null tint list keeps the menu icons in their original colors.
        navigationView.setItemIconTintList(null);

        navigationView.setNavigationItemSelectedListener(menuItem -> {
            // Handle navigation view item clicks here.

            drawerLayout.closeDrawers();
            Intent intent;
            // The drawer is closed first. Each add-on entry starts its own activity with that
            // site's home URL as data, while switch and pins start without data; unknown ids
            // return true without starting anything.
            switch (menuItem.getItemId()) {
                case R.id.simple_switch:
                    intent = new Intent(Twitter.this, MainActivity.class);
                    break;

                case R.id.simple_vk:
                    intent = new Intent(Twitter.this, VK.class);
                    intent.setData(Uri.parse("https://m.vk.com"));
                    break;

                case R.id.simple_telegram:
                    intent = new Intent(Twitter.this, Telegram.class);
                    intent.setData(Uri.parse("https://web.telegram.org"));
                    break;

                case R.id.simple_tumblr:
                    intent = new Intent(Twitter.this, Tumblr.class);
                    intent.setData(Uri.parse("https://tumblr.com"));
                    break;

                case R.id.simple_reddit:
                    intent = new Intent(Twitter.this, Reddit.class);
                    intent.setData(Uri.parse("https://reddit.com"));
                    break;

                case R.id.simple_pinterest:
                    intent = new Intent(Twitter.this, Pinterest.class);
                    intent.setData(Uri.parse("https://pinterest.com"));
                    break;

                case R.id.simple_linkedin:
                    intent = new Intent(Twitter.this, LinkedIn.class);
                    intent.setData(Uri.parse("https://linkedin.com"));
                    break;

                case R.id.simple_instagram:
                    intent = new Intent(Twitter.this, Instagram.class);
                    intent.setData(Uri.parse("https://instagram.com"));
                    break;

                case R.id.simple_twitter:
                    intent = new Intent(Twitter.this, Twitter.class);
                    intent.setData(Uri.parse("https://twitter.com"));
                    break;

                case R.id.onepage__pins:
                    intent = new Intent(Twitter.this, PinsActivity.class);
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
                Window window = Twitter.this.getWindow();
                // Only when statusBarColored is true and night mode is off: while the drawer
                // slides, the status bar gets the theme's dark color passed through
                // AppUtils.darkenColor with 0.8, and the drawer's status-bar background gets the
                // plain color.
                if (statusBarColored) {
                    if (!AppUtils.isNightModeActive(SimpleApplication.appContext)) {
                        window.setStatusBarColor(AppUtils.darkenColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.PrimaryDarkColorTwitter), 0.8f));
                        drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.PrimaryDarkColorTwitter));
                    }
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Window window = Twitter.this.getWindow();

                // On close, under the same two conditions, the status bar goes back to the
                // undarkened theme color.
                if (statusBarColored) {
                    if (!AppUtils.isNightModeActive(SimpleApplication.appContext))
                        window.setStatusBarColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.PrimaryDarkColorTwitter));


                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });


    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

        // Only image hits do anything here. The image URL from getExtra is saved in contextUrl and
        // opened in PhotoActivityEx, and no menu items are added.
        WebView.HitTestResult result = sharedWebView.getHitTestResult();
        if (result != null) {
            int type = result.getType();
            switch (type) {
                case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                case WebView.HitTestResult.IMAGE_TYPE: {

                    contextUrl = result.getExtra();

                    Intent intent = new Intent(Twitter.this, PhotoActivityEx.class);
                    intent.putExtra("url", contextUrl);
                    Twitter.this.startActivity(intent);

                    Prefs.putString("needs_lock", "false");
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        // Because isAlive is static, clearing it stops onNewIntent forwarding for every instance,
        // not just this one.
        isAlive = false;
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Destroys the shared WebView and clears the static field. Later pause, resume and click
        // handlers see null and skip their WebView work.
        if (sharedWebView != null) {
            sharedWebView.removeAllViews();
            sharedWebView.destroy();
            sharedWebView = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Delivered intents are forwarded only while isAlive is true; otherwise the intent is
        // dropped after super runs.
        if (isAlive)
            handleIntent(intent);
    }

    @Override
    public void onPause() {
        if (sharedWebView != null) {
            // pauseTimers pauses JavaScript timers for every WebView in the process, and onResume
            // resumes them. The context menu stays registered only while the activity is resumed.
            sharedWebView.onPause();
            sharedWebView.pauseTimers();
            unregisterForContextMenu(sharedWebView);
        }
        super.onPause();

        // Both onPause and onResume set "needs_lock" to "false".
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A one-time hint: the drawer opens and, 3000 ms later, closes with a toast. The flag is
        // cleared straight away, so the hint never repeats even if the activity ends before the
        // delay runs.
        if (Prefs.getBoolean("show_drawer_hint_new_dummies_twitter", true)) {
            drawerLayout.openDrawer(GravityCompat.START);
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                drawerLayout.closeDrawers();
                AppUtils.makeToast(getApplicationContext(), getResources().getString(R.string.swipe_out), true).show();
            }, 3000);
            Prefs.putBoolean("show_drawer_hint_new_dummies_twitter", false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sharedWebView != null) {
            sharedWebView.onResume();
            sharedWebView.resumeTimers();
            registerForContextMenu(sharedWebView);

        }

        Prefs.putString("needs_lock", "false");

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Asks for storage permission only when it is missing, and does nothing when it is already
     * granted. A NullPointerException shows the error text followed by the current time in
     * milliseconds.
     */
    public void checkStoragePermission() {
        try {
            if (!PermissionUtils.hasStoragePermission(Twitter.this)) {
                PermissionUtils.requestStoragePermission(Twitter.this);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            AppUtils.makeToast(getApplicationContext(), getResources().getString(R.string.error) + ": " + System.currentTimeMillis(), true).show();
        }
    }

    /**
     * Shows the error text followed by the current time in milliseconds, and only prints any
     * exception raised while doing so.
     */
    public void showErrorToast() {
        try {
            AppUtils.makeToast(getApplicationContext(), getResources().getString(R.string.error) + ": " + System.currentTimeMillis(), true).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared near the end of the class, but as an instance field initializer it is assigned
     * during construction, before onCreate passes it to the buttons and views.
     */
    public final View.OnClickListener clickListener = view -> {


        switch (view.getId()) {

            case R.id.simple_settings_left:

                drawerLayout.closeDrawers();
                // The settings screen starts 280 ms later, after the drawer has started to close.
                new Handler().postDelayed(() -> Twitter.this.startActivity(new Intent(Twitter.this, SettingsActivity.class)), 280);
                break;


            case R.id.downloadFAB:
                // Both image buttons stop unless checkAccess passes. With "rename" on, the rename
                // dialog opens; otherwise a missing storage permission is requested.
                if (!PermissionUtils.checkAccess(Twitter.this)) {
                    return;
                }
                if (Prefs.getBoolean("rename", false)) {
                    showRenameDialog();
                } else {
                    if (!PermissionUtils.hasStoragePermission(Twitter.this)) {
                        PermissionUtils.requestStoragePermission(Twitter.this);
                    } else {
                        checkStoragePermission();
                    }
                }
                break;

            case R.id.fullImageFAB:

                if (!PermissionUtils.checkAccess(Twitter.this)) {
                    return;
                }
                // After the access check, this button only shows the timestamped error toast.
                showErrorToast();
                break;


            case R.id.home_addon:
                drawerLayout.closeDrawers();
                try {
                    // The shortcut dialog is offered only after some page icon has arrived.
                    // Without one, a could-not-create toast is shown instead.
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
            case R.id.copy_addon:
                drawerLayout.closeDrawers();
                try {
                    if (sharedWebView != null) {
                        // Copies only when both the title and the URL are available. A
                        // NullPointerException is ignored, and any other exception is shown as a
                        // toast.
                        if (sharedWebView.getTitle() != null && sharedWebView.getUrl() != null) {
                            AppUtils.copyToClipboard(SimpleApplication.getAppContext(), sharedWebView.getTitle(), sharedWebView.getUrl());
                        }
                    }
                } catch (NullPointerException ignored) {

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.makeToast(SimpleApplication.getAppContext(), e.toString(), true).show();

                }


                break;
            default:
                drawerLayout.closeDrawers();
                break;
        }
    };

    /**
     * Static and holding the activity through a WeakReference, so queued messages do not keep a
     * finished activity alive. A message that arrives after the activity is gone is dropped.
     */
    public static class PopupHandler extends Handler {
        public final WeakReference<Twitter> activityRef;

        public PopupHandler(Twitter activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {


            Activity activity = activityRef.get();
            if (activity != null) {
                // requestFocusNodeHref stores the link under "url" in the message's data, and the
                // value is null when the pressed node has no href, in which case nothing opens.
                String url = (String) msg.getData().get("url");
                if (url != null) {
                    Intent intent = new Intent(activity, BrowserPopup.class);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                }
            }
        }
    }
}
