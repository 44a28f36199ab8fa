/*
 * Reacts to cast-session changes for a PhotoActivityEx: on connect it casts the activity's current
 * image, and on disconnect it queries whether the player is paused.
 */
package unnamed;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.PhotoActivityEx;

import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.MediaData;

public class PhotoCastListener implements Casty.OnConnectChangeListener {
    public final PhotoActivityEx activity;

    public PhotoCastListener(PhotoActivityEx activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
        // The same imageUrl serves as both the media content and its photo URL, sent as a buffered
        // JPEG; the MediaData is stored on the activity before it loads in the background.
        activity.mediaData = new MediaData.Builder(activity.imageUrl)
                .setStreamType(MediaData.STREAM_TYPE_BUFFERED)
                .setContentType("image/jpeg")
                .setMediaType(MediaData.MEDIA_TYPE_PHOTO)
                .setTitle(activity.getString(R.string.app_name_pro))
                .setSubtitle(activity.getString(R.string.casting))
                .addPhotoUrl(activity.imageUrl)
                .build();
        activity.castManager.getPlayer().loadMediaAndPlayInBackground(activity.mediaData);
    }

    @Override
    public void onDisconnected() {
        activity.castManager.getPlayer().isPaused();
    }
}
