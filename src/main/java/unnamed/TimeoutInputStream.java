/*
 * Buffers another stream and cuts reads short on a byte limit, a thread interrupt or elapsed time.
 * A limit of zero means no limit; otherwise reads are capped to the bytes still allowed and return
 * -1 once none remain. mark and reset save and restore that count along with the buffer position.
 * wrap reuses an existing instance as is, ignoring the new size and limit.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

public final class TimeoutInputStream extends BufferedInputStream {

    public final boolean limited;
    public final int limit;
    public boolean interrupted = false;
    public int remaining;
    public int markRemaining;
    public long startNanos;
    /**
     * Zero turns the time check off; when it is set, time counts from construction, not from the
     * first read.
     */
    public long timeoutNanos = 0;

    public TimeoutInputStream(final InputStream in, final int size, final int limit) {
        super(in, size);
        AppUtils.checkArgument(limit >= 0);

        this.limit = limit;
        this.remaining = limit;
        limited = limit != 0;
        startNanos = System.nanoTime();
    }

    public static TimeoutInputStream wrap(final InputStream in, final int size, final int limit) {
        return in instanceof TimeoutInputStream
                ? (TimeoutInputStream) in
                : new TimeoutInputStream(in, size, limit);
    }

    @Override
    public int read(final byte[] output, final int pos, int len) throws IOException {
        if (interrupted) {
            return -1;
        }
        if (limited && remaining <= 0) {
            // If the input stream was constrained, respect it.
            return -1;
        }

        if (Thread.interrupted()) {
            // Thread.interrupted() clears the interrupt flag; stop reading from now on.
            interrupted = true;
            return -1;
        }

        final boolean expired =
                timeoutNanos != 0 && System.nanoTime() - startNanos > timeoutNanos;

        if (expired) {
            throw new SocketTimeoutException("Read timeout");
        }

        try {
            if (limited) {
                // Example: with a limit of 100, 30 bytes left and len 64, the read takes at most
                // 30 bytes.
                len = Math.min(len, remaining);
            }
            final int r = super.read(output, pos, len);
            remaining -= r;
            return r;
        } catch (final SocketTimeoutException e) {
            return 0;
        }
    }

    @Override
    public void mark(final int readlimit) {
        super.mark(readlimit);
        markRemaining = remaining;
    }

    @Override
    public void reset() throws IOException {
        super.reset();
        remaining = markRemaining;
    }
}
