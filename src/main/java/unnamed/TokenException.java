/*
 * Checked exception for token errors; only the Throwable constructor keeps a cause.
 */
package unnamed;

public class TokenException extends Exception {

    public TokenException(ErrorDetails errorDetails) {
    }

    public TokenException(Throwable exception) {
        super(exception);
    }

    public TokenException() {
    }

}
