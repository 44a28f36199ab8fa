/*
 * Provides a layout that lets the user drag the window's content to the right, making the window
 * background fainter as the finger moves toward the right edge. dispatchTouchEvent records the
 * press point and claims a drag once the finger moves right past the touch slop with little
 * vertical movement. onTouchEvent then scrolls the parent view, which onLayout stores as the
 * content view. On release, the Scroller animates the content either nearly a full width to the
 * right or back to rest, and computeScroll applies each step. The window background is set up only
 * when the context is an Activity.
 */
package com.dalsarix.simple.app.pro.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.dalsarix.simple.app.pro.R;

public class SwipeBackHelper extends LinearLayout {

    private View contentView;
    private int downX;
    private int downY;
    private int lastX;
    private int touchSlop;
    private int contentWidth;
    private Scroller scroller;
    private boolean shouldFinish = false;
    private int edgeSlop;
    private boolean isDragging = false;
    private FinishListener finishListener;
    private Window window;
    private ColorDrawable backgroundDrawable;

    public SwipeBackHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();

        scroller = new Scroller(context);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            window = activity.getWindow();

            backgroundDrawable = new ColorDrawable(ContextCompat.getColor(getContext(), R.color.transparent));
            // The alpha starts at 102 of 255.
            backgroundDrawable.setAlpha(102);
            window.setBackgroundDrawable(backgroundDrawable);

        }
        setBackgroundResource(R.color.transparent);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The scroll is applied to the parent captured in onLayout, so a layout pass must have
            // happened before any animation runs.
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            scroller.isFinished();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The copy is what gets passed to the superclass, while the original is only read for its
        // action.
        MotionEvent event = MotionEvent.obtain(ev);
        try {
            int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    // Touches starting at the left edge are consumed here
                    if (downX <= edgeSlop) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getRawX();
                    int absDy = Math.abs((int) event.getRawY() - downY);
                    // A drag starts only when the finger has moved right by more than the touch
                    // slop and stayed within the slop vertically. That move is consumed, and
                    // isDragging stays true until ACTION_UP.
                    if (!isDragging && moveX - downX > touchSlop && absDy < touchSlop) {
                        isDragging = true;
                        return true;
                    }
                    break;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // The parent is stored as the view to scroll, and this view's own width is used as the
            // full swipe distance.
            contentView = (View) getParent();
            contentWidth = getWidth();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            int x = 0;
            MotionEvent event = MotionEvent.obtain(ev);
            final int action = ev.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getRawX();
                    if (moveX > downX && isDragging) {
                        // For a rightward move, lastX minus the new position is negative, so
                        // scrollBy makes scrollX more negative and the content shifts right.
                        int deltaX = lastX - moveX;

                        contentView.scrollBy(deltaX, 0);
                        if (window != null) {
                            x = moveX;
                            float percent = x / (float)contentWidth;
                            // The alpha follows the finger's raw X, not the drag length. Example:
                            // a finger at half the width gives 0.5 * 153 + 102 = 178, so the alpha
                            // becomes 77, and it reaches 0 at the right edge.
                            int newAlpha = (int)(percent * 153 + 102);
                            backgroundDrawable.setAlpha(255 - newAlpha);
                            window.setBackgroundDrawable(backgroundDrawable);
                        }

                    } else if(moveX < downX){
                        // Moving back left of the press point snaps the content to rest.
                        contentView.scrollTo(0, 0);
                    }
                    x = moveX;
                    lastX = x;
                    break;
                case MotionEvent.ACTION_UP:
                    isDragging = false;
                    // A release past half the width marks finishing and animates to -width + 1.
                    // Example: width 1000 and scrollX -600 give dx 400, a scroll of -399 over 400
                    // ms, and a final scrollX of -999.
                    if (contentView.getScrollX() <= -contentWidth / 2) {
                        shouldFinish = true;
                        backgroundDrawable.setAlpha(0);
                        window.setBackgroundDrawable(backgroundDrawable);
                        int dx = contentWidth + contentView.getScrollX();
                        scroller.startScroll(contentView.getScrollX(), 0, -dx + 1, 0, Math.abs(dx));
                    } else {
                        shouldFinish = false;
                        int startX = contentView.getScrollX();
                        // Otherwise the content returns to scrollX 0, taking one millisecond per
                        // pixel.
                        scroller.startScroll(contentView.getScrollX(), 0, -startX, 0, Math.abs(startX));

                    }
                    // Invalidating starts the computeScroll calls that move the content along the
                    // Scroller's path.
                    postInvalidate();
                    break;
            }
            event.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }


    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface FinishListener {



    }
}
