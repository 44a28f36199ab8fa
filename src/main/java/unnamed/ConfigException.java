/*
 * Checked exception carrying only a message, which goes to Exception unchanged.
 */
package unnamed;

public class ConfigException extends Exception {
    public ConfigException(String message) {
        super(message);
    }
}
