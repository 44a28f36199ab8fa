/*
 * Pairs a Context with a string key as a CacheKeyProvider, holding both without adding behaviour.
 */
package unnamed;

import android.content.Context;

public class ContextKey implements DiskCacheFactory.CacheKeyProvider {
    public final Context context;
    public final String key;

    public ContextKey(Context context, String key) {
        this.context = context;
        this.key = key;
    }
}
