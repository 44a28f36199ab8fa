/*
 * Plays a video URL from the launching intent full-screen with ExoPlayer and lets the user save,
 * share, copy, open, cast or shrink it to picture-in-picture. A URL containing the live_feed
 * string gets a DASH source; any other URL gets a progressive source. onCreate wires the views,
 * builds the player and registers one listener object, and onNewIntent later attaches that same
 * listener to a newly built player for a new URL. The player, mediaSource, videoUrl and
 * playerListener fields are shared by the lifecycle callbacks, the error handler and the click
 * handlers. System-bar flags are set from three places: orientation changes, window focus and the
 * player controller's visibility.
 */
package com.dalsarix.simple.app.pro.main;

import android.annotation.SuppressLint;
import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dalsarix.simple.app.pro.R;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.MediaData;

import unnamed.Prefs;
import unnamed.DrawerActivity;
import unnamed.AppUtils;
import unnamed.DownloadActivity;
import unnamed.VideoCastListener;
import unnamed.PermissionUtils;

/**
 * Picture-in-picture parameters (PictureInPictureParams) exist only from API 26, and this
 * annotation requires that level of every caller.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class VideoActivityPIP extends DrawerActivity {

    /**
     * Cast helper created in onCreate; every use checks it for null first.
     */
    public Casty castManager;
    public ProgressBar loadingBar;
    /**
     * Replaced on each new intent and set to null in onDestroy, so the lifecycle callbacks check
     * it for null.
     */
    public SimpleExoPlayer player;
    /**
     * Comes from the "VideoUrl" intent extra; onCreate and onCreateOptionsMenu call contains on
     * it, so that extra must be present.
     */
    public String videoUrl;
    public PlayerView playerView;
    /**
     * Kept so the error listener can prepare the same source again after playback falls behind a
     * live window.
     */
    public MediaSource mediaSource;
    public Toolbar toolbar;
    /**
     * One builder is reused for every picture-in-picture entry; each call overwrites its source
     * hint and aspect ratio before build.
     */
    public PictureInPictureParams.Builder pipParamsBuilder;
    public TextView positionText;
    public TextView durationText;
    public DefaultTimeBar timeBar;
    public View liveHiddenView;
    public LinearLayout playerBackLayout;
    public MediaData mediaData;
    /**
     * Held in a field so the rename dialog's positive-button lambda can read the typed name.
     */
    public EditText nameInput;
    /**
     * Stored so onNewIntent can attach the same listener to a replacement player.
     */
    public Player.EventListener playerListener;

    /**
     * In landscape the status and navigation bars are hidden in sticky immersive mode, so a swipe
     * shows them only briefly; in portrait only the stable-layout flag stays, which brings both
     * bars back.
     */
    public final void updateSystemUi(Configuration configuration) {
        getWindow().getDecorView().setSystemUiVisibility(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * The spacing overload of setView is library-restricted, hence the lint suppression. Any
     * exception while building or showing the dialog is printed and ignored, and Cancel does
     * nothing.
     */
    @SuppressLint("RestrictedApi")
    public final void showRenameDialog() {
        try {
            nameInput = new EditText(this);
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.video_title);
            alertDialogBuilder.setMessage(R.string.video_message);
            // The four numbers are the left, top, right and bottom spacing around the input field.
            alertDialogBuilder.setView(nameInput, 30, 5, 30, 5);
            alertDialogBuilder.setPositiveButton(R.string.apply, (dialog, which) -> {
                // The name is saved before startDownload runs, so it is already stored when the
                // download begins.
                Prefs.putString("video_name", nameInput.getText().toString());
                DownloadActivity.startDownload(VideoActivityPIP.this, videoUrl);
            });
            alertDialogBuilder.setNegativeButton(R.string.cancel, null);
            alertDialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the PlayerView whenever its controls show or hide. With controls shown, the
     * toolbar appears and content still lays out behind the bars. With controls hidden, the
     * toolbar becomes INVISIBLE, keeping its space, and both bars hide in sticky immersive mode.
     */
    public void onControllerVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            toolbar.setVisibility(View.VISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            toolbar.setVisibility(View.INVISIBLE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Moves the surface's drawing rect to the centre of the player view so the hint matches where
     * the video sits. Example: a 1080x1920 view with a 1080x608 surface gives top=(1920-608)/2=656
     * and left=0. The hint becomes (0,656)-(1080,1264) and the window ratio is 1080:608.
     */
    public void enterPipMode(View v) {
        Rect sourceRectHint = new Rect();
        playerView.getVideoSurfaceView().getDrawingRect(sourceRectHint);
        int top = (playerView.getMeasuredHeight() - sourceRectHint.height()) / 2;
        int left = (playerView.getMeasuredWidth() - sourceRectHint.width()) / 2;
        sourceRectHint.top = sourceRectHint.top + top;
        sourceRectHint.left = sourceRectHint.left + left;
        sourceRectHint.bottom = sourceRectHint.bottom + top;
        sourceRectHint.right = sourceRectHint.right + left;
        enterPictureInPictureMode(pipParamsBuilder
                .setSourceRectHint(sourceRectHint)
                .setAspectRatio(new Rational(sourceRectHint.width(), sourceRectHint.height()))
                .build());
    }

    /**
     * The VPN warning appears only while "vid_show" is true. OK, Cancel and any dismissal all set
     * it false, so once shown it does not appear again. Only OK goes on to the download steps.
     * Exceptions anywhere here are printed and swallowed.
     */
    public void onSaveVideoClick(View v) {
        // warn the user first if a VPN is active
        try {
            if (PermissionUtils.isVpnConnected(getApplicationContext()) && Prefs.getBoolean("vid_show", true)) {
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
                alertDialogBuilder.setMessage(getString(R.string.using_vpn_message));
                alertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                    Prefs.putBoolean("vid_show", false);
                    // Offline, the click ends silently.
                    if (!AppUtils.isConnected(this)) {
                        return;
                    }
                    // Without storage permission, this tap only requests it and does not download.
                    // With "rename" on, the name dialog comes first; otherwise the download starts
                    // directly.
                    if (!PermissionUtils.hasStoragePermission(VideoActivityPIP.this)) {
                        PermissionUtils.requestStoragePermission(VideoActivityPIP.this);
                    } else if (Prefs.getBoolean("rename", false)) {
                        showRenameDialog();
                    } else {
                        DownloadActivity.startDownload(VideoActivityPIP.this, videoUrl);
                    }
                });
                alertDialogBuilder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> Prefs.putBoolean("vid_show", false));
                alertDialogBuilder.setOnDismissListener(dialog -> Prefs.putBoolean("vid_show", false));
                alertDialogBuilder.show();
            } else {
                // Same chain as the OK button, used when no VPN warning is due.
                if (!AppUtils.isConnected(this)) {
                    return;
                }
                if (!PermissionUtils.hasStoragePermission(VideoActivityPIP.this)) {
                    PermissionUtils.requestStoragePermission(VideoActivityPIP.this);
                } else if (Prefs.getBoolean("rename", false)) {
                    showRenameDialog();
                } else {
                    DownloadActivity.startDownload(VideoActivityPIP.this, videoUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares the URL as plain text through the system chooser. With no URL, a toast reports the
     * error. Offline, the toast shows the no-network message. If no app accepts the chooser
     * intent, the exception text is shown. A successful share returns before the final toast.
     */
    public final void shareVideo() {
        if (videoUrl == null) {
            AppUtils.makeToast(this, getString(R.string.context_share_image_progress_error), true).show();
            return;
        }
        String errorString = "";
        if (!AppUtils.isConnected(this)) {
            errorString = getString(R.string.no_network);
        } else {
            if (!AppUtils.isConnected(this)) {
                return;
            }
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, videoUrl);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.context_share_video)));
                return;
            } catch (android.content.ActivityNotFoundException e) {
                errorString = e.toString();
            }
        }
        AppUtils.makeToast(this, errorString, true).show();
    }

    /**
     * Stops and releases the player before leaving, so playback does not continue after the screen
     * closes. "needs_lock" is written as the string "false" here and in onPause, onResume and
     * onDestroy.
     */
    @Override
    public void onBackPressed() {
        if (player != null) {
            player.setPlayWhenReady(false);
            player.release();
        }
        Prefs.putString("needs_lock", "false");
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Bar flags depend on orientation, so they are recomputed from the new configuration.
        super.onConfigurationChanged(newConfig);
        updateSystemUi(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this);
        setContentView(R.layout.activity_video_pip);
        pipParamsBuilder = new PictureInPictureParams.Builder();
        // The connect-change listener is attached only when create returns a non-null manager.
        castManager = Casty.create(this).withMiniController();
        if (castManager != null) {
            castManager.setOnConnectChangeListener(new VideoCastListener(this));
        }
        loadingBar = findViewById(R.id.video_progress);
        View saveImage = findViewById(R.id.save_image);
        View shareImage = findViewById(R.id.share_image);
        View pip = findViewById(R.id.pip_button);
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        // Keeps the screen awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);
            getSupportActionBar().setTitle(null);
        }
        // Black with alpha factor 0.4, so video stays visible behind the toolbar.
        toolbar.setBackgroundColor(AppUtils.adjustAlpha(ContextCompat.getColor(this, R.color.black), 0.4f));
        videoUrl = getIntent().getStringExtra("VideoUrl");
        getIntent().getStringExtra("page");
        liveHiddenView = findViewById(R.id.len);
        positionText = findViewById(R.id.exo_position);
        durationText = findViewById(R.id.exo_duration);
        playerView = findViewById(R.id.exo_player_view);
        playerBackLayout = findViewById(R.id.player_back);
        playerBackLayout.setBackgroundColor(AppUtils.adjustAlpha(ContextCompat.getColor(this, R.color.black), 0.6f));
        timeBar = findViewById(R.id.exo_progress);
        // A URL containing the live_feed string counts as live. The time bar, the position and
        // duration texts and the len view are removed for it.
        if (videoUrl.contains(getResources().getString(R.string.live_feed))) {
            liveHiddenView.setVisibility(View.GONE);
            timeBar.setVisibility(View.GONE);
            positionText.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
        }
        timeBar.setScrubberColor(ContextCompat.getColor(VideoActivityPIP.this, R.color.white));
        timeBar.setUnplayedColor(ContextCompat.getColor(VideoActivityPIP.this, R.color.md_white_1000_25));
        timeBar.setPlayedColor(ContextCompat.getColor(VideoActivityPIP.this, R.color.new_facebook));
        timeBar.setBufferedColor(ContextCompat.getColor(VideoActivityPIP.this, R.color.md_white_1000_25));
        // The platform's default HTTP user agent goes with every media request.
        String userAgent = System.getProperty("http.agent");
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
        player = new SimpleExoPlayer.Builder(this).build();
        // The same live test picks a DASH source with chunked loading for live URLs and a
        // progressive source for everything else.
        mediaSource = videoUrl.contains(getResources().getString(R.string.live_feed)) ?
                new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory).createMediaSource(Uri.parse(videoUrl))
                : new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
        playerView.setPlayer(player);
        // Both flags true means start at the default position with fresh state; playWhenReady
        // starts playback once enough is buffered.
        player.prepare(mediaSource, true, true);
        player.setPlayWhenReady(true);
        playerView.setControllerVisibilityListener(this::onControllerVisibilityChanged);
        playerListener = new Player.EventListener() {
            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                // ignore
            }

            // STATE_ENDED with "close_video" on leaves through onBackPressed, which also releases
            // the player.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The spinner shows only while buffering.
                loadingBar.setVisibility(playbackState == Player.STATE_BUFFERING ? View.VISIBLE : View.INVISIBLE);
                if (Prefs.getBoolean("close_video", false) && playbackState == Player.STATE_ENDED) {
                    onBackPressed();
                }
            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                // ignore
            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {
                // ignore
            }

            @Override
            public void onPlaybackStateChanged(int state) {
                // ignore
            }

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                // ignore
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // ignore
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                // ignore
            }

            @Override
            public void onSeekProcessed() {
                // ignore
            }

            // Skipped once the activity is destroyed, since a dialog needs a live window. A
            // ParserException gets the live-ended message. Falling behind the live window instead
            // prepares the same source again from its default position and resumes with no dialog.
            // Any other error shows its own text.
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                if (!isDestroyed()) {
                    androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(VideoActivityPIP.this);
                    alertDialogBuilder.setTitle(getString(R.string.error));
                    if (error.getCause() instanceof ParserException) {
                        alertDialogBuilder.setMessage(getResources().getString(R.string.live_ended));
                    } else if (error.getCause() instanceof BehindLiveWindowException) {
                        player.prepare(mediaSource, true, true);
                        player.setPlayWhenReady(true);
                        return;
                    } else {
                        alertDialogBuilder.setMessage(error.toString());
                    }
                    // Confirming a shown error closes the player screen.
                    alertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                        dialog.dismiss();
                        finish();
                    });
                    alertDialogBuilder.create().show();
                }
            }
        };
        // The listener is attached after prepare, so the first state change comes from this
        // preparation.
        player.addListener(playerListener);
        pip.setOnClickListener(this::enterPipMode);
        saveImage.setOnClickListener(this::onSaveVideoClick);
        // Checks connectivity itself and returns quietly when offline, so shareVideo's no-network
        // toast is not reached from this button.
        shareImage.setOnClickListener(view -> {
            try {
                if (!AppUtils.isConnected(this)) {
                    return;
                }
                shareVideo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * The cast route button is added before the video menu is inflated. For live URLs the copy and
     * open items are hidden. Returning true displays the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (castManager != null) {
            castManager.addMediaRouteMenuItem(menu);
        }
        getMenuInflater().inflate(R.menu.menu_video, menu);
        if (videoUrl.contains(getResources().getString(R.string.live_feed))) {
            menu.findItem(R.id.video_copy).setVisible(false);
            menu.findItem(R.id.video_open).setVisible(false);
        }
        return true;
    }

    /**
     * Releasing and nulling the player makes the null checks in onBackPressed, onStart and onStop
     * skip it. finishAndRemoveTask then also drops the task from recents.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
        finishAndRemoveTask();
        Prefs.putString("needs_lock", "false");
    }

    /**
     * Replaces the player with a new instance and source for the new intent's "VideoUrl".
     */
    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see the new extras.
        setIntent(intent);
        videoUrl = intent.getStringExtra("VideoUrl");
        // The old player is paused and released before its replacement is built, so the two never
        // play together.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.release();
        }
        String userAgent = System.getProperty("http.agent");
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);
        player = new SimpleExoPlayer.Builder(this).build();
        // Here the live test matches the literal "/live-dash/" instead of the live_feed string
        // resource.
        mediaSource = videoUrl.contains("/live-dash/") ?
                new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceFactory), dataSourceFactory).createMediaSource(Uri.parse(videoUrl))
                : new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(videoUrl));
        playerView.setPlayer(player);
        player.prepare(mediaSource, true, true);
        player.setPlayWhenReady(true);
        // Reusing the stored listener keeps the buffering spinner, auto-close and error dialog
        // working for the new player.
        player.addListener(playerListener);
    }

    /**
     * Home behaves like Back and so releases the player. Copy puts the URL on the clipboard, or
     * shows an error toast when it is null; a NullPointerException is ignored silently and other
     * exceptions are printed. Open hands the URL to any app that views it, then finishes this
     * screen even if no app was found. A null URL does nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.video_copy:
                try {
                    if (videoUrl != null) {
                        AppUtils.copyToClipboard(VideoActivityPIP.this, getString(R.string.context_share_video), videoUrl);
                    } else {
                        AppUtils.makeToast(VideoActivityPIP.this, getString(R.string.error), true).show();
                    }
                } catch (NullPointerException ignored) {

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.video_open:
                if (videoUrl != null) {
                    try {
                        Intent openIntent = new Intent(Intent.ACTION_VIEW);
                        openIntent.setData(Uri.parse(videoUrl));
                        startActivity(openIntent);
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Prefs.putString("needs_lock", "false");
    }

    /**
     * In picture-in-picture only the video remains; the toolbar and back layout are hidden, and
     * shown again on return.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        int visibility = isInPictureInPictureMode ? View.GONE : View.VISIBLE;
        toolbar.setVisibility(visibility);
        playerBackLayout.setVisibility(visibility);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Prefs.putString("needs_lock", "false");
    }

    @Override
    public void onStart() {
        // Playback resumes before super.onStart runs, whenever a player exists.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        super.onStart();
    }

    /**
     * Whenever the screen stops with a player present, playback pauses and finishAndRemoveTask
     * ends this activity and removes its task.
     */
    @Override
    public void onStop() {
        if (player != null) {
            player.setPlayWhenReady(false);
            finishAndRemoveTask();
        }
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus, for example after a dialog closes, bar flags are recomputed from the
        // current configuration.
        if (hasFocus) {
            updateSystemUi(getResources().getConfiguration());
        }
    }
}
