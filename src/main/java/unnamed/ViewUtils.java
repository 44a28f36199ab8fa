/*
 * Fills a TextView from a string resource and does nothing when the layout lacks that view.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

/**
 * Small view helpers for the lock screens.
 */
public final class ViewUtils {

    /**
     * Shows the string resource in the view; a missing view is skipped.
     */
    public static void setText(Context context, int resId, TextView view) {
        if (view != null) {
            view.setText(context.getString(resId));
        }
    }
}
