/*
 * Callback contract that delivers a named Bundle result, and named events with an optional list of
 * records plus a Bundle.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.List;

public interface BundleCallback extends BaseCallback {

    void onResult(@NonNull String bundleName, @NonNull Bundle bundle);

    void onEvent(@NonNull String sdfEventName, List<?> records, @NonNull Bundle bundle);

}
