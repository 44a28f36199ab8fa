/*
 * On each animation frame, reads the animator's current Integer value and passes it, with the
 * stored drawable and crop flag, to AppUtils.tintDrawable. The result is set on the image view and
 * a layout pass is requested.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * An {@link ValueAnimator.AnimatorUpdateListener} that redraws the image with the drawable for each animated value.
 */
public final class AlphaAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final ImageView imageView;
    public final Drawable drawable;
    public final boolean circleCrop;

    public AlphaAnimatorListener(ImageView imageView, Drawable drawable,
                                 boolean circleCrop) {
        this.imageView = imageView;
        this.drawable = drawable;
        this.circleCrop = circleCrop;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, such as one built with ofInt; float values
        // would fail this cast.
        Integer progress = (Integer) valueAnimator.getAnimatedValue();
        imageView.setImageDrawable(AppUtils.tintDrawable(drawable, progress, circleCrop));
        imageView.requestLayout();
    }
}
