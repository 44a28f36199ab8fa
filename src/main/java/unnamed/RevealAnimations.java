/*
 * Creates circular reveal animators for views whose parent is a RevealViewGroup, delegating to the
 * platform ViewAnimationUtils.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class RevealAnimations {

    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        // Any other parent throws IllegalArgumentException, and a parent without a reveal manager
        // throws NullPointerException.
        if (view.getParent() instanceof RevealViewGroup) {
            if (((RevealViewGroup) view.getParent()).getViewRevealManager() == null) {
                throw new NullPointerException();
            }
            return ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
        } else {
            throw new IllegalArgumentException("Parent must be instance of RevealViewGroup");
        }
    }
}
