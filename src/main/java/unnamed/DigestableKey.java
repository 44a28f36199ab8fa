/*
 * Declares keys that write their identifying bytes into a MessageDigest, and restates equals and
 * hashCode as part of that contract, with a shared UTF-8 charset for turning text into bytes.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface DigestableKey {

    Charset UTF8_CHARSET = Charset.forName("UTF-8");

    /**
     * Updates the given {@link java.security.MessageDigest} with the bytes that
     * identify this key.
     *
     * @param digest The MessageDigest to update for this Object.
     */
    void updateDigest(@NonNull MessageDigest digest);

    @Override boolean equals(Object obj);
    @Override int hashCode();
}
