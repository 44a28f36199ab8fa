package unnamed;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

public final class RevealAnimations {

    /**
     * Throws IllegalArgumentException unless the parent is a RevealViewGroup, and
     * NullPointerException if that parent has no reveal manager.
     */
    public static Animator createCircularReveal(View view, int i2, int i3, float f, float f2) {
        if (view.getParent() instanceof RevealViewGroup) {
            if (((RevealViewGroup) view.getParent()).getViewRevealManager() == null) {
                throw new NullPointerException();
            }
            return ViewAnimationUtils.createCircularReveal(view, i2, i3, f, f2);
        } else {
            throw new IllegalArgumentException("Parent must be instance of RevealViewGroup");
        }
    }
}
