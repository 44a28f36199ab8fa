package unnamed;

import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * A simple data fetcher for reading data from Android assets.
 *
 * @param <T> The type of data that will be obtained for the asset.
 */
public abstract class AssetFetcher<T> implements DataFetcher<T> {
    public final String assetPath;
    public final AssetManager assetManager;
    /**
     * The loaded object is kept so that cleanup() can close it later.
     */
    public T data;

    public AssetFetcher(AssetManager assetManager, String assetPath) {
        this.assetManager = assetManager;
        this.assetPath = assetPath;
    }

    @Override
    public void loadData(@NonNull Key key, @NonNull DataCallback<? super T> callback) {
        try {
            // A failure is reported and returns at once, so onDataReady is never called after
            // onLoadFailed.
            data = openData(assetManager, assetPath);
        } catch (IOException e) {
            if (Log.isLoggable("AssetPathFetcher", Log.DEBUG)) {
                Log.d("AssetPathFetcher", "Failed to load data from asset manager", e);
            }
            callback.onLoadFailed(e);
            return;
        }
        callback.onDataReady(data);
    }

    @Override
    public void cleanup() {
        // If the open failed or loadData never ran, there is nothing to close.
        if (data == null) return;
        try {
            // Errors while closing are dropped, since the data is no longer needed.
            closeData(data);
        } catch (IOException ignored) {
        }
    }

    /**
     *
     * @param assetManager The manager to read data from.
     * @param assetPath path to the asset within assets directory.
     * @return T object with asset's data.
     * @throws IOException it thrown if fails to open asset with given path
     */
    public abstract T openData(AssetManager assetManager, String assetPath) throws IOException;

    /**
     * Closes the data T object.
     *
     * @param data the Object to close.
     * @throws IOException if close fails
     */
    public abstract void closeData(T data) throws IOException;

    /**
     * Loading runs entirely inside loadData, so there is nothing in flight to cancel.
     */
    @Override
    public void cancel() {
        // Do nothing.
    }

    /**
     * @return DataSource.LOCAL
     */
    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
