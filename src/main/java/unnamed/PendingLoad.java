/*
 * Bundles a loader, its input data and encode options in final fields, in a type that is also an
 * engine resource callback.
 */
package unnamed;

public class PendingLoad<DataType> implements Engine.ResourceCallback {
    public final Loader<DataType> loader;
    public final DataType data;
    public final EncodeOptions options;

    public PendingLoad(Loader<DataType> loader, DataType data, EncodeOptions options) {
        this.loader = loader;
        this.data = data;
        this.options = options;
    }
}
