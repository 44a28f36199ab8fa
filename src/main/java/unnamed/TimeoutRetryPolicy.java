package unnamed;

/**
 * Determines whether a failed request should be retried, or not.
 */
public final class TimeoutRetryPolicy implements RetryPolicy {

    public final int maxRetries;

    public int attempts;

    public TimeoutRetryPolicy(final int maxRetries) {
        this.maxRetries = maxRetries;
        this.attempts = 0;
    }

    @Override
    public boolean shouldRetry(final FailureReason reason, final int previousAttempts) {
        // Non-timeout failures always retry. With maxRetries 2, the third timeout returns false.
        // previousAttempts is ignored.
        return reason != FailureReason.TIMEOUT ||
                this.attempts++ < this.maxRetries;
    }
}
