/*
 * Robolectric tests drive the photo viewer and video player through their public fields, click
 * handlers and listeners. They then check what those activities hand to Android: started intents,
 * clipboard text, enqueued downloads, dialogs and player state. setUp draws a 40×30 solid-colour
 * PNG and serves it from a loopback HTTP server, so every URL on that port returns the same
 * picture. openPhoto and openVideo build a fully set-up activity from one intent extra. prefs must
 * run before an activity is built so the activity reads the values, and lastDownload inspects what
 * the save paths enqueued.
 */
package com.dalsarix.simple.app.pro;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.dalsarix.simple.app.pro.main.PhotoActivityEx;
import com.dalsarix.simple.app.pro.main.VideoActivityPIP;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import javax.imageio.ImageIO;

import unnamed.CastConnectListener;
import unnamed.DownloadActivity;
import unnamed.SwipeTouchListener;
import unnamed.VideoCastListener;

/** Media jobs J54-J61: photo viewer, save, share, menu and cast, video player, downloads. */
@RunWith(RobolectricTestRunner.class)
public class MediaJobsTest {
    /**
     * Application context used by every helper and test; assigned in setUp before any activity is
     * built.
     */
    private Application app;
    /**
     * Started fresh for each test and stopped in tearDown, so ports never carry over between
     * tests.
     */
    private HttpServer server;
    /**
     * The path part is never inspected by the server, which answers every path alike; only the
     * name matters to the save tests.
     */
    private String photoUrl;

    @Before
    public void setUp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // Storage permissions are granted on the shadow application before any activity exists, so
        // permission checks made during setup see them as granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // Every pixel gets the same colour; only the 40-pixel width is asserted later.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) image.setRGB(x, y, 0xCC3344);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        byte[] body = png.toByteArray();
        // Port 0 asks the system for any free port and backlog 0 takes its default, so parallel
        // runs do not collide.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The root context matches every request path, so /Photo.png, /clip.mp4 and /new.mp4 all
        // receive these PNG bytes labelled image/png.
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            // The exact body length is sent, so clients see a fixed Content-Length rather than
            // chunked data.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The real port is read back after binding, because port 0 was requested.
        photoUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/Photo.png";
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once without waiting for open exchanges.
        server.stop(0);
    }

    private PhotoActivityEx openPhoto() {
        // setup() runs the lifecycle through create, start and resume, so views and menus exist
        // before the test touches them.
        return Robolectric.buildActivity(PhotoActivityEx.class,
                new Intent(app, PhotoActivityEx.class).putExtra("url", photoUrl)).setup().get();
    }

    private VideoActivityPIP openVideo(String url) {
        return Robolectric.buildActivity(VideoActivityPIP.class,
                new Intent(app, VideoActivityPIP.class).putExtra("VideoUrl", url)).setup().get();
    }

    /**
     * Arguments alternate key, value. A Boolean value is written with putBoolean and anything else
     * is cast to String, so other types throw ClassCastException and an odd count fails at i + 1.
     */
    private static void prefs(Object... keyValues) {
        android.content.SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit();
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] instanceof Boolean) editor.putBoolean((String) keyValues[i], (Boolean) keyValues[i + 1]);
            else editor.putString((String) keyValues[i], (String) keyValues[i + 1]);
        }
        // commit writes synchronously, so the values are stored before the next activity reads
        // them.
        editor.commit();
    }

    /**
     * Fails the test when nothing was enqueued; otherwise returns the newest request, e.g. count 3
     * gives index 2.
     */
    private DownloadManager.Request lastDownload() {
        ShadowDownloadManager shadow = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertTrue("a download was enqueued", shadow.getRequestCount() > 0);
        return shadow.getRequest(shadow.getRequestCount() - 1);
    }

    @Test
    public void j54_viewerShowsBitmapFromUrlAndTapTogglesControls() throws Exception {
        PhotoActivityEx activity = openPhoto();
        assertEquals(photoUrl, shadowOf(activity.webView).getLastLoadedUrl());
        // The hidden WebView reports the image URL when the page finishes.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, photoUrl);
        // Blocks until the activity sets isReady, so the image and view checks below do not race
        // the load.
        LocalSite.waitFor(() -> activity.isReady);

        assertTrue(activity.imageView.getDrawable() instanceof BitmapDrawable);
        // A width of 40 shows the drawable was decoded from the served PNG.
        assertEquals(40, ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap().getWidth());
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.lenView.getVisibility());
        // The first tap hides the toolbar and save button; the second tap brings the toolbar back.
        activity.imageView.performClick();
        assertEquals(View.INVISIBLE, activity.toolbar.getVisibility());
        assertEquals(View.INVISIBLE, activity.saveButton.getVisibility());
        activity.imageView.performClick();
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
    }

    @Test
    public void j55_saveWithRenameEnqueuesNamedDownload() throws Exception {
        // With rename on, saving opens a naming dialog before anything is enqueued.
        prefs("rename", true);
        PhotoActivityEx activity = openPhoto();
        activity.saveButton.performClick();
        // Idling the main looper lets the dialog show before it is fetched.
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name is typed without an extension; the expected path shows ".png" appended,
        // "holiday" becoming "holiday.png".
        activity.nameInput.setText("holiday");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        DownloadManager.Request request = lastDownload();
        assertEquals(Uri.parse(photoUrl), shadowOf(request).getUri());
        // The actual path is the failure message, so a wrong folder or name is visible in the
        // report.
        assertTrue(shadowOf(request).getDestination().getPath(), shadowOf(request).getDestination().getPath().endsWith("Download/Simple Pro/holiday.png"));
    }

    @Test
    public void j55_saveWithoutRenameDownloadsAfterPermissionResult() {
        PhotoActivityEx activity = openPhoto();
        activity.saveButton.performClick();
        // Request code 1 with a granted result triggers the save; without rename no dialog
        // appears, and "Photo.png" in the URL is expected as lower-case "photo.png".
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(lastDownload()).getDestination().getPath().endsWith("Download/Simple Pro/photo.png"));
    }

    @Test
    public void j56_shareSendsCachedImageThroughFileProvider() throws Exception {
        PhotoActivityEx activity = openPhoto();
        activity.shareButton.performClick();
        // Sharing finishes asynchronously, so the test waits until some activity start is
        // recorded.
        LocalSite.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must use this provider authority and end with the cached file name.
        assertEquals("com.dalsarix.simple.app.pro.provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(activity.imageFileName));
        // The cached copy under cacheDir/pro_images must exist and be non-empty, otherwise the
        // receiver would open an empty stream.
        assertTrue(new File(new File(activity.getCacheDir(), "pro_images"), activity.imageFileName).length() > 0);
        // The read grant lets the receiving app open the provider URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void j57_menuCopiesOpensAndCastSendsPhoto() {
        PhotoActivityEx activity = openPhoto();
        // The like item is hidden in the photo menu.
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.photo_like).isVisible());
        shadowOf(activity).clickMenuItem(R.id.photo_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(photoUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // No cast device: the stand-in never connects; a connect would send the photo as JPEG.
        assertFalse(activity.castManager.isConnected());
        // onConnected is called directly to exercise what a real connection would send.
        new CastConnectListener(activity).onConnected();
        assertEquals(photoUrl, activity.mediaData.url);
        // The content type is image/jpeg even though the server labels the bytes image/png.
        assertEquals("image/jpeg", activity.mediaData.contentType);

        shadowOf(activity).clickMenuItem(R.id.photo_browser);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(photoUrl), view.getData());
        // Opening in the browser also finishes the viewer.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j58_playerPlaysVideoUrlAndEntersPip() {
        // The server answers this .mp4 path with PNG bytes; this test checks only how the player
        // is set up.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";
        VideoActivityPIP activity = openVideo(url);
        assertNotNull(activity.player);
        assertEquals(activity.player, activity.playerView.getPlayer());
        assertTrue(activity.player.getPlayWhenReady());
        // An ordinary file URL gets a progressive source, in contrast with the DASH case below.
        assertTrue(activity.mediaSource instanceof ProgressiveMediaSource);
        assertEquals(Uri.parse(url), activity.mediaSource.getMediaItem().playbackProperties.uri);
        assertEquals(View.VISIBLE, activity.timeBar.getVisibility());

        activity.findViewById(R.id.pip_button).performClick();
        assertTrue(activity.isInPictureInPictureMode());
    }

    @Test
    public void j58_liveUrlPlaysAsDashWithoutSeekBar() {
        // Nothing listens on port 1; only the choice of source and the controls are checked, from
        // the live-dash .mpd URL.
        VideoActivityPIP activity = openVideo("http://127.0.0.1:1/live-dash/stream.mpd");
        assertTrue(activity.mediaSource instanceof DashMediaSource);
        // Live playback hides the seek bar entirely and the copy menu item is hidden.
        assertEquals(View.GONE, activity.timeBar.getVisibility());
        assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.video_copy).isVisible());
    }

    @Test
    public void j58_newIntentPlaysItsOwnUrlWithTheScreensListener() throws Exception {
        // The controller is kept so newIntent reaches this same activity instance.
        ActivityController<VideoActivityPIP> controller = Robolectric.buildActivity(VideoActivityPIP.class,
                new Intent(app, VideoActivityPIP.class).putExtra("VideoUrl", "http://127.0.0.1:1/old.mp4")).setup();
        VideoActivityPIP activity = controller.get();
        // The local site answers with a picture, which no video extractor reads: the new player reports an error.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/new.mp4";
        controller.newIntent(new Intent(app, VideoActivityPIP.class).putExtra("VideoUrl", url));
        assertEquals(url, activity.videoUrl);
        assertEquals(Uri.parse(url), activity.mediaSource.getMediaItem().playbackProperties.uri);
        // Polls up to 300 times, each advancing the looper 50 ms and sleeping 20 ms of real time
        // so player threads can progress: at most 15 s simulated and about 6 s real.
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // If no dialog ever appeared this throws NullPointerException, which still fails the test.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j58_fallingBehindTheLiveWindowRestartsWithoutAnErrorDialog() {
        VideoActivityPIP activity = openVideo("http://127.0.0.1:1/live-dash/stream.mpd");
        // A behind-live-window error is wrapped as a source error; the activity is expected to
        // restart playback rather than report it.
        activity.playerListener.onPlayerError(ExoPlaybackException.createForSource(new BehindLiveWindowException()));
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.player.getPlayWhenReady());
    }

    @Test
    public void j58_menuBuildsWithoutACastManager() {
        VideoActivityPIP activity = openVideo("http://127.0.0.1:1/clip.mp4");
        // Clearing castManager checks that menu creation copes with null.
        activity.castManager = null;
        activity.invalidateOptionsMenu();
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.video_copy).isVisible());
    }

    @Test
    public void j59_shareSendsLinkAndSaveEnqueuesVideo() {
        // Mixed case plus a query string; the saved name is expected as "clip.mp4", query dropped
        // and lower-cased.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Clip.mp4?x=1";
        VideoActivityPIP activity = openVideo(url);
        activity.findViewById(R.id.share_image).performClick();
        // The started intent is a chooser; the ACTION_SEND inside it carries the link.
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(url, send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.save_image).performClick();
        assertTrue(shadowOf(lastDownload()).getDestination().getPath().endsWith("Download/Simple Pro/clip.mp4"));
    }

    @Test
    public void j60_startDownloadUsesCustomFolderAndLowerCaseName() throws Exception {
        // The folder does not exist yet; the test later checks that startDownload created it.
        File dir = new File(app.getFilesDir(), "Saved");
        prefs("custom_pictures", true, "custom_directory", dir.getAbsolutePath());
        // "My.Video.MP4?dl=1" is expected to become "my.video.mp4" in the custom folder.
        DownloadActivity.startDownload(app, "https://127.0.0.1/v/My.Video.MP4?dl=1");
        DownloadManager.Request request = lastDownload();
        // The destination is a file URI inside the custom folder, not the default Download path.
        assertEquals(Uri.parse("file://" + dir.getAbsolutePath() + "/my.video.mp4"), shadowOf(request).getDestination());
        assertTrue(dir.isDirectory());
    }

    @Test
    public void j61_videoCastListenerPausesPlayerWhileCasting() {
        VideoActivityPIP activity = openVideo("http://127.0.0.1:1/clip.mp4");
        VideoCastListener listener = new VideoCastListener(activity);
        // Connecting pauses local playback and disconnecting resumes it.
        listener.onConnected();
        assertEquals(activity.videoUrl, activity.mediaData.url);
        assertFalse(activity.player.getPlayWhenReady());
        listener.onDisconnected();
        assertTrue(activity.player.getPlayWhenReady());
    }

    @Test
    public void j61_swipeIgnoredOnlyWhenPhotoZoomed() {
        PhotoActivityEx activity = openPhoto();
        // Index 0 counts right swipes and index 1 left swipes.
        int[] swipes = new int[2];
        SwipeTouchListener listener = new SwipeTouchListener(activity) {
            @Override public void onSwipeRight() { swipes[0]++; }
            @Override public void onSwipeLeft() { swipes[1]++; }
        };
        long t = SystemClock.uptimeMillis();
        // Down at x=600, move to 350, up at 100: dx is -500 with dy only 10, so one left swipe is
        // expected on an unzoomed photo.
        listener.onTouch(activity.imageView, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 300, 0));
        listener.onTouch(activity.imageView, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 350, 305, 0));
        listener.onTouch(activity.imageView, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 310, 0));
        assertEquals(1, swipes[1]);
        assertEquals(0, swipes[0]);
    }
}
