/*
 * Holds a drawer entry's title, icon and color, where each of the icon and color can be set
 * directly or given as a resource id, with zero meaning no resource. The constructor sets only the
 * title and direct icon, so both ids start at zero. getColor and getIcon resolve against a Context
 * and prefer a nonzero resource id over the directly set value.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

public class DrawerItem {
    public String title = "";
    public Drawable icon;
    @ColorInt
    public int fallbackColor = Color.GRAY;
    @StringRes
    public int titleResId = 0;
    @DrawableRes
    public int iconResId = 0;
    @ColorRes
    public int colorResId = 0;

    public DrawerItem(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }

    /**
     * Returns the resolved color of colorResId when it is nonzero, else fallbackColor, which
     * starts as gray.
     */
    @ColorInt
    public int getColor(@NonNull Context context) {
        if (colorResId != 0) {
            return ContextCompat.getColor(context, colorResId);
        } else {
            return fallbackColor;
        }
    }

    public Drawable getIcon(@NonNull Context context) {
        if (iconResId != 0) {
            // Tries AppCompatResources first and, if that throws NotFoundException, retries with
            // ContextCompat, whose own exception is not caught here.
            try {
                return AppCompatResources.getDrawable(context, iconResId);
            } catch (Resources.NotFoundException e) {
                return ContextCompat.getDrawable(context, iconResId);
            }
        } else {
            return icon;
        }
    }
}
