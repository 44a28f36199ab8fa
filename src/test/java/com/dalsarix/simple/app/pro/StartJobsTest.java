package com.dalsarix.simple.app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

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
        assertFalse(prefs.getBoolean("first_theme", true));
        assertEquals(ContextCompat.getColor(app, R.color.new_facebook), prefs.getInt("custom", 0));
    }

    @Test
    public void j1_laterStartsDropOldChannelsAndKeepTheUsersColour() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(app.getString(R.string.notification_bar_channel), "old", NotificationManager.IMPORTANCE_LOW));
        prefs.edit().putInt("custom", 0xFF123456).apply();
        app.onCreate();
        assertNull(manager.getNotificationChannel(app.getString(R.string.notification_bar_channel)));
        assertEquals(0xFF123456, prefs.getInt("custom", 0));
    }
}
