package com.dalsarix.simple.app.pro.services;

import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;

/**
 * Clears what the notification job posts: notifications (id 1), messages (id 2), or all of them,
 * and stops the job itself.
 */
public final class NotificationService {

    public static final int NOTIFICATION_ID = 1;
    public static final int MESSAGE_ID = 2;
    /**
     * The id NotificationScheduler gives the notification job.
     */
    public static final int JOB_ID = 1;

    public static void cancelNotifications(Context context) {
        manager(context).cancel(NOTIFICATION_ID);
    }

    public static void cancelMessageNotifications(Context context) {
        manager(context).cancel(MESSAGE_ID);
    }

    public static void clearNotifications(Context context) {
        manager(context).cancelAll();
    }

    public static void cancelAlarm(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.cancel(JOB_ID);
        }
    }

    public static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
