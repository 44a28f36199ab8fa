/*
 * Fetches a Drawable by int id through ContextCompat.getDrawable, using whatever Context this
 * object holds.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Loads drawables from the held {@link Context}.
 */
public class DrawableProvider {
    /**
     * Public and non-final, so reassigning it changes the Context that every later getDrawable
     * call uses.
     */
    public Context context;

    public DrawableProvider(Context context) {
        this.context = context;
    }

    public final Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
