/*
 * Extends UriResultListener with a no-argument ready callback and three callbacks that each carry
 * a Bundle.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public interface BrowserCallback extends UriResultListener {
    void onReady();

    void onResult(String id, Bundle data);

    void onEvent(String id, Bundle data);

    void onOpen(Uri uri, Bundle data);
}
