/*
 * Opens an asset path as an InputStream through AssetManager.open and closes data by casting it
 * back to InputStream; the manager and path are handed to the AssetFetcher constructor.
 */
package unnamed;

import android.content.res.AssetManager;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

public class AssetInputStreamFetcher extends AssetFetcher {

    public AssetInputStreamFetcher(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /**
     * Expects data returned by openData; an object of any other type throws ClassCastException
     * before close runs.
     */
    @Override
    public void closeData(Object data) throws IOException {
        ((InputStream) data).close();
    }

    @Override
    public Object openData(AssetManager assetManager, String path) throws IOException {
        return assetManager.open(path);
    }
}
