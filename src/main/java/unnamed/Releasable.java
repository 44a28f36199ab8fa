/*
 * Defines a one-shot release operation; the private constructor limits subclasses to nested
 * classes such as ReleaseGuard, which throws on a second release.
 */
package unnamed;

public abstract class Releasable {

    public static class ReleaseGuard extends Releasable {

        public volatile boolean released;

        @Override
        public void release() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
            released = true;
        }
    }
    private Releasable() {
    }

    public abstract void release();
}
