/*
 * Drives a lockout countdown on a SimpleLock screen: each tick rewrites its status text with a
 * seconds count, and on finish it resets the seconds and attempts counters, hides the countdown
 * view and restores the unlock prompt.
 */
package unnamed;

import android.os.CountDownTimer;
import android.view.View;

import com.dalsarix.simple.app.pro.R;
import com.dalsarix.simple.app.pro.lock.SimpleLock;

public class LockCountdownTimer extends CountDownTimer {
    public final SimpleLock lock;
    public LockCountdownTimer(SimpleLock lock, long time, long interval){
        super(time,interval);
        this.lock = lock;
    }
    @Override
    public void onTick(long millisUntilFinished) {
        // Post-decrement shows the current secondsLeft, then lowers it for the next tick.
        lock.statusText.setText(lock.getResources().getString(R.string.please_seconds, lock.secondsLeft--));
    }
    @Override
    public void onFinish() {
        lock.secondsLeft = 30;
        lock.attemptsLeft = 4;
        lock.countdownView.setVisibility(View.GONE);
        ViewUtils.setText(lock, R.string.step_unlock, lock.statusText);
    }
}
