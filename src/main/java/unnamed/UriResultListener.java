/*
 * Callback for a result Uri and its extras, plus inherited media controls.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

public interface UriResultListener extends AppUtils.MediaControls {
    void onUriResult(Uri data, Bundle extras);
}
