package unnamed;

/**
 * The source that given data was fetched from.
 */
public enum DataSource {
    /**
     * LOCAL and REMOTE name fetch origins; the other three name cache tiers.
     */
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    RESOURCE_DISK_CACHE,
    MEMORY_CACHE,
}
