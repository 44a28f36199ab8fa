/*
 * Base for fluent request builders; the CHILD type parameter lets subclass methods return their
 * own type. It holds a transition factory that starts as the no-transition factory.
 */
package unnamed;

@SuppressWarnings({"unused", "unchecked"})
public abstract class RequestBuilder<CHILD extends RequestBuilder<CHILD, TranscodeType>,
        TranscodeType> implements Cloneable {

    public Transition2<? super TranscodeType> transitionFactory = (Transition2<? super TranscodeType>) NoTransition.FACTORY;

    /**
     * Returns a copy of this request builder.
     */
    @SuppressWarnings("CheckResult")
    @Override
    public Object clone() {
        try {
            return (RequestBuilder) super.clone();
        } catch (CloneNotSupportedException e) {
            // Should never happen, we implement Cloneable.
            throw new RuntimeException(e);
        }
    }

    // Unlike clone, returns the shallow copy already cast to the subclass type, so the copy shares
    // the same transitionFactory reference.
    public final CHILD copy() {
        try {
            return (CHILD) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }


}
