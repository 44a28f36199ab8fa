package unnamed;

import java.io.Writer;

/**
 * A {@link CodePointEscaper} that drops every surrogate code point by reporting it as handled
 * without writing anything.
 */
@Deprecated
public class SurrogateEscaper extends CodePointEscaper {
    @Override
    public boolean isSurrogate(int cp, Writer w) {
        // The test is inclusive at both ends, U+D800 through U+DFFF, and w is never written.
        return cp >= Character.MIN_SURROGATE && cp <= Character.MAX_SURROGATE;
    }
}
