/*
 * Slides a floating view horizontally over a countdown by rewriting its window layout x on every
 * tick and resetting x to 0 at the end. The layout params are fetched once in the constructor and
 * then changed in place, and each change is pushed through the service's window manager.
 */
package unnamed;

import android.os.CountDownTimer;
import android.view.WindowManager;

import com.dalsarix.simple.app.pro.services.FloatingVideoService;

public class FloatingSlideTimer extends CountDownTimer {
    public WindowManager.LayoutParams layoutParams;
    public final FloatingVideoService service;
    public final int maxOffset;

    public FloatingSlideTimer(FloatingVideoService floatingVideoService, long millisInFuture, long countDownInterval, int maxOffset) {
        super(millisInFuture, countDownInterval);
        this.layoutParams = (WindowManager.LayoutParams) floatingVideoService.floatingView.getLayoutParams();
        this.service = floatingVideoService;
        this.maxOffset = maxOffset;
    }

    @Override
    public void onFinish() {
        // The view returns to x = 0 whatever offset the last tick set.
        this.layoutParams.x = 0;
        this.service.windowManager.updateViewLayout(this.service.floatingView, this.layoutParams);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The elapsed value passed on is (500 − millisUntilFinished) / 5. For example, 250 ms left
        // gives 50. The offset is negated, so x becomes zero or negative.
        this.layoutParams.x = 0 - ((int) FloatingVideoService.slideOffset(this.service, (500 - millisUntilFinished) / 5, this.maxOffset));
        this.service.windowManager.updateViewLayout(this.service.floatingView, this.layoutParams);
    }
}
