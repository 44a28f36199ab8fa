/*
 * Both tests run the app through follow, which builds each requested screen with Robolectric,
 * idles the main looper, prints it, then takes the next start recorded by the shadow application.
 * freshInstall also taps the login button; loggedIn writes the session flag before launching.
 */
package com.dalsarix.simple.app.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import unnamed.SessionManager;

/**
 * Host program for the README's start example: `mvn -B -o test -Dtest=StartApp`.
 * Under Robolectric it starts the manifest's launcher activity as Android would, follows every
 * activity the shown screen starts, and prints each screen and the URL its WebViews loaded:
 * first as a fresh install (the login screen, then its login button), then with the login flag
 * cleared (login -> splash -> main screen).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Robolectric's application for this test; every recorded activity start is read back from its
     * shadow.
     */
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void freshInstall() {
        System.out.println("== fresh install");
        Activity login = follow(launcherIntent());
        // login is null only when the first screen failed to build, and the lookup gives null when
        // the layout lacks the button; either way the test ends quietly.
        View button = login == null ? null : login.findViewById(R.id.custom_facebook_button);
        if (button != null) {
            System.out.println("   (tap " + app.getResources().getResourceEntryName(button.getId()) + ")");
            button.performClick();
            follow(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void loggedIn() {
        System.out.println("== logged in (NeedsLoginNew=false)");
        // Written before the launch so the launcher screen reads the cleared flag during setup and
        // forwards on.
        new SessionManager(app).setNeedsLogin(false);
        follow(launcherIntent());
    }

    /** The activity the manifest marks MAIN/LAUNCHER, as the launcher starts it. */
    private Intent launcherIntent() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        return launch;
    }

    /** Shows the screen for the intent and each screen it starts; returns the last one shown. */
    private Activity follow(Intent intent) {
        Activity last = null;
        // The cap of eight stops screens that keep starting one another; a null intent means the
        // last screen started nothing.
        for (int step = 0; intent != null && step < 8; step++) {
            // An intent without a component has no class to build, so its text is used and
            // Class.forName fails into the catch.
            String name = intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName();
            try {
                Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
                last = Robolectric.buildActivity(type, intent).setup().get();
                // One second of looper time runs posted and delayed work, so a timed hand-off's
                // start is recorded before the read below.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                System.out.println("screen: " + type.getSimpleName() + (last.isFinishing() ? " (finished, went on)" : " (shown)")
                        + (intent.getData() != null ? "  data=" + intent.getData() : ""));
                printWebViews(last.getWindow().getDecorView());
            } catch (Throwable e) {
                System.out.println("screen: " + name + " could not be shown: " + e);
                return last;
            }
            intent = shadowOf(app).getNextStartedActivity();
        }
        return last;
    }

    /**
     * Depth-first walk from the decor view, printing the last URL each WebView's shadow recorded.
     */
    private static void printWebViews(View view) {
        if (view instanceof WebView) {
            System.out.println("   webview " + view.getClass().getSimpleName() + " loaded: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printWebViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
