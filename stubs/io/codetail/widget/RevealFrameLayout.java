// Replacement for io.codetail.widget.RevealFrameLayout (CircularReveal), which no registry serves:
// a FrameLayout; the reveal itself is done with the framework ViewAnimationUtils by the callers.
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike CircularReveal's layout, drawChild is not overridden, so no child is ever clipped here.
 */
public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context) {
        super(context);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
