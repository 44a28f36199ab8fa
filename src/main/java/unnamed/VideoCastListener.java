package unnamed;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.VideoActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;

import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.MediaData;

public class VideoCastListener implements Casty.OnConnectChangeListener {
    public final VideoActivity activity;

    public VideoCastListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        // Built from the static VideoActivity.mediaUrl and kept on the activity before the cast
        // player loads it.
        activity.mediaData = new MediaData.Builder(VideoActivity.mediaUrl)
                .setStreamType(1)
                .setContentType("videos/mp4")
                .setMediaType(1)
                .setTitle(activity.getString(R.string.app_name_pro))
                .setSubtitle(activity.getString(R.string.casting))
                .setAutoPlay(true)
                .build();
        activity.castPlayer.getPlayer().loadMediaAndPlay(activity.mediaData);
        SimpleExoPlayer exoPlayer = activity.exoPlayer;
        // exoPlayer may be unset; d(false) here pairs with d(true) on disconnect.
        if (exoPlayer != null) {
            exoPlayer.d(false);
        }

    }

    @Override
    public void onDisconnected() {
        SimpleExoPlayer exoPlayer = activity.exoPlayer;
        // Same null guard as in onConnected.
        if (exoPlayer != null) {
            exoPlayer.d(true);
        }
    }
}
