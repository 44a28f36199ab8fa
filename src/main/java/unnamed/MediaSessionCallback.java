/*
 * Extends MediaSessionCompat.b; the constructor stores and uses nothing from its session argument.
 */
package unnamed;

import android.support.v4.media.session.MediaSessionCompat;

public class MediaSessionCallback extends MediaSessionCompat.b {

    public MediaSessionCallback(MediaSessionCompat session) {
    }

}
