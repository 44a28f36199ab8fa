/*
 * Declares three enum constants; their ordinals follow declaration order: 0, 1, 2.
 */
package unnamed;

public enum  LoadSource {
    SOURCE, TRANSFORMED, NONE
}
