package unnamed;

/**
 * Single-method callback that hands back one string result.
 */
public interface StringCallback {
    /**
     * Receives a string result.
     * @param result the string data.
     */
    void onResult(String result);
}
