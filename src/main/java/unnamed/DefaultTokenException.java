/*
 * Adds nothing to TokenException; only its type sets it apart.
 */
package unnamed;

public class DefaultTokenException extends TokenException {}
