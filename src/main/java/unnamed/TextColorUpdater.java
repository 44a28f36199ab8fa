/*
 * Applies each animated value of a ValueAnimator as one TextView's text color. The animator must
 * produce Integer values, or the cast throws.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class TextColorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final TextView textView;

    public TextColorUpdater(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator updatedAnimation) {
        textView.setTextColor((int) updatedAnimation.getAnimatedValue());
    }
}
