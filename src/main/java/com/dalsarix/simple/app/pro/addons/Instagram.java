/*
 * Hosts the Instagram site in a WebView inside a drawer layout. Only http or https instagram.com
 * hosts load in place, and every other link goes to the browser chosen in preferences or to a
 * plain view intent. onCreate wires the views, WebView settings, a WebViewClient and a
 * WebChromeClient. The client's history and resource callbacks feed handlePostPage, which on post
 * pages records lastPostUrl, runs MediaCheckTask and shows the full-image and download buttons
 * once MediaCheckTask.mediaReady is set; those buttons act on the static mediaUrl through
 * openFullImage, showRenameDialog and downloadMedia. Uploads use a chooser started with request
 * code 1, whose result onActivityResult hands back to the pending WebView callback.
 */
package com.dalsarix.simple.app.pro.addons;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.dalsarix.simple.app.pro.main.MainActivity;
import com.dalsarix.simple.app.pro.main.PhotoActivityEx;
import com.dalsarix.simple.app.pro.main.PinsActivity;
import com.dalsarix.simple.app.pro.main.SettingsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.util.Calendar;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.DownloadActivity;
import unnamed.ImageDownloadTask;
import unnamed.IntentUtils;
import unnamed.MediaCheckTask;
import unnamed.PermissionUtils;
import unnamed.Prefs;
import unnamed.StringCallback;

/**
 * Add-on activity that shows the Instagram website in a WebView.
 */
public class Instagram extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        StringCallback {
    /**
     * Set once in onCreate from the browser and theme preferences. The three browser flags compare
     * the same string, so at most one is true; when none is, the link handler falls back to a
     * plain ACTION_VIEW intent. pageLoaded becomes false when a page starts and true when it
     * finishes.
     */
    public boolean openInAppBrowser, useChromeBrowser, useExternalBrowser, materialTheme, pageLoaded;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public RelativeLayout settingsLeftHolder;
    public WebView webView;
    /**
     * Static, so every instance of this activity shares it. openFullImage, showRenameDialog and
     * downloadMedia read it, and onResume turns a non-null value into the empty string, which
     * openFullImage then rejects with an error toast.
     */
    public static String mediaUrl;
    public RelativeLayout backgroundLayout, imageExtrasHolder;
    /**
     * URL of the last long-pressed image, set in onCreateContextMenu and used by the share and
     * copy context actions; it stays null until the first such press.
     */
    public String contextUrl;
    public FloatingActionButton fullImageButton, downloadButton;
    /**
     * Static; handlePostPage sets it to the WebView URL each time it sees a post page, and
     * onResume empties it if it is non-null.
     */
    public static String lastPostUrl;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Pending upload callback stored by onShowFileChooser. It must receive exactly one value,
     * after which it is cleared so the next chooser can store its own.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Shared input field; showAddToHomeDialog and showRenameDialog each replace it with a fresh
     * EditText, and only the rename dialog's apply button reads its text.
     */
    public EditText editText;
    /**
     * Counts resources loaded on the current page, from 0 up to 11. onPageStarted resets it, and
     * onLoadResource uses it to limit how often theme CSS is injected.
     */
    public int resourceLoadCount = 0;
    /**
     * Static; holds the latest non-null favicon from onReceivedIcon. The add-to-home button shows
     * its dialog only when this is set.
     */
    public static Bitmap siteIcon;

    /**
     * Asks whether to pin the current page, with its title formatted into the message. On OK the
     * title is saved as short_name before createHomeShortcut runs, because createHomeShortcut
     * reads its label from that preference.
     */
    public final void showAddToHomeDialog() {
        editText = new EditText(this);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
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
     * Displays a dialog for the entry of media names
     */
    @SuppressLint("RestrictedApi")
    public final void showRenameDialog() {
        // Any exception while building or showing the dialog is printed, and the dialog then does
        // not appear.
        try {
            editText = new EditText(Instagram.this);
            AlertDialog.Builder builder = new AlertDialog.Builder(Instagram.this);
            // The media type is judged by extension: an .mp4 URL counts as video, otherwise a .jpg
            // URL as image. Any other URL, or a null one, leaves the dialog without title or
            // message.
            if (mediaUrl != null && mediaUrl.contains(".mp4")) {
                builder.setTitle(R.string.video_title);
                builder.setMessage(R.string.video_message);
            } else if (mediaUrl != null && mediaUrl.contains(".jpg")) {
                builder.setTitle(R.string.image_title);
                builder.setMessage(R.string.image_message);
            }
            // The four numbers are the spacing around the field: left 30, top 5, right 30, bottom
            // 5.
            builder.setView(editText, 30, 5, 30, 5);
            // Stores the typed name under video_name or image_name by the same extension test,
            // then starts the download. An empty field stores an empty name, and the download runs
            // even when neither extension matched.
            builder.setPositiveButton(R.string.apply, (dialog, which) -> {
                if (mediaUrl != null && mediaUrl.contains(".mp4")) {
                    String name = editText.getText().toString();
                    Prefs.putString("video_name", name);
                } else if (mediaUrl != null && mediaUrl.contains(".jpg")) {
                    String name = editText.getText().toString();
                    Prefs.putString("image_name", name);
                }
                downloadMedia();
            });

            // Cancel only closes the dialog; nothing is downloaded.
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a pinned shortcut back into this activity. The intent carries ACTION_VIEW and the
     * current page URL, so launching it loads that page through the Instagram-URL check in
     * onCreate or onNewIntent. The icon is the bundled launcher bitmap, not siteIcon.
     */
    public final void createHomeShortcut() {
        Intent shortcutIntent = new Intent(getApplicationContext(), Instagram.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.setData(Uri.parse(webView.getUrl()));
        Bitmap shortcutIcon = BitmapFactory.decodeResource(this.getResources(),
                R.mipmap.ic_instagram_launcher);
        // Any style other than adaptive, including round, gets a circular crop scaled to 300 by
        // 300. Adaptive passes the uncropped bitmap at the same size as an adaptive icon. Each
        // shortcut gets its id from AppUtils.randomId(4), and its label from short_name, which is
        // empty if unset.
        switch (Prefs.getInstance(this).getShortcutIconStyle()) {
            case "round":
            default:
                ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(shortcutIcon), 300, 300)))
                        .setIntent(shortcutIntent).build(), null);

                break;
            case "adaptive":
                ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                        .setShortLabel(Prefs.getString("short_name", ""))
                        .setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.scaleBitmap(shortcutIcon, 300, 300)))
                        .setIntent(shortcutIntent).build(), null);
                break;
        }
    }

    /**
     * Request code 1 matches the chooser started in onShowFileChooser. A cancelled pick or a
     * result without a data string yields null, which WebView takes as no file chosen, while a
     * pick yields a one-element array. The callback is then cleared so it is never answered twice.
     * Other request codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                String dataString = data.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The media buttons are hidden first because the page is about to change. stopLoading
        // halts any load in progress before going back in history, and only when no history is
        // left does the superclass handle the press.
        handlePostPage(false);
        if (webView != null && webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Handles the share and copy items by id, both acting on contextUrl. Share sends it as plain
     * text through a chooser; copy puts it on the clipboard as a URI clip and shows the toast even
     * when the clipboard service is missing. The superclass result is returned in every case.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2562618: { // share
                Intent sendIntent = IntentUtils.createIntent(Intent.ACTION_SEND, "text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, contextUrl);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.context_share_image)));
                break;
            }
            case 2562619: { // copy
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newUri(getContentResolver(), "URI", Uri.parse(contextUrl));
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                AppUtils.makeToast(Instagram.this, "Copied", true).show();
                break;
            }
        }
        return super.onContextItemSelected(item);
    }

    @SuppressLint({"setJavaScriptEnabled", "CutPasteId", "ClickableViewAccessibility", "SetTextI18n"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup and theme run before super.onCreate and setContentView, so whatever they apply is
        // in place before the layout is inflated.
        AppUtils.setupActivity(Instagram.this);
        AppUtils.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addons);
        calendar.get(Calendar.MONTH);
        imageExtrasHolder = findViewById(R.id.imageExtrasFABHolder);
        fullImageButton = findViewById(R.id.fullImageFAB);

        settingsLeftHolder = findViewById(R.id.simple_settings_left);
        // clickListener is an instance field declared further down; field initializers run during
        // construction, so it is already set here.
        settingsLeftHolder.setOnClickListener(clickListener);
        downloadButton = findViewById(R.id.downloadFAB);
        downloadButton.setOnClickListener(clickListener);
        fullImageButton.setOnClickListener(clickListener);

        webView = findViewById(R.id.webViewG);
        webView.setBackgroundColor(AppUtils.getBackgroundColor(this));
        appName = getString(R.string.app_name_pro);
        openInAppBrowser = Prefs.getInstance(this).getBrowser().equals("in_app_browser");
        useChromeBrowser = Prefs.getInstance(this).getBrowser().equals("chrome_browser");
        useExternalBrowser = Prefs.getInstance(this).getBrowser().equals("external_browser");
        materialTheme = Prefs.getInstance(this).getThemeName().equals("materialtheme");
        DownloadManager downloadMng = (DownloadManager) Instagram.this.getSystemService(Context.DOWNLOAD_SERVICE);
        backgroundLayout = findViewById(R.id.color_back);
        backgroundLayout.setBackgroundColor(AppUtils.getBackgroundColor(this));
        drawerLayout = findViewById(R.id.drawer_google);
        navigationView = findViewById(R.id.google_drawer);
        View headView = navigationView.getHeaderView(0);
        FloatingActionButton homeButton = headView.findViewById(R.id.home_addon);
        FloatingActionButton copyButton = headView.findViewById(R.id.copy_addon);
        homeButton.setOnClickListener(clickListener);
        copyButton.setOnClickListener(clickListener);
        // The launch address is read here but loaded only after the WebView is configured, and
        // only if isInstagramUrl accepts it; otherwise the WebView stays empty.
        Uri data = getIntent().getData();
        swipeRefreshLayout = findViewById(R.id.simple_swipe);
        AppUtils.styleSwipeRefresh(swipeRefreshLayout, this);
        swipeRefreshLayout.setOnRefreshListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Geolocation is enabled only when allow_location is set. When it is, the chrome client
        // below grants every origin that asks.
        if (Prefs.getBoolean("allow_location", false)) {
            webView.getSettings().setGeolocationEnabled(true);
            webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        } else {
            webView.getSettings().setGeolocationEnabled(false);
        }
        // These settings apply to every page in this WebView: DOM and database storage, pinch zoom
        // without on-screen buttons, and a wide viewport scaled to fit the screen.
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
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The font-size preference must be a numeric string, used as a text zoom percentage, e.g.
        // "100" for normal size. Any other value makes parseInt throw and onCreate fail.
        webView.getSettings().setTextZoom(Integer.parseInt(Prefs.getInstance(this).getFontSize()));
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        if (data != null && isInstagramUrl(data.toString())) {
            webView.loadUrl(data.toString());
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                if (view.getUrl() != null) {
                    boolean notComments = !view.getUrl().contains("/comments/");
                    boolean isPost = view.getUrl().contains("/p/") & notComments;
                    handlePostPage(isPost);
                }
                super.doUpdateVisitedHistory(view, url, isReload);

            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                try {
                    // With the counter reset on each page, the theme CSS, background and optional
                    // hide rule are applied for the first five resources (counter 0 to 4) and once
                    // more at the eleventh (counter 10). After that the counter stays at 11 and no
                    // injection happens until the next page starts.
                    if (resourceLoadCount < 5 || resourceLoadCount == 10) {
                        AppUtils.applyThemeCss(Instagram.this, view);
                        view.setBackgroundColor(AppUtils.getBackgroundColor(Instagram.this));
                        // With insta_hide set, JavaScript run through loadUrl appends a style
                        // element to the document head that hides one fixed CSS class.
                        if (Prefs.getBoolean("insta_hide", false)) {
                            try {
                                view.loadUrl("javascript:function addStyleString(str) { var node = document.createElement('style');node.innerHTML = str; document.head.appendChild(node); } addStyleString('.zGtbP {display: none !important;}');"
                                );
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // At the eleventh resource the loading state ends: the background drawable is
                    // cleared, the refresh spinner stops and the WebView is made visible, even if
                    // onPageFinished has not yet fired.
                    if (resourceLoadCount == 10) {
                        view.setBackground(null);
                        swipeRefreshLayout.setRefreshing(false);
                        view.setVisibility(View.VISIBLE);
                    }
                    // Counting stops at 11, so the counter cannot hit 10 a second time on the same
                    // page.
                    if (resourceLoadCount <= 10) {
                        resourceLoadCount++;
                    }
                    // Post detection runs again on every resource load, so each load on a post
                    // page calls handlePostPage(true) once more.
                    if (view.getUrl() != null) {
                        boolean notComment = !view.getUrl().contains("/comments/");
                        boolean isPost = view.getUrl().contains("/p/") & notComment;
                        handlePostPage(isPost);

                    }
                    // Pull-to-refresh is turned off on a post's comments and in direct messages,
                    // e.g. .../p/abc/comments/ or .../direct/t/123, and back on for any other URL.
                    if (view.getUrl() != null) {
                        boolean isPostComments = view.getUrl().contains("/comments/") & view.getUrl().contains("/p/");
                        boolean isCommentsOrMessages = isPostComments || view.getUrl().contains("/direct/inbox") || view.getUrl().contains("/direct/t/");
                        swipeRefreshLayout.setEnabled(!isCommentsOrMessages);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Throwable tw) {
                }


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the refresh spinner and marks the page loaded; the resource counter is
                // left as it is.
                super.onPageFinished(view, url);
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    pageLoaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each new page resets the resource counter so theme injection restarts, shows the
                // refresh spinner and clears pageLoaded.
                super.onPageStarted(view, url, favicon);
                try {
                    resourceLoadCount = 0;
                    swipeRefreshLayout.setRefreshing(true);
                    pageLoaded = false;
                } catch (NullPointerException npe) {

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps Instagram URLs in this WebView. Every other URL is opened
                // outside it, and true is returned so the WebView does not load it. Any
                // l.instagram.com prefix in the URL is stripped before it is handed on.
                try {
                    if (isInstagramUrl(url)) {
                        return false;
                    } else {
                        if (openInAppBrowser) {
                            // BrowserActivity receives the URL with fullscreen off.
                            Intent i = new Intent(Instagram.this, BrowserActivity.class);
                            i.setData(Uri.parse(url.replace("https://l.instagram.com/?u=", "")));
                            i.putExtra("fullscreen", false);
                            startActivity(i);
                            // When the preference stored under this key is set, needs_lock is
                            // written as false before leaving for the outside page.
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }
                            return true;
                        } else if (useChromeBrowser) {
                            // The Custom Tab uses the theme color for its toolbar, shows the page
                            // title and adds the default share item. A failed launch is only
                            // logged, and the link still counts as handled.
                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setToolbarColor(AppUtils.getThemeColor(Instagram.this));
                            builder.setShowTitle(true);
                            builder.addDefaultShareMenuItem();
                            CustomTabsIntent customTabsIntent = builder.build();
                            try {
                                customTabsIntent.launchUrl(Instagram.this, Uri.parse(url.replace("https://l.instagram.com/?u=", "")));
                                if (Prefs.getBoolean("simple_locker,", false)) {
                                    Prefs.putString("needs_lock", "false");
                                }
                            } catch (Exception e) {
                                Log.e("MainActivity: ", "Could not launch url, activity was not found");
                            }
                            return true;
                        } else if (useExternalBrowser) {
                            // A plain ACTION_VIEW intent. If no app handles it, the
                            // ActivityNotFoundException reaches the outer catch, which also
                            // returns true.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url.replace("https://l.instagram.com/?u=", "")));
                            startActivity(intent);
                            if (Prefs.getBoolean("simple_locker,", false)) {
                                Prefs.putString("needs_lock", "false");
                            }
                            return true;
                        }
                        // Reached when no browser branch has returned (no browser preference matched).
                        // If no activity can handle the URL, only a log entry results.
                        Intent androidBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace("https://l.instagram.com/?u=", "")));
                        try {
                            view.getContext().startActivity(androidBrowserIntent);
                        } catch (ActivityNotFoundException ex) {
                            Log.e("shouldOverrideUrlLoad", ex.getMessage() + "");
                            ex.printStackTrace();
                        }
                        return true;
                    }
                } catch (ActivityNotFoundException ex) {
                    // Both catches return true, so a failed hand-off never leads the WebView to
                    // load the outside URL itself.
                    return true;
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                    return true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 50 by 50 ARGB bitmap, transparent as created, replaces the default poster
                // shown before a video plays.
                return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // The origin is granted without asking the user, and retain is false, so the grant
                // is not remembered.
                callback.invoke(origin, true, false);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Shows the page's alert in an app dialog. OK confirms; Cancel, back or a tap
                // outside cancels, so the waiting script is released once the dialog closes.
                // Returning true tells WebView the dialog is handled here. If the activity is
                // already destroyed, no dialog appears.
                if (!isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Instagram.this);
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
                // Built like the alert dialog, but here the choice reaches the page: confirm()
                // makes its confirm() call return true, and cancel() makes it return false.
                if (!isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Instagram.this);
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

            // The input field holds the default value. OK confirms with its text.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // Cancel, back or a tap outside cancels the prompt, which the page's prompt() call
                // then returns as null.
                if (!isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Instagram.this);
                    builder.setTitle(message);
                    builder.setCancelable(true);
                    final EditText input = new EditText(Instagram.this);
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
                // Null icons are ignored, so an earlier favicon is kept.
                if (icon != null) {
                    siteIcon = icon;
                }
                super.onReceivedIcon(view, icon);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
                // Without storage permission, the permission is requested and false is returned,
                // which tells WebView no chooser opened, so the page's file input gets nothing
                // this time. Otherwise an earlier pending callback is answered with null before
                // the new one is stored, because WebView expects each callback to be answered.
                if (!PermissionUtils.hasStoragePermission(Instagram.this)) {
                    PermissionUtils.requestStoragePermission(Instagram.this);
                    return false;
                }
                if (Instagram.this.filePathCallback != null) {
                    Instagram.this.filePathCallback.onReceiveValue(null);
                }
                Instagram.this.filePathCallback = filePathCallback;
                // Accepts any openable content type but lists images and videos through
                // EXTRA_MIME_TYPES, and offers no extra initial intents in the chooser.
                Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
                intent1.addCategory(Intent.CATEGORY_OPENABLE);
                intent1.setType("*/*");
                intent1.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                Intent[] intentArray = new Intent[0];

                Intent chooserIntent = IntentUtils.createIntentWithExtra(Intent.ACTION_CHOOSER, Intent.EXTRA_INTENT, intent1);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_image_video));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

                // Request code 1 ties the pick to the branch in onActivityResult.
                startActivityForResult(chooserIntent, 1);
                return true;
            }
        });

        // The drawer hides its own Instagram entry. Every other add-on entry is hidden unless its
        // _on preference is true, so with none set only the pins, switch and settings items
        // remain.
        navigationView.getMenu().findItem(R.id.simple_instagram).setVisible(false);
        if (!Prefs.getBoolean("linkedin_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_linkedin, false);
        }
        if (!Prefs.getBoolean("pinterest_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_pinterest, false);
        }
        if (!Prefs.getBoolean("telegram_on", false)) {
            IntentUtils.setMenuItemVisible(navigationView, R.id.simple_telegram, false);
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
        // A null tint list keeps the menu icons in their own colors.
        navigationView.setItemIconTintList(null);
        // Every selection closes the drawer first. Add-on items start their activity with that
        // site's start URL as intent data. The listener returns true each time, marking the item
        // as handled.
        navigationView.setNavigationItemSelectedListener(item -> {
            Intent intent;
            drawerLayout.closeDrawers();
            switch (item.getItemId()) {
                case R.id.onepage__pins:
                    intent = new Intent(this, PinsActivity.class);
                    startActivity(intent);
                    break;
                case R.id.simple_switch:
                    intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    break;
                case R.id.simple_instagram:
                    intent = new Intent(this, Instagram.class);
                    intent.setData(Uri.parse("https://instagram.com"));
                    startActivity(intent);
                    break;
                case R.id.simple_linkedin:
                    intent = new Intent(this, LinkedIn.class);
                    intent.setData(Uri.parse("https://linkedin.com"));
                    startActivity(intent);
                    break;
                case R.id.simple_pinterest:
                    intent = new Intent(this, Pinterest.class);
                    intent.setData(Uri.parse("https://pinterest.com"));
                    startActivity(intent);
                    break;
                case R.id.simple_reddit:
                    intent = new Intent(this, Reddit.class);
                    intent.setData(Uri.parse("https://reddit.com"));
                    startActivity(intent);
                    break;
                case R.id.simple_telegram:
                    intent = new Intent(this, Telegram.class);
                    intent.setData(Uri.parse("https://web.telegram.org"));
                    startActivity(intent);
                    break;
                case R.id.simple_tumblr:
                    intent = new Intent(this, Tumblr.class);
                    intent.setData(Uri.parse("https://tumblr.com"));
                    startActivity(intent);
                    break;
                case R.id.simple_twitter:
                    intent = new Intent(this, Twitter.class);
                    intent.setData(Uri.parse("https://twitter.com"));
                    startActivity(intent);
                    break;
                case R.id.simple_vk:
                    intent = new Intent(this, VK.class);
                    intent.setData(Uri.parse("https://m.vk.com"));
                    startActivity(intent);
                    break;

            }

            return true;
        });
        // With the material theme in light mode, sliding the drawer sets the status bar to grey
        // 500 passed through AppUtils.darkenColor with 0.80, and the drawer's status bar
        // background to plain grey 500. Closing it restores the status bar to plain grey 500.
        // Other themes and night mode leave the colors unchanged.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                Window window = Instagram.this.getWindow();
                if (materialTheme && !AppUtils.isNightModeActive(SimpleApplication.appContext)){
                    window.setStatusBarColor(AppUtils.darkenColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.md_grey_500), 0.80f));
                    drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.md_grey_500));
                }
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                Window window = Instagram.this.getWindow();
                if (materialTheme && !AppUtils.isNightModeActive(SimpleApplication.appContext)){
                    window.setStatusBarColor(ContextCompat.getColor(SimpleApplication.appContext, R.color.md_grey_500));
                }

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A long press on an image opens it in PhotoActivity directly. The pressed URL is kept in
        // contextUrl for the share and copy actions.
        WebView.HitTestResult webviewresult = webView.getHitTestResult();
        // Other hit types, such as plain links or text, do nothing here and add no menu items.
        if (webviewresult != null) {
            int type = webviewresult.getType();
            if (type == WebView.HitTestResult.IMAGE_TYPE
                    || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE/*hit image or anchor*/) {
                contextUrl = webviewresult.getExtra(); // url of the pressed image
                Intent i = new Intent(Instagram.this, PhotoActivityEx.class);
                i.putExtra("url", contextUrl);
                startActivity(i);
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
        super.onDetachedFromWindow();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        // A null data string fails the check. Any exception is ignored and the current page stays.
        try {
            // Loads the new intent's address, checked as in onCreate.
            if (isInstagramUrl(intent.getDataString())) {
                webView.loadUrl(intent.getDataString());
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        // Pausing the WebView stops its page activity. pauseTimers affects the whole process,
        // halting JavaScript timers in every WebView until onResume calls resumeTimers. The
        // context menu is registered only while the activity is resumed.
        super.onPause();
        if (webView != null) {
            this.webView.onPause();
            this.webView.pauseTimers();
            unregisterForContextMenu(webView);
        }
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The drawer opens as a hint only on the first run, since the flag is cleared at once.
        // After 3000 ms the drawer closes and a swipe hint toast appears.
        if (Prefs.getBoolean("show_drawer_hint_new_dummies_instagram", true)) {
            drawerLayout.openDrawer(GravityCompat.START);
            new Handler().postDelayed(() -> {
                drawerLayout.closeDrawers();
                AppUtils.makeToast(getApplicationContext(), getResources().getString(R.string.swipe_out), true).show();

            }, 3000);
            Prefs.putBoolean("show_drawer_hint_new_dummies_instagram", false);
        }

    }

    @Override
    public void onRefresh() {
        // Reloading fires onPageStarted again, which shows the spinner and resets the resource
        // counter.
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            this.webView.onResume();
            this.webView.resumeTimers();
            registerForContextMenu(webView);
        }

        // The static media and post URLs are emptied, not nulled, on each resume, and a null one
        // stays null. While mediaUrl is empty, openFullImage shows its error toast.
        try {
            if (mediaUrl != null) {
                mediaUrl = "";
            }
            if (lastPostUrl != null) {
                lastPostUrl = "";
            }
        } catch (NullPointerException ex){
            ex.printStackTrace();
        }catch (Exception e) {

        }
        // needs_lock is written as false on pause, on resume and before each hand-off to another
        // screen.
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onResult(String mediaUrlFinal) {
        new ImageDownloadTask(Instagram.this).execute(mediaUrlFinal);
        System.out.println("Photo?" + mediaUrlFinal);
    }

    public void downloadMedia() {
        // Downloads only when DownloadActivity.isSupportedMedia accepts mediaUrl and storage
        // permission is already granted; it never asks for permission. Every failure, including a
        // NullPointerException, shows the error string followed by System.currentTimeMillis().
        try {
            if (DownloadActivity.isSupportedMedia(mediaUrl) && PermissionUtils.hasStoragePermission(this)) {
                new ImageDownloadTask(Instagram.this).execute(mediaUrl);
            } else {
                AppUtils.makeToast(this, getResources().getString(R.string.error) + ": " + System.currentTimeMillis(), true).show();
            }
        } catch (NullPointerException ex){
            ex.printStackTrace();
            AppUtils.makeToast(this, getResources().getString(R.string.error) + ": " + System.currentTimeMillis(), true).show();
        }
    }

    public void openFullImage() {
        try {
            // .mp4 is tested first, so a URL with both extensions counts as video; videos open
            // through AppUtils.openVideo and .jpg images in PhotoActivityEx. Both need a non-empty
            // mediaUrl and MediaCheckTask.mediaReady set. Anything else shows the timestamped
            // error and returns before needs_lock is written.
            if (mediaUrl != null && mediaUrl.contains(".mp4") & !mediaUrl.isEmpty() && MediaCheckTask.mediaReady) {
                AppUtils.openVideo(this, mediaUrl);
            } else if (mediaUrl != null && mediaUrl.contains(".jpg") & !mediaUrl.isEmpty() && MediaCheckTask.mediaReady) {
                Intent i = new Intent(this, PhotoActivityEx.class);
                i.putExtra("url", mediaUrl);
                startActivity(i);
            } else {
                AppUtils.makeToast(this, getResources().getString(R.string.error) + ": " + System.currentTimeMillis(), true).show();
                return;
            }
            Prefs.putString("needs_lock", "false");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the settings row, the two drawer header buttons and the two media buttons, and
     * dispatched by view id. Unknown ids just close the drawer.
     */
    public final View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.simple_settings_left:
                drawerLayout.closeDrawers();
                final Handler handler = new Handler();
                // SettingsActivity starts 280 ms after the drawer is told to close.
                handler.postDelayed(() -> {
                    Intent intent = new Intent(Instagram.this, SettingsActivity.class);
                    startActivity(intent);
                }, 280);
                break;
            case R.id.home_addon:
                drawerLayout.closeDrawers();
                try {
                    // siteIcon only decides whether the dialog opens; the shortcut itself uses the
                    // launcher bitmap.
                    if (siteIcon != null) {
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
                    // Title and URL are copied only when both exist; if either is missing, nothing
                    // happens and no message is shown.
                    if (webView != null && webView.getTitle() != null && webView.getUrl() != null){
                  AppUtils.copyToClipboard(SimpleApplication.getAppContext(), webView.getTitle(), webView.getUrl());
                    }
                } catch (NullPointerException npe){

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.makeToast(SimpleApplication.getAppContext(), e.toString(), true).show();
                }
                break;
            case R.id.fullImageFAB:
                // Both media buttons stop silently when PermissionUtils.checkAccess fails.
                if (!PermissionUtils.checkAccess(this)) return;
                openFullImage();
                break;
            case R.id.downloadFAB:
                if (!PermissionUtils.checkAccess(this)) return;
                // With rename on, the dialog takes the place of the permission step. downloadMedia
                // later checks the permission itself and shows an error toast if it is missing.
                if (Prefs.getBoolean("rename", false)) {
                    showRenameDialog();
                    return;
                }
                // Without storage permission, the request is made and no download starts from this
                // tap.
                if (!PermissionUtils.hasStoragePermission(this)) {
                    PermissionUtils.requestStoragePermission(this);
                    return;
                }
                downloadMedia();
                break;
            default:
                drawerLayout.closeDrawers();
                break;
        }
    };
    public Calendar calendar = Calendar.getInstance();

    private static boolean isInstagramUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        host = host.toLowerCase(Locale.ROOT);
        if (!scheme.equals("https") && !scheme.equals("http")) {
            return false;
        }
        return host.equals("instagram.com") || host.endsWith(".instagram.com");
    }

    /**
     * On a post page this records lastPostUrl, starts a MediaCheckTask and reveals the media
     * buttons after 1500 ms if MediaCheckTask.mediaReady is true by then. On any other page the
     * buttons are hidden at once.
     */
    public void handlePostPage(boolean isPost) {
        // Called on back presses and, from the WebView client, on every history update and
        // resource load. So on a post page each call starts another MediaCheckTask and posts
        // another delayed check.
        if (isPost) {
            // The URL and destroyed checks mean a late callback for a closed activity starts no
            // task.
            if (webView != null && webView.getUrl() != null && !isDestroyed()) {
                lastPostUrl = webView.getUrl();
                new MediaCheckTask().execute(webView.getUrl());
                // The static flag is read 1500 ms later, once this page's task has had time to finish.
                final Handler handler = new Handler();
                handler.postDelayed(() -> {
                    if (MediaCheckTask.mediaReady) {
                        imageExtrasHolder.setVisibility(View.VISIBLE);
                    }
                }, 1500);
            }
        } else {
            // imageExtrasHolder must already be set by onCreate before any call with false, such
            // as from a back press.
            imageExtrasHolder.setVisibility(View.GONE);
        }
    }



}
