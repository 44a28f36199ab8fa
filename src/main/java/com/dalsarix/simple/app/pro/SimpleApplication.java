/*
 * Runs once per process start and prepares app-wide state, in this order. It publishes the
 * application context through a static field and sets up notification channels on Android 8 and
 * later. It then registers fingerprint modules in a shared registry, installs the crash screen
 * handler, seeds default preference values and picks a starting custom color on the first run.
 * Last, it records installer information. The later steps pass appContext, so they rely on it
 * being assigned at the top of onCreate.
 */
package com.dalsarix.simple.app.pro;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Process;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import com.github.ajalt.reprint.module.marshmallow.MarshmallowReprintModule;

import unnamed.AppUtils;
import unnamed.FingerprintLogger;
import unnamed.FingerprintModule;
import unnamed.FingerprintRegistry;
import unnamed.InstallSourceActivity;
import unnamed.Prefs;

/**
 * The type Simple application.
 *
 */
public class SimpleApplication extends Application {


    /**
     * The constant appContext.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    /**
     * Gets app context.
     *
     * @return the app context
     */
    public static Context getAppContext() {
        // Returns null until onCreate has run, so callers that run earlier in process startup get
        // no context.
        return appContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before every other step, because the preference, theme and installer code below
        // all pass appContext.
        appContext = getApplicationContext();

        try {
            // The notification channel API exists only from API 26 (O), so older versions skip
            // channel setup entirely.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String register = this.getString(R.string.notification_reg);
                String registerDes = this.getString(R.string.channel_description);
                String message = getString(R.string.notification_mess);
                String messageDes = getString(R.string.mess_description);
                String bubble = getString(R.string.message_name);
                String bubbleDes = getString(R.string.message_description);
                String widget = getString(R.string.notifications_widget);
                String widgetDes = getString(R.string.notifications_widget_description);
                // Once a channel exists, createNotificationChannel on the same id only updates its
                // name and description. A change to these importance values therefore reaches only
                // installs where the channel has not been created yet.
                int importanceRegister = NotificationManager.IMPORTANCE_HIGH;
                int importanceMessage = NotificationManager.IMPORTANCE_HIGH;
                int importanceBubble = NotificationManager.IMPORTANCE_MIN;
                int importanceWidget = NotificationManager.IMPORTANCE_LOW;

                NotificationChannel registerChannel = new NotificationChannel(getString(R.string.notification_reg_channel), register, importanceRegister);
                registerChannel.setDescription(registerDes);
                registerChannel.setShowBadge(true);
                registerChannel.enableLights(true);

                NotificationChannel messageChannel = new NotificationChannel(getString(R.string.notification_mess_channel), message, importanceMessage);
                messageChannel.setDescription(messageDes);
                messageChannel.setShowBadge(true);
                messageChannel.enableLights(true);


                NotificationChannel bubbleChannel = new NotificationChannel(getString(R.string.notification_bubble_channel), bubble, importanceBubble);
                bubbleChannel.setDescription(bubbleDes);
                bubbleChannel.setShowBadge(true);
                bubbleChannel.enableVibration(false);
                bubbleChannel.enableLights(true);


                NotificationChannel widgetChannel = new NotificationChannel(getString(R.string.notification_widget_channel), widget, importanceWidget);
                widgetChannel.setDescription(widgetDes);
                widgetChannel.setShowBadge(true);
                widgetChannel.enableVibration(false);
                widgetChannel.enableLights(true);
                // Get instance of Notification Manager
                NotificationManager notificationManager = getSystemService(NotificationManager.class);

                // If even one of the four channels is missing, all four are created again.
                // Channels that already exist keep their user-visible settings apart from name and
                // description.
                if (notificationManager.getNotificationChannel(getString(R.string.notification_reg_channel)) == null
                        || notificationManager.getNotificationChannel(getString(R.string.notification_mess_channel)) == null
                        || notificationManager.getNotificationChannel(getString(R.string.notification_bubble_channel)) == null
                        || notificationManager.getNotificationChannel(getString(R.string.notification_widget_channel)) == null) {

                    // Create channel

                    notificationManager.createNotificationChannel(registerChannel);
                    notificationManager.createNotificationChannel(messageChannel);
                    notificationManager.createNotificationChannel(bubbleChannel);
                    notificationManager.createNotificationChannel(widgetChannel);
                }
                // Deletes two channel ids that this method no longer creates, but only when they
                // still exist, so they stop showing in the system notification settings.
                NotificationChannel barChannel = notificationManager.getNotificationChannel(getString(R.string.notification_bar_channel));
                if (barChannel != null) {
                    notificationManager.deleteNotificationChannel(getString(R.string.notification_bar_channel));
                }
                NotificationChannel oldWidgetChannel = notificationManager.getNotificationChannel(getString(R.string.notification_widget_channel_other));
                if (oldWidgetChannel != null) {
                    notificationManager.deleteNotificationChannel(getString(R.string.notification_widget_channel_other));
                }

            }
        } catch (NullPointerException ignored) {

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both callbacks have empty bodies, so any log output from the fingerprint modules is
        // thrown away.
        FingerprintLogger logCb = new FingerprintLogger() {
            @Override
            public void logException(Throwable e, String message) {
            }

            @Override
            public void log(String message) {
            }
        };

        // The registry is a shared singleton. Its context is refreshed on every start, but modules
        // are added only while none is set, which keeps them from being registered twice.
        FingerprintRegistry registry = FingerprintRegistry.INSTANCE;
        registry.context = getApplicationContext();
        if (registry.module == null) {
            // Optional module, only registered when its class is present
            try {
                // The class is loaded by name through reflection, so the build does not need it.
                // Any exception, such as the class or constructor being absent, is ignored, and
                // registration goes on with the next module.
                registry.registerModule((FingerprintModule) Class.forName("com.github.ajalt.reprint.module.spass.SpassReprintModule")
                        .getConstructor(Context.class, FingerprintLogger.class).newInstance(this, logCb));
            } catch (Exception ignored) {
            }
            // This module is registered only on API 23 (M) and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                registry.registerModule(new MarshmallowReprintModule(this, logCb));
            }
        }

        // Installed after the channel and fingerprint setup, so a crash in those earlier steps is
        // not routed to the crash screen.
        CustomActivityOnCrash.install(this);
        // Kill the process if the resources are unavailable
        if (getResources() == null) {
            Process.killProcess(Process.myPid());
        }
        try {
            // With readAgain set to true, every XML file is parsed on each start. Only keys with
            // no stored value are written, so values the user has already chosen are kept.
            PreferenceManager.setDefaultValues(appContext, R.xml.notification_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.privacy_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.addon_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.browsing_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.custom_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.layout_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.util_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.facebook_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.shortcut_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.tab_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.font_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.panel_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.widget_prefs, true);
            PreferenceManager.setDefaultValues(appContext, R.xml.experiments_prefs, true);

            // first_theme defaults to true, so this block runs on the first start and then clears
            // the flag. For example, with auto_night on and night mode active the stored color is
            // black; in every other case it is the new_facebook color.
            if (Prefs.getBoolean("first_theme", true)) {
                int customColor = ContextCompat.getColor(appContext, ((Prefs.getBoolean("auto_night", false)) && (AppUtils.isNightModeActive(appContext))) ? R.color.black : R.color.new_facebook);
                // The color goes into the default SharedPreferences under the key "custom", and
                // apply() writes it asynchronously.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
                editor.putInt("custom", customColor);
                editor.apply();
                Prefs.putBoolean("first_theme",false);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Runs outside the try blocks, so an exception thrown here propagates out of onCreate.
        InstallSourceActivity.storeInstallerInfo(appContext);
    }


}
