/*
 * Scans characters from a markable Reader through a fixed window buffer, for parsers that peek,
 * match and consume text. Most reading methods first call fill, which slides the window forward
 * once the cursor passes a safe limit. fill uses mark and reset so the Reader stays at the
 * window's start. Short extracted strings go through a small hash cache so equal instances are
 * reused. position is the cursor inside the window and baseOffset counts the characters left
 * behind, so their sum is the absolute offset.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

public final class TokenReader {
    public final Reader reader;
    /**
     * 512 slots, a power of two, so cachedString can pick a slot by masking the hash.
     */
    public final String[] stringCache = new String[512];
    public final char[] buffer;
    /**
     * Cursor within buffer. It can pass bufferLength after nextChar at the end, and unconsume
     * moves it back.
     */
    public int position;
    public int bufferLength;
    /**
     * Cursor threshold that triggers the next refill; see fill.
     */
    public int safeLimit;
    public int tokenStart;
    /**
     * Number of Reader characters that come before the start of the current window.
     */
    public int baseOffset;

    public TokenReader(Reader source, int bufferSize) {
        AppUtils.checkNotNull(source);
        // fill relies on mark and reset, so a Reader without mark support is rejected up front.
        AppUtils.checkArgument(source.markSupported());
        this.reader = source;
        // Capped at 32768, the same limit fill passes to mark, so reset stays valid after a full
        // read.
        this.buffer = new char[bufferSize > 32768 ? 32768 : bufferSize];
        // position and safeLimit both start at 0, so this first call loads the initial window.
        this.fill();
    }

    /**
     * Returns a string for chars[offset, offset+count). It returns empty for count below 1, a new
     * string above 12, and otherwise a cached instance. The hash is the 31-based sum that
     * String.hashCode uses, and a slot holding different text is overwritten. E.g. "ab" hashes to
     * 3105, and 3105 & 511 = 33.
     */
    public static String cachedString(char[] chars, String[] stringCache, int offset, int count) {
        if (count > 12) {
            return new String(chars, offset, count);
        } else if (count < 1) {
            return "";
        } else {
            int hash = 0;

            for (int i = offset; i < offset + count; ++i) {
                hash = 31 * hash + chars[i];
            }

            // Subtraction binds before &, so this is hash & 511; negative hashes still land in 0
            // to 511.
            int index = hash & stringCache.length - 1;
            String cached = stringCache[index];
            if (stringCache[index] == null) {
                cached = new String(chars, offset, count);
                stringCache[index] = cached;
            } else if (!rangeEquals(chars, offset, count, cached)) {
                cached = new String(chars, offset, count);
                stringCache[index] = cached;
            }

            return cached;
        }
    }

    static boolean rangeEquals(char[] chars, int start, int count, String cached) {
        if (count != cached.length()) {
            return false;
        }

        int i = start;

        for (int j = 0; j < count; ++j) {
            if (chars[i] != cached.charAt(j)) {
                return false;
            }
            ++i;
        }

        return true;
    }

    public void advance() {
        ++this.position;
    }

    public final void fill() {
        // Refills only once the cursor has reached safeLimit; otherwise the current window is
        // kept.
        if (this.position >= this.safeLimit) {
            try {
                // After the last reset the Reader sits at the old window's start, so skipping
                // position characters moves it to the cursor. Mark, read, reset then leaves it at
                // the new window's start.
                this.reader.skip(this.position);
                this.reader.mark(32768);
                int read = this.reader.read(this.buffer);
                this.reader.reset();
                // At end of input (-1) the old window and cursor are kept, so atEnd reports the
                // end.
                if (read != -1) {
                    this.bufferLength = read;
                    // E.g. consuming 25000 characters of a full window adds 25000 to baseOffset
                    // and restarts the cursor at 0.
                    this.baseOffset += this.position;
                    this.position = this.tokenStart = 0;
                    // 24576 (0x6000), three quarters of the largest window. A full window refills
                    // once the cursor passes this mark, keeping up to 8192 characters of
                    // lookahead. A shorter read refills only at its end.
                    this.safeLimit = this.bufferLength > '\u6000' ? '\u6000' : this.bufferLength;
                }

            } catch (IOException e) {
                throw new IoWrapperException(e);
            }
        }
    }

    public char nextChar() {
        this.fill();
        char value = !atEnd() ? this.buffer[this.position] : '\uffff';
        ++this.position;
        return value;
    }

    /**
     * Collects a run of letters, checking ASCII ranges before Character.isLetter. The run stops at
     * the first non-letter, which stays unconsumed, or at the window's end.
     */
    public String readLetters() {
        this.fill();

        int start = this.position;
        for (; this.position < this.bufferLength; ++this.position) {
            char value = this.buffer[this.position];
            if ((value < 'A' || value > 'Z') && (value < 'a' || value > 'z') && !Character.isLetter(value)) {
                return cachedString(this.buffer, this.stringCache, start, this.position - start);
            }
        }

        return cachedString(this.buffer, this.stringCache, start, this.position - start);
    }

    /**
     * Returns the text before the first c in the window and leaves the cursor on c. If the window
     * has no c, it returns the rest of the window. E.g. window "key=val" with c '=' gives "key",
     * and the cursor stops on '='.
     */
    public String readUntil(char c) {
        this.fill();
        int start = -1;

        int index;
        for (index = this.position; index < this.bufferLength; ++index) {
            if (c == this.buffer[index]) {
                start = index - this.position;
                break;
            }
        }

        if (start != -1) {
            String data = cachedString(this.buffer, this.stringCache, this.position, start);

            this.position += start;
            return data;
        } else {
            return this.readToEnd();
        }
    }

    /**
     * Stops at the first character equal to any of chars, without consuming it. Returns "" if the
     * cursor is already on one or the window is used up.
     */
    public String readUntilAny(char... chars) {
        this.fill();
        int start = this.position;
        int localBufferLength = this.bufferLength;
        char[] localBuffer = this.buffer;

        outer:
        while (this.position < localBufferLength) {
            for (char c : chars) {
                if (localBuffer[this.position] == c) {
                    break outer;
                }
            }

            ++this.position;
        }

        return this.position > start ? cachedString(this.buffer, this.stringCache, start, this.position - start) : "";
    }

    /**
     * Works like readUntilAny but searches ranges with Arrays.binarySearch, so ranges must be
     * sorted ascending for the result to be defined.
     */
    public String readUntilSorted(char... ranges) {
        this.fill();
        int start = this.position;
        int localBufferLength = this.bufferLength;
        char[] localBuffer = this.buffer;

        while (this.position < localBufferLength && Arrays.binarySearch(ranges, localBuffer[this.position]) < 0) {
            ++this.position;
        }

        return this.position > start ? cachedString(this.buffer, this.stringCache, start, this.position - start) : "";
    }

    public String readToEnd() {
        this.fill();
        // Only the current window is returned; later calls read the text beyond it.
        String data = cachedString(this.buffer, this.stringCache, this.position, this.bufferLength - this.position);

        this.position = this.bufferLength;
        return data;
    }

    public char peekChar() {
        this.fill();
        return !atEnd() ? this.buffer[this.position] : '\uffff';
    }

    public boolean isEmpty() {
        this.fill();
        return this.position >= this.bufferLength;
    }

    public final boolean atEnd() {
        return this.position >= this.bufferLength;
    }

    /**
     * Matches seq exactly at the cursor within the current window. On success it moves past seq;
     * otherwise the cursor stays put. A seq longer than the rest of the window never matches.
     */
    public boolean consumeString(String seq) {
        this.fill();
        this.fill();
        int count = seq.length();
        boolean found;
        if (count <= this.bufferLength - this.position) {
            found = true;

            for (int offset = 0; offset < count; ++offset) {
                if (seq.charAt(offset) != this.buffer[this.position + offset]) {
                    found = false;
                    break;
                }
            }
        } else {
            found = false;
        }

        if (found) {
            this.position += seq.length();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Works like consumeString but compares characters after Character.toUpperCase, so "div"
     * matches "DIV".
     */
    public boolean consumeIgnoreCase(String seq) {
        this.fill();
        int count = seq.length();
        boolean found;
        if (count <= this.bufferLength - this.position) {
            found = true;

            for (int offset = 0; offset < count; ++offset) {
                if (Character.toUpperCase(seq.charAt(offset)) != Character.toUpperCase(this.buffer[this.position + offset])) {
                    found = false;
                    break;
                }
            }
        } else {
            found = false;
        }

        if (found) {
            this.position += seq.length();
            return true;
        } else {
            return false;
        }
    }

    /**
     * isEmpty refills first, so the index read lies within the window.
     */
    public boolean matchesChar(char c) {
        return !this.isEmpty() && this.buffer[this.position] == c;
    }

    public boolean matchesAny(char... seq) {
        if (this.isEmpty()) {
            return false;
        } else {
            this.fill();
            char c = this.buffer[this.position];

            for (char seek : seq)
                if (seek == c)
                    return true;

            return false;
        }
    }

    public boolean matchesLetter() {
        if (this.isEmpty()) {
            return false;
        } else {
            char c = this.buffer[this.position];
            return c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z' || Character.isLetter(c);
        }
    }

    /**
     * Returns the distance from the cursor to the first occurrence of seq lying wholly inside the
     * window, or -1; seq must not be empty. E.g. window "xxab" at position 0 with seq "ab": the
     * scan skips to offset 2, matches 'b' at 3, reaches last = 4 and returns 2.
     */
    public int indexOfSequence(CharSequence seq) {
        this.fill();
        char startChar = seq.charAt(0);

        outer:
        for (int offset = this.position; offset < this.bufferLength; offset += 1) {
            int i;
            if (startChar != this.buffer[offset]) {
                do {
                    ++offset;

                    if (offset >= this.bufferLength) {
                        continue outer;
                    }
                } while (startChar != this.buffer[offset]);
            }

            i = offset + 1;
            int last = i + seq.length() - 1;
            // A match that would run past the window's end is not counted.
            if (offset < this.bufferLength && last <= this.bufferLength) {
                int j = 1;

                for (i = offset + 1; i < last; ++j) {
                    if (seq.charAt(j) != this.buffer[i]) {
                        continue outer;
                    }

                    ++i;
                }

                if (i == last) {
                    return offset - this.position;
                }
            }
        }

        return -1;
    }

    /**
     * Offset in the whole input: the characters already slid out of the window plus the cursor.
     */
    public int absolutePosition() {
        return this.baseOffset + this.position;
    }

    /**
     * Steps back one character without a bounds check, undoing the last nextChar or advance.
     */
    public void unconsume() {
        --this.position;
    }

    @Override
    public String toString() {
        // Shows only the unread rest of the current window.
        return new String(this.buffer, this.position, this.bufferLength - this.position);
    }
}
