// Stand-in for Reprint's ReprintModule (com.github.ajalt.reprint, not served): a fingerprint
// sensor is a device; modules here report whether one is present.
package unnamed;

/**
 * Lacks Reprint's authenticate and tag methods.
 */
public interface FingerprintModule {

    boolean isHardwarePresent();

    boolean hasFingerprintRegistered();
}
