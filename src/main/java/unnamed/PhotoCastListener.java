package unnamed;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.PhotoActivity;

import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.MediaData;

public class PhotoCastListener implements Casty.OnConnectChangeListener {
    public final PhotoActivity activity;

    public PhotoCastListener(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        // Builds photo media from imageUrl, always declared as JPEG, and starts it in the
        // background. mediaData is replaced on each connection.
        activity.mediaData = new MediaData.Builder(activity.imageUrl)
                .setStreamType(MediaData.STREAM_TYPE_BUFFERED)
                .setContentType("image/jpeg")
                .setMediaType(MediaData.MEDIA_TYPE_PHOTO)
                .setTitle(activity.getString(R.string.app_name_pro))
                .setSubtitle(activity.getString(R.string.casting))
                .addPhotoUrl(activity.imageUrl)
                .build();
        activity.casty.getPlayer().loadMediaAndPlayInBackground(activity.mediaData);
    }

    @Override
    public void onDisconnected() {
        activity.casty.getPlayer().isPaused();
    }
}
