package unnamed;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * The disk-cache choices the screens name: every form (ALL), the original image (cover) and the
 * decoded, sized picture (picture).
 */
public final class CacheStrategy {
    public static final DiskCacheStrategy ALL = DiskCacheStrategy.ALL;
    public static final DiskCacheStrategy cover = DiskCacheStrategy.DATA;
    public static final DiskCacheStrategy picture = DiskCacheStrategy.RESOURCE;

    private CacheStrategy() {
    }
}
