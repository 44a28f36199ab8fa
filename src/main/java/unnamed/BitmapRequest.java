package unnamed;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;

/**
 * A Glide request for a decoded resource (a Bitmap) delivered to a Target.
 */
public class BitmapRequest<T> {

    private RequestBuilder<T> builder;

    BitmapRequest(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    public BitmapRequest<T> load(String url) {
        builder = builder.load(url);
        return this;
    }

    public <Y extends Target<T>> Y into(Y target) {
        return builder.into(target);
    }
}
