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
     * i and i2 (width and height) are passed to CustomTarget unchanged.
     */
    public PhotoBitmapTarget(PhotoActivityEx photoActivity, int i, int i2) {
        super(i, i2);
        this.activity = photoActivity;
    }

    // Shows the loaded image once and tints the status bar and background from its palette.
    @Override
    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
        activity.imageView.setImageBitmap((Bitmap) bitmap);
        // The bitmap is replaced on every call, but layout, colours and visibility are set only
        // the first time, until isReady is set.
        if (!activity.isReady) {
            activity.imageView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            activity.findViewById(R.id.progress_photo).setVisibility(View.INVISIBLE);
            activity.lenView.setVisibility(View.VISIBLE);
            Bitmap bBitmap = (Bitmap) bitmap;
            PhotoActivityEx photoActivity = this.activity;
            // Palette falls back in order: light vibrant, then dark vibrant, then dark muted, then
            // the theme colour when no swatch is found.
            int color = AppUtils.darkenColor(Palette.from(bBitmap).generate().getLightVibrantColor(Palette.from(bBitmap).generate().getDarkVibrantColor(Palette.from(bBitmap).generate().getDarkMutedColor(AppUtils2.getThemeColor(activity)))));
            if (photoActivity == null) {
                throw null;
            }
            ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), photoActivity.getWindow().getStatusBarColor(), AppUtils.darkenColor(color));
            // A duration of 0 makes the status bar jump straight to the darker colour, with
            // updateSystemBarColors applying it.
            ofObject.setDuration(0);
            ofObject.addUpdateListener(animation -> photoActivity.updateSystemBarColors(animation));
            ofObject.start();
            // Recomputes the same colour as above; both expressions must stay identical so the
            // background matches the status bar.
            this.activity.picLayout.setBackgroundColor(AppUtils.darkenColor(Palette.from(bBitmap).generate().getLightVibrantColor(Palette.from(bBitmap).generate().getDarkVibrantColor(Palette.from(bBitmap).generate().getDarkMutedColor(AppUtils2.getThemeColor(activity))))));
            activity.isReady = true;
        }
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
