/*
 * Shows one image, from the "url" intent extra, full screen, with controls to save, share, open in
 * a browser, copy the link and cast. The URL is loaded first in a WebView with network images
 * blocked. When the page finishes, its URL replaces imageUrl and Glide decodes that URL into a
 * PhotoBitmapTarget. Save and share both need storage permission, and the saveMode flag records
 * which button started a request so onRequestPermissionsResult can resume that action. Several
 * lifecycle methods write "needs_lock" as "false" to Prefs, and the static currentActivity holds
 * the most recently created instance.
 */
package com.dalsarix.simple.app.pro.main;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.ui.SimpleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.MediaData;

import unnamed.AppUtils;
import unnamed.CastConnectListener;
import unnamed.DrawerActivity;
import unnamed.ImageDownloadTask;
import unnamed.ImageFetcher;
import unnamed.PermissionUtils;
import unnamed.PhotoBitmapTarget;
import unnamed.Prefs;

public class PhotoActivityEx extends DrawerActivity {
    /**
     * Assigned in onCreate and not cleared anywhere in this class.
     */
    public static Activity currentActivity = null;
    public RelativeLayout picLayout;
    public ProgressBar progressBar;
    public SimpleImageView imageView;
    /**
     * Set in onCreate to a random 10-character id plus ".png". shareImage writes the cached file
     * and builds its content URI from this same name.
     */
    public String imageFileName;
    public String imageUrl;
    public View shareButton;
    public View saveButton;
    public View lenView;
    public EditText nameInput;
	public Toolbar toolbar;
    public boolean isReady = false;
    /**
     * True when the save button started the flow and false when share did;
     * onRequestPermissionsResult reads it to pick the action after a grant.
     */
    public boolean saveMode = false;
    public WebView webView;
    public MediaData mediaData;
    public Casty castManager;

    @SuppressLint("RestrictedApi")
    public final void showFileNameDialog() {
        try {
            nameInput = new EditText(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.image_title);
            builder.setMessage(R.string.image_message);
            builder.setView(nameInput, 30, 5, 30, 5);
            // The typed name is stored under "image_name" before the download starts, because
            // ImageDownloadTask is given only the URL. Cancel stores nothing and downloads
            // nothing.
            builder.setPositiveButton(R.string.apply, (dialogInterface, i) -> {
                Prefs.putString("image_name", nameInput.getText().toString());
                new ImageDownloadTask(this).execute(imageUrl);
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleControls(View view) {
		// If any one of the four controls is visible, all are hidden and sticky immersive mode
		// hides the status and navigation bars. The controls come back only when all four are
		// hidden; the layout flags are kept so content still lies under the bars.
		if (toolbar.getVisibility() == View.VISIBLE || saveButton.getVisibility() == View.VISIBLE || shareButton.getVisibility() == View.VISIBLE || lenView.getVisibility() == View.VISIBLE) {
            toolbar.setVisibility(View.INVISIBLE);
            saveButton.setVisibility(View.INVISIBLE);
            shareButton.setVisibility(View.INVISIBLE);
            lenView.setVisibility(View.INVISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            return;
        }
		toolbar.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        lenView.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public void onSaveClick(View view) {
        try {
            // Set before any check, so a permission grant later resumes saving rather than
            // sharing.
            this.saveMode = true;
            // The VPN warning shows only while "pic_show" is true, which is its default. OK,
            // Cancel and dismissal all set it to false, so the dialog does not appear again until
            // something sets the preference back.
            if (PermissionUtils.isVpnConnected(getApplicationContext()) && Prefs.getBoolean("pic_show", true)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.using_vpn_message));
                builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
                    Prefs.putBoolean("pic_show", false);
                    if (!AppUtils.isConnected(this)) {
                        return;
                    }
                    if (!PermissionUtils.hasStoragePermission(this)) {
                        PermissionUtils.requestStoragePermission(this);
                    } else if (Prefs.getBoolean("rename", false)) {
                        showFileNameDialog();
                    } else {
                        new ImageDownloadTask(this).execute(imageUrl);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> Prefs.putBoolean("pic_show", false));
                builder.setOnDismissListener(dialogInterface -> Prefs.putBoolean("pic_show", false));
                builder.show();
                return;
            }
            // With no connection the save ends here without a message.
            if (!AppUtils.isConnected(this)) {
                return;
            }
            if (!PermissionUtils.hasStoragePermission(this)) {
                requestStoragePermission();
            } else if (Prefs.getBoolean("rename", false)) {
                showFileNameDialog();
            } else {
                new ImageDownloadTask(this).execute(imageUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateSystemBarColors(ValueAnimator valueAnimator) {
        // Both bars get the same animated value. The cast requires the animator to produce Integer
        // values, or a ClassCastException is thrown.
        getWindow().setStatusBarColor((Integer) valueAnimator.getAnimatedValue());
        getWindow().setNavigationBarColor((Integer) valueAnimator.getAnimatedValue());
    }

    public final void requestStoragePermission() {
        // Request code 1 is the only code that onRequestPermissionsResult acts on.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public final void shareImage() {
        // Each failed check shows a toast and stops, except the permission branch, which only asks
        // for permission.
        if (imageUrl == null) {
			AppUtils.makeToast(this, getString(R.string.context_share_image_progress_error), true).show();
            return;
        }
        if (!AppUtils.isConnected(this)) {
			AppUtils.makeToast(this, getString(R.string.no_network), true).show();
        } else if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionUtils.requestStoragePermission(this);
        } else {
            new ImageFetcher(new ImageFetcher.FetchCallback() {
                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    try {
                        try {
                            File file = new File(PhotoActivityEx.this.getCacheDir(), "/pro_images");
                            // The file is written as JPEG at quality 80 into the cache's
                            // pro_images folder. An IOException shows a toast and stops before any
                            // share intent is built.
                            file.mkdirs();
                            FileOutputStream fileOutputStream = new FileOutputStream(file + "/" + imageFileName);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            AppUtils.makeToast(PhotoActivityEx.this, e.toString(), true).show();
                            return;
                        }
                        File imageDir = new File(PhotoActivityEx.this.getCacheDir(), "pro_images");
                        // The authority must match a FileProvider declared in the manifest, and
                        // the file must lie under one of its configured paths; otherwise
                        // getUriForFile throws and the outer catch shows a toast.
                        Uri uriForFile = FileProvider.getUriForFile(PhotoActivityEx.this, "com.dalsarix.simple.app.pro.provider", new File(imageDir, imageFileName));
                        if (uriForFile != null) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            // The read grant lets the receiving app open the content URI. The MIME
                            // type comes from the provider through the content resolver.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setType(PhotoActivityEx.this.getContentResolver().getType(uriForFile));
                            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                            PhotoActivityEx.this.startActivity(Intent.createChooser(intent, PhotoActivityEx.this.getResources().getString(R.string.context_share_image)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
						AppUtils.makeToast(PhotoActivityEx.this, e.toString(), true).show();

                    }
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(ImageFetcher.FetchError fetchError) {
					AppUtils.makeToast(PhotoActivityEx.this, fetchError.toString(), true).show();
                }
            }).fetch(imageUrl, true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Prefs.putString("needs_lock","false");
    }

    @SuppressLint({"SetJavaScriptEnabled", "ClickableViewAccessibility"})
    @Override
    public void onCreate(Bundle bundle) {
		AppUtils.applyTheme(this);
		// Here setupActivity runs before super.onCreate, which is the reverse of the order in
		// NotificationFilters.
		AppUtils.setupActivity(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_photoviewer_ex);
        currentActivity = this;
        castManager = Casty.create(this);
        castManager.setOnConnectChangeListener(new CastConnectListener(this));
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Translucent status and navigation flags let the image layout extend behind both system
        // bars.
        attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        window.setAttributes(attributes);
        imageView = findViewById(R.id.empty_image);
        saveButton = findViewById(R.id.save_image);
        shareButton = findViewById(R.id.share_image);
        lenView = findViewById(R.id.len);
        toolbar = findViewById(R.id.toolbar);
        LinearLayout error_img = findViewById(R.id.error_image);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            // A null title leaves the toolbar showing only the close icon and menu items.
            getSupportActionBar().setTitle(null);
        }
        picLayout = findViewById(R.id.rel_pic);
        progressBar = findViewById(R.id.progress_photo);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(this, R.color.m_color)));
        imageUrl = getIntent().getStringExtra("url");
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Blocking network images stops the page from downloading images itself. The bitmap is
        // fetched by Glide in onPageFinished instead.
        webView.getSettings().setBlockNetworkImage(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Overwriting imageUrl means save, share, browser and copy all use the URL of the
                // finished page, not the intent extra. Each onPageFinished call starts another
                // Glide load.
                PhotoActivityEx.this.imageUrl = url;
                try {
                    RequestBuilder<Bitmap> request = Glide.with(PhotoActivityEx.this).asBitmap();
                    request.load(PhotoActivityEx.this.imageUrl);
                    request.into(new PhotoBitmapTarget(PhotoActivityEx.this, Integer.MIN_VALUE, Integer.MIN_VALUE));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        webView.loadUrl(imageUrl);

        imageFileName = AppUtils.randomId(10) + ".png";
        imageView.setOnClickListener(this::toggleControls);
        saveButton.setOnClickListener(this::onSaveClick);
        shareButton.setOnClickListener(view -> {
            try {
                // Cleared here, so a permission grant resumes sharing rather than saving.
                saveMode = false;
                if (!AppUtils.isConnected(this)) {
                    return;
                }
                if (!PermissionUtils.hasStoragePermission(this)) {
                    requestStoragePermission();
                } else {
                    shareImage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The cast route item is added before the menu is inflated. Comment and like are then
        // hidden, so this screen shows only the browser, copy and cast actions.
        this.castManager.addMediaRouteMenuItem(menu);
        getMenuInflater().inflate(R.menu.menu_photos, menu);
        MenuItem comment = menu.findItem(R.id.photo_comment);
        comment.setVisible(false);
        MenuItem like = menu.findItem(R.id.photo_like);
        like.setVisible(false);
        return true;
    }

    @Override
    public void onDestroy() {
        Log.i("Photos", "onDestroy: Destroying...");
        // The session listener is unregistered, and castManager set to null, only when a cast is
        // connected.
        if (castManager != null && castManager.isConnected()) {
            castManager.unregisterSessionManagerListener();
            castManager = null;
        }
        if (webView != null) {
            // The WebView is destroyed before super.onDestroy, which releases its page and timers
            // with the activity.
            webView.destroy();
        }
        Prefs.putString("needs_lock","false");
        super.onDestroy();
    }

    @Override
    public void onDetachedFromWindow() {
        Log.d("Photos", "onDetachedFromWindow: Detaching...");
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            // The browser action finishes the activity after trying to launch the view intent,
            // whether or not the launch succeeded or imageUrl was null.
            if (itemId == R.id.photo_browser) {
                try {
                    if (imageUrl != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(imageUrl));
                        startActivity(intent);
                    }
                } catch (SecurityException | ActivityNotFoundException e) {
                    e.printStackTrace();
					AppUtils.makeToast(this, e.toString(), true).show();
                }
                finish();
                return true;
            } else if (itemId != R.id.photo_copy) {
                return super.onOptionsItemSelected(menuItem);
            } else {
                try {
                    if (imageUrl != null) {
                        // The clipboard label comes from context_share_video, and the copied text
                        // is imageUrl.
                        AppUtils.copyToClipboard(PhotoActivityEx.this, getString(R.string.context_share_video), imageUrl);
                    } else {
						AppUtils.makeToast(this, getString(R.string.error), true).show();
                    }
                } catch (NullPointerException ignored) {

					} catch (Exception e) {
					e.printStackTrace();
					AppUtils.makeToast(this, e.toString(), true).show();
                }
                return true;
            }
        } else {
            finish();
            return true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
            // process; onResume calls resumeTimers to undo it.
            webView.pauseTimers();
        }
    }

    @Override
    public void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Runs when the system returns a result for a permission request made by this activity,
        // such as the storage request that save and share start.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. If granted, saveMode chooses download (through the name
        // dialog when "rename" is on) or share: a share with an empty URL returns silently, while a
        // download with an empty URL shows an error. A denial or an empty result array shows
        // "permission denied".
        if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (!saveMode) {
                    if (TextUtils.isEmpty(imageUrl)) {
                        return;
                    }
                    shareImage();
                } else if (!TextUtils.isEmpty(imageUrl) && Prefs.getBoolean("rename", false)) {
                    showFileNameDialog();
                } else if (!TextUtils.isEmpty(imageUrl)) {
                    new ImageDownloadTask(this).execute(imageUrl);
                } else {
					AppUtils.makeToast(this, getResources().getString(R.string.context_share_image_progress_error), true).show();
                }
            } else {
                AppUtils.makeToast(this, getResources().getString(R.string.permission_denied), true).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        // onStart, onResume, onBackPressed and onDestroy all write "needs_lock" as "false", so it
        // is reset on each return to this screen and on leaving it.
        Prefs.putString("needs_lock","false");
    }

    public void onStart() {
        super.onStart();
        Prefs.putString("needs_lock","false");
    }
}
