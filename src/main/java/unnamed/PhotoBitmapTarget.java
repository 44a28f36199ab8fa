/*
 * Receives the decoded bitmap from a Glide request and shows it in a PhotoActivityEx. Each
 * delivery replaces the image. Only the first delivery while isReady is false also sizes the image
 * view to fill its parent, hides the progress view, shows lenView, and colors the status bar and
 * picLayout from the bitmap's palette. Setting isReady last keeps later deliveries from repeating
 * that setup.
 */
package unnamed;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.main.PhotoActivityEx;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class PhotoBitmapTarget extends CustomTarget<Bitmap> {

    public final PhotoActivityEx activity;

    /**
     * width and height are passed to CustomTarget unchanged.
     */
    public PhotoBitmapTarget(PhotoActivityEx photoActivity, int width, int height) {
        super(width, height);
        this.activity = photoActivity;
    }

    // Shows the loaded image once and tints the status bar and background from its palette.
    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        activity.imageView.setImageBitmap(bitmap);
        if (!activity.isReady) {
            activity.imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            activity.findViewById(R.id.progress_photo).setVisibility(View.INVISIBLE);
            activity.lenView.setVisibility(View.VISIBLE);
            Bitmap bBitmap = bitmap;
            // The palette choice falls back from light vibrant to dark vibrant to dark muted, then
            // to the theme color; the chosen color is darkened once.
            int color = AppUtils.darkenColor(Palette.from(bBitmap).generate().getLightVibrantColor(Palette.from(bBitmap).generate().getDarkVibrantColor(Palette.from(bBitmap).generate().getDarkMutedColor(AppUtils.getThemeColor(activity)))));
            ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), activity.getWindow().getStatusBarColor(), AppUtils.darkenColor(color));
            // A zero duration sends the end color to updateSystemBarColors at once instead of
            // fading.
            animator.setDuration(0);
            animator.addUpdateListener(animation -> activity.updateSystemBarColors(animation));
            animator.start();
            // This uses the same palette choice darkened only once, while the status bar target
            // above is darkened twice.
            this.activity.picLayout.setBackgroundColor(AppUtils.darkenColor(Palette.from(bBitmap).generate().getLightVibrantColor(Palette.from(bBitmap).generate().getDarkVibrantColor(Palette.from(bBitmap).generate().getDarkMutedColor(AppUtils.getThemeColor(activity))))));
            activity.isReady = true;
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
