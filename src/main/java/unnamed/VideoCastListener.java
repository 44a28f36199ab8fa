/*
 * Moves video playback between the local player and a cast session. On connect it builds media
 * data from the activity's URL, starts it on the cast player and pauses local playback. On
 * disconnect it resumes the local player.
 */
package unnamed;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.VideoActivityPIP;
import com.google.android.exoplayer2.SimpleExoPlayer;

import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.MediaData;

public class VideoCastListener implements Casty.OnConnectChangeListener {
    public final VideoActivityPIP activity;

    public VideoCastListener(VideoActivityPIP activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        // Built from the activity's videoUrl and kept on the activity before the cast
        // player loads it.
        activity.mediaData = new MediaData.Builder(activity.videoUrl)
                .setStreamType(MediaData.STREAM_TYPE_BUFFERED)
                .setContentType("video/mp4")
                .setMediaType(1)
                .setTitle(activity.getString(R.string.app_name_pro))
                .setSubtitle(activity.getString(R.string.casting))
                .setAutoPlay(true)
                .build();
        // Loads the MediaData just stored on the activity, built with autoplay on and a fixed
        // video/mp4 content type whatever the URL holds.
        activity.castManager.getPlayer().loadMediaAndPlay(activity.mediaData);
        SimpleExoPlayer exoPlayer = activity.player;
        // exoPlayer may be unset; pausing here pairs with resuming on disconnect.
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(false);
        }

    }

    @Override
    public void onDisconnected() {
        // Uses the same null check as onConnected; with no local player, nothing resumes.
        SimpleExoPlayer exoPlayer = activity.player;
        if (exoPlayer != null) {
            exoPlayer.setPlayWhenReady(true);
        }
    }
}
