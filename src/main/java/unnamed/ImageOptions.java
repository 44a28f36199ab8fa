package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * The request options the screens apply to their images.
 */
public final class ImageOptions {
    public static final RequestOptions DEFAULT = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC);

    private ImageOptions() {
    }
}
