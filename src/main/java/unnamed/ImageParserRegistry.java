/*
 * Holds the header parsers, resource pool, byte array pool and content resolver passed in, along
 * with a FileService.
 */
package unnamed;

import android.content.ContentResolver;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

/**
 * Holds the image header parsers, a content resolver and the helpers used with them.
 */
public class ImageParserRegistry {
    public static final FileService DEFAULT_FACTORY = new FileService();
    public final List<ImageHeaderParser> parsers;
    /**
     * The constructor never sets this field, so every instance shares the single static
     * DEFAULT_FACTORY.
     */
    public final FileService factory = DEFAULT_FACTORY;
    public final ResourcePool pool;
    public final ByteArrayPool arrayPool;
    public final ContentResolver contentResolver;

    public ImageParserRegistry(List<ImageHeaderParser> parsers, ResourcePool pool, ByteArrayPool arrayPool, ContentResolver contentResolver) {
        this.pool = pool;
        this.arrayPool = arrayPool;
        this.contentResolver = contentResolver;
        this.parsers = parsers;
    }
}
