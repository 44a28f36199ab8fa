/*
 * Wraps any Throwable in an AppException, passing it straight to the AppException constructor.
 */
package unnamed;

public class WrappedException extends AppException {
  public WrappedException(Throwable t) {
    super(t);
  }
}
