package unnamed;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups registry entries into named buckets. Both methods here synchronize on this instance.
 */
public class ModelRegistry {
    /**
     * Bucket names in the order in which they were first requested.
     */
    public final List<String> keys = new ArrayList<>();
    public final Map<String, List<RegistryEntry<?, ?>>> entriesByKey = new HashMap<>();

    /**
     * Returns the entries of the given bucket, registering the bucket and creating an empty list
     * for it if it does not exist yet.
     */
    @NonNull
    public final synchronized List<RegistryEntry<?, ?>> getEntries(@NonNull String key) {
        // The name list keeps first-request order without duplicates. That order decides the scan
        // order in getDataClasses.
        if (!keys.contains(key)) {
            keys.add(key);
        }
        List<RegistryEntry<?, ?>> entries = entriesByKey.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            entriesByKey.put(key, entries);
        }

        return entries;
    }

    /**
     * Returns the distinct data classes of the entries in all buckets that handle the given model
     * class and whose data class is assignable to the given resource class, or an empty list if
     * there are none.
     *
     * @param modelClass    The model class that the entry should be able to handle.
     * @param resourceClass The class that the entry's data class should be assignable to.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public synchronized <Model, TResource> List<Class<TResource>> getDataClasses(
            @NonNull Class<Model> modelClass, @NonNull Class<TResource> resourceClass) {
        List<Class<TResource>> result = new ArrayList<>();
        // Buckets are scanned in first-request order, so data classes from earlier buckets come
        // first in the result.
        for (String key : keys) {
            List<RegistryEntry<?, ?>> entries = entriesByKey.get(key);
            // Skips a bucket name that has no list in the map.
            if (entries == null) {
                continue;
            }

            for (RegistryEntry<?, ?> entry : entries) {
                if (entry.handles(modelClass, resourceClass)) {
                    // Duplicates are dropped by Class equality. The unchecked cast relies on
                    // handles() having confirmed that the data class is assignable to
                    // resourceClass.
                    if (!result.contains((Class<TResource>) entry.dataClass)) {
                        result.add((Class<TResource>) entry.dataClass);
                    }
                }
            }
        }

        return result;
    }

    public static class RegistryEntry<Model, Data> {
        public final Class<Model> modelClass;
        public final Class<Data> dataClass;
        @SuppressWarnings("unused")
        public final ResourceEncoder<Model, Data> encoder;

        public RegistryEntry(
                @NonNull Class<Model> modelClass, @NonNull Class<Data> dataClass, ResourceEncoder<Model, Data> resourceEncoder) {
            this.modelClass = modelClass;
            this.dataClass = dataClass;
            this.encoder = resourceEncoder;
        }

        /**
         * The checks run in opposite directions. The entry's model class must be a supertype of
         * the requested one, and the requested data class a supertype of the entry's. Example: an
         * entry (Object, String) handles a request (Integer, CharSequence).
         */
        public boolean handles(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
            return this.modelClass.isAssignableFrom(modelClass)
                    && dataClass.isAssignableFrom(this.dataClass);
        }
    }
}
