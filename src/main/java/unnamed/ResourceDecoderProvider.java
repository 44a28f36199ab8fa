/*
 * A loader of resources that can also build a decoder load source from encode options.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResourceDecoderProvider<T> extends Loader<Resource<T>> {
    @NonNull
    LoadSource createDecoder(@NonNull EncodeOptions options);
}
