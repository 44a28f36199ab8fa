/*
 * Decodes an octal escape, a backslash followed by one to three octal digits, at the given index.
 * It writes the one decoded character to the writer and returns how many input characters it
 * consumed, or 0 when no escape starts there. A third digit is read only when the first digit is 0
 * to 3, so the decoded value never exceeds octal 377 (255).
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;

@Deprecated
public class OctalUnescaper extends CharSequenceTranslator {
    @Override
    public int translate(final CharSequence input, final int index, final Writer out) {
        final int remaining = input.length() - index - 1;
        final StringBuilder builder = new StringBuilder();
        if (input.charAt(index) == '\\' && remaining > 0 && this.isOctalDigit(input.charAt(index + 1))) {
            final int next = index + 1;
            final int next2 = index + 2;
            final int next3 = index + 3;
            builder.append(input.charAt(next));
            if (remaining > 1 && this.isOctalDigit(input.charAt(next2))) {
                builder.append(input.charAt(next2));
                // For "\477" the first digit is 4, so only "47" is read and written as 39, and 3
                // characters are consumed.
                if (remaining > 2 && input.charAt(next) >= '0' && input.charAt(next) <= '3' && this.isOctalDigit(input.charAt(next3))) {
                    builder.append(input.charAt(next3));
                }
            }
            try {
                out.write(Integer.parseInt(builder.toString(), 8));
            } catch (IOException e) {
                throw rethrow(e);
            }
            // The extra 1 counts the backslash in front of the digits.
            return 1 + builder.length();
        }
        return 0;
    }

    public final boolean isOctalDigit(final char ch) {
        return ch >= '0' && ch <= '7';
    }

    // Throws a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
