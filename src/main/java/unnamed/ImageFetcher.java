/*
 * Downloads an image into memory, decodes it, and reports back through a FetchCallback. fetch
 * starts a new named thread on every call. All callback methods are posted to the main looper, so
 * they run in order on the UI thread and never overlap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches an image URL on a background thread and decodes it into a Bitmap. The callback is
 * called on the main thread: onProgress (percent, when the length is known), then
 * onBitmapReady or onError.
 */
public class ImageFetcher {

    public interface FetchCallback {
        void onBitmapReady(Bitmap bitmap);

        void onProgress(int percent);

        void onError(FetchError fetchError);
    }

    /**
     * Why a fetch failed; its text is the cause's text.
     */
    public static class FetchError {
        public final Exception cause;

        public FetchError(Exception cause) {
            this.cause = cause;
        }

        @Override
        public String toString() {
            return cause.toString();
        }
    }

    private final FetchCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageFetcher(FetchCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the fetch; useCaches lets the connection answer from the HTTP cache.
     */
    public void fetch(String url, boolean useCaches) {
        new Thread(() -> {
            try {
                URLConnection connection = new URL(url).openConnection();
                // With useCaches false, every fetch goes to the network.
                connection.setUseCaches(useCaches);
                // getContentLength is -1 when the server sends no length, and that turns progress
                // reporting off.
                int length = connection.getContentLength();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, n);
                        if (length > 0) {
                            // Multiplying as a long avoids int overflow on large images: 3,000,000
                            // of 4,000,000 bytes is 300,000,000 before dividing, which gives 75.
                            int percent = (int) (bytes.size() * 100L / length);
                            // A post goes out for every buffer read, so onProgress can repeat the
                            // same percent many times.
                            mainHandler.post(() -> callback.onProgress(percent));
                        }
                    }
                }
                byte[] data = bytes.toByteArray();
                // The whole body is buffered first, because decoding needs all the bytes.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                // decodeByteArray returns null for data it can't decode, and that is turned into
                // an error just like a network failure.
                if (bitmap == null) {
                    throw new java.io.IOException("Not an image: " + url);
                }
                mainHandler.post(() -> callback.onBitmapReady(bitmap));
            } catch (Exception e) {
                // Any exception, including the not-an-image one, reaches onError wrapped in a
                // FetchError, and no bitmap is delivered in that case.
                mainHandler.post(() -> callback.onError(new FetchError(e)));
            }
        }, "ImageFetcher").start();
    }
}
