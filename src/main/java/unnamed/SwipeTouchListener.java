package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dalsarix.simple.app.pro.main.PhotoActivityEx;

/**
 * The swipe gesture listener, for this instance, the swipe listener is used to go back and forward to images
 *
 */

@SuppressWarnings("ClickableViewAccessibility")
public abstract class SwipeTouchListener implements View.OnTouchListener {

    public final GestureDetector gestureDetector;

    public SwipeTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    public abstract void onSwipeRight();

    public abstract void onSwipeLeft();


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event goes to the detector, whose result decides whether the touch is consumed.
        return gestureDetector.onTouchEvent(event);
    }

    public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        // Determines how many pixels you have to swipe
        // before it registers as a swipe.
        private static final int SWIPE_THRESHOLD = 300;
        // Determines how fast you must swipe to register.
        private static final int SWIPE_VELOCITY_THRESHOLD = 300;

        SwipeGestureListener() {
            super();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Without true here, the detector drops the gesture and onFling is never reported.
            return true;
        }

        // A horizontal fling is ignored while the photo is zoomed.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result;
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // A swipe needs horizontal travel larger than vertical, over 300 px, at more than 300
            // px/s horizontally. Example: dx -400, dy 50, vx -900 is a left swipe.
            result = Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD;
            // Requires PhotoActivityEx.currentActivity to be a non-null PhotoActivityEx, or this
            // throws.
            if (result) {
                //noinspection ConstantConditions
                if (((PhotoActivityEx) PhotoActivityEx.currentActivity).imageView.getScale() != 1) {
                    return false;
                }
                // A positive diffX means the finger moved right.
                if (diffX > 0) {
                    SwipeTouchListener.this.onSwipeRight();
                } else {
                    SwipeTouchListener.this.onSwipeLeft();
                }
                //noinspection UnusedAssignment
                result = true;
            }
            return result;
        }
    }
}
