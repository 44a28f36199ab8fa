/*
 * Shows one photo page in a WebView inside a dimmed pop-up window that takes 90% of the screen.
 * onCreate cleans up the "url" extra, loads it, and installs a WebViewClient. That client
 * re-injects styles, scripts and customizations at several points during a load, and switches the
 * download and share controls between loading and loaded states. The download control either asks
 * for storage permission or clicks an image link in the page through JavaScript;
 * shouldOverrideUrlLoading then catches matching image URLs and passes them to DownloadHelper.
 * Lifecycle methods pause, resume and release the WebView, and every exit path writes "false" to
 * the "needs_lock" preference.
 */
package com.dalsarix.simple.app.activities;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dalsarix.simple.app.utils.AppPreferences;
import com.dalsarix.simple.app.utils.DownloadHelper;
import com.dalsarix.simple.app.utils.PageUtils;
import com.dalsarix.simple.app.utils.ThemeHelper;
import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.services.NetworkUtils;
import com.dalsarix.simple.app.ui.SwipeBackHelper;
import com.dalsarix.simple.app.webview.CustomChromeClient;

import java.io.File;

public class PopPhoto extends AppCompatActivity {
    /**
     * Set in onCreate from the app name string and used by onRequestPermissionsResult as the
     * subfolder under Pictures for downloads; it is static, so all instances share it.
     */
    private static String appFolderName;
    private WebView webView;
    private ProgressBar progressBar;
    private DownloadManager downloadManager;
    SharedPreferences prefs;
    Toolbar toolbar;
    LinearLayout downloadButton, shareButton;
    EditText editText;
    AppCompatTextView peekText;
    String pendingDownloadUrl;
    /**
     * Counts onLoadResource calls since the last onPageStarted, which resets it to 0; the count
     * decides when the injections run again.
     */
    int pageLoadCount = 0;
    /**
     * Registered in onCreate for the download-complete broadcast and unregistered in onDestroy.
     * When a download finishes, it resumes the WebView (the download click path pauses it) and
     * steps back one page.
     */
    BroadcastReceiver backReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (webView != null) {
                webView.onResume();
                webView.goBack();
            }
        }
    };
    /**
     * Holds the cleaned-up start address after onCreate; the download click tests this value, not
     * the page the WebView is showing at the time.
     */
    public String url = null;

    /**
     * Checks only WRITE_EXTERNAL_STORAGE; both the download click and shouldOverrideUrlLoading
     * depend on this result.
     */
    public final boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The flag is written as the string "false", not a boolean, here and on the home, pause
        // and destroy paths.
        AppPreferences.setString("needs_lock", "false");
        overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_slide_down);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent-status bit is OR'd into the current flags so that flags already set on
        // the window are kept.
        if (ThemeHelper.useTranslucentStatus()) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(attributes);
        }
        // Dims the activity behind the pop-up; the alpha of 1.0 keeps this window fully opaque
        // while dimAmount 0.9 darkens what lies underneath.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.9f;
        getWindow().setAttributes(params);

        Display display = getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);

        int width = size.x;
        int height = size.y;
        // Sizes the window to 90% of each display dimension, truncated by the int cast; for
        // example, a 1080x1920 display gives a 972x1728 window.
        getWindow().setLayout((int) (width * (0.9)), (int) (height * (0.9)));


        setContentView(R.layout.activity_peekphotos);
        webView = (WebView) findViewById(R.id.webViewPeek);
        progressBar = findViewById(R.id.progress);
        peekText = findViewById(R.id.peek_text);
        downloadButton = (LinearLayout) findViewById(R.id.download);
        shareButton = (LinearLayout) findViewById(R.id.share);
        editText = new EditText(this);
        appFolderName = getString(R.string.app_name_pro).replace(" ", " ");
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        registerReceiver(backReceiver, new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"));
        downloadButton = (LinearLayout) findViewById(R.id.download);
        shareButton = (LinearLayout) findViewById(R.id.share);
        editText = new EditText(this);

        // Swiping the root layout away closes the pop-up with a slide to the right, while back and
        // home use the slide-down pair.
        SwipeBackHelper decor = (SwipeBackHelper)findViewById(R.id.root_layout);
        decor.setFinishListener(new SwipeBackHelper.FinishListener() {
            @Override
            public final void onFinish() {
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        });


        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setTitle("");
        }
        // Example of the steps below: "/photo.php?fbid=1&ref=bookmarks" gets the host prefix
        // because it does not start with "http", then loses "&ref=bookmarks" and everything after
        // it.
        url = getIntent().getStringExtra("url");
        if (url != null) {
            if (!url.startsWith("http")) {
                url = "https://m.facebook.com" + url;
            }
            if (url.contains("#!/")) {
                url = "https://m.facebook.com/" + url.substring(url.indexOf("#!/")).replace("#!/", "");
            }
            // Only the first matching bookmark suffix is removed, because of the else-if chain,
            // and cutting at its index also drops any parameters that follow it.
            if (url.contains("?ref=bookmarks")) {
                url = url.substring(0, url.indexOf("?ref=bookmarks"));
            } else if (url.contains("&ref=bookmarks")) {
                url = url.substring(0, url.indexOf("&ref=bookmarks"));
            } else if (url.contains("?ref_type=bookmark")) {
                url = url.substring(0, url.indexOf("?ref_type=bookmark"));
            }
            // The language page is reduced to its bare address, save-device and logout addresses
            // close the pop-up without loading, and a missing extra also closes it.
            if (url.contains("facebook.com/language.php?n=")) {
                url = "https://m.facebook.com/language.php";
                webView.loadUrl(url);
            } else if (url.contains("login/save-device/") || url.contains("logout")) {
                finish();
            } else {
                webView.loadUrl(url);
            }
        } else {
            finish();
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                try {
                    // The permission request uses request code 1, which onRequestPermissionsResult
                    // handles; the click does nothing more until permission has been granted.
                    if (!hasStoragePermission()) {
                        String[] permissionArr = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        ActivityCompat.requestPermissions(PopPhoto.this, permissionArr, 1);
                    } else if (webView != null && url.contains("photo.php?") || url.contains("story.php?story_fbid")) {
                        // Pauses the WebView, then clicks the first link to a full-size view
                        // through JavaScript; backReceiver resumes the WebView once the download
                        // completes.
                        webView.onPause();
                        webView.loadUrl("javascript:document.querySelector(\"a[href*='/photo/view_full_size/?']\").click();");
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                    } else if (webView != null && url.contains("/photos/a.") || url.contains("/photos/p.") || url.contains("/photos/c.") || url.contains("photos/pcb.")) {
                        webView.loadUrl("javascript:document.querySelector(\"a[href*='.jpg']\").click();");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens PeekPhoto with the current page address as both "url" and "page", plus the page
        // title, and then closes this pop-up.
        shareButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                try {
                    Intent intent = new Intent(getApplicationContext(), PeekPhoto.class);
                    intent.putExtra("url", webView.getUrl());
                    intent.putExtra("page", webView.getUrl());
                    intent.putExtra("title", webView.getTitle());
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right_fast, R.anim.slide_out_right_fast);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        if (getIntent().getData() != null) {
            getIntent().getData();
        }
        WebSettings webSettings = webView.getSettings();

        // A null user agent puts the WebView's default user agent back in place.
        webSettings.setUserAgentString(null);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.black));
        // Skips the load when an earlier branch has already called finish.
        if (!isFinishing()) {
            webView.loadUrl(url);
        }
        // Gives the WebView focus on touch down or up if it lacks focus; returning false lets the
        // WebView still handle the event for scrolling and zoom.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!(v.hasFocus())) {
                            v.requestFocus();
                            break;
                        }
                        break;
                }
                return false;
            }


        });

        webView.setWebViewClient(new WebViewClient() {
            // Injects on the first four resource loads (counts 1 to 4) and again on the tenth,
            // skipping all others, so pages with many resources are not injected into on every
            // load; any exception is ignored.
            public final void onLoadResource(WebView view, String url) {
                pageLoadCount++;
                try {
                    webView.setBackgroundColor(ContextCompat.getColor(PopPhoto.this, R.color.black));
                    if (pageLoadCount < 5) {
                        PageUtils.injectCss(PopPhoto.this, view);
                        PageUtils.injectScripts(PopPhoto.this, view);
                        PageUtils.injectCustomizations(PopPhoto.this, view);
                    }
                    if (pageLoadCount == 10) {
                        PageUtils.injectCss(PopPhoto.this, view);
                        PageUtils.injectScripts(PopPhoto.this, view);
                        PageUtils.injectCustomizations(PopPhoto.this, view);
                    }
                } catch (Exception ignored) {
                }
            }

            // Injects as soon as the new content is about to become visible, so the styling is
            // applied before onPageFinished runs.
            public final void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                PageUtils.injectCss(PopPhoto.this, view);
                PageUtils.injectScripts(PopPhoto.this, view);
                PageUtils.injectCustomizations(PopPhoto.this, view);
            }

            @SuppressLint("ResourceAsColor")
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                PageUtils.injectCss(PopPhoto.this, view);
                PageUtils.injectScripts(PopPhoto.this, view);
                PageUtils.injectCustomizations(PopPhoto.this, view);
                if (webView != null) {
                    toolbar.setTitle(webView.getTitle());
                }
                ObjectAnimator.ofFloat(findViewById(R.id.ViewFader), "alpha", 1f, 0f)
                        .setDuration(700).start();
                if (webView != null) {
                    webView.setVisibility(View.VISIBLE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                peekText.setVisibility(View.INVISIBLE);
                downloadButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            // Does the reverse of onPageFinished for each new navigation: hides the page and
            // buttons, shows progress, injects only CSS, and resets the counter so onLoadResource
            // injects again.
            public final void onPageStarted(WebView view, String url, Bitmap bitmap) {

                super.onPageStarted(view, url, bitmap);
                PageUtils.injectCss(PopPhoto.this, view);
                if (webView != null) {
                    webView.setVisibility(View.INVISIBLE);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                peekText.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
                shareButton.setVisibility(View.INVISIBLE);
                pageLoadCount = 0;
                // Each tip flag is cleared only when its toast is actually shown on mobile data,
                // so a tip appears once, on the first load over mobile data; loads over other
                // networks leave the flag set.
                if (prefs.getBoolean("first_pop", true)) {
                    if (NetworkUtils.isMobileData(PopPhoto.this)) {
                        Toast.makeText(getBaseContext(), "Photos may take longer to load on mobile data.", Toast.LENGTH_LONG).show();
                        prefs.edit().putBoolean("first_pop", false).apply();
                    }

                }

                if (prefs.getBoolean("first_pop_images", true)) {
                    if (NetworkUtils.isMobileData(PopPhoto.this)) {
                        Toast.makeText(getBaseContext(), "Images are scaled as they are scaled on Facebook mobile.", Toast.LENGTH_LONG).show();
                        prefs.edit().putBoolean("first_pop_images", false).apply();
                    }

                }
            }

            // The request-based overload sends the URL to the string overload, so both share the
            // same checks.
            @SuppressLint("NewApi")
            public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            // Lets the WebView load normally unless the URL contains both "scontent" and "jpg", is
            // not an "l.php?u=" redirect, is accepted by DownloadHelper, and storage permission is
            // held. In that case it starts the download and returns true, so the WebView does not
            // open the image itself.
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null || !url.contains("scontent") || !url.contains("jpg") || url.contains("l.php?u=") || !DownloadHelper.isDownloadable(url) || !hasStoragePermission()) {
                    return false;
                }
                Toast.makeText(PopPhoto.this, R.string.fragment_main_downloading, Toast.LENGTH_LONG).show();
                DownloadHelper.prepareDownload(url);
                DownloadHelper.download(PopPhoto.this, url);
                return true;
            }
        });
        // Title handling is left to CustomChromeClient; the toolbar title is set in onPageFinished
        // instead.
        webView.setWebChromeClient(new CustomChromeClient(PopPhoto.this) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });
    }

    /**
     * Removes child views before calling destroy, then nulls the field so later null checks skip
     * the WebView.
     */
    public void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
            AppPreferences.setString("needs_lock", "false");
        }
        // unregisterReceiver throws if the receiver is not registered, so the call is wrapped and
        // any exception is ignored.
        try {
            if (this.backReceiver != null) {
                unregisterReceiver(this.backReceiver);
            }
        } catch (Exception e) {
        }
    }

    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Falls through to default with handled set, so the home case returns true without calling
            // super.
            case android.R.id.home:
                AppPreferences.setString("needs_lock", "false");
                finish();
                overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_slide_down);
                handled = true;
            default:
                return handled || super.onOptionsItemSelected(item);
        }
    }

    /**
     * pauseTimers stops JavaScript timers for every WebView in the process, which onResume undoes;
     * the cookie sync writes the current cookies to storage.
     */
    protected void onPause() {
        super.onPause();
        if (this.webView != null) {
            this.webView.onPause();
            this.webView.pauseTimers();
            AppPreferences.setString("needs_lock", "false");
            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Sets the recent-apps entry to the app name, icon and primary colour; this runs only on
     * Lollipop and later, where TaskDescription exists.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int themeId = PageUtils.getPrimaryColor(this);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_simple_s);
            setTaskDescription(new ActivityManager.TaskDescription(getResources().getString(R.string.app_name_pro), icon, themeId));
            icon.recycle();
        }
    }

    /**
     * Handles request code 1 from the download click. A grant enqueues a DownloadManager request
     * only when pendingDownloadUrl is set; a denial or an empty result shows the permission-denied
     * toast.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (this.pendingDownloadUrl != null) {
                        try {
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(this.pendingDownloadUrl));
                            String guessFileName = URLUtil.guessFileName(this.pendingDownloadUrl, null, null);
                            // The "custom_directory" preference overrides the default Pictures
                            // subfolder; mkdir creates only the last folder level.
                            String directory = this.prefs.getString("custom_directory", Environment.DIRECTORY_PICTURES + File.separator + appFolderName);
                            File file = new File(directory);
                            if (!file.exists()) {
                                file.mkdir();
                            }
                            // The download may use mobile or Wi-Fi but not roaming, and its
                            // notification stays visible after completion.
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                            request.setAllowedOverRoaming(false);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            if (this.prefs.getBoolean("custom_pictures", false)) {
                                try {
                                    request.setDestinationUri(Uri.parse("file://" + directory + File.separator + guessFileName));
                                } catch (Exception e) {
                                    Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES + File.separator + appFolderName, guessFileName);
                            }
                            request.setVisibleInDownloadsUi(true);
                            this.downloadManager.enqueue(request);
                            break;
                        } catch (Exception e2) {
                            Toast.makeText(this, e2.toString(), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    break;
                }
                Toast.makeText(getBaseContext(), getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // The superclass is called for every request code, after the local handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Resumes the WebView and the process-wide timers that onPause stopped.
     */
    protected void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
            this.webView.resumeTimers();
            CookieSyncManager.getInstance().stopSync();
        }
    }

    /**
     * createInstance must come before getInstance, which throws if no instance exists; onResume
     * and onPause both rely on the instance made here.
     */
    protected void onStart() {
        super.onStart();
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
    }


}
