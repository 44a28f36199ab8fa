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
        minWidth = AppUtils2.dpToPixelsByMetrics(context, 56);
        minHeight = AppUtils2.dpToPixelsByMetrics(context, 56);
        padding = AppUtils2.dpToPixelsByMetrics(context, 10);
        iconPadding = AppUtils2.dpToPixelsByMetrics(context, 5);
        offset = new Point(0, AppUtils2.dpToPixelsByMetrics(context, 0));
        expanded = false;
        maxWidth = AppUtils2.dpToPixelsByMetrics(context, 62);
        maxHeight = AppUtils2.dpToPixelsByMetrics(context, 62);
        // These text sizes are local to the constructor and are not kept on the instance.
        int textMinWidth = AppUtils2.dpToPixelsByMetrics(context, 50);
        int textMaxWidth = AppUtils2.dpToPixelsByMetrics(context, 61);
        int textMaxHeight = AppUtils2.dpToPixelsByMetrics(context, 61);
        // The column count is fixed and does not depend on the screen size.
        columns = 6;
    }
}
