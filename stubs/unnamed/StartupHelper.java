package unnamed;

import android.app.Activity;

/**
 * Stand-in for the start-up hook that AboutActivity calls (its library is not known): it does
 * nothing.
 */
public final class StartupHelper {

    public static void setup(Activity activity) {
    }
}
