/*
 * Forwards MediaBrowser subscription callbacks to an owner of type T: loaded children go to
 * owner.onEvent and errors go to owner.onResult, each after the options bundle is passed to
 * MediaSessionCompat.a.
 */
package unnamed;

import android.media.browse.MediaBrowser;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.annotation.NonNull;

import java.util.List;

public class MediaBrowserCallbackWrapper<T extends BundleCallback> extends BrowserSubscriptionCallback<T> {

        public MediaBrowserCallbackWrapper(T owner) {
            super(owner);
        }

        @Override
        public void onChildrenLoaded(@NonNull String parentId, List<MediaBrowser.MediaItem> children,
                                     @NonNull Bundle options) {
            // Runs before forwarding, so whatever it does to options is already in place when the
            // owner reads them.
            MediaSessionCompat.a(options);
            owner.onEvent(parentId, children, options);
        }

        @Override
        public void onError(@NonNull String id, @NonNull Bundle options) {
            MediaSessionCompat.a(options);
            owner.onResult(id, options);
        }
    }
