/*
 * Hosts a single web page, opened from the "url" intent extra, in a NestedWebview and adds photo,
 * video, download, pin, share and shortcut actions around it. The WebViewClient decides which
 * links stay in the page and which go to the photo viewer, the video player, a browser or another
 * app. Page scripts call back through JavaScript interfaces registered in onCreate ("Downloader",
 * "HTML", "Html", "Photos"). The loadStage counter, set back to zero on each page start and raised
 * on each resource load, decides when theme CSS is injected and when the refresh spinner stops.
 * Toolbar, status bar, navigation bar and button colours are worked out from preferences again in
 * every onResume.
 */
package com.dalsarix.simple.app.pro.main;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.webview.NestedWebview;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import unnamed.ActivityChromeClient;
import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.HtmlBridge;
import unnamed.HtmlInterface;
import unnamed.ImageDownloadTask;
import unnamed.IntentUtils;
import unnamed.MediaLinkListener;
import unnamed.PermissionUtils;
import unnamed.PinItem;
import unnamed.Prefs;
import unnamed.StringCallback;
import unnamed.WebAppInterface;

public class PhotoPage extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        MediaLinkListener, StringCallback {

    /**
     * Static, so it is shared by every instance; the shortcut menu action decodes a launcher
     * bitmap into it, and createHomeShortcut later reads it, so it must be set before that method
     * runs.
     */
    public static Bitmap shortcutIcon;
    public AppCompatTextView loadingText;
    public boolean isMaterialTheme;
    /**
     * These three flags come from one browser preference string, so at most one of them is true;
     * when none is, shouldOverrideUrlLoading falls back to a plain ACTION_VIEW intent.
     */
    public boolean openInAppBrowser;
    public boolean openInChrome;
    public boolean openInExternal;
    /**
     * Counts resource loads since the last onPageStarted: it is set to 0 there and raised by one
     * in onLoadResource while it is 10 or less, so it stops at 11.
     */
    public int loadStage;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefresh;
    public NestedWebview webView;
    /**
     * Holds the pending file-input callback from onShowFileChooser until onActivityResult answers
     * it with request code 1; null means no chooser is open.
     */
    public ValueCallback<Uri[]> fileCallback;
    public WebSettings webSettings;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Kept as a field because the rename dialog's positive-button lambda reads its text after the
     * dialog has been built.
     */
    public EditText titleInput;
    public RelativeLayout imageExtrasHolder;
    public FloatingActionButton fullImageFab, downloadFab;
    /**
     * True when the video player preference is "webview_player"; in that case the "Downloader"
     * interface and the inline-video rewriting script are both left out.
     */
    public boolean useWebviewPlayer;
    /**
     * Starts PhotoActivityEx with the given address as the "url" extra; both preference branches
     * build the same intent, and the current page load is stopped after the viewer is started.
     */
    public static void openPhotoViewer(PhotoPage photoPage, String url){
        if (Prefs.getBoolean("new_photo_view", false)){
            Intent intent = new Intent(photoPage, PhotoActivityEx.class);
            intent.putExtra("url", url);
            photoPage.startActivity(intent);
        } else {
            Intent intent = new Intent(photoPage, PhotoActivityEx.class);
            intent.putExtra("url", url);
            photoPage.startActivity(intent);
        }
        // Called from onLoadResource when a "view_full_size" resource turns up, so stopping here
        // keeps the WebView from going on with that load behind the viewer.
        photoPage.webView.stopLoading();
    }
    /**
     * Shared by both image buttons and told apart by view id; each path returns early when
     * PermissionUtils.checkAccess refuses.
     */
    public final View.OnClickListener clickListener = view -> {
        switch (view.getId()) {
            case R.id.fullImageFAB:
                if (!PermissionUtils.checkAccess(this)) {
                    return;
                }
                loadFullSizeImage();
                break;

            case R.id.downloadFAB:

                if (!PermissionUtils.checkAccess(this)) {
                    return;
                }
                // Without storage permission the download is not queued; only the permission
                // request is made, so the user must press the button again after granting it.
                if (!PermissionUtils.hasStoragePermission(this)) {
                    PermissionUtils.requestStoragePermission(this);
                } else {
                    // With the "rename" preference on, the photo address is fetched only after the
                    // dialog's Apply button has stored the chosen name under "image_name".
                    if (Prefs.getBoolean("rename", false)) {
                        showRenameDialog();
                    } else {
                        fetchPhotoUrl();

                    }
                }
                break;
        }
    };
    /**
     * Takes a string that may carry a page address and an image address, and opens the photo
     * viewer only when a usable https image address can be found; null input does nothing.
     */
    @Override
    public void onUrlFound(String url) {
        String pageUrl = null;
        if (url != null) {
            if (url.contains("(urlEnd) ")) {
                pageUrl = url.substring(0, url.indexOf("(urlEnd) "));
            }

            // A CSS-style "url(" value wins: the text from "url(" on is handed to
            // AppUtils.extractHttpsUrl, which may yield null and so skip openPhoto.
            if (url.contains("url(")) {
                url = AppUtils.extractHttpsUrl(url.substring(url.indexOf("url(")));
            } else if (!url.startsWith("https") || url.contains(" ")) {
                url = null;
            }

            if (url != null) {
                openPhoto(url, pageUrl);
            }
        }
    }

    @Override
    public void onMediaFound(String url) {
    }

    /**
     * Picks the download address from a script result: the text from a "url(" value if there is
     * one, else the whole result when it is an https address with no space.
     */
    @Override
    public void onResult(String result) {

        String imageUrl = null;

        if (result.contains("url(")) {
            imageUrl = AppUtils.extractHttpsUrl(result.substring(result.indexOf("url(")));
        } else if (result.startsWith("https") && !result.contains(" ")) {
            imageUrl = result;
        }

        // Without storage permission the result is dropped after the request; otherwise the
        // extracted address is downloaded, or the raw result when none could be extracted.
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionUtils.requestStoragePermission(this);
        } else if (imageUrl != null) {
            new ImageDownloadTask(this).execute(imageUrl);
        } else
            new ImageDownloadTask(this).execute(result);
    }

    /**
     * Exposed to page script as Downloader.getPhotoUrl (registered only when useWebviewPlayer is
     * false); opens the given address in NewPageActivity.
     */
    @JavascriptInterface
    public void getPhotoUrl(String photoUrl) {
        Intent pixelView = new Intent(PhotoPage.this, NewPageActivity.class);
        // FLAG_ACTIVITY_NEW_DOCUMENT lets the opened page appear as its own entry in the
        // recent-tasks list instead of being stacked inside this task.
        pixelView.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        pixelView.putExtra("url", photoUrl);
        startActivity(pixelView);
    }

    @Override
    public void onImageUrlFound(String url) {
    }

    /**
     * Builds the view tree, reads preferences into fields, registers JavaScript interfaces, starts
     * loading the intent's "url" and installs the WebViewClient and WebChromeClient that drive
     * everything else.
     */
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and activity setup helpers run before super.onCreate and setContentView, so
        // they are in place before the layout is inflated.
        AppUtils.applyTheme(this);
        AppUtils.setupActivity(this);
        super.onCreate(savedInstanceState);

        // Both preference checks are compared with exact strings; any other value leaves
        // isMaterialTheme or useWebviewPlayer false.
        isMaterialTheme = Prefs.getInstance(this).getThemeName().equals("materialtheme");

        useWebviewPlayer = Prefs.getInstance(this).getVideoPlayer().equals("webview_player");

        getResources().getBoolean(R.bool.isTablet);
        Prefs.getInstance(this);
        Prefs.preferences.getString("tab_nav_style", "").equals("simple_classic");
        setContentView(R.layout.activity_new_page);

        loadingText = findViewById(R.id.loading_fragment);
        toolbar = findViewById(R.id.toolbar);
        AppUtils.styleToolbar(toolbar, this);
        // Each flag is an exact match on the same browser preference value, so an unknown value
        // leaves all three false.
        openInAppBrowser = Prefs.getInstance(this).getBrowser().equals("in_app_browser");
        openInChrome = Prefs.getInstance(this).getBrowser().equals("chrome_browser");
        openInExternal = Prefs.getInstance(this).getBrowser().equals("external_browser");

        imageExtrasHolder = findViewById(R.id.imageExtrasFABHolder);
        fullImageFab = findViewById(R.id.fullImageFAB);
        downloadFab = findViewById(R.id.downloadFAB);


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        }
        // Asks the toolbar menu to show icons in the overflow list; the cast to MenuBuilder is
        // guarded because the menu may be some other type, and then nothing changes.
        try {
            ((MenuBuilder) toolbar.getMenu()).setOptionalIconsVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setStatusBarColor(AppUtils.getCustomColor(this));
        webView = findViewById(R.id.webViewPage);

        coordinatorLayout = findViewById(R.id.background_color);
        coordinatorLayout.setBackgroundColor(AppUtils.getBackgroundColor(this));
        webView.setBackgroundColor(AppUtils.getBackgroundColor(this));
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appName = this.getString(R.string.app_name_pro).replace(" ", "");
        toolbar.setOnClickListener(this::onToolbarClick);
        fullImageFab.setOnClickListener(clickListener);
        downloadFab.setOnClickListener(clickListener);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        loadingText = findViewById(R.id.loading_fragment);
        AppUtils.styleSwipeRefresh(swipeRefresh, this);
        swipeRefresh.setOnRefreshListener(this);


        webSettings = webView.getSettings();
        // WebView settings (JavaScript included, given the SuppressLint above) are applied by
        // PermissionUtils.applyWebSettings before any page is loaded.
        PermissionUtils.applyWebSettings(this, webSettings);

        // The "Downloader" object exists only when the WebView player is off, which matches the
        // script in onLoadResource that wires inline videos to Downloader.processVideo.
        if (!useWebviewPlayer) {
            webView.addJavascriptInterface(this, "Downloader");
        }

        // Page scripts reach these objects by name: loadFullSizeImage calls window.HTML.handleHtml
        // and fetchPhotoUrl calls window.Html.getPhotoUrl, so renaming an interface here means
        // changing those scripts too.
        webView.addJavascriptInterface(new HtmlBridge(this), "HTML");

        webView.addJavascriptInterface(new HtmlInterface(this), "Html");

        webView.addJavascriptInterface(new WebAppInterface(this), "Photos");

        // Long-press handling is installed only when the "peek_View" preference is on; otherwise
        // the WebView keeps its default long-press behaviour.
        if (Prefs.getBoolean("peek_View", false)) {
            webView.setOnLongClickListener(v -> AppUtils.handleLongClick(PhotoPage.this, webView));
        }

        // The address comes straight from the starting intent; the clients are set just after this
        // call in the same onCreate.
        webView.loadUrl(this.getIntent().getStringExtra("url"));

        webView.setWebViewClient(new WebViewClient() {
            // Runs for every resource the page requests, so everything here repeats many times per
            // page; null pointers are printed and all other exceptions are ignored silently.
            @Override
            public void onLoadResource(WebView view, String url) {
                try {

                    // Injected script finds divs whose data-sigil contains "inlineVideo", removes
                    // that sigil, parses their data-store JSON and sets an onclick that passes its
                    // "src" to Downloader.processVideo.
                    if (!useWebviewPlayer) {
                        view.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');" +
                                "for(var i=0;i<el.length; i++)" +
                                "{var sigil = el[i].dataset.sigil;" +
                                "if(sigil.indexOf('inlineVideo') > -1){" +
                                "delete el[i].dataset.sigil;" +
                                "console.log(i);" +
                                "var jsonData = JSON.parse(el[i].dataset.store);" +
                                "el[i].setAttribute('onClick', 'Downloader.processVideo(\"'+jsonData['src']+'\");');" +
                                "}" +
                                "}" +
                                "})()");
                        view.loadUrl("javascript:( window.onload=prepareVideo;)()");
                    }

                    // Theme CSS is pushed for the first five resource loads of a page (stages 0 to
                    // 4) and once more at stage 10, so styles are applied early and again after
                    // later content arrives.
                    if (loadStage < 5 || loadStage == 10) {
                        AppUtils.injectThemeStyles(getApplicationContext(), view);
                        AppUtils.applyThemeCss(getApplicationContext(), view);
                    }
                    // At the tenth resource load the spinner is stopped 1500 ms later, so
                    // pull-to-refresh ends even if onPageFinished does not come.
                    if (loadStage == 9) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> swipeRefresh.setRefreshing(false), 1500);
                    }
                    // A "view_full_size" resource opens the photo viewer on that resource address
                    // and stops the page load.
                    if (url.contains("view_full_size")) {
                        openPhotoViewer(PhotoPage.this, url);
                    }
                    if (view != null) {
                        if (view.getUrl() != null) {
                            // The image buttons show only on single-photo pages: the address must
                            // contain "facebook.com/photo.php?" or "/photos/" and must not contain
                            // "?photoset"; the bitwise | and & evaluate every check, which is
                            // harmless here.
                            imageExtrasHolder.setVisibility(((view.getUrl().contains("facebook.com/photo.php?")) |
                                    (view.getUrl().contains("/photos/"))) &
                                            !view.getUrl().contains("?photoset") ? View.VISIBLE : View.GONE);
                        }
                    }
                    // The counter is capped at 11, so the stage 10 injection happens once per page
                    // and the integer cannot grow without limit on long sessions.
                    if (loadStage <= 10) {
                        loadStage++;
                    }

                    super.onLoadResource(view, url);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception ignored) {
                }
            }


            // Shows the WebView and hides the loading text that onPageStarted set, stops the
            // spinner and reapplies site styles for the finished address.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    view.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    // With "force_zoom" on, the page's first viewport meta tag is rewritten to
                    // allow zoom up to ten times, overriding any zoom limit the page sets.
                    if (Prefs.getBoolean("force_zoom", false)) {
                        view.loadUrl("javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');");
                    }
                    AppUtils.injectFacebookStyles(view, url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Starts each navigation hidden: the stage counter is set back so theme injection
            // repeats for the new page, and the WebView stays invisible until onPageFinished or
            // the delayed reveal in onReceivedTitle.
            @Override
            public void onPageStarted(WebView view, final String url, Bitmap favicon) {
                try {
                    loadStage = 0;
                    view.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(true);
                    AppUtils.injectFacebookStyles(view, url);
                } catch (NullPointerException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Returns true when the address has been handed elsewhere and false or the superclass
            // answer when the WebView should load it itself; exceptions are swallowed and fall
            // through to the superclass call.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                try {
                    // Java binds && tighter than ||, so any address containing ".jpg" goes to the
                    // photo viewer, while ".png" addresses go there only when they also lack
                    // ".mp4" and "/video_redirect/".
                    if (url.contains(".jpg")
                            || url.contains(".png") && !url.contains(".mp4") && !url.contains("/video_redirect/")) {
                        PhotoPage.this.openPhoto(url, url);
                        return true;
                    } else if ((url.startsWith("https://video")|| url.contains(".mp4") ||url.endsWith(".mp4")|| url.contains(".avi")||url.contains(".mkv")||url.contains(".wav")) && url.contains("https://m.facebook.com/video_redirect/?src=")) {
                        url = url.replace("https://m.facebook.com/video_redirect/?src=", "");
                        AppUtils.openVideo(PhotoPage.this, url);
                        return true;
                    } else if (url.contains("m.me/")) {
                        webView.stopLoading();
                        webView.loadUrl(url.replace("m.me/", "facebook.com/messages/thread/"));
                        return false;
                    } else if (url.contains("market://") || url.contains("mailto:") || url.contains("play.google") ||
                            url.contains("youtube") || url.contains("tel:") || url.contains("vid:")) {
                        // App store, mail, telephone, video and "vid:" schemes are passed to
                        // whatever app handles ACTION_VIEW; a missing handler throws
                        // ActivityNotFoundException, which is caught below and ends in the
                        // superclass call.
                        Intent nav = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(nav);
                        return true;
                    } else if ((url.startsWith("https://m.facebook.com") || url.contains("http://m.facebook.com") ||
                            url.startsWith("akamaihd.net") || (url.startsWith("=")) || url.startsWith("sync.liverail.com") ||
                            url.startsWith("cdn.fbsbx.com") || url.startsWith("lookaside.fbsbx.com") ||
                            url.startsWith("https://mobile.facebook.com") ||
                            url.startsWith("http://h.facebook.com") ||
                            url.startsWith("https://free.facebook.com") ||
                            url.startsWith("https://0.facebook.com"))) {
                        // Addresses on the listed site hosts and content hosts stay in this
                        // WebView; every address not matched by an earlier branch is sent out to a
                        // browser below.
                        return false;
                    } else if (openInAppBrowser) {
                        // The in-app browser receives the address as intent data, and "needs_lock"
                        // is cleared because the user is still inside the app.
                        Intent browserIntent = new Intent(PhotoPage.this, BrowserActivity.class);
                        browserIntent.setData(Uri.parse(url));
                        startActivity(browserIntent);
                        Prefs.putString("needs_lock", "false");
                        return true;
                    } else if (openInChrome) {
                        // Custom Tabs use the theme colour for their toolbar and show the page
                        // title; a launch failure is ignored, and the method still returns true,
                        // so the WebView does not load the link.
                        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(AppUtils.getThemeColor(PhotoPage.this));
                        builder.setShowTitle(true);
                        try {
                            CustomTabsIntent customTabsIntent = builder.build();
                            customTabsIntent.launchUrl(PhotoPage.this, Uri.parse(url));
                            Prefs.putString("needs_lock", "false");
                        } catch (Exception ignored) {
                        }
                        try {
                            Prefs.putString("needs_lock", "false");
                            return true;
                        } catch (NullPointerException ignored) {
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else if (openInExternal) {
                        // The external browser path always returns true, even when no app could
                        // take the intent.
                        try {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse(url));
                            startActivity(browserIntent);
                        } catch (NullPointerException ignored) {
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        // With no browser preference matched, the link goes to the system
                        // ACTION_VIEW handler through the WebView's own context.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (view != null) {
                            view.getContext().startActivity(i);
                        }
                        if (view != null && view.getUrl() != null) {
                            // After handing a link out from the main feed page (home.php, not an
                            // "sk=fl" list) this activity finishes, unless "multi_browse" is on;
                            // otherwise control falls through to the superclass result.
                            if (view.getUrl().contains("home.php") &&
                                    !view.getUrl().contains("home.php?sk=fl") && !Prefs.getBoolean("multi_browse", false)) {
                                if (PhotoPage.this.webView != null) {
                                    PhotoPage.this.webView.stopLoading();
                                }
                                PhotoPage.this.finish();
                                return true;
                            }
                        }
                    }
                } catch (NullPointerException ignored) {
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                return super.shouldOverrideUrlLoading(view, url);

            }

        });

        // The ActivityChromeClient subclass adds location prompts, native JavaScript dialogs,
        // title handling, progress hooks and the file chooser.
        webView.setWebChromeClient(new ActivityChromeClient(this) {

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // The superclass prompt runs first, then PermissionUtils.askLocation is given the
                // same origin and callback to answer the page's location request.
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                PermissionUtils.askLocation(PhotoPage.this, origin, callback);
            }

            // Every JavaScript alert is shown as a native dialog; the JsResult must be confirmed
            // or cancelled exactly once or the page script stays blocked, so each button, the
            // cancel listener and the destroyed case each settle it.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // A finished activity cannot show a dialog, so the result is cancelled at once
                // rather than left pending.
                if (!isDestroyed()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PhotoPage.this);
                    builder.setTitle(R.string.app_name_pro);
                    builder.setMessage(message)
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok,
                                    (dialog, id) -> {
                                        result.confirm();
                                        dialog.dismiss();
                                    })
                            .setNegativeButton(R.string.cancel,
                                    (dialog, id) -> {
                                        result.cancel();
                                        dialog.dismiss();
                                    });
                    // The cancel listener covers back presses and taps outside the cancelable
                    // dialog, which do not go through either button.
                    builder.setOnCancelListener(dialog -> result.cancel());
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    result.cancel();
                }
                // Returning true tells the WebView this client handles the dialog, so no default
                // dialog appears as well.
                return true;
            }

            // Same dialog pattern as onJsAlert: OK confirms, Cancel, dismissal or a destroyed
            // activity cancel, and true is returned so the WebView shows nothing itself.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                if (!isDestroyed()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PhotoPage.this);
                    builder.setTitle(R.string.app_name_pro);
                    builder.setMessage(message)
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok,
                                    (dialog, id) -> {
                                        result.confirm();
                                        dialog.dismiss();
                                    })
                            .setNegativeButton(R.string.cancel,
                                    (dialog, id) -> {
                                        result.cancel();
                                        dialog.dismiss();
                                    });
                    builder.setOnCancelListener(dialog -> result.cancel());
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    result.cancel();
                }
                return true;
            }

            // Shows the prompt message as the title and an EditText filled with the page's default
            // value; OK confirms with the typed text, all other exits cancel.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                if (!isDestroyed()) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(PhotoPage.this);
                    final EditText input = new EditText(PhotoPage.this);
                    input.setText(defaultValue);
                    builder.setView(input);
                    builder.setTitle(message)
                            .setCancelable(true)
                            .setPositiveButton(R.string.ok,
                                    (dialog, id) -> {
                                        result.confirm(input.getText().toString());
                                        dialog.dismiss();
                                    })
                            .setNegativeButton(R.string.cancel,
                                    (dialog, id) -> {
                                        result.cancel();
                                        dialog.dismiss();
                                    });
                    builder.setOnCancelListener(dialog -> result.cancel());
                    final AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    result.cancel();
                }
                return true;
            }

            // Runs on every progress step: leaving for the main feed ends this activity, and theme
            // styles are re-injected until loading reaches 100.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                try {
                    super.onProgressChanged(view, newProgress);
                    // Any address with "home.php" and no "sk=" closes this activity, so the main
                    // feed is never shown inside this page.
                    if (view.getUrl() != null &&
                            view.getUrl().contains("home.php") &&
                            !view.getUrl().contains("sk=")) {
                        if (webView != null) {
                            webView.stopLoading();
                        }
                        PhotoPage.this.finish();
                    }
                    // The check is newProgress < 100, so injection runs on every partial step and
                    // stops at the final one; onPageFinished handles the end of the load.
                    if (newProgress < 100) {
                        AppUtils.injectThemeStyles(PhotoPage.this, view);
                    }
                } catch (NullPointerException npe) {
                    npe.printStackTrace();
                } catch (Exception ignored) {
                }
            }

            // Maps generic site titles to fixed toolbar labels by URL keyword, with the first
            // match winning, and otherwise shows the page's own title.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                try {
                    // Order matters: "Facebook" plus "people" wins over later keywords; a title
                    // that merely starts with "Facebook" gets the app name; any other title is
                    // used as it is.
                    if (title.contains("Facebook") && view.getUrl().contains("people"))
                        toolbar.setTitle("Discover People");
                    else if (title.contains("Facebook") && view.getUrl().contains("launch"))
                        toolbar.setTitle("Pages");
                    else if (title.contains("Facebook") && view.getUrl().contains("feed_preferences"))
                        toolbar.setTitle("News Feed Preferences");
                    else if (title.contains("Facebook") && view.getUrl().contains("saved"))
                        toolbar.setTitle("Saved");
                    else if (title.startsWith("Facebook"))
                        toolbar.setTitle(PhotoPage.this.getResources().getString(R.string.app_name_pro));
                    else
                        toolbar.setTitle(title);
                    // The WebView is revealed 1400 ms after a title arrives, even if
                    // onPageFinished has not yet run.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        view.setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.GONE);
                    }, 1400);
                } catch (NullPointerException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Starts a system chooser for images or videos and keeps the callback until
            // onActivityResult; returns true only when the chooser was actually started.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {

                // Without storage permission no chooser opens and false is returned, so this
                // activity never holds the callback in that case.
                if (!PermissionUtils.hasStoragePermission(PhotoPage.this)) {
                    PermissionUtils.requestStoragePermission(PhotoPage.this);
                    return false;
                }

                // A callback still pending from an earlier chooser is answered with null first, so
                // that file request ends before the new one is stored.
                if (fileCallback != null) {
                    fileCallback.onReceiveValue(null);
                }

                fileCallback = filePathCallback;

                Intent fileChooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
                fileChooserIntent.addCategory(Intent.CATEGORY_OPENABLE);
                fileChooserIntent.setType("*/*");
                String[] mimeTypes = {
                        "image/*",
                        "video/*"
                };
                fileChooserIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                // The get-content intent is wrapped in an ACTION_CHOOSER with a title and an empty
                // initial-intents array, so only apps that can answer it are offered.
                Intent chooserIntent = IntentUtils.createIntentWithExtra(Intent.ACTION_CHOOSER, Intent.EXTRA_INTENT, fileChooserIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_image_video));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{});
                // Request code 1 is what onActivityResult checks before it answers fileCallback.
                startActivityForResult(chooserIntent, 1);
                return true;
            }
        });
    }
    /**
     * Exposed to page script as Downloader.processVideo; the script injected in onLoadResource
     * sets it as the click handler of inline videos and passes the video's "src".
     */
    @JavascriptInterface
    public void processVideo(String url)
    {
        AppUtils.openVideo(this,url);
    }
    /**
     * Tapping the toolbar scrolls back to the top when the page is more than 10 pixels down, and
     * otherwise reloads the page.
     */
    public void onToolbarClick(View view) {
        if (webView != null) {
            // The animation drives the WebView's scrollY from its current value to 0 over 450 ms
            // instead of jumping.
            if (webView.getScrollY() > 10) {
                ObjectAnimator anim = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);
                anim.setDuration(450L);
                anim.start();

            } else if (webView != null) {
                webView.reload();
            }
        }
    }

    /**
     * Opens PhotoActivityEx for an image address; the "new_photo_view" preference only decides
     * whether the "page" extra carries urlPage or an empty string.
     */
    public void openPhoto(String url, String urlPage) {
        if (Prefs.getBoolean("new_photo_view", false)) {
            Intent pixelView = new Intent(PhotoPage.this, PhotoActivityEx.class);
            pixelView.putExtra("url", url);
            pixelView.putExtra("page", urlPage);
            startActivity(pixelView);
        } else {
            Intent pixelView = new Intent(PhotoPage.this, PhotoActivityEx.class);
            pixelView.putExtra("url", url);
            pixelView.putExtra("page", "");
            startActivity(pixelView);
        }
    }

    /**
     * Runs a script that finds the full-size image source and passes it to window.HTML.handleHtml;
     * the URL extraction and what follows happen in the bridge object and its callbacks.
     */
    public void loadFullSizeImage() {
        if (webView != null) {
            // First a link whose href contains ".jpg"; failing that, an i.img element whose
            // data-sigil contains "photo-image", whose inline style attribute is sent instead, so
            // the receiver must accept either a plain address or a "url(...)" style value.
            webView.loadUrl("javascript: " +
                    //first try to look for static image
                    "var img = document.querySelector(\"a[href*='.jpg']\");" +
                    "if (img != null){" +
                    "window.HTML.handleHtml(img.getAttribute(\"href\"));" +
                    "} else {" +
                    //if static image could not be found try to look for image hosted in i.img:
                    "img = document.querySelector(\"i.img[data-sigil*='photo-image']\");" +
                    "if (img != null) {" +
                    "window.HTML.handleHtml(img.getAttribute(\"style\"));" +
                    "}" +
                    "}");
        }
    }

    /**
     * Same lookup as loadFullSizeImage, but the result goes to window.Html.getPhotoUrl (the
     * HtmlInterface object) for downloading; if neither element exists nothing is sent and nothing
     * happens.
     */
    public void fetchPhotoUrl() {
        webView.loadUrl("javascript: " +
                //first try to look for static image
                "var pic = document.querySelector(\"a[href*='.jpg']\");" +
                "if (pic != null){" +
                "window.Html.getPhotoUrl(pic.getAttribute(\"href\"));" +
                "} else { " +
                //if static image could not be found try to look for image hosted in i.img:
                "pic = document.querySelector(\"i.img[data-sigil*='photo-image']\");" +
                "if (pic != null) {" +
                "window.Html.getPhotoUrl(pic.getAttribute(\"style\"));" +
                "}" +
                "}");
    }

    /**
     * Asks for a file name before downloading; the RestrictedApi warning is suppressed because of
     * the padded setView call.
     */
    @SuppressLint("RestrictedApi")
    public final void showRenameDialog() {
        try {
            titleInput = new EditText(this);
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.image_title);
            builder.setMessage(R.string.image_message);
            // The EditText gets 30 px left and right and 5 px top and bottom padding inside the
            // dialog.
            builder.setView(titleInput, 30, 5, 30, 5);
            builder.setPositiveButton(R.string.apply,
                    (dialogInterface, i) -> {
                        // The typed name is saved under "image_name" before fetchPhotoUrl starts,
                        // so whatever reads that preference during the download sees it; an empty
                        // entry is saved as an empty string.
                        Prefs.putString("image_name", titleInput.getText().toString());
                        fetchPhotoUrl();
                    });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the file chooser started with request code 1 and clears fileCallback so the next
     * chooser starts fresh; other request codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        // If fileCallback is null, the result is passed on to the superclass even for request code
        // 1.
        if (requestCode == 1 && fileCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                // Only the intent's single data URI is read, so each pick gives a one-element
                // array; a cancelled pick or missing data gives null, which the WebView reads as
                // no file chosen.
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            fileCallback.onReceiveValue(results);
            fileCallback = null;
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Goes back through WebView history first; only when there is none does the activity close,
     * clearing "needs_lock" as it leaves.
     */
    @Override
    public void onBackPressed() {
        try {
            if (webView != null) {
                // The current load is stopped before goBack so a half-loaded page does not go on
                // in the background during the history step.
                if (webView.canGoBack()) {
                    webView.stopLoading();
                    webView.goBack();
                } else {
                    super.onBackPressed();
                    Prefs.putString("needs_lock", "false");
                }
            } else {
                super.onBackPressed();
                Prefs.putString("needs_lock", "false");
            }

        } catch (NullPointerException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the page menu, hides the shortcut and find items, tints every icon and sets every
     * title to a fixed size.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_page, menu);
        // The shortcut and find entries are always hidden here, so their cases in
        // onOptionsItemSelected cannot be reached from this menu.
        menu.findItem(R.id.onepage_shortcut).setVisible(false);
        menu.findItem(R.id.onepage_find).setVisible(false);

        for (int i = 0; i < menu.size(); i++) {

            Drawable mDrawable = menu.getItem(i).getIcon();

            // Each drawable is mutated before the colour filter so that icon's shared drawable
            // state is not tinted everywhere else it is used.
            if (mDrawable != null) {
                // Set Default Menu Item Tint Color
                mDrawable.mutate();
                mDrawable.setColorFilter(getResources().getColor(R.color.m_color), PorterDuff.Mode.SRC_ATOP);
            }
        }
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            SpannableString mNewTitle = new SpannableString(menu.getItem(i).getTitle().toString());
            int mNewTitleLength = mNewTitle.length();
            // AbsoluteSizeSpan with dip true sets each title to 15 density-independent pixels over
            // its whole length.
            mNewTitle.setSpan(new AbsoluteSizeSpan(15, true), 0, mNewTitleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(mNewTitle);
        }

        return true;
    }

    /**
     * The "needs_lock" preference is cleared both in onDestroy and in onBackPressed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Handles the toolbar menu; every handled item returns true, and anything unmatched goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent navActivity;
        switch (item.getItemId()) {

            case R.id.onepage_copy:
                try {
                    if (webView != null && webView.getTitle() != null && webView.getUrl() != null) {
                        if (webView.getUrl().contains("&refid=")) {
                            AppUtils.copyToClipboard(this, webView.getTitle(), webView.getUrl().substring(0, webView.getUrl().indexOf("&refid=")).trim());
                            Log.e("copied?", webView.getUrl().substring(0, webView.getUrl().indexOf("&refid=")).trim());
                        } else if (webView.getUrl().contains("&fs=")) {
                            AppUtils.copyToClipboard(this, webView.getTitle(), webView.getUrl().substring(0, webView.getUrl().indexOf("&fs=")));
                            Log.e("copied?", webView.getUrl().substring(0, webView.getUrl().indexOf("&fs=")).trim());
                        } else {
                            AppUtils.copyToClipboard(this, webView.getTitle(), webView.getUrl());
                        }
                    }
                } catch (NullPointerException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.makeToast(this, e.toString(), true).show();
                }
                return true;
            case R.id.onepage__pins:
                navActivity = new Intent(this, PinsActivity.class);
                startActivity(navActivity);
                return true;
            case R.id.onepage_pin:
                try {
                    // An already pinned address only shows the duplicate toast; otherwise a
                    // PinItem with title, address and icon is added to the saved list.
                    if (Prefs.isPinned(webView.getUrl())) {
                        AppUtils.makeToast(this, String.format(getString(R.string.added_to_pins_duplicate), String.valueOf(webView.getTitle())), true).show();
                    } else {
                        Uri iconUri;
                        // The icon is chosen by the first matching substring (messages, groups,
                        // photos, marketplace, events, a "- Home" title, feed lists), with a
                        // general pin icon as the fallback.
                        if (webView.getUrl() != null && webView.getUrl().contains("messages")) {
                            iconUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                    PhotoPage.this.getResources().getResourcePackageName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceEntryName(R.drawable.ic_pin_mess));
                        } else if (webView.getUrl() != null && webView.getUrl().contains("/groups/")) {
                            iconUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                    PhotoPage.this.getResources().getResourcePackageName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceEntryName(R.drawable.ic_group));
                        } else if (/* mobile photo albums */webView.getUrl() != null && webView.getUrl().contains("/photos/a.") ||
                                /* mobile photo and video posts */webView.getUrl() != null && webView.getUrl().contains("photos/pcb.") ||
                                /* single photos */(webView.getUrl() != null && webView.getUrl().contains("/photo.php?") || webView.getUrl() != null && webView.getUrl().contains("/photos/")) && !webView.getUrl().contains("?photoset")) {
                            // Each icon is given as an android.resource URI built from the package
                            // and type names of ic_launcher_s plus the entry name of the chosen
                            // drawable, so the pin stores a string rather than a resource id.
                            iconUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                    PhotoPage.this.getResources().getResourcePackageName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceEntryName(R.drawable.ic_pics));
                        } else if (webView.getUrl() != null && webView.getUrl().contains("/marketplace")) {
                            iconUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                    PhotoPage.this.getResources().getResourcePackageName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceEntryName(R.drawable.ic_market));
                        } else if (webView.getUrl() != null && webView.getUrl().contains("/events/")) {
                            iconUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                    PhotoPage.this.getResources().getResourcePackageName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceEntryName(R.drawable.ic_cal));
                        } else if (webView.getTitle() != null && webView.getTitle().contains("- Home")) {
                            iconUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                    PhotoPage.this.getResources().getResourcePackageName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceEntryName(R.drawable.ic_page));
                        } else if (webView.getUrl() != null && webView.getUrl().contains("/home.php?sk=fl_")) {
                            iconUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                    PhotoPage.this.getResources().getResourcePackageName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceEntryName(R.drawable.ic_news_set));
                        } else {
                            iconUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                                    PhotoPage.this.getResources().getResourcePackageName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/' +
                                    PhotoPage.this.getResources().getResourceEntryName(R.drawable.ic_pin_page));
                        }

                        // The whole pin list is read, the new item added and the full list saved
                        // back, so pins already stored are kept.
                        ArrayList<PinItem> pinItems = Prefs.getPins();
                        PinItem pinItem = new PinItem();
                        pinItem.setTitle(webView.getTitle());
                        pinItem.setUrl(webView.getUrl());
                        pinItem.setImage(iconUri.toString());
                        pinItems.add(pinItem);
                        Prefs.savePins(pinItems);
                        AppUtils.makeToast(this, String.format(getString(R.string.added_to_pins), String.valueOf(webView.getTitle())), true).show();
                    }
                } catch (NullPointerException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            case R.id.onepage_find:

                return true;

            case R.id.onepage_share:
                try {
                    // Event pages are shared without their query string and with the mobile host
                    // changed to the desktop one.
                    if (webView.getUrl() != null && webView.getUrl().contains("/events/")) {
                        try {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            // For an address with no "?", indexOf returns -1 and substring throws
                            // StringIndexOutOfBoundsException, which the catch below turns into
                            // sharing the full address.
                            sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl().substring(0, webView.getUrl().indexOf("?")).replace("m.facebook.com", "www.facebook.com"));
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_action)));
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            // Fallback share of the unmodified address when the query cannot be
                            // cut off.
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_action)));
                        }
                    } else {
                        try {
                            String sharedUrl;
                            // Other pages are cut at "&refid=" or, failing that, at "&fs="; an
                            // address with neither is shared whole and the method returns straight
                            // away.
                            if (webView.getUrl() != null && webView.getUrl().contains("&refid=")) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl().substring(0, webView.getUrl().indexOf("&refid=")).trim());
                                sendIntent.setType("text/plain");
                                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_action)));
                                sharedUrl = webView.getUrl().substring(0, webView.getUrl().indexOf("&refid=")).trim();
                            } else {
                                // A null address also takes this path, so the share sheet gets a
                                // null text extra rather than throwing.
                                if (webView.getUrl() == null || !webView.getUrl().contains("&fs=")) {
                                    Intent sendIntent = new Intent();
                                    sendIntent.setAction(Intent.ACTION_SEND);
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                                    sendIntent.setType("text/plain");
                                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_action)));
                                    return true;
                                }
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl().substring(0, webView.getUrl().indexOf("&fs=")));
                                sendIntent.setType("text/plain");
                                startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_action)));
                                sharedUrl = webView.getUrl().substring(0, webView.getUrl().indexOf("&fs="));
                            }
                            Log.e("share?", sharedUrl);
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.makeToast(this, e.toString(), true).show();
                }
                return true;
            case R.id.onepage_open:
                try {
                    // Opens the current address with whatever app handles ACTION_VIEW.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(webView.getUrl()));
                    startActivity(browserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                // The activity finishes even if no app took the intent.
                PhotoPage.this.finish();
                return true;
            case R.id.onepage_shortcut:
                try {
                    // The "round" shortcut style loads the round launcher bitmap; every other
                    // style loads the square one, which createHomeShortcut may circle-crop later.
                    if (Prefs.getInstance(this).getShortcutIconStyle().equals("round")) {
                        shortcutIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_facebook_round);
                    } else {
                        shortcutIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_facebook);
                    }
                    // The dialog must come after shortcutIcon is set, because its OK button calls
                    // createHomeShortcut, which reads that field.
                    showShortcutDialog();

                } catch (NullPointerException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.onepage_settings:
                navActivity = new Intent(this, SettingsActivity.class);
                startActivity(navActivity);
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pausing the WebView and its timers keeps page scripts and media from running while the
     * activity is hidden; pauseTimers acts on all WebViews in the process, so onResume resumes
     * them.
     */
    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    /**
     * Adds a layout listener that turns pull-to-refresh off while the on-screen keyboard is open,
     * and fixes the toolbar in place when "lock_toolbar" is set.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                // The keyboard height is worked out as the root view height minus the bottom of
                // the visible frame.
                int keypadHeight = screenHeight - r.bottom;
                // For a 2000 px root height and a visible bottom of 1200, 800 is more than 300 (15
                // percent), so the keyboard counts as open and refresh is disabled; a bottom of
                // 1900 gives 100 and enables it again.
                if (keypadHeight > screenHeight * 0.15) {
                    if (swipeRefresh == null) {
                        return;
                    }
                    swipeRefresh.setEnabled(false);
                } else {
                    if (swipeRefresh == null) {
                        return;
                    }
                    swipeRefresh.setEnabled(true);
                }
            });

            // Scroll flags of 0 stop the toolbar from scrolling away with the content.
            if (Prefs.getBoolean("lock_toolbar", false)) {
                AppBarLayout.LayoutParams parms = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                parms.setScrollFlags(0);
            }
        } catch (NullPointerException ignored) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Resumes the WebView and its timers, then recolours the toolbar, system bars and image
     * buttons from current preferences, so a theme change shows as soon as the user returns.
     */
    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        // "needs_lock" is cleared on every resume as well as on back and destroy.
        Prefs.putString("needs_lock", "false");

        @ColorInt int toolbarTextColor;
        // The toolbar title is white whenever night mode is active or the theme is not the
        // material one; only the material theme in daylight uses the theme colour.
        if (Prefs.getBoolean("auto_night", false) &&
                AppUtils.isNightModeActive(this) ||
                !isMaterialTheme ||
                AppUtils.isNightModeActive(this)) {
            toolbarTextColor = ContextCompat.getColor(this, R.color.white);
        } else {
            toolbarTextColor = AppUtils.getThemeColor(this);
        }
        toolbar.setTitleTextColor(toolbarTextColor);
        @ColorInt int topBarColor;
        // An auto-night dark mode makes the top bar black; otherwise the theme name decides, with
        // the material theme white and other themes using the custom colour.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
            topBarColor = ContextCompat.getColor(this, R.color.black);
        } else {
            switch (Prefs.getInstance(this).getThemeName()) {
                case "draculatheme":
                    topBarColor = ContextCompat.getColor(this, R.color.darcula);
                    break;
                case "amoledtheme":
                case "darktheme":
                    topBarColor = ContextCompat.getColor(this, R.color.black);
                    break;
                default:
                    topBarColor = isMaterialTheme ? ContextCompat.getColor(this, R.color.white) : AppUtils.getCustomColor(this);
                    break;
            }
        }

        toolbar.setBackgroundColor(topBarColor);
        final int toggleColor = ContextCompat.getColor(this, R.color.m_color);
        Drawable tabDrawable = toolbar.getOverflowIcon();
        if (tabDrawable != null) {
            tabDrawable = tabDrawable.mutate();
            tabDrawable.setColorFilter(toggleColor, PorterDuff.Mode.MULTIPLY);
            toolbar.setOverflowIcon(tabDrawable);
        }
        // The material theme with night mode active and auto_night off matches none of these
        // branches, so the status bar keeps the colour set in onCreate.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        } else if (isMaterialTheme && !AppUtils.isNightModeActive(this)) {
            getWindow().setStatusBarColor(AppUtils.getCustomColor(this));
        } else if (!isMaterialTheme) {
            getWindow().setStatusBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
        }
        // The navigation bar is black under auto-night dark mode or when the "nav" preference is
        // off; otherwise a darkened custom colour is set first and then replaced by the plain
        // custom colour for the material theme in daylight.
        if ((Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) || !Prefs.getBoolean("nav", false)) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        } else {
            getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
            if (isMaterialTheme && !AppUtils.isNightModeActive(this)) {
                getWindow().setNavigationBarColor(AppUtils.getCustomColor(this));
            } else if (!isMaterialTheme) {
                getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
            }
        }
        // Both image buttons are tinted the same way: black for auto-night dark mode, the custom
        // colour for material in daylight, and a darkened custom colour otherwise.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
            fullImageFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
            downloadFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
        } else if (isMaterialTheme && !AppUtils.isNightModeActive(this)) {
            fullImageFab.setBackgroundTintList(ColorStateList.valueOf(AppUtils.getCustomColor(this)));
            downloadFab.setBackgroundTintList(ColorStateList.valueOf(AppUtils.getCustomColor(this)));
        } else {
            fullImageFab.setBackgroundTintList(ColorStateList.valueOf(AppUtils.darkenColor(AppUtils.getCustomColor(this))));
            downloadFab.setBackgroundTintList(ColorStateList.valueOf(AppUtils.darkenColor(AppUtils.getCustomColor(this))));

        }

        // super.onResume runs only after the WebView and colours are updated.
        super.onResume();
    }
    /**
     * Pins a launcher shortcut that opens MainActivity with the current address in the "start"
     * extra, labelled with the "short_name" preference saved by showShortcutDialog.
     */
    public void createHomeShortcut() {
        final Intent shortcutIntent = new Intent(getApplicationContext(), MainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.putExtra("start", webView.getUrl());
        ShortcutInfoCompat pinShortcutInfo = null;
        // "adaptive" wraps the 300 by 300 scaled icon as an adaptive bitmap; every other style
        // circle-crops the icon first and then scales it.
        switch (Prefs.getInstance(this).getShortcutIconStyle()) {
            case "adaptive":
                pinShortcutInfo =
                        new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                                .setShortLabel(Prefs.getString("short_name", ""))
                                .setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.scaleBitmap(shortcutIcon, 300, 300)))
                                .setIntent(shortcutIntent)
                                .build();
                break;
            default:
                pinShortcutInfo =
                        new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                                .setShortLabel(Prefs.getString("short_name", ""))
                                .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.toCircleBitmap(shortcutIcon), 300, 300)))
                                .setIntent(shortcutIntent)
                                .build();
                break;
        }
        // The pin request goes to the launcher, which may show its own confirmation or refuse; no
        // callback intent is supplied.
        ShortcutManagerCompat.requestPinShortcut(getApplicationContext(), pinShortcutInfo, null);
    }

    /**
     * Asks whether to add the current page to the home screen, naming the page title in the
     * message.
     */
    public final void showShortcutDialog() {
        @SuppressWarnings("ConstantConditions")
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_to_home);
        builder.setMessage(String.format(getString(R.string.shortcut_ask_message),
                String.valueOf(webView.getTitle())));
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
            // The title is saved as "short_name" before createHomeShortcut runs, because that
            // method reads the label from preferences rather than taking a parameter.
            Prefs.putString("short_name", webView.getTitle());
            createHomeShortcut();
            AppUtils.onShortcutAdded();
            AppUtils.makeToast(this, getString(R.string.item_added), true).show();
        });
        builder.show();
    }
}
