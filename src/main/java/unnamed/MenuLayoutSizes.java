/*
 * Computes the pixel sizes for a menu layout from fixed dp values using the context's display
 * metrics. Items range from a 56 dp minimum to a 62 dp maximum, with 10 dp padding, 5 dp icon
 * padding, six columns and a collapsed starting state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;

public class MenuLayoutSizes {
    public Point offset;
    public boolean expanded;
    public int minWidth;
    public int minHeight;
    public int maxWidth;
    public int maxHeight;
    public int padding;
    public int iconPadding;
    public int columns;

    public MenuLayoutSizes(Context context) {
        // Sizes are given in dp and stored in pixels.
        minWidth = AppUtils.dpToPixelsByMetrics(context, 56);
        minHeight = AppUtils.dpToPixelsByMetrics(context, 56);
        padding = AppUtils.dpToPixelsByMetrics(context, 10);
        iconPadding = AppUtils.dpToPixelsByMetrics(context, 5);
        // The y offset also passes through the dp conversion, although 0 dp gives 0 px.
        offset = new Point(0, AppUtils.dpToPixelsByMetrics(context, 0));
        expanded = false;
        maxWidth = AppUtils.dpToPixelsByMetrics(context, 62);
        maxHeight = AppUtils.dpToPixelsByMetrics(context, 62);
        // These text sizes are converted into locals only and are not stored in any field.
        int textMinWidth = AppUtils.dpToPixelsByMetrics(context, 50);
        int textMaxWidth = AppUtils.dpToPixelsByMetrics(context, 61);
        int textMaxHeight = AppUtils.dpToPixelsByMetrics(context, 61);
        columns = 6;
    }
}
