/*
 * Shared scan-completion listener that ignores every result; the private constructor leaves
 * INSTANCE as the one instance callers use.
 */
package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class MediaScanCallback implements MediaScannerConnection.OnScanCompletedListener {
    public static final MediaScanCallback INSTANCE = new MediaScanCallback();

    private MediaScanCallback() {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
