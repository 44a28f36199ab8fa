/*
 * Hooked to the quick menu's opening animation on MainActivity. Only the start callback acts; the
 * end and repeat callbacks do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.dalsarix.simple.app.pro.main.MainActivity;

/**
 * Shows the quick menu card as its grow animation starts (hideMenu hides it the same way).
 */
public class MenuAnimationListener implements Animation.AnimationListener {
    public final MainActivity activity;

    public MenuAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The card is made visible at the start because an invisible or gone view would animate
        // without being seen.
        activity.mainMenuCard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
