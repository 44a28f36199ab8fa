/*
 * Replaces text by greedy longest-match lookup: at a given index it tries the longest mapped key
 * that still fits, shrinking toward the shortest, writes the first replacement found and returns
 * how many characters it consumed. startChars rejects most positions by their first character
 * before any substring is built.
 */
package unnamed;

import java.io.IOException;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;

@Deprecated
public class LookupTranslator extends CharSequenceTranslator {
    public final HashMap<String, String> lookupMap;
    public final HashSet<Character> startChars;
    public final int minLength;
    public final int maxLength;

    /**
     * Each row is a key and its replacement, and a repeated key keeps the later value. With null
     * or no rows, startChars stays empty, so translate always returns 0.
     */
    public LookupTranslator(final CharSequence[]... lookup) {
        lookupMap = new HashMap<String, String>();
        startChars = new HashSet<Character>();
        int minimum = Integer.MAX_VALUE;
        int maximum = 0;
        if (lookup != null) {
            for (final CharSequence[] seq : lookup) {
                this.lookupMap.put(seq[0].toString(), seq[1].toString());
                this.startChars.add(seq[0].charAt(0));
                final int sz = seq[0].length();
                if (sz < minimum) {
                    minimum = sz;
                }
                if (sz > maximum) {
                    maximum = sz;
                }
            }
        }
        minLength = minimum;
        maxLength = maximum;
    }

    @Override
    public int translate(final CharSequence input, final int index, final Writer out) {
        try {
            if (startChars.contains(input.charAt(index))) {
                int max = maxLength;
                // Clamps the window at the end of input: with keys of length 1 to 4 at index 8 of
                // a 10-character input, lengths 2 then 1 are tried.
                if (index + maxLength > input.length()) {
                    max = input.length() - index;
                }
                for (int i = max; i >= minLength; --i) {
                    final CharSequence subSeq = input.subSequence(index, index + i);
                    final String result = lookupMap.get(subSeq.toString());
                    if (result != null) {
                        out.write(result);
                        return i;
                    }
                }
            }
            // Zero means nothing at this index was consumed or written.
            return 0;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
