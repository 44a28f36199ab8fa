/*
 * Shows the web page named by the launching intent's "url" extra in a WebView inside a
 * dialog-style activity, and applies WebViewInjector styles and scripts again at several points of
 * each page load. Static fields carry state to other code: isActive follows the resume and
 * back-navigation state, currentActivity points at the live instance, appFolderName names the
 * photo subfolder, and pendingPhotoUri lets a prepared photo answer the next file request at once.
 * File uploads start in onShowFileChooser, which stores the page's callback and opens a chooser
 * with request code 1. onActivityResult answers that callback. Tapping the top view closes the
 * activity.
 */
package com.dalsarix.simple.app.pro.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.permissions.PermissionUtils;
import com.dalsarix.simple.app.pro.utils.PrefsUtils;
import com.dalsarix.simple.app.pro.utils.ThemeUtils;
import com.dalsarix.simple.app.pro.webview.WebViewInjector;

import java.io.File;

public class MyDialog extends Activity {
    /**
     * Set true on resume and when back moves within the WebView history; set false on pause, when
     * back leaves the activity, and on destroy.
     */
    public static boolean isActive;
    /**
     * Assigned in onCreate and cleared in onDestroy only if it still points at this instance, so a
     * newer instance's reference survives an older one being destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity currentActivity = null;
    /**
     * Derived from the app name with spaces removed, so "My App" becomes "MyApp"; used as the
     * subfolder under the public Pictures directory.
     */
    public static String appFolderName;
    /**
     * Used at most once: the next file chooser request returns it directly and then sets it back
     * to null.
     */
    public static Uri pendingPhotoUri;
    View topView;
    WebView webView;
    /**
     * At most one callback is held; a request that replaces an older one first answers the older
     * one with null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Holds "file:" plus the absolute path of the planned camera file; it is returned when the
     * chooser result carries no data URI.
     */
    private String cameraImageUri;
    /**
     * Counts resources loaded since the last page start; it stops growing at 11.
     */
    private int loadCount = 0;

    /**
     * Takes a View so it can serve as the click listener method reference set in onCreate.
     */
    private void closeDialog(View v) {
        finish();
    }

    @SuppressWarnings("ConstantConditions")
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= 21) {
            Uri[] results = null;
            // Only request code 1, used by the chooser below, is handled here; other codes, or a
            // result with no waiting callback, go to the superclass.
            if (requestCode != 1 || filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                // Anything other than RESULT_OK (-1) leaves results null, so the page is still
                // answered, with no file.
                if (resultCode == -1) {
                    // With no data URI the camera app is assumed to have written to the planned
                    // output file, so its stored URI is returned.
                    if (data == null || data.getData() == null) {
                        if (cameraImageUri != null) {
                            results = new Uri[]{Uri.parse(cameraImageUri)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // The callback is answered exactly once and then dropped, which lets a later
                // chooser request store a new one.
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            WebBackForwardList mWebBackForwardList = webView.copyBackForwardList();
            // An index above 0 means an earlier entry exists. For example, after one link is
            // followed from the first page the index is 1, so back returns to that page. At 0 the
            // activity itself handles back and closes.
            if (mWebBackForwardList.getCurrentIndex() > 0) {
                webView.goBack();
                isActive = true;
            } else {
                super.onBackPressed();
                isActive = false;
            }
        } catch (Exception ex) {
	    ex.printStackTrace();
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        MyDialog.appFolderName = getString(R.string.app_name_pro).replace(" ", "");
        // Status and navigation bars are made transparent only where the platform supports setting
        // their colours.
        if (ThemeUtils.supportsSystemBarColors()) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this,
                    R.color.transparent));
            getWindow().setNavigationBarColor(ContextCompat.getColor(this,
                    R.color.transparent));
        }
        webView = (WebView) findViewById(R.id.chat_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 2.3.7; Nexus 5 Build/_BuildID_) AppleWebKit/537.36 (KHTML, Like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
        try {
            webView.loadUrl(getIntent().getStringExtra("url"));
        } catch (Exception ex) {
	    ex.printStackTrace();
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
	    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Called whenever the visited history is updated, including reloads, so styles and
                // scripts are applied to each such entry as well.
                WebViewInjector.injectStyles(MyDialog.this.getApplicationContext(), view);
                WebViewInjector.injectScripts(MyDialog.this.getApplicationContext(), view);
            }

            @Override
	    public final void onLoadResource(WebView view, String url) {
                // Re-apply the injections for the first few resources and once more at the tenth
                if (loadCount < 5 || loadCount == 10) {
                    WebViewInjector.injectStyles(MyDialog.this.getApplicationContext(), view);
                    WebViewInjector.injectScripts(MyDialog.this.getApplicationContext(), view);
                    // The tenth resource also reveals the view, which can happen before
                    // onPageFinished on pages that load many resources.
                    if (loadCount == 10) {
                        view.setBackground(null);
                        view.setVisibility(View.VISIBLE);
                    }
                }
                // Stopping at 11 means the branch for 10 runs once per page and the counter cannot
                // grow without bound; onPageStarted resets it.
                if (loadCount <= 10) {
                    loadCount++;
                }
                super.onLoadResource(view, url);
            }

            @Override
	    public final void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);
                WebViewInjector.injectStyles(MyDialog.this.getApplicationContext(), view);
                WebViewInjector.injectScripts(MyDialog.this.getApplicationContext(), view);
            }

            @Override
	    public final void onPageFinished(WebView view, String url) {
                // The view is made visible after the finish handler runs, even if the tenth
                // resource was never reached.
                WebViewInjector.handlePageFinished(view, url);
                view.setVisibility(View.VISIBLE);
                super.onPageFinished(view, url);
            }

            @Override
	    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Resetting here gives each new page its own burst of injections.
                loadCount = 0;
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
	    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Permission is checked right after the request, so only a permission already
                // granted answers the prompt; the false third argument means the grant is not
                // remembered.
                PermissionUtils.requestLocationPermission(MyDialog.this);
                if (PermissionUtils.hasLocationPermission(MyDialog.this)) {
                    callback.invoke(origin, true, false);
                }
            }

            @Override
	    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                    WebChromeClient.FileChooserParams fileChooserParams) {
                // Without storage permission, false is returned, which tells the WebView that no
                // chooser was shown.
                PermissionUtils.requestStoragePermission(MyDialog.this);
                if (PermissionUtils.hasStoragePermission(MyDialog.this)) {
                    Intent takePictureIntent = null;
                    if (MyDialog.this.filePathCallback != null) {
                        MyDialog.this.filePathCallback.onReceiveValue(null);
                    }
                    MyDialog.this.filePathCallback = filePathCallback;
                    // A prepared photo skips the chooser entirely and is answered immediately.
                    if (pendingPhotoUri != null) {
                        MyDialog.this.filePathCallback.onReceiveValue(new Uri[]{pendingPhotoUri});
                        MyDialog.this.filePathCallback = null;
                        pendingPhotoUri = null;
                        return true;
                    }
                    takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File photoFile = null;
                    // A file is planned, and cameraImageUri updated, only when some camera app can
                    // handle the capture intent.
                    if (takePictureIntent.resolveActivity(MyDialog.this.getPackageManager()) != null) {
                        File photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appFolderName);
                        if (!photoDir.exists()) {
                            photoDir.mkdirs();
                        }
                        // The name is IMG_ plus the current time in milliseconds, so a time of
                        // 12345 gives Pictures/<appFolderName>/IMG_12345.jpg.
                        photoFile = new File(new StringBuilder().append(new StringBuilder()
                                .append(photoDir).append(File.separator).toString())
                                .append("IMG_").append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString());
                        takePictureIntent.putExtra("PhotoPath", cameraImageUri);
                        cameraImageUri = "file:" + photoFile.getAbsolutePath();
                        // "output" is the key camera apps read for the file to write the picture
                        // into.
                        takePictureIntent.putExtra("output", Uri.fromFile(photoFile));
                    }
                    // The picker accepts any MIME type, and the camera intent is added as an extra
                    // entry in the same chooser.
                    Intent contentSelectionIntent = new Intent("android.intent.action.PICK");
                    contentSelectionIntent.setType("*/*");
                    Intent[] intentArray = new Intent[]{takePictureIntent};
                    Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
                    chooserIntent.putExtra("android.intent.extra.INTENT", contentSelectionIntent);
                    chooserIntent.putExtra("android.intent.extra.TITLE", getString(R.string.image_chooser));
                    chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", intentArray);
                    MyDialog.this.startActivityForResult(chooserIntent, 1);
                    return true;
                }
                return false;
            }
        });
        topView = findViewById(R.id.dialog_top);
        // Published only after all views and clients are set up.
        currentActivity = this;
        topView.setOnClickListener(this::closeDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Finishing here also removes the task on API 21 and above, so the dialog does not stay in
        // recents.
        if (Build.VERSION.SDK_INT >= 21) {
            finishAndRemoveTask();
        } else {
            finish();
        }
        MyDialog.isActive = false;
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check makes a repeated detach harmless; the WebView is destroyed once and the
        // field cleared.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            System.gc();
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    protected void onPause() {
        super.onPause();
        MyDialog.isActive = false;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onResume() {
        // Each time the activity comes to the front, the stored "needs_lock" flag is written as
        // "false" before the superclass resumes.
        PrefsUtils.setString("needs_lock", "false");
        super.onResume();
        MyDialog.isActive = true;
    }
}
