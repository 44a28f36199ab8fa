package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * A Glide image request: with(..).load(url), options, then into(view).
 */
public class ImageLoader {

    private final RequestManager requestManager;
    private RequestBuilder<Drawable> builder;

    private ImageLoader(RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(Glide.with(fragment));
    }

    public ImageLoader load(String url) {
        builder = requestManager.load(url);
        return this;
    }

    public ImageLoader apply(RequestOptions options) {
        builder = builder.apply(options);
        return this;
    }

    public ImageLoader diskCacheStrategy(DiskCacheStrategy strategy) {
        builder = builder.diskCacheStrategy(strategy);
        return this;
    }

    public ImageLoader placeholder(int resourceId) {
        builder = builder.placeholder(resourceId);
        return this;
    }

    public ImageLoader error(int resourceId) {
        builder = builder.error(resourceId);
        return this;
    }

    public ImageLoader circleCrop() {
        builder = builder.circleCrop();
        return this;
    }

    public ImageLoader dontAnimate() {
        builder = builder.dontAnimate();
        return this;
    }

    public void into(ImageView imageView) {
        builder.into(imageView);
    }

    public BitmapRequest<Bitmap> asBitmap() {
        return new BitmapRequest<>(requestManager.asBitmap());
    }
}
