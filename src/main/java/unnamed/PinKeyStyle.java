/*
 * A plain holder whose fields start at Java's zero, false or null until something sets them.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * How PinPadAdapter draws its keys: colours, sizes in pixels and drawables, with no behavior.
 */
public class PinKeyStyle {

    public boolean showDeleteKey;
    public int pressedColor;
    public int textSize;
    public int iconSize;
    public int tintColor;
    public int keySize;
    public Drawable keyBackground;
    public Drawable deleteIcon;

}
