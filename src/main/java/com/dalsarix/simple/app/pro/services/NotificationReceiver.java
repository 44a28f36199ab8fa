package com.dalsarix.simple.app.pro.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import unnamed.NotificationScheduler;

/**
 * Listens for connectivity changes where NotificationScheduler has no job scheduler: once online,
 * the notification check is scheduled again with the interval the user chose.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            return;
        }
        String interval = PreferenceManager.getDefaultSharedPreferences(context).getString("interval_pref", "");
        try {
            new NotificationScheduler(context).scheduleNotifications(Integer.parseInt(interval), true);
        } catch (NumberFormatException ignored) {
        }
    }
}
