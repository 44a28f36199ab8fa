package com.dalsarix.simple.app.pro.services;

import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.core.app.NotificationCompat;

import com.dalsarix.simple.app.pro.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import unnamed.NotificationScheduler;
import unnamed.Prefs;

/**
 * The notification check NotificationScheduler runs: with the site's session cookie it fetches the
 * notifications and messages pages, reads the unread counts from their header badges (the same
 * badges the bar widget reads) and posts one notification per kind on the app's channels. Then it
 * schedules the next check.
 */
public class NotificationJob extends JobService {

    public static final String TAG = NotificationJob.class.getSimpleName();
    /**
     * The site the pages are fetched from; the session cookie is always the m.facebook.com one.
     */
    public static String siteUrl = "https://m.facebook.com/";
    public static final String COOKIE_URL = "https://m.facebook.com";
    public static final String NOTIFICATIONS_BADGE = "a[href*='/notifications.php'] strong";
    public static final String MESSAGES_BADGE = "a[href*='/messages'] strong";

    public Thread worker;

    @Override
    public boolean onStartJob(JobParameters params) {
        final int syncTime = params.getExtras().getInt("JobSyncTime");
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        final String cookie = CookieManager.getInstance().getCookie(COOKIE_URL);
        if (TextUtils.isEmpty(cookie)) {
            scheduleNext(syncTime);
            return false;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        worker = new Thread(() -> {
            final int notifications = preferences.getBoolean("notifications_activated", true)
                    ? countUnread(siteUrl + "notifications.php", NOTIFICATIONS_BADGE, cookie) : 0;
            final int messages = preferences.getBoolean("messages_activated", true)
                    ? countUnread(siteUrl + "messages/", MESSAGES_BADGE, cookie) : 0;
            handler.post(() -> {
                if (notifications > 0) {
                    notify(NotificationService.NOTIFICATION_ID, R.string.notification_reg_channel,
                            getResources().getQuantityString(R.plurals.new_notifications, notifications, notifications),
                            siteUrl + "notifications.php");
                }
                if (messages > 0) {
                    notify(NotificationService.MESSAGE_ID, R.string.notification_mess_channel,
                            getResources().getQuantityString(R.plurals.new_messages, messages, messages),
                            siteUrl + "messages/");
                }
                scheduleNext(syncTime);
                jobFinished(params, false);
            });
        });
        worker.start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    /**
     * The number in the page's badge, 0 when the badge is missing or the page can't be read.
     */
    public static int countUnread(String url, String badgeQuery, String cookie) {
        try {
            Document doc = Jsoup.connect(url).header("Cookie", cookie).timeout(15000).get();
            Element badge = doc.selectFirst(badgeQuery);
            String count = badge == null ? "" : badge.text().replaceAll("[^\\d]", "");
            return count.isEmpty() ? 0 : Integer.parseInt(count);
        } catch (Exception e) {
            Log.i(TAG, "Check failed: " + e);
            return 0;
        }
    }

    /**
     * A tap opens the page in MainActivity (its "start_notifications" extra), named by class name
     * here so the background code does not load the main screen. With notify_filters_enabled on,
     * a text that holds one of the filter words (userFilters) is not posted.
     */
    public void notify(int id, int channel, String text, String url) {
        Context context = getApplicationContext();
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notify_filters_enabled", false)) {
            for (String filter : Prefs.getFilters(context)) {
                if (text.toLowerCase().contains(filter.toLowerCase())) {
                    return;
                }
            }
        }
        Intent open = new Intent().setClassName(context, "com.dalsarix.simple.app.pro.main.MainActivity");
        open.putExtra("start_notifications", url);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getString(channel))
                .setSmallIcon(R.drawable.ic_simple_s)
                .setContentTitle(getString(R.string.app_name_pro))
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationService.manager(context).notify(id, builder.build());
    }

    public void scheduleNext(int syncTime) {
        if (syncTime > 0) {
            new NotificationScheduler(this).scheduleNotifications(syncTime, true);
        }
    }
}
