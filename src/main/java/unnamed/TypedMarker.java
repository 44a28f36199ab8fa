/*
 * Declares no methods; T exists only for implementers to name.
 */
package unnamed;

public interface TypedMarker<T> {
}
