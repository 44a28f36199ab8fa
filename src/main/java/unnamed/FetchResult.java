package unnamed;

import java.io.InputStream;
import java.util.List;

/**
 * Result of a fetch: status code, headers and, optionally, content length and body stream.
 */
public final class FetchResult {
  /**
   * The list is stored by reference, so later changes by the caller show through.
   */
  public final List<HttpHeader> headers;
  public final int statusCode;
  /** -1 when not given. */
  public final int contentLength;
  /** {@code null} when not given. */
  public final InputStream stream;

  /** Constructor without content length and stream. */
  public FetchResult(
      int statusCode, List<HttpHeader> headers) {
    this.statusCode = statusCode;
    this.headers = headers;
    // Readers must check for -1 and null before using the length or the body.
    this.contentLength = -1;
    this.stream = null;
  }

  /** Constructor with content length and stream. */
  public FetchResult(int statusCode, List<HttpHeader> headers, int size, InputStream stream) {
    this.statusCode = statusCode;
    this.headers = headers;
    // The size is stored unchecked; -1 passed here reads the same as "not given".
    this.contentLength = size;
    this.stream = stream;
  }
}
