/*
 * An in-app browser screen that loads the URI from its launching intent into one WebView. It tints
 * the toolbar from the page favicon and blocks requests whose host, or any parent domain, appears
 * in a bundled host list. onCreate sets up the WebView, reads the block list into a set that the
 * WebViewClient captures, and installs callbacks that keep the title, subtitle, progress bar and
 * bar colors in step with the page. darkMenuItem exists only once the options menu has been
 * created, and onLoadResource reads it to reapply dark styling as each resource loads. The
 * lifecycle methods pause and resume the WebView, reapply theme colors from Prefs, and destroy the
 * WebView when the window detaches.
 */
package com.dalsarix.simple.app.pro.main;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.webview.NestedWebview;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrPosition;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.AppUtils;
import unnamed.DownloadActivity;
import unnamed.ImageDownloadTask;
import unnamed.PermissionUtils;
import unnamed.PinItem;
import unnamed.Prefs;
import unnamed.BaseActivity;

public class BrowserPopup extends BaseActivity {

    /**
     * Taken from the launching intent's data in onCreate, so it is null when the intent carries no
     * data.
     */
    public Uri launchUrl;
    public Toolbar toolbar;
    public NestedWebview peekWebView;
    public ProgressBar progressBar;
    public TextView titleView;
    public TextView subtitleView;
    /**
     * Set only in onCreate from the "use_dark" preference. While it is true, animateBarColor
     * ignores the color it is given and always uses R.color.dcP.
     */
    public boolean darkMode;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why onLoadResource checks for null
     * before reading its checked state.
     */
    public MenuItem darkMenuItem;
    /**
     * True only when the saved theme name equals "materialtheme" exactly. applyThemeColors uses it
     * to choose between the plain and the darkened custom color.
     */
    public boolean materialTheme;

    /**
     * Static entry point used by the WebChromeClient's onReceivedIcon. It only forwards to
     * animateBarColor on the given instance.
     */
    public static void setBarColor(BrowserPopup popup, int color) {
        popup.animateBarColor(color);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
    }


    /**
     * If the page is scrolled more than 10 px, this animates back to the top over 450 ms. If it is
     * exactly at 0, it reloads the page. A scroll offset from 1 to 10, for example 5, matches
     * neither branch, so the tap does nothing.
     */
    public void onToolbarClick(View view) {
        if (peekWebView != null && peekWebView.getScrollY() > 10) {
            ObjectAnimator animator = ObjectAnimator.ofInt(peekWebView, "scrollY", peekWebView.getScrollY(), 0);
            animator.setDuration(450);
            animator.start();
        } else if (peekWebView != null && peekWebView.getScrollY() == 0) {
            peekWebView.reload();
        }

    }

    /**
     * Animates status bar and toolbar
     **/
    public final void animateBarColor(int color) {

        // In dark mode the requested color is replaced, so favicon colors never reach the bars
        // while darkMode is true.
        if (darkMode) {
            color = ContextCompat.getColor(BrowserPopup.this, R.color.dcP);
        }
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), getWindow().getStatusBarColor(), AppUtils.darkenColor(color));
        colorAnimation.setDuration(100); // milliseconds
        colorAnimation.addUpdateListener(animator -> {
        });
        colorAnimation.start();

        // This fallback start color is used only when the toolbar background is not a
        // ColorDrawable. Otherwise the animation starts from the color currently shown, so
        // consecutive favicon changes blend smoothly instead of jumping.
        int startColor;
        if (darkMode) {
            startColor = ContextCompat.getColor(this, R.color.md_blue_700);
        } else {
            startColor = ContextCompat.getColor(this, R.color.dcP);
        }
        Drawable background = toolbar.getBackground();
        if (background instanceof ColorDrawable) {
            startColor = ((ColorDrawable) background).getColor();
        }
        ValueAnimator colorAnimation2 = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, color);
        colorAnimation2.setDuration(100); // milliseconds
        colorAnimation2.addUpdateListener(animator -> {
            // The toolbar and the progress bar receive the same interpolated value on every frame,
            // so the two strips stay the same color throughout the 100 ms transition.
            toolbar.setBackgroundColor((Integer) animator.getAnimatedValue());
            progressBar.setBackgroundColor((Integer) animator.getAnimatedValue());
        });
        colorAnimation2.start();

    }

    // Closes browser if webview can't go back
    @Override
    public void onBackPressed() {

        // Back steps through the WebView's own history first, and the activity closes only when no
        // earlier page remains.
        if (peekWebView != null && peekWebView.canGoBack()) {
            peekWebView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The page is blanked and stopped before its history and cache are cleared and destroy is
        // called, so no page content is still loading when the WebView is torn down.
        if (peekWebView != null) {
            peekWebView.loadUrl("about:blank");
            peekWebView.stopLoading();
            peekWebView.clearHistory();
            peekWebView.clearCache(true);
            peekWebView.destroy();
            peekWebView.removeAllViews();
        }

    }


    // Creation code
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Compares with equals on the returned name, so getThemeName must not return null here.
        materialTheme = Prefs.getInstance(this).getThemeName().equals("materialtheme");
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));

        // Swipe-to-dismiss starts from the left edge, within an edge region of 0.15 of the width.
        // Every color is transparent and the scrim alpha is 0 at both ends, so nothing dims behind
        // the page while it is dragged.
        SlidrConfig panelConfig = new SlidrConfig.Builder()
                .edge(true)
                .position(SlidrPosition.LEFT)
                .primaryColor(ContextCompat.getColor(this, R.color.transparent))
                .secondaryColor(ContextCompat.getColor(this, R.color.transparent))
                .scrimColor(ContextCompat.getColor(this, R.color.transparent))
                .scrimStartAlpha(0f)
                .edgeSize(0.15f)
                .scrimEndAlpha(0f)
                .build();
        Slidr.attach(this, panelConfig);

        // The layout must be inflated before any findViewById call below, or every lookup returns
        // null.
        setContentView(R.layout.activity_peekview_browser);
        CardView backdrop = findViewById(R.id.back_color);
        peekWebView = findViewById(R.id.peek_webview);
        toolbar = findViewById(R.id.toolbar);
        // The toolbar is styled before it becomes the support action bar. The title is then
        // cleared because titleView and subtitleView display the page title and address instead.
        AppUtils.styleToolbar(toolbar, this);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setTitle("");
        }

        // If the toolbar menu is not a MenuBuilder, the cast throws. The exception is caught and
        // printed so the rest of onCreate still runs.
        try {
            ((MenuBuilder) toolbar.getMenu()).setOptionalIconsVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

	
        toolbar.setOnClickListener(this::onToolbarClick);

        titleView = findViewById(R.id.toolbarTitle);
        subtitleView = findViewById(R.id.toolbarSub);

        RelativeLayout imageExtras = findViewById(R.id.imageExtrasFABHolder);
        // May be null. The load below is wrapped in a try block for that case.
        launchUrl = getIntent().getData();

        progressBar = findViewById(R.id.browser_progress);
        // Both the dark WebView background and darkMode are set before animateBarColor is called,
        // so that call takes the dark branch and uses R.color.dcP.
        if (Prefs.getBoolean("use_dark", false)) {
            peekWebView.setBackgroundColor(Color.parseColor("#111111"));
            darkMode = true;
            animateBarColor(ContextCompat.getColor(BrowserPopup.this, R.color.dcP));
        }

        // All WebView settings are applied before loadUrl below, so the first page already loads
        // with JavaScript, DOM storage, zoom and wide-viewport behavior in place.
        peekWebView.getSettings().setJavaScriptEnabled(true);
        peekWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        peekWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        peekWebView.getSettings().setGeolocationEnabled(true);
        peekWebView.getSettings().setAllowFileAccess(true);
        peekWebView.getSettings().setAppCacheEnabled(true);
        peekWebView.getSettings().setDomStorageEnabled(true);
        peekWebView.getSettings().setDatabaseEnabled(true);
        peekWebView.setVerticalScrollBarEnabled(true);
        peekWebView.getSettings().setSupportZoom(true);
        peekWebView.getSettings().setDisplayZoomControls(false);
        peekWebView.getSettings().setBuiltInZoomControls(true);
        peekWebView.getSettings().setSaveFormData(true);
        peekWebView.getSettings().setUseWideViewPort(true);
        peekWebView.getSettings().setLoadWithOverviewMode(true);
        peekWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        peekWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        peekWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // CookieManager is a process-wide singleton, so accepting cookies here affects every
        // WebView in the app. Third-party cookies are enabled only for peekWebView.
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setAcceptThirdPartyCookies(peekWebView, true);

        peekWebView.callOnClick();

        // If launchUrl is null, toString throws. The exception is swallowed and the WebView stays
        // empty, while the rest of setup still runs.
        try {
            peekWebView.loadUrl(launchUrl.toString());
        } catch (Exception ignored) {
        }
        // Filled synchronously from the asset before the WebViewClient is created, and captured by
        // its shouldInterceptRequest. Each line is stored exactly as read, with no trimming, so an
        // entry matches only an identical host string, and duplicate lines collapse into one
        // entry.
        Set<String> blockedHosts = new HashSet<>();

        try {
            // Create a buffered reader to read the assets file
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("adblock.txt")));
            String line;
            // Read lines from the file until the end is reached
            while ((line = reader.readLine()) != null) {
                blockedHosts.add(line);
            }
            // The reader is closed only on the normal path. On an IOException the set keeps
            // whatever lines were read so far, which is none if the asset cannot be opened, and
            // then nothing is blocked.
            reader.close();
        } catch (IOException ignored) {
        }

        // Without storage permission, this only requests it, and the current download is dropped
        // rather than queued. With permission, URLs that DownloadActivity.isSupportedMedia accepts
        // go to an ImageDownloadTask, and anything else shows an error toast with the current
        // thread time appended.
        peekWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (!PermissionUtils.hasStoragePermission(this)) {
                PermissionUtils.requestStoragePermission(this);
            } else {
                // Otherwise check media and download it
                if (DownloadActivity.isSupportedMedia(url)) {
                    ImageDownloadTask imageDownloadTask = new ImageDownloadTask(this);
                    imageDownloadTask.execute(url);
                } else {
                    AppUtils.makeToast(this, getString(R.string.error) + SystemClock.currentThreadTimeMillis(), true).show();
                }
            }
        });

        peekWebView.setWebViewClient(new WebViewClient() {

            // While the dark menu item is checked, dark styling is applied again on every resource
            // load, so content that arrives after the first application is styled too. Any failure
            // is printed and the load continues.
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                try {
                    if (darkMenuItem != null) {
                        if (darkMenuItem.isChecked()) {
                            AppUtils.applyDarkMode(getApplicationContext(), view);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }


            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (subtitleView != null && peekWebView != null) {
                    // Get the URL
                    String domain = url;

                    // Assuming the domain is valid, strip it to return only the host
                    int doubleslash = domain.indexOf("://");
                    if (doubleslash != -1) {
                        domain = domain.substring(doubleslash + 3);
                    }
                    int end = domain.indexOf('/');
                    end = end != -1 ? end : domain.length();
                    domain = domain.substring(0, end);
                    subtitleView.setText(domain);

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (subtitleView != null && peekWebView != null) {
                    // While a page is loading the subtitle shows the full URL, and onPageFinished
                    // then replaces it with the host.
                    subtitleView.setText(url);
                }
            }

            // Matches suffix by suffix. For host "a.b.c.d" it checks "a.b.c.d", then "b.c.d", then
            // "c.d", and the loop ends once no dot remains, so a bare last label such as "d" is
            // never looked up. A match gets an empty text/plain body instead of the real resource.
            // Returning null lets the WebView fetch the request normally.
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                String host = Uri.parse(url).getHost();
                boolean matches = false;
                if (host != null) {
                    while (host.contains(".") && !matches) {
                        if (blockedHosts.contains(host)) {
                            matches = true;
                        } else {
                            host = host.substring(host.indexOf(".") + 1);
                        }
                    }
                }

                if (matches) {
                    return new WebResourceResponse("text/plain", "utf8", new ByteArrayInputStream("".getBytes()));
                } else {
                    return null;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with these schemes or prefixes are handed to another app through
                // ACTION_VIEW. The method returns true even when no app can handle them, so the
                // WebView never tries to load them itself.
                if (url.startsWith("market:") || url.startsWith("https://m.youtube.com") || url.startsWith("https://play.google.com") || url.startsWith("magnet:") || url.startsWith("mailto:")) {
                    try {
                        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(appIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                if (url.startsWith("intent:") && !url.startsWith("intent://")) {
                    try {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(viewIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }


                if (url.startsWith("https://mail.google.com")) {
                    try {
                        Intent mailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(mailIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                if (url.startsWith("geo:") || url.startsWith("google.streetview:")) {
                    try {
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(mapIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                // The parsed intent is given CATEGORY_BROWSABLE and has its component and selector
                // cleared, so it resolves only through implicit matching and cannot name a
                // specific component. If an activity resolves, it is started. Otherwise the
                // WebView loads the browser_fallback_url extra. If parsing fails, the error is
                // logged and the default handling decides.
                if (url.startsWith("intent://")) {
                    try {
                        Context context = view.getContext();
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        if (intent != null) {
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            view.stopLoading();

                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

                            if (info != null) {
                                context.startActivity(intent);
                            } else {
                                String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                view.loadUrl(fallbackUrl);

                            }
                            return true;

                        }
                    } catch (URISyntaxException e) {
                        Log.e("", "Can't resolve intent://", e);
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // Every other URL stays inside this WebView.
                return false;
            }


        });
        peekWebView.setWebChromeClient(new WebChromeClient() {


            // The geolocation request is passed to PermissionUtils.askLocation together with the
            // callback that grants or denies it for this origin.
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin, callback);
                PermissionUtils.askLocation(BrowserPopup.this, origin, callback);
            }

            // Alert for webview
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Every path settles the JsResult exactly once: OK confirms, Cancel or dismissing
                // the dialog cancels, and a destroyed activity cancels at once. This way the
                // page's script is never left waiting for an answer. Returning true tells the
                // WebView that this client has handled the dialog.
                if (!isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BrowserPopup.this);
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
                    builder.create().show();
                } else {
                    result.cancel();
                }
                return true;
            }


            // Confirmation for webview
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // Works like onJsAlert, but here the choice matters: OK makes the page's confirm()
                // return true, and Cancel or dismissal makes it return false.
                if (!isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BrowserPopup.this);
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
                    builder.create().show();
                } else {
                    result.cancel();
                }
                return true;
            }

            // Prompt for webview
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
                // The prompt message becomes the dialog title, and an EditText is pre-filled with
                // defaultValue. OK returns the edited text to the page, and any other way out
                // cancels, which the page sees as a null result.
                if (!isDestroyed()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BrowserPopup.this);
                    builder.setTitle(message);
                    builder.setCancelable(true);
                    final EditText input = new EditText(BrowserPopup.this);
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
                    builder.create().show();
                } else {
                    result.cancel();
                }
                return true;
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is visible below 100 and hidden at exactly 100, so it disappears only
                // when loading has fully completed.
                progressBar.setProgress(newProgress);
                // Show / Hide the progressbar upon loading progress
                if (newProgress < 100) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                // Changes the theme colors based on website favicon
                try {
                    if (icon != null) {
                        // Picks the vibrant color of the favicon and falls back to its muted
                        // color, then to the app default color when neither swatch exists. A null
                        // icon goes straight to the default color. A NullPointerException leaves
                        // the bars unchanged.
                        setBarColor(BrowserPopup.this, Palette.from(icon).generate().getVibrantColor(Palette.from(icon).generate().getMutedColor(AppUtils.getDefaultColor(BrowserPopup.this))));


                    } else {
                        setBarColor(BrowserPopup.this, AppUtils.getDefaultColor(BrowserPopup.this));
                    }
                } catch (NullPointerException ignored) {

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Both operands are plain null checks, so the non-short-circuit & gives the same
                // result as && here.
                if (titleView != null & (title != null)) {
                    titleView.setText(title);
                }

            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_browser, menu);
            MenuItem brand = menu.findItem(R.id.onepage_brand);

            // Starts at index 1, so the first menu item keeps its original icon color. mutate() is
            // called before the gray filter, so the tint does not spread to other users of the
            // same drawable.
            for (int i = 1; i < menu.size(); i++) {
                Drawable drawable = menu.getItem(i).getIcon();
                if (drawable != null) {
                    drawable.mutate();
                    drawable.setColorFilter(Color.parseColor("#959595"), PorterDuff.Mode.SRC_IN);
                }
            }

            // Sets every item title to 15 dip. The brand item is included here and then
            // overwritten below.
            for (int i = 0; i < menu.size(); i++) {
                MenuItem mi = menu.getItem(i);
                SpannableString mNewTitle = new SpannableString(menu.getItem(i).getTitle().toString());
                int mNewTitleLength = mNewTitle.length();
                mNewTitle.setSpan(new AbsoluteSizeSpan(15, true), 0, mNewTitleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mi.setTitle(mNewTitle);
            }

            // Shrinks the brand title to 12 dip after the loop. If the brand item is missing,
            // findItem returns null and the exception goes to the catch block.
            SpannableString mNewTitle = new SpannableString(menu.findItem(R.id.onepage_brand).getTitle().toString());
            int mNewTitleLength = mNewTitle.length();
            mNewTitle.setSpan(new AbsoluteSizeSpan(12, true), 0, mNewTitleLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            brand.setTitle(mNewTitle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This sits outside the try block, so darkMenuItem is assigned even if the title styling
        // above failed. Its initial checked state mirrors the "use_dark" preference.
        darkMenuItem = menu.findItem(R.id.onepage_dark);
        if (Prefs.getBoolean("use_dark", false)) {
            darkMenuItem.setChecked(true);
        }

        return true;
    }

    // Toolbar item selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.onepage_share) {
            // Finishes the activity after offering the share chooser, even if no chooser could be
            // shown. The activity stays open only when there is no current URL.
            if (peekWebView != null && peekWebView.getUrl() != null) {
                try {
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, peekWebView.getUrl());
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.share_action)));
                } catch (NullPointerException ignored) {
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
            }
            return true;
        } else if (id == R.id.onepage_copy) {
            try {
                if (peekWebView != null && peekWebView.getUrl() != null) {
                    // Copies the current URL with the R.string.context_share_video label. If there
                    // is no URL, only an error toast appears.
                    AppUtils.copyToClipboard(this, getString(R.string.context_share_video), peekWebView.getUrl());
                } else {
                    AppUtils.makeToast(this, getString(R.string.error), true).show();
                }
            } catch (NullPointerException ignored) {

            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.makeToast(this, e.toString(), true).show();
            }
            return true;
        } else if (id == R.id.onepage_open) {
            // Hands the current URL to an external viewer and then closes this screen, even when
            // no app could open it.
            if (peekWebView != null && peekWebView.getUrl() != null) {
                try {
                    Intent open = new Intent(Intent.ACTION_VIEW);
                    open.setData(Uri.parse(peekWebView.getUrl()));
                    startActivity(open);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
            }
            return true;
        } else if (id == R.id.onepage__pins) {
            Intent pins = new Intent(this, PinsActivity.class);
            startActivity(pins);
            return true;
        } else if (id == R.id.onepage_pin) {

            try {
                if (peekWebView != null && peekWebView.getUrl() != null) {
                    Uri pinUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getResources().getResourcePackageName(R.drawable.ic_launcher_s) +
                            '/' + getResources().getResourceTypeName(R.drawable.ic_launcher_s) + '/' + getResources().getResourceEntryName(R.drawable.ic_links));

                    // Loads the whole saved list, appends to it and saves it back. Existing
                    // entries are not checked, so pinning the same page twice creates two pins.
                    ArrayList<PinItem> pinItemList = Prefs.getPins();
                    PinItem pinItem = new PinItem();
                    pinItem.title = peekWebView.getTitle();
                    pinItem.url = peekWebView.getUrl();
                    pinItem.image = pinUri.toString();
                    pinItemList.add(pinItem);
                    Prefs.savePins(pinItemList);
                    // String.valueOf turns a null page title into the text "null" in the toast
                    // instead of throwing.
                    AppUtils.makeToast(this, String.format(getString(R.string.added_to_pins), String.valueOf(peekWebView.getTitle())), false).show();
                }
            } catch (NullPointerException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;


        } else if (id == R.id.onepage_dark) {
            // Unchecked: dark styling is applied and the item is checked. Checked: the page is
            // reloaded instead of having its styling reverted directly. The item is unchecked
            // right after the reload request, so the reload's resource loads no longer trigger
            // dark styling in onLoadResource.
            try {
                if (!item.isChecked()) {
                    AppUtils.applyDarkMode(this, peekWebView);
                    item.setChecked(true);
                } else {
                    peekWebView.reload();
                    item.setChecked(false);
                }

            } catch (NullPointerException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (id == R.id.onepage_brand) {

            // Returns false so a tap on the brand item is not consumed and does nothing.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    // Destroy code
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Resume webivew
    @Override
    public void onResume() {
        // WebView.resumeTimers resumes JavaScript timers for every WebView in the process,
        // matching pauseTimers in onPause. The "needs_lock" flag is stored as the string "false"
        // rather than a boolean.
        if (peekWebView != null) {
            peekWebView.onResume();
            peekWebView.resumeTimers();
        }
        super.onResume();
        Prefs.putString("needs_lock", "false");
        // Runs on every resume as well as on every start, so changes to the theme preferences made
        // elsewhere show up when the user returns.
        applyThemeColors();


    }

    // Pause webview
    @Override
    public void onPause() {
        // The WebView is paused before super.onPause. pauseTimers stops JavaScript timers in every
        // WebView of the process, not only this one.
        if (peekWebView != null) {
            peekWebView.onPause();
            peekWebView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same flag write and color pass as in onResume, so both hold from the moment the activity
        // becomes visible.
        Prefs.putString("needs_lock", "false");
        applyThemeColors();

    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    public final void applyThemeColors() {
        // Priority order: auto-night with night mode active gives black, then material theme in
        // day mode gives the plain custom color, then any non-material theme gives the darkened
        // custom color. A material theme during night mode without auto_night leaves the current
        // colors untouched.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        } else if (materialTheme && !AppUtils.isNightModeActive(this)) {
            getWindow().setStatusBarColor(AppUtils.getCustomColor(this));
            toolbar.setBackgroundColor(AppUtils.getCustomColor(this));
        } else if (!materialTheme) {
            getWindow().setStatusBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
            toolbar.setBackgroundColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
        }

        // The navigation bar is changed only under auto-night or when the "nav" preference is set.
        // Under "nav" it first gets the darkened custom color, which is then replaced by the plain
        // custom color for a material theme in day mode. A material theme at night keeps the
        // darkened color.
        if (Prefs.getBoolean("auto_night", false) && AppUtils.isNightModeActive(this)) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        } else if (Prefs.getBoolean("nav", false)) {
            AppUtils.prepareNavigationBar();
            getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));

            if (materialTheme && !AppUtils.isNightModeActive(this)) {
                getWindow().setNavigationBarColor(AppUtils.getCustomColor(this));
            } else if (!materialTheme) {
                getWindow().setNavigationBarColor(AppUtils.darkenColor(AppUtils.getCustomColor(this)));
            }
        }

    }
}
