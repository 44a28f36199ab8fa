/*
 * Shows one web page inside a themed activity: it loads the address passed in the "url" intent
 * extra into a NestedWebview and routes each navigation to the right place. Links can go to photo,
 * video, message, game or external viewers, to a new GameActivity, or back into this WebView. A
 * WebViewClient and a WebChromeClient restyle pages as they load, mark inline videos for the
 * JavaScript interfaces, and show the page's alert, confirm and prompt calls as native dialogs.
 * The toolbar menu lets the user open the page externally, pin it, share it, copy it, add a
 * home-screen shortcut, or open an in-page search panel. That panel is inflated lazily from a
 * ViewStub and shares the search fields with the click listener and the broadcast receiver.
 * Several paths parse image addresses out of page markup before passing them to PhotoActivityEx or
 * ImageDownloadTask.
 */
package com.dalsarix.simple.app.pro.main;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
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
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.webview.NestedWebview;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.codetail.widget.RevealFrameLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.Analytics;
import unnamed.ImageDownloadTask;
import unnamed.IntentUtils;
import unnamed.HtmlBridge;
import unnamed.HtmlInterface;
import unnamed.MediaLinkListener;
import unnamed.PermissionUtils;
import unnamed.PinItem;
import unnamed.Prefs;
import unnamed.DrawerActivity;
import unnamed.GameSearchListener;
import unnamed.SearchResultsReceiver;
import unnamed.SearchShortcut;
import unnamed.StringCallback;

/**
 * Implements OnRefreshListener for pull-to-refresh, and MediaLinkListener and StringCallback so
 * helper classes can hand back image and download addresses taken from the page.
 */
public class GameActivity extends DrawerActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        MediaLinkListener,StringCallback {
    /**
     * Static, so it holds the last non-null icon any instance received, and it outlives this
     * activity; the shortcut menu item only works once it is set.
     */
    public static Bitmap siteIcon;
    public static final String TAG = GameActivity.class.getSimpleName();
    public AppCompatTextView loadingText;
    public RevealFrameLayout searchLayout;
    /**
     * Guards openSearch so the ViewStub is inflated only once; the search views stay null until
     * the first openSearch call.
     */
    public boolean searchInflated = false;
    public SearchView searchView;
    public CardView searchCard;
    public SearchManager searchManager;
    public boolean materialTheme;
    public SwipeRefreshLayout swipeRefresh;
    public ImageView searchDownButton, searchUpButton;
    public RelativeLayout searchItem0, searchItem1, searchItem2, searchItem3, searchItem4;
    public RelativeLayout searchMoreLayout;
    public BroadcastReceiver searchReceiver;
    /**
     * Counts resource loads since the last onPageStarted, which resets it to 0; onLoadResource
     * stops incrementing it at 21 and uses it to limit style injection.
     */
    public int pageLoadCount;
    /**
     * True when the video-player preference equals "webview_player"; in that case the Downloader
     * interface and the video-marking script are both skipped.
     */
    public boolean webviewPlayer;
    public CoordinatorLayout coordinatorLayout;
    public NestedWebview webView;
    /**
     * Pending file-chooser callback from the page; it is set in onShowFileChooser and resolved and
     * cleared in onActivityResult.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Base address for search requests; updateSearchButtons replaces it with the mbasic host once
     * the site filter is checked, and nothing sets it back.
     */
    public String searchUrl = "https://m.facebook.com/search/top/?q=";
    public ArrayList<SearchShortcut> recentPages;
    public FloatingActionButton fullImageFab, downloadFab;
    public Toolbar toolbar;
    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme and activity setup run before setContentView so the inflated layout uses the
        // chosen theme.
        AppUtils.applyTheme(this);
        AppUtils.setupActivity(this);
        // Both flags are read once here; changes to these preferences take effect only in a new
        // instance of the activity.
        materialTheme = Prefs.getInstance(this).getThemeName().equals("materialtheme");
        webviewPlayer = Prefs.getInstance(this).getVideoPlayer().equals("webview_player");
        getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.activity_new_page);
        loadingText = findViewById(R.id.loading_fragment);
        toolbar = findViewById(R.id.toolbar);
        RelativeLayout imageExtras = findViewById(R.id.imageExtrasFABHolder);
        fullImageFab = findViewById(R.id.fullImageFAB);
        downloadFab = findViewById(R.id.downloadFAB);
        fullImageFab.setOnClickListener(searchClickListener);
        downloadFab.setOnClickListener(searchClickListener);
        setSupportActionBar(toolbar);
        // noinspection ConstantConditions
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            getSupportActionBar().setTitle(getString(R.string.loading));
        }
        AppUtils.styleToolbar(toolbar, this);
        // The cast to MenuBuilder reaches an appcompat-internal method that shows icons in the
        // overflow menu; if the menu is not a MenuBuilder the ClassCastException is caught and
        // only printed.
        try {
            // noinspection ConstantConditions
            ((MenuBuilder) toolbar.getMenu()).setOptionalIconsVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setStatusBarColor(AppUtils.getCustomColor(this));
        searchCard = findViewById(R.id.search_card);
        webView = findViewById(R.id.webViewPage);
        coordinatorLayout = findViewById(R.id.background_color);
        coordinatorLayout.setBackgroundColor(AppUtils.getBackgroundColor(this));
        webView.setBackgroundColor(AppUtils.getBackgroundColor(this));
        // The WebView stays hidden until onPageFinished or the delayed title runnable makes it
        // visible, so the loading text is all the user sees meanwhile.
        webView.setVisibility(View.GONE);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // Tapping the toolbar jumps the page back to the top through scrollPageUp.
        toolbar.setOnClickListener(this::scrollPageUp);
        swipeRefresh = findViewById(R.id.swipeRefresh);
        loadingText = findViewById(R.id.loading_fragment);
        AppUtils.styleSwipeRefresh(swipeRefresh, this);
        swipeRefresh.setOnRefreshListener(this);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(false);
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
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        // The font-size preference must hold an integer string; it becomes the text zoom
        // percentage, for example "120" gives 120 percent.
        webView.getSettings().setTextZoom(Integer.parseInt(Prefs.getInstance(this).getFontSize()));
        // The Downloader object is exposed only when the in-WebView player is off, matching the
        // guard around the video-marking script in onLoadResource, which adds onClick calls to
        // Downloader.processVideo.
        if (!webviewPlayer) {
            webView.addJavascriptInterface(this, "Downloader");
        }
        // JavaScript interface names are case-sensitive, so "HTML" (HtmlBridge) and "Html"
        // (HtmlInterface) are two separate objects on the page; the FAB scripts call
        // window.HTML.handleHtml and window.Html.getPhotoUrl respectively.
        webView.addJavascriptInterface(new HtmlBridge(this), "HTML");
        webView.addJavascriptInterface(new HtmlInterface(this), "Html");

        CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(webView, true);

        // The activity depends on the "url" extra being present; every caller in this class
        // supplies it.
        webView.loadUrl(getIntent().getStringExtra("url"));

        // Without storage permission the request is made and the download in hand is dropped, so
        // the user has to start it again after granting.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            if (!PermissionUtils.hasStoragePermission(GameActivity.this)) {
                PermissionUtils.requestStoragePermission(this);
            } else {
                new ImageDownloadTask(GameActivity.this).execute(url);
            }
        });

        // noinspection deprecation
        webView.setWebViewClient(new WebViewClient() {
            // noinspection deprecation
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Addresses containing any of the listed schemes or hosts are never loaded in the
                // WebView; they go to the else branch, which hands them to the system as an
                // ACTION_VIEW intent.
                if (!url.contains("market://") && !url.contains("mailto:") && !url.contains("play.google") && !url.contains("youtube") && !url.contains("tel:") && !url.contains("vid:") && !url.contains("intent:")) {
                    if (url.contains("view_full_size")) {
                        openPhotoViewer(GameActivity.this, url);
                        return (true);
                    } else if (!(url.contains(".jpg") || url.contains(".png") && (!url.contains(".mp4") && !url.contains("/video_redirect/")))) {
                        if (url.contains("/photos/a.")) {
                            startActivity(new Intent(GameActivity.this, PhotoPage.class)
                                    .putExtra("url", url));
                            return true;
                        } else if (url.contains("/story/graphql_permalink")) {
                            startActivity(new Intent(GameActivity.this, GameActivity.class)
                                    .putExtra("url", url));
                            return true;
                        } else if (url.contains("m.me/")) {
                            AppUtils.openMessageThread(GameActivity.this, url.replace("m.me/", "m.facebook.com/messages/thread/"));
                            return true;
                        } else if (url.contains("/read/?tid=") || (url.contains("/thread/") || url.contains("/messages/thread/"))) {
                            AppUtils.openMessageThread(GameActivity.this, url);
                            return true;
                        } else if (url.contains("/ufi/reaction/")) {
                            startActivity(new Intent(GameActivity.this, GameActivity.class)
                                    .putExtra("url", url));
                            return true;
                        } else if (url.startsWith("https://www.facebook.com/") || url.startsWith("http://www.facebook.com/")) {
                            String newUrl = url.replace("www.facebook.com", "touch.facebook.com");
                            if (GameActivity.this.webView != null) {
                                GameActivity.this.webView.loadUrl(newUrl);
                            }
                            return true;
                        } else if (url.contains("/events/")) {
                            startActivity(new Intent(GameActivity.this, GameActivity.class)
                                    .putExtra("url", url));
                            return true;
                        } else {
                            // Redirect wrappers and off-site links go through AppUtils.cleanUrl
                            // first; other on-site links reach routeUrl unchanged.
                            String linkClean = url.contains("l.facebook.com") || url.contains("lm.facebook.com") || url.contains("source=facebook.com&") || !url.contains("facebook.com") ? AppUtils.cleanUrl(url) : url;
                            return routeUrl(GameActivity.this, webView, linkClean);
                        }
                    } else {
                        // Intercept all other image requests such as /posts/src=http://....png and re-route them
                        openPhotoPage(url, url);
                        return true;
                    }
                } else {
                    // Returning true even when no app handles the intent means the WebView never
                    // tries to load these schemes itself; the ActivityNotFoundException is only
                    // printed.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return (true);

                }

            }

            // noinspection deprecation
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                try {
                    // The script below finds every div whose data-sigil contains "inlineVideo",
                    // deletes that sigil so the element is not processed again on the next
                    // resource load, and sets an onClick that sends the src from its data-store
                    // JSON to Downloader.processVideo.
                    if (!webviewPlayer) {
                        view.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'Downloader.processVideo(\"'+jsonData['src']+'\");');}}})()");
                        view.loadUrl("javascript:( " +
                                "window.onload=prepareVideo;" +
                                ")()");
                    }
                    if (webView != null) {
                        // The cleaning script is read from assets again on every resource load and
                        // run against the current document.
                        webView.evaluateJavascript(readCleaningScript(GameActivity.this), null);
                    }
                    // The check runs before the increment, so styles are injected on the first
                    // five resource loads (counts 0 to 4) and again on the twenty-first (count
                    // 20); for a page with 30 resources the counter stops at 21 and later loads
                    // inject nothing.
                    if (pageLoadCount < 5 || pageLoadCount == 20) {
                        AppUtils.injectThemeStyles(GameActivity.this, view);
                        AppUtils.applyThemeCss(GameActivity.this, view);

                    }
                    // Stops the refresh spinner on the twenty-first resource load even if
                    // onPageFinished has not fired yet.
                    if (pageLoadCount == 20) {
                        swipeRefresh.setRefreshing(false);
                    }

                    if (pageLoadCount <= 20) {
                        pageLoadCount++;
                    }
                    // A full-size photo address seen as a resource also opens the photo viewer,
                    // which stops this page's load.
                    if (url.contains("view_full_size")) {
                        openPhotoViewer(GameActivity.this, url);
                    }
                    if (webView != null) {
                        String webUrl = webView.getUrl();
                        if (webUrl != null) {
                            // Message pages get an extra hide style on top of the theme styles.
                            if (webUrl.contains(".facebook.com/messages")) {
                                AppUtils.injectHideStyle(view);
                            }
                        }
                    }

                    if (view.getUrl() != null) {
                        // The non-short-circuit | and & evaluate every call; the image FABs are
                        // shown for photo.php or /photos/ addresses and hidden for photo sets and
                        // any other page.
                        imageExtras.setVisibility((view.getUrl().contains("facebook.com/photo.php?") | view.getUrl().contains("/photos/"))
                                & !view.getUrl().contains("?photoset") ? View.VISIBLE : View.GONE);
                        // Reaching the plain home feed, with no "sk=" section parameter, stops the
                        // load and closes this activity.
                        if (view.getUrl().contains("home.php") && !view.getUrl().contains("sk=")) {
                            view.stopLoading();
                            finish();
                        }
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    // Ignored.
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                // Styles are applied again as soon as the new page is about to be drawn, before
                // onPageFinished.
                super.onPageCommitVisible(view, url);
                if (view != null) {
                    AppUtils.injectThemeStyles(GameActivity.this, view);
                    AppUtils.applyThemeCss(GameActivity.this, view);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                try {
                    // Reverses what onPageStarted did: the page is shown, the loading text hidden
                    // and the spinner stopped.
                    webView.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    AppUtils.injectFacebookStyles(webView, url);
                    // With the force_zoom preference on, the page's viewport meta tag is rewritten
                    // to allow zooming up to 10 times.
                    if (Prefs.getBoolean("force_zoom", false)) {
                        webView.loadUrl("javascript:document.getElementsByName('viewport')[0].setAttribute('content', 'initial-scale=1.0,maximum-scale=10.0');");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // Resetting the counter here is what lets onLoadResource inject styles again
                    // on each new page.
                    pageLoadCount = 0;
                    // INVISIBLE, not GONE, keeps the WebView's layout size while the next page
                    // loads.
                    view.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(true);
                    AppUtils.injectFacebookStyles(view, url);
                } catch (NullPointerException e) {
                    // Ignored.
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // noinspection deprecation
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The JsResult must be confirmed or cancelled exactly once or the page's script
                // stays blocked; OK confirms, Cancel and Back cancel, and a destroyed activity
                // cancels at once because no dialog can be shown.
                if (!isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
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
                } else {
                    result.cancel();
                }
                // Returning true tells the WebView this client handles the dialog, so no default
                // dialog is shown.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                // Same pattern as onJsAlert: each path ends in exactly one confirm or cancel, so
                // the page's confirm() returns true only for OK.
                if (!isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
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
                } else {
                    result.cancel();
                }
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // The EditText starts with the page's default value, and OK passes its current
                // text back as the prompt's result; Cancel and Back cancel, which the page sees as
                // a null result.
                if (!isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.this);
                    builder.setTitle(message);
                    builder.setCancelable(true);
                    final EditText input = new EditText(GameActivity.this);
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
                } else {
                    result.cancel();
                }
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Location requests are passed to PermissionUtils with the origin and the
                // callback, which it is given to answer.
                PermissionUtils.askLocation(GameActivity.this, origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                try {
                    final WebView mWebView = view;
                    // The Handler is created on the UI thread, so the runnable runs there 1600 ms
                    // later and reads the WebView's URL at that time, not when the title arrived.
                    Handler handler = new Handler();
                    Runnable runnable = () -> {
                        // Order matters: a generic site title is mapped by URL keyword, "people"
                        // first, then "launch", "feed_preferences" and "saved"; for example the
                        // title "Facebook" on a "/saved" address becomes "Saved". Other titles
                        // that start with "Facebook" show the app name, and any other title is
                        // shown as is.
                        if (title.contains("Facebook") && mWebView.getUrl().contains("people")) {
                            toolbar.setTitle("Discover People");
                        } else if (title.contains("Facebook") && mWebView.getUrl().contains("launch")) {
                            toolbar.setTitle("Pages");
                        } else if (title.contains("Facebook") && mWebView.getUrl().contains("feed_preferences")) {
                            toolbar.setTitle("News Feed Preferences");
                        } else if (title.contains("Facebook") && mWebView.getUrl().contains("saved")) {
                            toolbar.setTitle("Saved");
                        } else if (title.startsWith("Facebook")) {
                            toolbar.setTitle(getResources().getString(R.string.app_name_pro));
                        } else {
                            toolbar.setTitle(title);
                        }
                        // Shows the page even if onPageFinished has not run yet, so a slow load is
                        // not hidden for good.
                        mWebView.setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.GONE);

                    };
                    handler.postDelayed(runnable, 1600);
                } catch (NullPointerException e) {
                    // Ignored.
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                // Null icons are ignored so an icon from an earlier page is kept for the shortcut.
                if (icon != null) {
                    siteIcon = icon;
                }
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                try {
                    // While loading, theme styles are injected on each progress step; at 100
                    // percent the theme CSS is applied instead.
                    if (view != null && progress < 100) {
                        AppUtils.injectThemeStyles(GameActivity.this, view);
                    } else {
                        AppUtils.applyThemeCss(GameActivity.this, view);
                    }
                } catch (NullPointerException e) {
                    // Ignored.
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Returning false tells the WebView this callback will not be invoked; the
                // permission request does not reopen the chooser.
                if (!PermissionUtils.hasStoragePermission(GameActivity.this)) {
                    PermissionUtils.requestStoragePermission(GameActivity.this);
                    return false;
                }

                // Only one chooser can be pending, so an earlier unanswered callback is resolved
                // with null before being replaced, letting that earlier request finish.
                if (GameActivity.this.filePathCallback != null) {
                    GameActivity.this.filePathCallback.onReceiveValue(null);
                }
                GameActivity.this.filePathCallback = filePathCallback;
                // Offers only images and videos; request code 1 is what onActivityResult matches
                // to pass the result back to the page.
                Intent pickerIntent = IntentUtils.createIntent(Intent.ACTION_PICK, "image/* video/*");
                pickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
                Intent[] extraIntents = new Intent[0];
                Intent chooserIntent = IntentUtils.createIntentWithExtra(Intent.ACTION_CHOOSER, Intent.EXTRA_INTENT, pickerIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_image_video));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
                Prefs.putString("needs_lock", "false");
                startActivityForResult(chooserIntent, 1);
                return true;
            }
        });
    }

    /**
     * Called from page script through the "Downloader" object, which runs on the WebView's
     * JavaScript thread rather than the UI thread.
     */
    @JavascriptInterface
    public void processVideo(String url) {
        AppUtils.openVideo(GameActivity.this, url);
    }

    /**
     * Reads the cleaning script asset and returns it as one string; an IOException returns
     * whatever was read, possibly nothing.
     */
    public static String readCleaningScript(GameActivity gameActivity) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(gameActivity.getAssets().open("js/cleaning.js")));
            String readLine;
            // readLine drops line endings and the lines are joined with no separator, so the
            // script must not depend on line breaks; a line comment in it would cover everything
            // after it.
            while ((readLine = bufferedReader.readLine()) != null) {
                stringBuilder.append(readLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Opens PhotoActivityEx with the given address, then stops the WebView's current load so it
     * does not also navigate there.
     */
    public static void openPhotoViewer(GameActivity gameActivity, String url) {
        if (Prefs.getBoolean("new_photo_view", false)) {
            gameActivity.startActivity(new Intent(gameActivity, PhotoActivityEx.class).putExtra("url", url));
        }else{
            gameActivity.startActivity(new Intent(gameActivity, PhotoActivityEx.class).putExtra("url", url));
        }
        gameActivity.webView.stopLoading();
    }

    /**
     * Decides how a cleaned link is handled; the return value feeds shouldOverrideUrlLoading,
     * where true means handled here and false lets the WebView load the URL itself.
     */
    public static boolean routeUrl(GameActivity gameActivity, final WebView webView, String url) {
        if (url != null) {
            // Any address ending in "/null" is replaced with an empty string, which then falls
            // through the later checks.
            if (url.endsWith("/null")) {
                url = url.replace(url, "");
            }
            if (url.startsWith("https://lm.facebook.com/l.php?u=")) {
                url = url.replace("https://lm.facebook.com/l.php?u=", "");
            }
            if (url.startsWith("https://m.facebook.com/flx/warn/?u=")) {
                url = url.replace("https://m.facebook.com/flx/warn/?u=", "");
            }
            // Login addresses are left to the WebView, apart from those starting with the home.php
            // address.
            if (url.contains("login") && !url.startsWith("https://m.facebook.com/home.php")) {
                return false;
            }
            try {
                // The main branch takes off-site addresses and on-site ones without "home"; since
                // "home.php" contains "home", on-site addresses with "home" go to the else-if
                // branches below.
                if (!url.contains("facebook.com") || (!url.contains("home.php") && !url.contains("home"))) {
                    if (url.contains("www.google") && url.contains("/ads/")) {
                        return true;
                    } else if (url.contains("_rdc=1&_rdr")) {
                        if (webView == null) {
                            return false;
                        }
                        webView.loadUrl(url);
                    } else if (url.contains("/instantgames/play/")) {
                        AppUtils.openGamePage(gameActivity, url);
                        return true;
                    } else if (!url.contains("/photo.php?") || (url.contains("photoset") && url.contains("/photos/viewer/"))) {
                        // Video addresses are recognised by host prefix, file extension or the
                        // redirect path; only the redirect form is opened here, others return
                        // false and load in the WebView.
                        if (url.startsWith("https://video") || url.contains(".mp4") || url.contains(".avi") || url.contains(".mkv") || url.contains(".wav") || url.contains("/video_redirect/")) {
                            if (url.contains("/video_redirect/?src=")) {
                                // The src parameter is cut out and URL-decoded, so "%3A" becomes
                                // ":" and "%2F" becomes "/" before the address reaches
                                // AppUtils.openVideo.
                                url = url.substring(url.indexOf("/video_redirect/?src="));
                                url = url.replace("/video_redirect/?src=", "");
                                try {
                                    url = URLDecoder.decode(url, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                AppUtils.openVideo(gameActivity, url);
                                return true;
                            }
                            return false;
                        } else {
                            // Every other non-photo link is handed to AppUtils.openExternalUrl,
                            // whose result is returned as is.
                            return AppUtils.openExternalUrl(gameActivity, webView, url, true);
                        }
                    } else {
                        // Reached for photo.php addresses that are not photo-set viewers; they
                        // open in PhotoPage.
                        gameActivity.startActivity(new Intent(gameActivity, PhotoPage.class).putExtra("url", url));
                        return true;
                    }
                } else if (!url.contains("#!/")) {
                    return false;
                } else {
                    if (url.contains("home.php?sk=h_chr#!/")) {
                        url = url.replace("home.php?sk=h_chr#!/", "");
                    } else if (url.contains("home.php?sk=h_nor#!/")) {
                        url = url.replace("home.php?sk=h_nor#!/", "");
                    } else if (url.contains("home.php#!/")) {
                        url = url.replace("home.php#!/", "");
                    }
                    if (webView == null) {
                        return false;
                    }
                    webView.loadUrl(url);
                }
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1 with a pending callback is handled here; anything else goes to the
        // superclass.
        if (requestCode != 1 || filePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            // A cancelled pick or one without a data string sends null, which the page sees as no
            // file chosen.
            Uri[] results = null;
            if (resultCode == RESULT_OK) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(results);
            // Clearing the field after answering keeps the one-answer-per-callback rule and lets
            // the next onShowFileChooser start fresh.
            filePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes an open search panel and clears its query, then walks the WebView
            // history, and only then finishes the activity.
            if (searchCard != null && searchCard.getVisibility() == View.VISIBLE) {
                closeSearch();
                searchView.setQuery(null, false);
            } else if (webView != null && webView.canGoBack()) {
                webView.stopLoading();
                webView.goBack();
            } else {
                super.onBackPressed();
                Prefs.putString("needs_lock", "false");
            }
        } catch (NullPointerException e) {
            // Ignored.
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_page, menu);
            int len = menu.size();
            for (int i=0; i<len; i++) {
                MenuItem item = menu.getItem(i);
                Drawable drawable =item.getIcon();
                if(drawable != null) {
                    // mutate gives this item its own drawable state, so the tint does not change
                    // other users of the same icon resource.
                    drawable.mutate();
                    drawable.setColorFilter(getResources().getColor(R.color.m_color), PorterDuff.Mode.SRC_ATOP);
                }
            }
            int len1 = menu.size();
            for (int i=0; i<len1; i++) {
                MenuItem mi = menu.getItem(i);
                SpannableString mNewTitle = new SpannableString(menu.getItem(i).getTitle().toString());
                int end = mNewTitle.length();
                // The second argument true makes 15 a size in dip, so every menu title is drawn at
                // 15dp.
                mNewTitle.setSpan(new AbsoluteSizeSpan(15, true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                mi.setTitle(mNewTitle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every lifecycle callback here writes "false" to the needs_lock preference.
        Prefs.putString("needs_lock", "false");

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Prefs.putString("needs_lock", "false");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.onepage_open) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A null URL makes Uri.parse throw a NullPointerException, which is caught with
                // the missing-handler case and shows an error toast.
                intent.setData(Uri.parse(webView.getUrl()));
                startActivity(intent);

            } catch (ActivityNotFoundException | NullPointerException e) {
                e.printStackTrace();
                AppUtils.makeToast(this, getString(R.string.error), true).show();
            }

            // The activity finishes whether or not the external open worked.
            finish();
            return true;
        } else if (id == R.id.onepage_pin) {
            try {
                // The pin icon is chosen by the first matching pattern, checked in order:
                // messages, groups, photos, marketplace, events, a title containing "- Home", the
                // news-feed sections, and a default pin icon.
                if (webView.getUrl() != null) {
                    Uri imageUri = null;
                    if (webView.getUrl()!= null && webView.getUrl().contains("messages")) {
                        // Builds an android.resource URI as scheme, package, type and entry name;
                        // package and type come from ic_launcher_s, and only the entry name
                        // changes between branches.
                        imageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + getResources().getResourcePackageName(R.drawable.ic_launcher_s)
                                + '/' + getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/'
                                + getResources().getResourceEntryName(R.drawable.ic_pin_mess));
                    }else if(webView.getUrl() != null && webView.getUrl().contains("/groups/")) {
                        imageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + getResources().getResourcePackageName(R.drawable.ic_launcher_s)
                                + '/' + getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/'
                                + getResources().getResourceEntryName(R.drawable.ic_group));

                    }else if (webView.getUrl() != null && (webView.getUrl().contains("/photos/a.")) || webView.getUrl() != null && webView.getUrl().contains("photos/pcb.") || webView.getUrl() != null && (webView.getUrl().contains("/photo.php?") || webView.getUrl().contains("/photos/")) && !webView.getUrl().contains("?photoset")) {
                        imageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + getResources().getResourcePackageName(R.drawable.ic_launcher_s)
                                + '/' + getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/'
                                + getResources().getResourceEntryName(R.drawable.ic_pics));
                    }else if (webView.getUrl() != null && webView.getUrl().contains("/marketplace")) {
                        imageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + getResources().getResourcePackageName(R.drawable.ic_launcher_s)
                                + '/' + getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/'
                                + getResources().getResourceEntryName(R.drawable.ic_market));
                    }else if (webView.getUrl() != null && webView.getUrl().contains("/events/")) {
                        imageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + getResources().getResourcePackageName(R.drawable.ic_launcher_s)
                                + '/' + getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/'
                                + getResources().getResourceEntryName(R.drawable.ic_cal));
                    }else if (webView.getTitle() != null && webView.getTitle().contains("- Home")) {
                        imageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + getResources().getResourcePackageName(R.drawable.ic_launcher_s)
                                + '/' + getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/'
                                + getResources().getResourceEntryName(R.drawable.ic_page));
                    }else if (webView.getUrl() != null && webView.getUrl().contains("/home.php?sk=fl_")) {
                        imageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + getResources().getResourcePackageName(R.drawable.ic_launcher_s)
                                + '/' + getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/'
                                + getResources().getResourceEntryName(R.drawable.ic_news_set));
                    } else {
                        imageUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                                + getResources().getResourcePackageName(R.drawable.ic_launcher_s)
                                + '/' + getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/'
                                + getResources().getResourceEntryName(R.drawable.ic_pin_page));
                    }
                    // The new pin is appended to the stored list with no check for an existing
                    // entry, so pinning the same page twice stores it twice.
                    ArrayList<PinItem> pinItems = Prefs.getPins();
                    PinItem pinItem = new PinItem();
                    pinItem.setTitle(webView.getTitle());
                    pinItem.setUrl(webView.getUrl());
                    pinItem.setImage(imageUri.toString());
                    pinItems.add(pinItem);
                    Prefs.savePins(pinItems);
                    AppUtils.makeToast(this, String.format(getString(R.string.added_to_pins), String.valueOf(webView.getTitle())), true).show();
                } else {
                    AppUtils.makeToast(this, getString(R.string.error), true).show();
                }
            } catch (NullPointerException e) {
                // Ignored.
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (id == R.id.onepage_find) {
            openSearch();
            return true;
        } else if (id == R.id.onepage__pins) {
            startActivity(new Intent(this, PinsActivity.class));
            return true;
        } else if (id == R.id.onepage_share) {
            try {
                Intent sendIntent;
                if (webView.getUrl() != null && webView.getUrl().contains("/events/")) {
                    try {
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        // Shares an event without its query string and on the www host; an address
                        // without "?" makes indexOf return -1, substring(0, -1) throws, and the
                        // catch block shares the full address instead.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl().substring(0, webView.getUrl().indexOf("?")).replace("m.facebook.com", "www.facebook.com"));
                        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_action)));
                        return true;
                    } catch (IndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
                        startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_action)));
                        return true;
                    }
                } else {
                    sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Other pages are shared after AppUtils.cleanUrl.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, AppUtils.cleanUrl(webView.getUrl()));
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.share_action)));

                }
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.makeToast(this, e.toString(), true).show();
            }
            return true;

        }else if (id == R.id.onepage_shortcut){
            // A shortcut needs an icon, so until a page icon has been received only an error toast
            // is shown.
            if (siteIcon != null) {
                addToHomeScreen();

            } else {
                AppUtils.makeToast(getApplicationContext(), getString(R.string.could_not_create), true).show();
            }
            return true;
        } else if (id == R.id.onepage_copy) {
            try {
                if (webView != null && webView.getTitle() != null && webView.getUrl() != null) {
                    AppUtils.copyToClipboard(this, webView.getTitle(), webView.getUrl());
                }
            } catch (NullPointerException e) {
                // Ignored.
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.makeToast(this, e.toString(), true).show();
            }
            return true;
        } else if (id == R.id.onepage_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == android.R.id.home) {
            // The toolbar's up arrow behaves exactly like the Back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        Prefs.putString("needs_lock", "false");

        if (webView != null) {
            // pauseTimers pauses JavaScript timers for every WebView in the process, so onResume
            // must call resumeTimers to restart them.
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            final View rootView = getWindow().getDecorView();  // this = activity
            // Runs on every layout pass and treats a visible frame more than 15 percent shorter
            // than the screen as an open keyboard; for a 2000 px screen with the frame ending at
            // 1200 px the difference 800 exceeds 300, so pull-to-refresh is disabled while typing.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                    () -> {
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                        int diff = screenHeight - r.bottom;
                        if(diff > screenHeight * 0.15){
                            if (swipeRefresh == null) {
                                return;
                            }
                            swipeRefresh.setEnabled(false);

                        }else{
                            if (swipeRefresh == null) {
                                return;
                            }
                            swipeRefresh.setEnabled(true);
                        }
                    }
                              );
        } catch (NullPointerException e) {
            // Ignored.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (webView != null) {
            // A pull-to-refresh reloads the current page, which goes through onPageStarted and
            // resets the style counter.
            webView.reload();
        }
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        Prefs.putString("needs_lock", "false");
        // Toolbar title text is white when automatic night mode is active, when a non-material
        // theme is in use, or when night mode is active at all; only a material theme in day mode
        // uses the theme color.
        if ((Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) || !materialTheme || AppUtils.isNightModeActive(this)) {
            toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));

        } else {
            toolbar.setTitleTextColor(AppUtils.getThemeColor(this));
        }

        // Colors are set on every resume so theme changes made in settings show up when returning
        // to this screen.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        } else {
            switch (Prefs.getInstance(this).getThemeName()) {
                case "draculatheme":
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.darcula));
                    break;
                case "darktheme":
                case "amoledtheme":
                    toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
                    break;
                default:
                    toolbar.setBackgroundColor(materialTheme ? ContextCompat.getColor(this, R.color.white) : AppUtils.getCustomColor(this));
                    break;
            }

        }
        int color = ContextCompat.getColor(this, R.color.m_color); // Cache color value
        // set color filter
        Drawable overflowDrawable = this.toolbar.getOverflowIcon();
        if (overflowDrawable != null) {

            // mutate keeps the MULTIPLY tint on this toolbar's overflow icon only.
            overflowDrawable = overflowDrawable.mutate();
            overflowDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            this.toolbar.setOverflowIcon(overflowDrawable);
        }
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {

            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        } else {
            // The status bar gets the custom color in a material day theme and a darkened version
            // in other themes; in a material theme with night mode on and automatic night off, the
            // value set in onCreate stays.
            if (materialTheme && !AppUtils.isNightModeActive(this)) {
                getWindow().setStatusBarColor(AppUtils.getCustomColor(this));

            } else if (!materialTheme) {
                getWindow().setStatusBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
            }
        }

          // The navigation bar is black unless the "nav" preference is on and automatic night mode
          // is inactive; otherwise the darkened custom color is set and then replaced by the plain
          // custom color for a material day theme.
          if ((Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) || !Prefs.getBoolean("nav", false)) {
              getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));

        } else {
            getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));

            if (materialTheme && !AppUtils.isNightModeActive(this)) {
                getWindow().setNavigationBarColor(AppUtils.getCustomColor(this));

            } else if (!materialTheme) {
                getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
            }

        }


        // The two image FABs follow the same night, material and darkened rules as the status bar.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
            fullImageFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
            downloadFab.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.black)));
        } else {
            if (materialTheme && !AppUtils.isNightModeActive(this)) {
                fullImageFab.setBackgroundTintList(ColorStateList.valueOf(AppUtils.getCustomColor(this)));
                downloadFab.setBackgroundTintList(ColorStateList.valueOf(AppUtils.getCustomColor(this)));
            } else {
                fullImageFab.setBackgroundTintList(ColorStateList.valueOf(AppUtils.darkenColor(AppUtils.getCustomColor(this))));
                downloadFab.setBackgroundTintList(ColorStateList.valueOf(AppUtils.darkenColor(AppUtils.getCustomColor(this))));
            }
        }

        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        Prefs.putString("needs_lock", "false");

    }

    @Override
    public void onStop() {
        super.onStop();
        Prefs.putString("needs_lock", "false");

    }

    /**
     * Requires openSearch to have run, since it uses searchLayout, searchCard and searchView,
     * which exist only after the ViewStub is inflated.
     */
    public void closeSearch() {
        // Pending requests tagged "searchQuery" are cancelled so late results do not refill the
        // closed panel.
        Analytics.getInstance(GameActivity.this).getRequestQueue()
                .cancelAll("searchQuery");
        searchLayout.setClickable(false);
        searchCard.setClickable(false);
        AppUtils.revealAnimated(this, searchCard, searchLayout);
        // The receiver is nulled after unregistering, so closing twice never unregisters it twice.
        if (searchReceiver != null) {
            unregisterReceiver(searchReceiver);
            searchReceiver = null;
        }
        // Clears the find-in-page highlights started by updateSearchButtons.
        webView.clearMatches();
        searchView.setQuery("", false);
        searchView.setOnCloseListener(() -> {
            try {
                // The method is looked up by reflection at close time; any failure, including a
                // missing method, is caught as Throwable and only printed.
                Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
                m.invoke(webView, false);
            }catch(Throwable ignored){
                ignored.printStackTrace();
            }

            return false;
        });
    }

    public void scrollPageUp(View view) {
        if (webView != null) {
            // Ignores taps when the page is within 10 px of the top; pageUp(true) jumps straight
            // to the top rather than by one page.
            if (webView.getScrollY() > 10){
                webView.pageUp(true);
            }
        }
    }

    /**
     * With new_photo_view on, the source page address travels with the image as the "page" extra;
     * otherwise "page" is sent empty.
     */
    public void openPhotoPage(String imgUrl, String imgSrcUrl) {
        if (Prefs.getBoolean("new_photo_view", false)) {
            Intent viewPhoto = new Intent(GameActivity.this, PhotoActivityEx.class);
            viewPhoto.putExtra("url", imgUrl);
            viewPhoto.putExtra("page", imgSrcUrl);
            startActivity(viewPhoto);
        }else{
            Intent viewPhoto = new Intent(GameActivity.this, PhotoActivityEx.class);
            viewPhoto.putExtra("url", imgUrl);
            viewPhoto.putExtra("page", "");
            startActivity(viewPhoto);
        }
    }

    /**
     * Shared by the image FABs and all search-panel views; each case is picked by the clicked
     * view's id.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The two filter checkboxes act as a radio pair: checking one unchecks the other
                // before searching again, and the query hint changes to match the mode.
                case R.id.filter_facebook_check:
                    ((AppCompatCheckBox) findViewById(R.id.filter_people_check)).setChecked(false);
                    performSearch(searchView.getQuery().toString());
                    try {
                        searchView.setQueryHint(getResources().getString(R.string.search));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.filter_people_check:
                    ((AppCompatCheckBox) findViewById(R.id.filter_facebook_check)).setChecked(false);
                    performSearch(searchView.getQuery().toString());
                    try {
                        searchView.setQueryHint(getResources().getString(R.string.search_in) + " " + webView.getTitle());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_down:
                    try {
                        webView.findNext(true);
                    } catch (NullPointerException e) {
                        // Don't do anything
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.search_up:
                    try {
                        webView.findNext(false);
                    } catch (NullPointerException e) {
                        // Don't do anything
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Rows 0 to 4 open the stored recent search at the same index; with multi_browse
                // on the result opens in a new GameActivity instead of this WebView.
                case R.id.search_item0:
                    closeSearch();
                    if (!Prefs.getBoolean("multi_browse", false)) {
                        webView.loadUrl(
                                Prefs.getRecentSearches().get(0).getFullUrl()
                                          );
                    } else {
                        startActivity(new Intent(GameActivity.this, GameActivity.class).putExtra("url",
                                Prefs.getRecentSearches().get(0).getFullUrl()));
                    }
                    break;
                case R.id.search_item1:
                    closeSearch();
                    if (!Prefs.getBoolean("multi_browse", false)) {
                        webView.loadUrl(
                                Prefs.getRecentSearches().get(1).getFullUrl()
                                          );
                    } else {
                        startActivity(new Intent(GameActivity.this, GameActivity.class).putExtra("url",
                                Prefs.getRecentSearches().get(1).getFullUrl()));
                    }

                    break;
                case R.id.search_item2:
                    closeSearch();
                    if (!Prefs.getBoolean("multi_browse", false)) {
                        webView.loadUrl(
                                Prefs.getRecentSearches().get(2).getFullUrl()
                                          );
                    } else {
                        startActivity(new Intent(GameActivity.this, GameActivity.class).putExtra("url",
                                Prefs.getRecentSearches().get(2).getFullUrl()));
                    }
                    break;
                case R.id.search_item3:
                    closeSearch();
                    if (!Prefs.getBoolean("multi_browse", false)) {

                        webView.loadUrl(
                                Prefs.getRecentSearches().get(3).getFullUrl()
                                          );
                    } else {
                        startActivity(new Intent(GameActivity.this, GameActivity.class).putExtra("url",
                                Prefs.getRecentSearches().get(3).getFullUrl()));
                    }
                    break;
                case R.id.search_item4:
                    closeSearch();
                    if (!Prefs.getBoolean("multi_browse", false)) {

                        webView.loadUrl(
                                Prefs.getRecentSearches().get(4).getFullUrl()
                                       );
                    } else {
                        startActivity(new Intent(GameActivity.this, GameActivity.class).putExtra("url",
                                Prefs.getRecentSearches().get(4).getFullUrl()));
                    }
                    break;
                // The "more results" row builds the search address with the URL-encoded query, so
                // spaces and symbols in it are escaped.
                case R.id.search_more:
                    closeSearch();
                    if (!Prefs.getBoolean("multi_browse", false)) {
                        webView.loadUrl(
                                IntentUtils.createBuilder("https://m.facebook.com/search/top/?q=")
                                        .append(Uri.encode(searchView.getQuery().toString()))
                                        .toString());
                    } else {
                        startActivity(new Intent(GameActivity.this, GameActivity.class).putExtra("url",
                                IntentUtils.createBuilder("https://m.facebook.com/search/top/?q=")
                                        .append(Uri.encode(searchView.getQuery().toString()))
                                        .toString()));
                    }
                    break;
                case R.id.search_back:
                    closeSearch();
                    break;
                case R.id.downloadFAB:
                    // Both FAB actions stop here unless PermissionUtils.checkAccess succeeds.
                    if (!PermissionUtils.checkAccess(GameActivity.this)) {
                         return;
                     }
                    // Write some JavaScript
                    webView.loadUrl((
                            "javascript: var pic = document.querySelector(\"a[href*='.jpg']\");" + // Search for large photo
                                    "if (pic != null){" +
                                        "window.Html.getPhotoUrl(pic.getAttribute(\"href\"));" +
                                    "} else { " +
                                        "pic = document.querySelector(\"i.img[data-sigil*='photo-image']\");" +
                                        "if (pic != null) {" +
                                            "window.Html.getPhotoUrl(pic.getAttribute(\"style\"));" +
                                        "}" +
                                    "}"
                                                   )
                    );
                    break;
                case R.id.fullImageFAB:
                    if (!PermissionUtils.checkAccess(GameActivity.this)) {
                         return;
                     }
                    if (webView != null) {
                        // Write some JavaScript
                        webView.loadUrl((
                                "javascript: var img = document.querySelector(\"a[href*='.jpg']\");" + // Search for large photo
                                        "if (img != null){" +
                                            "window.HTML.handleHtml(img.getAttribute(\"href\"));" +
                                        "} else {" +
                                            "img = document.querySelector(\"i.img[data-sigil*='photo-image']\");" +
                                            "if (img != null) {" +
                                                "window.HTML.handleHtml(img.getAttribute(\"style\"));" +
                                            "}" +
                                        "}"
                                                       )
                        );
                    }
                    break;
            }

        }
    };

    public void openSearch() {
        if (!searchInflated) {
            // The search UI is built once: the stub is inflated, every clickable view gets
            // searchClickListener, and the in-page filter starts checked.
            ViewStub vs = findViewById(R.id.search_page);
            // noinspection ConstantConditions
            vs.inflate();
            searchLayout = findViewById(R.id.search_layout);
            searchDownButton = findViewById(R.id.search_down);
            searchUpButton = findViewById(R.id.search_up);
            searchLayout.setOnClickListener(searchClickListener);
            searchDownButton.setOnClickListener(searchClickListener);
            searchUpButton.setOnClickListener(searchClickListener);
            searchCard = findViewById(R.id.search_card);
            searchView = findViewById(R.id.search_view);
            searchView.setQueryHint(getResources().getString(R.string.search_in) + " " + webView.getTitle());
            searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }
            searchView.setOnQueryTextListener(new GameSearchListener(this));
            findViewById(R.id.search_back).setOnClickListener(searchClickListener);

            searchItem0 = findViewById(R.id.search_item0);
            searchItem0.setOnClickListener(searchClickListener);
            searchItem1 = findViewById(R.id.search_item1);
            searchItem1.setOnClickListener(searchClickListener);
            searchItem2 = findViewById(R.id.search_item2);
            searchItem2.setOnClickListener(searchClickListener);
            searchItem3 = findViewById(R.id.search_item3);
            searchItem3.setOnClickListener(searchClickListener);
            searchItem4 = findViewById(R.id.search_item4);
            searchItem4.setOnClickListener(searchClickListener);

            searchMoreLayout = findViewById(R.id.search_more);
            searchMoreLayout.setOnClickListener(searchClickListener);
            findViewById(R.id.filter_facebook_check).setOnClickListener(searchClickListener);
            findViewById(R.id.filter_people_check).setOnClickListener(searchClickListener);
            ((AppCompatCheckBox) findViewById(R.id.filter_people_check)).setChecked(true);

            searchInflated = true;
        }

        // On every open the panel is shown and the card and the find arrows are made clickable
        // again, undoing closeSearch.
        searchLayout.setVisibility(View.VISIBLE);
        searchLayout.setClickable(false);
        searchLayout.setFocusable(false);
        searchLayout.setFocusableInTouchMode(false);
        searchCard.setClickable(true);
        searchDownButton.setClickable(true);
        searchUpButton.setClickable(true);

        searchView.setIconified(false);
        // Walks SearchView's internal child order (0, then 2, then 1, then 0) to reach its text
        // field and set 16sp text; a different appcompat layout would make these casts fail.
        LinearLayout ll1 = (LinearLayout) searchView.getChildAt(0);
        LinearLayout ll2 = (LinearLayout) ll1.getChildAt(2);
        LinearLayout ll3 = (LinearLayout) ll2.getChildAt(1);
        AutoCompleteTextView autoComplete = (AutoCompleteTextView) ll3.getChildAt(0);
        autoComplete.setTextSize(16);

        // Reveal the search card.
        AppUtils.revealView(this, searchCard);


        try {
            // A new receiver for "onSearchFetched" is registered on each open and unregistered by
            // closeSearch; a RuntimeException here is ignored.
            searchReceiver = new SearchResultsReceiver(this);
            registerReceiver(searchReceiver, new IntentFilter("onSearchFetched"));
        } catch (RuntimeException e) {
            // Ignored.
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Network error", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("SetTextI18n")
    public void performSearch(String query) {
        try {
            // A non-empty query refreshes the mode (which may change searchUrl) before fetching;
            // an empty one cancels pending requests and hides every result row.
            if (query.length() > 0) {
                updateSearchButtons();
                AppUtils.fetchUrlVolley(this, searchUrl, query);

                // The "more results" row is shown only in site-search mode, but its label is
                // updated for every query.
                if (((AppCompatCheckBox) findViewById(R.id.filter_facebook_check)).isChecked()) {
                    searchMoreLayout.setVisibility(View.VISIBLE);
                }
                ((TextView) findViewById(R.id.search_more_title)).setText(getResources().getString(R.string.see_more_results) + " " + query);
            } else {
                Analytics.getInstance(GameActivity.this).getRequestQueue()
                        .cancelAll("searchQuery");
                // The query is empty, probably been cleared from the user. Remove results from view.
                searchItem0.setVisibility(View.GONE);
                searchItem1.setVisibility(View.GONE);
                searchItem2.setVisibility(View.GONE);
                searchItem3.setVisibility(View.GONE);
                searchItem4.setVisibility(View.GONE);
                searchMoreLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Site-search mode hides the find arrows and points searchUrl at mbasic; in-page mode
     * highlights every match in the WebView and shows the arrows.
     */
    public final void updateSearchButtons() {
        if (((AppCompatCheckBox) findViewById(R.id.filter_facebook_check)).isChecked()) {
            searchDownButton.setVisibility(View.GONE);
            searchUpButton.setVisibility(View.GONE);
            searchUrl = "https://mbasic.facebook.com/search/top/?q=";
        } else if (((AppCompatCheckBox) findViewById(R.id.filter_people_check)).isChecked()) {
            webView.findAllAsync(searchView.getQuery().toString());
            searchDownButton.setVisibility(View.VISIBLE);
            searchUpButton.setVisibility(View.VISIBLE);
        } else {
            searchDownButton.setVisibility(View.GONE);
            searchUpButton.setVisibility(View.GONE);
        }
    }


    /**
     * The shortcut opens MainActivity with the current page in the "start" extra; its label is the
     * short_name preference, so addToHomeScreen must write that first.
     */
    public void createShortcut() {
        Intent shortcutIntent = new Intent(getApplicationContext(), MainActivity.class);
        shortcutIntent.setAction(Intent.ACTION_VIEW);
        shortcutIntent.putExtra("start", webView.getUrl());
        ShortcutInfoCompat pinShortcutInfo;
        // Adaptive style scales siteIcon itself to 300 by 300 px; round and any other style scale
        // a copy from AppUtils.copyBitmap.
        switch (Prefs.getInstance(this).getShortcutIconStyle()) {
            case "adaptive":
                pinShortcutInfo =
                        new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                                .setShortLabel(Prefs.getString("short_name", ""))
                                .setIcon(IconCompat.createWithAdaptiveBitmap(AppUtils.scaleBitmap(siteIcon, 300, 300)))
                                .setIntent(shortcutIntent)
                                .build();
                break;
            case "round":
            default:
                pinShortcutInfo =
                        new ShortcutInfoCompat.Builder(getApplicationContext(), AppUtils.randomId(4))
                                .setShortLabel(Prefs.getString("short_name", ""))
                                .setIcon(IconCompat.createWithBitmap(AppUtils.scaleBitmap(AppUtils.copyBitmap(siteIcon), 300, 300)))
                                .setIntent(shortcutIntent)
                                .build();

        }
        ShortcutManagerCompat.requestPinShortcut(getApplicationContext(),
                pinShortcutInfo, null);
    }

    /**
     * Asks for confirmation first; OK stores the page title as short_name and only then calls
     * createShortcut, which reads it back.
     */
    public final void addToHomeScreen() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GameActivity.this);

        alertDialogBuilder.setTitle(R.string.add_to_home);

        alertDialogBuilder
                .setMessage(String.format(getString(R.string.shortcut_ask_message), String.valueOf(webView.getTitle())))
                .setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, (dialog, id) -> {
            Prefs.putString("short_name", webView.getTitle());
            createShortcut();
            AppUtils.onShortcutAdded();
            AppUtils.makeToast(GameActivity.this, getString(R.string.item_added), true).show();


        });
        alertDialogBuilder.show();
    }

    @Override
    public void onImageUrlFound(String imageUrl) {
        //Do nothing
    }

    /**
     * Accepts either "page(urlEnd) value" or a bare value; the text before "(urlEnd) " becomes the
     * page address passed on as the second argument.
     */
    @Override
    public void onUrlFound(String s) {
        if (s != null) {
            String imgSrcUrl = null;

            // Get page
            if (s.contains("(urlEnd) ")) {
                imgSrcUrl = s.substring(0, s.indexOf("(urlEnd) "));
            }


            // Get photo
            if (s.contains("url(")) {
                s = s.substring(s.indexOf("url("));
                s = AppUtils.extractHttpsUrl(s);
            } else if (!s.startsWith("https") || s.contains(" ")) {
                s = null;
            }
            if (s != null) {
                openPhotoPage(s, imgSrcUrl);
            }
        }
    }

    @Override
    public void onMediaFound(String mediaUrl) {

    }

    /**
     * Takes the download address from a "url(" style value or a bare https value without spaces;
     * when neither matches, the raw result is passed to ImageDownloadTask unchanged.
     */
    @Override
    public void onResult(String result) {
        String downloadUrl = null;
        // Get photo
        if (result.contains("url(")) {
            downloadUrl = AppUtils.extractHttpsUrl(result.substring(result.indexOf("url(")));
        } else if (result.startsWith("https") && !result.contains(" ")) {
            downloadUrl = result;
        }

        if (downloadUrl != null) {
            new ImageDownloadTask(this).execute(downloadUrl);
        } else {
            new ImageDownloadTask(this).execute(result);
        }
    }
}
