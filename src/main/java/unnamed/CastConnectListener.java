/*
 * Reacts to Cast session changes for a photo screen. On connect it describes the screen's current
 * image as a buffered JPEG photo and sends it to the cast player.
 */
package unnamed;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.PhotoActivityEx;

import pl.droidsonroids.casty.Casty;
import pl.droidsonroids.casty.MediaData;

public class CastConnectListener implements Casty.OnConnectChangeListener {
    public final PhotoActivityEx activity;

    public CastConnectListener(PhotoActivityEx activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {

        // Stored on the activity so the screen shares the same media description. The image URL
        // serves as both the content and the photo thumbnail.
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
