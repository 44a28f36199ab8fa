/*
 * Hosts a full-screen web view that loads the URL given in the launching intent's "url" extra. It
 * adds a host block list read from the adblock.txt asset, native JavaScript dialogs, and handling
 * for file uploads and downloads. onCreate sets immersive system UI and the web settings, then
 * installs a WebViewClient that drives the loading overlay and swipe-refresh spinner and decides
 * where clicked links open. It also installs a WebChromeClient that turns page dialogs, location
 * requests and file choosers into native UI. The file chooser and onActivityResult share
 * filePathCallback and request code 1, and lifecycle methods pause, resume and destroy the web
 * view.
 */
package com.dalsarix.simple.app.pro.main;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.webview.NestedWebview;
import com.google.android.material.appbar.AppBarLayout;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.ImageDownloadTask;
import unnamed.IntentUtils;
import unnamed.PermissionUtils;
import unnamed.Prefs;

/**
 * Also acts as the swipe-refresh listener, so a pull-down gesture calls onRefresh, which reloads
 * the current page.
 */
public class GamePage extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    public NestedWebview webView;
    public AppCompatTextView loadingText;
    public CoordinatorLayout coordinatorLayout;
    /**
     * Set once in onCreate by comparing the browser preference with three distinct strings, so for
     * one preference value at most one flag is true. When none is true, shouldOverrideUrlLoading
     * hands links to the system in its final branch.
     */
    public boolean openInAppBrowser;
    public boolean openInChromeBrowser;
    public boolean openInExternalBrowser;
    /**
     * Counts resource loads for the current page. onPageStarted resets it to 0, and onLoadResource
     * stops raising it at 11, so the delayed spinner stop is scheduled once per page.
     */
    public int pageLoadCount = 0;
    public static final String TAG = NewPageActivity.class.getSimpleName();
    public SwipeRefreshLayout swipeRefresh;
    public Toolbar toolbar;
    public WebSettings webSettings;
    /**
     * Upload callback from the page, held between onShowFileChooser and onActivityResult. It must
     * receive exactly one value and then be cleared.
     */
    public ValueCallback<Uri[]> filePathCallback;


    /**
     * Scroll to top or refresh on toolbar tap.
     *
     */
    public void scrollTopOrReload(View v) {
        // Beyond 10 px of scroll the tap animates back to the top, otherwise it reloads. For
        // example, scrollY 300 animates from 300 to 0 over 450 ms, while scrollY 5 reloads the
        // page.
        if (webView != null && webView.getScrollY() > 10) {
            ObjectAnimator animator = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);
            animator.setDuration(450);
            animator.start();
        } else {
            if (webView != null) {
                webView.reload();
            }
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one onShowFileChooser uses. Other results, or results arriving
        // with no pending callback, go to the superclass.
        if (requestCode != 1 || filePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // Stays null when the picker was cancelled or returned no intent or data string, and null
        // tells the page the choice was abandoned.
        Uri[] results = null;
        if (resultCode == RESULT_OK && data != null) {
            final String mediaOrFileUriString = data.getDataString();
            if (mediaOrFileUriString != null) {
                results = new Uri[]{Uri.parse(mediaOrFileUriString)};
            }
        }

        filePathCallback.onReceiveValue(results);
        // Clearing after delivery keeps a later result from reaching a callback that has already
        // been answered.
        filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        try {
            // Back walks the web view history first, and the activity closes only when no history
            // is left.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                // The spinner is shown and swiping re-enabled because onPageFinished disables it.
                // The 500 ms handler hides the spinner even if the previous page has not finished.
                swipeRefresh.setRefreshing(true);
                swipeRefresh.setEnabled(true);
                (new Handler()).postDelayed(() -> swipeRefresh.setRefreshing(false), 500L);
            } else {
                super.onBackPressed();
                // Runs after the activity has begun finishing and sets the needs_lock preference
                // to "false".
                Prefs.putString("needs_lock", "false");
            }
        } catch (final NullPointerException e) {
        } catch (final Exception e) {
            e.printStackTrace();
            Log.i(TAG, e.toString());
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        final Window window = getWindow();
        // The immersive sticky flags hide the status and navigation bars, and they are set before
        // super.onCreate. onWindowFocusChanged sets the same flags again whenever focus returns.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        AppUtils.applyTheme(this);
        AppUtils.setupActivity(this);
        boolean isMaterial = Prefs.getInstance(this).getThemeName().equals("materialtheme");
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        boolean isSimpleNav = Prefs.getInstance(this).preferences.getString("tab_nav_style", "").equals("simple_classic");
        setContentView(R.layout.activity_new_page);

        loadingText = findViewById(R.id.loading_fragment);
        toolbar = findViewById(R.id.toolbar);

        openInAppBrowser = Prefs.getInstance(this).getBrowser().equals("in_app_browser");
        openInChromeBrowser = Prefs.getInstance(this).getBrowser().equals("chrome_browser");
        openInExternalBrowser = Prefs.getInstance(this).getBrowser().equals("external_browser");

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back);
            getSupportActionBar().setTitle(null);

        }
        getWindow().setStatusBarColor(AppUtils.getCustomColor(GamePage.this));

        webView = findViewById(R.id.webViewPage);

        coordinatorLayout = findViewById(R.id.background_color);
        coordinatorLayout.setBackgroundColor(AppUtils.getBackgroundColor(GamePage.this));
        webView.setBackgroundColor(AppUtils.getBackgroundColor(GamePage.this));
        final AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // Stores the app name with all spaces removed in BaseActivity's static appName field.
        BaseActivity.appName = getString(R.string.app_name_pro).replace(" ", "");
        // The toolbar starts hidden, so its scrollTopOrReload click listener can only fire if the
        // toolbar is made visible again.
        toolbar.setVisibility(View.GONE);

        toolbar.setOnClickListener(this::scrollTopOrReload);

        swipeRefresh = findViewById(R.id.swipeRefresh);
        loadingText = findViewById(R.id.loading_fragment);

        AppUtils.styleSwipeRefresh(swipeRefresh, this);
        swipeRefresh.setOnRefreshListener(this);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // The font size preference is parsed as a whole-number text zoom percentage. A non-numeric
        // value throws NumberFormatException out of onCreate.
        webSettings.setTextZoom(Integer.parseInt(Prefs.getInstance(this).getFontSize()));
        // Scripts cannot open new windows on their own.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        // The third-party cookie setting is per web view, so it is applied to this instance.
        cm.setAcceptThirdPartyCookies(webView, true);
        // The first load is requested here, ahead of the block list and client setup below.
        webView.loadUrl(getIntent().getStringExtra("url"));
        // Each line of adblock.txt is stored verbatim as one host name, with no trimming or
        // comment skipping. An IOException leaves the set holding whatever was read, possibly
        // nothing.
        Set<String> blockedHosts = new HashSet<>();
        try {
            String line;
            BufferedReader in = new BufferedReader(new InputStreamReader(getAssets().open("adblock.txt")));
            while ((line = in.readLine()) != null) {
                blockedHosts.add(line);
            }
            in.close();
        } catch (IOException ignored) {
        }

        // Downloads go through ImageDownloadTask only when storage permission is held. Otherwise
        // permission is requested and this download is dropped, so the user has to start it again.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (!PermissionUtils.hasStoragePermission(GamePage.this)) {
                PermissionUtils.requestStoragePermission(GamePage.this);
            } else {
                new ImageDownloadTask(GamePage.this).execute(url);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                try {
                    super.onLoadResource(view, url);
                    // Count values 0 to 9 only increment. At 10 a spinner stop is scheduled 2.4 s
                    // later and the count moves to 11. Every later load changes nothing.
                    if (pageLoadCount == 10) {
                        (new Handler()).postDelayed(() -> swipeRefresh.setRefreshing(false), 2400L);
                    }
                    if (pageLoadCount <= 10) {
                        ++pageLoadCount;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    // Reveals the page, hides the loading text and turns pull-to-refresh off until
                    // onBackPressed turns it on again.
                    view.setVisibility(View.VISIBLE);
                    loadingText.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    // Each navigation resets the resource counter, hides the web view behind the
                    // loading text and starts the spinner. onReceivedTitle or onPageFinished
                    // reveals the page again, whichever comes first.
                    GamePage.this.pageLoadCount = 0;
                    view.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.VISIBLE);
                    swipeRefresh.setRefreshing(true);
                } catch (NullPointerException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Checks the host from most to least specific, dropping the first label each time,
                // and blocks if any level is listed. For "a.b.example.com" it checks
                // "a.b.example.com", "b.example.com" and "example.com". A dotless name such as
                // "com", or a URL with no host, is never blocked.
                String host = Uri.parse(url).getHost();
                boolean blocked = false;
                if (host != null) {
                    while (host.contains(".") && !blocked) {
                        if (blockedHosts.contains(host)) {
                            blocked = true;
                        }
                        host = host.substring(host.indexOf(".") + 1);
                    }
                }
                // A blocked request gets an empty text/plain body instead of network data. Null
                // lets the web view fetch the resource normally.
                return blocked ? new WebResourceResponse("text/plain", "utf8", new ByteArrayInputStream("".getBytes())) : null;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Branch order decides routing: video redirect, link rewrite, app and store
                    // schemes, hosts kept in the web view, then the browser preference. Returning
                    // true means the link was handled here, and false keeps it in the web view.
                    final String alink = AppUtils.cleanUrl(url);
                    // Matched by substring, so ".mp4" anywhere in the URL counts, including inside
                    // a query string.
                    boolean videoContains = alink.startsWith("https://video")
                            || alink.contains(".mp4")
                            || alink.endsWith(".mp4")
                            || alink.contains(".avi")
                            || alink.contains(".mkv")
                            || alink.contains(".wav");

                    if (videoContains && alink.contains("https://m.facebook.com/video_redirect/?src=")) {
                        // Only a video-like link containing the redirect prefix is opened here.
                        // The prefix is stripped and the remainder is passed to
                        // AppUtils.openVideo.
                        AppUtils.openVideo(GamePage.this, alink.replace("https://m.facebook.com/video_redirect/?src=", ""));
                        return true;
                    } else if (alink.contains("m.me/")) {
                        webView.stopLoading();
                        // Reloads the link inside this web view with the "m.me/" segment replaced,
                        // so it does not leave the app.
                        webView.loadUrl(alink.replace("m.me/", "facebook.com/messages/thread/"));
                        return true;

                    } else if (alink.contains("market://") || alink.contains("mailto:") || alink.contains("play.google") || alink.contains("youtube") || alink.contains("tel:") || alink.contains("vid:")) {

                        // Scheme, store and tube links go to ACTION_VIEW. If no app handles one,
                        // ActivityNotFoundException is caught below and the superclass result is
                        // returned.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alink));
                        startActivity(intent);
                        return true;
                    } else if (alink.startsWith("https://m.facebook.com") || alink.contains("http://m.facebook.com") || alink.startsWith("akamaihd.net") || alink.startsWith("=") || alink.startsWith("sync.liverail.com") || alink.startsWith("cdn.fbsbx.com") || alink.startsWith("lookaside.fbsbx.com") || alink.startsWith("https://mobile.facebook.com") || alink.startsWith("http://h.facebook.com") || alink.startsWith("https://free.facebook.com") || alink.startsWith("https://0.facebook.com")) {
                        // These hosts and prefixes stay in the web view. Most are tested with
                        // startsWith, but the plain-http variant is tested with contains.
                        return false;

                    } else if (openInAppBrowser) {
                        final Intent intent;
                        // BrowserActivity receives the link as the intent data.
                        intent = new Intent(GamePage.this, BrowserActivity.class);
                        intent.setData(Uri.parse(alink));
                        startActivity(intent);


                        Prefs.putString("needs_lock", "false");


                        return true;
                    } else if (openInChromeBrowser) {
                        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                        builder.setToolbarColor(AppUtils.getThemeColor(GamePage.this));
                        builder.setShowTitle(true);
                        // A launch failure is only logged. The block after this try runs either
                        // way, so needs_lock is set and true returned whether or not the tab
                        // opened.
                        try {
                            builder.build().launchUrl(GamePage.this, Uri.parse(alink));

                            Prefs.putString("needs_lock", "false");

                        } catch (Exception ignored) {
                            Log.e("MainActivity: ", "Could not launch url, activity was not found");
                        }

                        {
                            Prefs.putString("needs_lock", "false");


                            return true;
                        }
                    } else if (openInExternalBrowser) {
                        // Errors are logged or swallowed and true is returned regardless, so in
                        // this branch the web view never loads the link itself.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(alink));
                            startActivity(intent);

                        } catch (NullPointerException e) {
                        } catch (ActivityNotFoundException e) {
                            Log.e("shouldOverrideUrlLoad", "" + e.getMessage());
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        // When no browser preference matched, the link is sent to the system
                        // through the view's context, and execution then falls through to the
                        // superclass result.
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(alink));
                        if (view != null) {
                            view.getContext().startActivity(intent);
                        }
                    }
                } catch (NullPointerException e) {
                } catch (ActivityNotFoundException e) {
                    Log.e("shouldOverrideUrlLoad", "" + e.getMessage());
                    e.printStackTrace();
                }
                // Also reached after a caught NullPointerException or ActivityNotFoundException in
                // any branch.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });



        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                // Once the activity is destroyed no dialog can be shown, so the origin is denied
                // at once. The final false means no decision is remembered, so the prompt appears
                // again next time.
                if (isDestroyed()) {
                    callback.invoke(origin, false, false);
                    return;
                }
                AlertDialog.Builder b = new AlertDialog.Builder(GamePage.this);
                b.setTitle(R.string.app_name_pro);
                b.setMessage(origin + " wants to use your location.");
                b.setCancelable(true);
                b.setPositiveButton(R.string.ok, (dialog, which) -> {
                    callback.invoke(origin, true, false);
                    dialog.dismiss();
                });
                b.setNegativeButton(R.string.cancel, (dialog, which) -> {
                    callback.invoke(origin, false, false);
                    dialog.dismiss();
                });
                // Back or an outside tap denies. OnCancelListener fires on cancel, not on dismiss,
                // so the button handlers never answer the callback twice.
                b.setOnCancelListener(dialog -> callback.invoke(origin, false, false));
                b.create().show();
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the web view this code shows the dialog. Each path confirms
                // or cancels the result once, which lets the page script continue.
                if (!isDestroyed()) {
                    AlertDialog.Builder b = new AlertDialog.Builder(GamePage.this);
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
                // When destroyed, the alert is cancelled at once, and true still suppresses the
                // default dialog.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // OK makes the script's confirm() return true. Cancel, back or an outside tap make
                // it return false.
                if (!isDestroyed()) {
                    AlertDialog.Builder b = new AlertDialog.Builder(GamePage.this);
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
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // The input starts with defaultValue. OK returns the edited text to the script,
                // and any cancel makes prompt() return null.
                if (!isDestroyed()) {
                    AlertDialog.Builder b = new AlertDialog.Builder(GamePage.this);
                    b.setTitle(message);
                    b.setCancelable(true);
                    final EditText input = new EditText(GamePage.this);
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
                result.cancel();
                return true;
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                try {
                    (new Handler()).postDelayed(() -> {
                        view.setVisibility(View.VISIBLE);
                        loadingText.setVisibility(View.GONE);
                    }, 800L);
                } catch (NullPointerException ignored) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Without permission, returning false reports the chooser as not handled, and the
                // page's callback is not kept.
                if (!PermissionUtils.hasStoragePermission(GamePage.this)) {
                    PermissionUtils.requestStoragePermission(GamePage.this);
                    return false;
                }
                // An older pending callback is answered with null first, so that request is not
                // left waiting.
                if (GamePage.this.filePathCallback != null) {
                    GamePage.this.filePathCallback.onReceiveValue(null);
                }
                GamePage.this.filePathCallback = filePathCallback;

                Intent contentSelectionIntent = IntentUtils.createIntent(Intent.ACTION_PICK, "image/* video/*");
                contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});

                // An empty array adds no extra entries to the chooser.
                Intent[] intentArray = new Intent[0];

                Intent chooserIntent = IntentUtils.createIntentWithExtra(Intent.ACTION_CHOOSER,
                        Intent.EXTRA_INTENT, contentSelectionIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_image_video));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                Prefs.putString("needs_lock", "false");

                // Request code 1 must match the check in onActivityResult.
                startActivityForResult(chooserIntent, 1);
                return true;
            }

        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets the needs_lock preference to "false" when the activity is torn down.
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After destroy the field is set to null, and the other methods check for null before
        // touching it.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers affects every web view in the process, so it is paired with resumeTimers
            // in onResume.
            webView.pauseTimers();
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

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

        }
        // Runs on every resume, including returns from the chooser, custom tab or external
        // browser.
        Prefs.putString("needs_lock", "false");

    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the immersive flags each time focus comes back, for example after one of the
        // dialogs above closes.
        if(hasFocus) {
            final Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
