// Stand-in for Reprint's Reprint.Logger (com.github.ajalt.reprint, not served).
package unnamed;

public interface FingerprintLogger {

    void logException(Throwable e, String message);

    void log(String message);
}
