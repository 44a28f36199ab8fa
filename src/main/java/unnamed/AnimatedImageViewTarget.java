/*
 * Shows a loaded resource, or a placeholder or error drawable, in an ImageView and plays the
 * resource when it is Animatable. Every callback passes through setResourceInternal, which hands
 * the value to the subclass's setResource and then records any Animatable in the shared animatable
 * field. onStart and onStop use that field to resume or pause playback along with the host
 * lifecycle.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class AnimatedImageViewTarget<Z> extends ViewTarget<ImageView, Z> {
    /**
     * Set only while the shown resource is Animatable and null otherwise, which makes the
     * lifecycle callbacks no-ops.
     */
    @Nullable
    public Animatable animatable;

    public AnimatedImageViewTarget(ImageView view) {
        super(view);
    }

    public abstract void setResource(@Nullable Z resource);

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        setResourceInternal(resource);
    }

    @Override
    public void onStart() {
        if (animatable != null) {
            animatable.start();
        }
    }

    @Override
    public void onStop() {
        if (animatable != null) {
            animatable.stop();
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // Passes null to the subclass before the placeholder is set on the view, so the
        // placeholder is applied last.
        setResourceInternal(null);
        ((ImageView) view).setImageDrawable(placeholder);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        setResourceInternal(null);
        ((ImageView) view).setImageDrawable(errorDrawable);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        sizeDeterminer.clearCallbacks();
        // Stops playback first, since setResourceInternal(null) below drops the reference and
        // onStop could no longer reach it.
        if (animatable != null) {
            animatable.stop();
        }
        setResourceInternal(null);
        ((ImageView) view).setImageDrawable(placeholder);
    }

    public final void setResourceInternal(@Nullable Z resource) {
        setResource(resource);
        // Animated resources start playing as soon as they are shown
        if (resource instanceof Animatable) {
            animatable = (Animatable) resource;
            animatable.start();
        } else {
            animatable = null;
        }
    }
}
