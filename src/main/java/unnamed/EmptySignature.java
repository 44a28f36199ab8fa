/*
 * A digest key that adds no bytes to a MessageDigest. Its single shared instance is marked by a
 * fixed name in toString.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

public final class EmptySignature implements DigestableKey {
    public static final EmptySignature instance = new EmptySignature();

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
