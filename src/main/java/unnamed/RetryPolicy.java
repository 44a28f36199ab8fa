package unnamed;

/**
 * Retry policy for a request.
 */
public class RetryPolicy {

    /**
     * The current retry count.
     */
    public int retryCount;

    /**
     * The current timeout in milliseconds.
     */
    public int timeoutMs;

    /**
     * The maximum number of attempts.
     */
    public final int maxRetries;

    /**
     * The backoff multiplier for the policy.
     */
    public final float backoffMultiplier;

    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public RetryPolicy() {
        // Defaults are a 2500 ms timeout, one retry and a multiplier of 1.0.
        this.timeoutMs = 2500;
        this.maxRetries = 1;
        this.backoffMultiplier = 1.0f;
    }

    /**
     * Constructs a new retry policy.
     *
     * @param initialTimeoutMs  The initial timeout for the policy.
     * @param maxRetries        The maximum number of retries.
     * @param backoffMultiplier Backoff multiplier for the policy.
     */
    public RetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
        // Values are stored as given, with no range checks. retryCount is not set and so starts at
        // 0.
        this.timeoutMs = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
