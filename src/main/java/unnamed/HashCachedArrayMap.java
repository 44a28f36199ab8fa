/*
 * ArrayMap that caches its hash code until a mutating call clears the cache. Each overridden
 * mutator resets hashCache before it delegates, and hashCode recomputes only when the cache is 0.
 */
package unnamed;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

public final class HashCachedArrayMap<K, V> extends ArrayMap<K, V> {
    // Cached hash code; 0 means it has to be computed again.
    public int hashCache;

    public void clear() {
        this.hashCache = 0;
        super.clear();
    }

    public int hashCode() {
        // A map whose real hash is 0 is recomputed on every call.
        if (this.hashCache == 0) {
            this.hashCache = super.hashCode();
        }
        return this.hashCache;
    }

    public V put(K key, V value) {
        this.hashCache = 0;
        return super.put(key, value);
    }

    public void putAll(SimpleArrayMap<? extends K, ? extends V> map) {
        this.hashCache = 0;
        super.putAll(map);
    }

    public V removeAt(int index) {
        this.hashCache = 0;
        return super.removeAt(index);
    }

    public V setValueAt(int index, V value) {
        this.hashCache = 0;
        return super.setValueAt(index, value);
    }
}
