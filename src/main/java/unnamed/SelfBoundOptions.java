/*
 * Passes itself as eb's type parameter and adds nothing else.
 */
package unnamed;

public class SelfBoundOptions extends eb<SelfBoundOptions> {}
