/*
 * Relays media browser subscription callbacks to the owner passed in: loaded children go to
 * owner.d with their parent id, and an error goes to owner.a with that id.
 */
package unnamed;

import android.media.browse.MediaBrowser;

import androidx.annotation.NonNull;

import java.util.List;

public class BrowserSubscriptionCallback<T extends i> extends MediaBrowser.SubscriptionCallback {

    public final T owner;

    public BrowserSubscriptionCallback(T owner) {
        this.owner = owner;
    }

    @Override
    public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowser.MediaItem> children) {
        owner.d(parentId, children);
    }

    @Override
    public void onError(@NonNull String parentId) {
        this.owner.a(parentId);
    }

}
