package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for one transition's values, with no behavior.
 */
public class TransitionState {

    public boolean animated;
    public int position;
    public int backgroundColor;
    public int iconSize;
    public int tintColor;
    public int textColor;
    public Drawable icon;
    public Drawable placeholder;

}
