package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

/**
 * The app's names for CustomActivityOnCrash 1.x: every call goes to the library's static method
 * of the same job.
 */
public final class CrashHandler {

    /**
     * The listener the library stores under EXTRA_EVENT_LISTENER.
     */
    public interface EventListener extends CustomActivityOnCrash.EventListener {
    }

    public static Context appContext;

    public static void install(Context context) {
        appContext = context.getApplicationContext();
        CustomActivityOnCrash.install(context);
    }

    public static String getAllErrorDetails(Intent intent) {
        return CustomActivityOnCrash.getAllErrorDetailsFromIntent(appContext, intent);
    }

    public static String getStackTrace(Intent intent) {
        return CustomActivityOnCrash.getStackTraceFromIntent(intent);
    }

    public static Class<? extends Activity> getRestartActivityClass(Intent intent) {
        return CustomActivityOnCrash.getRestartActivityClassFromIntent(intent);
    }

    public static void restartApplication(Activity activity, Intent intent, EventListener listener) {
        CustomActivityOnCrash.restartApplicationWithIntent(activity, intent, listener);
    }

    public static void closeApplication(Activity activity, EventListener listener) {
        CustomActivityOnCrash.closeApplication(activity, listener);
    }
}
