/*
 * Checks each startup, login and crash-recovery step by its visible effects: notification channels
 * and theme preferences, activity starts read from the shadow application's queue, session and
 * lock flags in shared preferences, and crash-screen buttons. Robolectric builds SimpleApplication
 * afresh for each test, so its onCreate has already run when a test starts. Delayed work is driven
 * by idling the main looper. Process kills go to StartCrashShadow, whose counter the restart test
 * reads.
 */
package com.dalsarix.simple.app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import androidx.core.content.ContextCompat;
import androidx.test.core.app.ApplicationProvider;

import com.dalsarix.simple.app.pro.activities.CrashActivity;
import com.dalsarix.simple.app.pro.activities.SimpleLogin;
import com.dalsarix.simple.app.pro.main.MainActivity;
import com.dalsarix.simple.app.pro.main.SplashActivity;
import com.dalsarix.simple.app.pro.main.WebViewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Calendar;

import unnamed.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The cast holds because Robolectric creates the manifest's application class.
     */
    private final SimpleApplication app = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void j1_startCreatesChannelsAndSeedsTheme() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(app, SimpleApplication.getAppContext());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(app.getString(R.string.notification_reg_channel)).getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel(app.getString(R.string.notification_mess_channel)).getImportance());
        assertEquals(NotificationManager.IMPORTANCE_MIN, manager.getNotificationChannel(app.getString(R.string.notification_bubble_channel)).getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel(app.getString(R.string.notification_widget_channel)).getImportance());
        // The default true is returned only if startup never wrote the key, so false proves it was
        // seeded.
        assertFalse(prefs.getBoolean("first_theme", true));
        assertEquals(ContextCompat.getColor(app, R.color.new_facebook), prefs.getInt("custom", 0));
    }

    @Test
    public void j1_laterStartsDropOldChannelsAndKeepTheUsersColour() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(app.getString(R.string.notification_bar_channel), "old", NotificationManager.IMPORTANCE_LOW));
        prefs.edit().putInt("custom", 0xFF123456).apply();
        // A second onCreate stands in for a later start, with the old channel and a user colour
        // already present.
        app.onCreate();
        assertNull(manager.getNotificationChannel(app.getString(R.string.notification_bar_channel)));
        // The user's colour survives, so seeding happens only when no colour is stored.
        assertEquals(0xFF123456, prefs.getInt("custom", 0));
    }

    @Test
    public void j2_loginButtonOpensLoginPageAndCookieRecordsLogin() {
        SimpleLogin login = Robolectric.buildActivity(SimpleLogin.class).setup().get();
        login.findViewById(R.id.custom_facebook_button).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewLoginActivity.class.getName(), web.getComponent().getClassName());
        // The login button hands the login page address to the web screen as the intent's data.
        assertEquals("https://m.facebook.com/login/", web.getDataString());

        WebViewLoginActivity page = Robolectric.buildActivity(WebViewLoginActivity.class, web).setup().get();
        assertEquals("https://m.facebook.com/login/", shadowOf(page.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        // Finishing the login page itself without a session cookie must start nothing.
        client.onPageFinished(page.webView, "https://m.facebook.com/login/");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Once a c_user cookie exists, the next finished page counts as logged in: the flag is
        // cleared, the splash is started and the web screen finishes.
        CookieManager.getInstance().setCookie("https://m.facebook.com/", "c_user=42");
        client.onPageFinished(page.webView, "https://m.facebook.com/home.php");
        assertFalse(app.getSharedPreferences("simple-login-new", 0).getBoolean("NeedsLoginNew", true));
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void j2_offlineLoginButtonStaysOnLogin() {
        // A null active network makes the app see itself as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SimpleLogin login = Robolectric.buildActivity(SimpleLogin.class).setup().get();
        login.findViewById(R.id.custom_facebook_button).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void j3_loggedInSkipsLoginToSplash() {
        // With the flag cleared, SimpleLogin forwards during its own setup, before any tap.
        new SessionManager(app).setNeedsLogin(false);
        SimpleLogin login = Robolectric.buildActivity(SimpleLogin.class).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void j4_splashSetsLockFlagAndOpensMain() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class);
        // get() returns the activity before onCreate runs, so the calendar is fixed first and
        // decides which logo setup picks.
        controller.get().calendar.set(2024, Calendar.OCTOBER, 31);
        SplashActivity splash = controller.setup().get();
        assertEquals(R.drawable.ic_halloween, shadowOf(splash.logoView.getDrawable()).getCreatedFromResId());
        // Nothing starts before the splash delay.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Half a second of looper time runs the delayed hand-off to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The lock flag is stored as the string "true", not as a boolean.
        assertEquals("true", prefs.getString("needs_lock", ""));
        assertTrue(splash.isFinishing());
    }

    private CrashActivity crashScreen() {
        // The extras use the crash library's key names; the trace's first line is an
        // IllegalStateException with message "bad", and the restart target is SimpleLogin.
        Intent crash = new Intent(app, CrashActivity.class)
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", "java.lang.IllegalStateException: bad\n\tat x.y(Z.java:1)")
                .putExtra("cat.ereza.customactivityoncrash.EXTRA_RESTART_ACTIVITY_CLASS", SimpleLogin.class);
        return Robolectric.buildActivity(CrashActivity.class, crash).setup().get();
    }

    @Test
    public void j7_crashScreenShowsErrorTypeAndDevice() {
        CrashActivity crash = crashScreen();
        // The error type is the trace text before the first colon:
        // "java.lang.IllegalStateException: bad" gives "java.lang.IllegalStateException".
        assertEquals("java.lang.IllegalStateException", crash.errorTypeText.getText().toString());
        assertTrue(crash.deviceInfoText.getText().toString().contains("Model: " + Build.MODEL));
    }

    @Test
    public void j8_sendButtonMailsTheReport() {
        crashScreen().sendButton.performClick();
        Intent send = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The first recipient is the fixed report address.
        assertEquals("crash-reports@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // A mailto: selector restricts the send to mail apps.
        assertEquals("mailto:", send.getSelector().getDataString());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: bad"));
    }

    @Test
    public void j9_restartStartsAppAgainAndEndsProcess() {
        // The counter is static and shared, so only its rise during this test is checked.
        int kills = StartCrashShadow.kills;
        CrashActivity crash = crashScreen();
        crash.restartButton.performClick();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleLogin.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(crash.isFinishing());
        assertEquals(kills + 1, StartCrashShadow.kills);
        // A fresh crash screen's close button also ends the process, bringing the count to two.
        crashScreen().closeButton.performClick();
        assertEquals(kills + 2, StartCrashShadow.kills);
    }
}
