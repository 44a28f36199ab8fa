/*
 * Copies the stream in chunks of a buffer borrowed from byteArrayPool and reports the outcome as a
 * boolean rather than throwing. The input stream itself is never closed here.
 */
package unnamed;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes the data from an input stream into a file using a pooled buffer.
 */
public class StreamEncoder implements Loader {
    private static final String TAG = "StreamEncoder";

    public final ByteArrayPool byteArrayPool;

    public StreamEncoder(ByteArrayPool byteArrayPool) {
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public boolean encode(@NonNull Object data, @NonNull File file, @NonNull EncodeOptions options) {
        InputStream is = (InputStream) data;
        // The finally block puts the buffer back whether the copy succeeds or fails.
        byte[] buffer = byteArrayPool.get(65536,
                byte[].class);
        boolean success = false;
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            int read;
            // read returns -1 at end of stream; writing only the bytes read keeps stale buffer
            // contents out of the file, so with a 65536-byte buffer a 70000-byte stream is written
            // as 65536 and then 4464.
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0 /*offset*/, read);
            }
            // Closing inside the try makes a failing close count as failure; the second close in
            // finally then has no effect, as Closeable specifies.
            os.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            byteArrayPool.put(buffer);
        }
        return success;
    }
}
