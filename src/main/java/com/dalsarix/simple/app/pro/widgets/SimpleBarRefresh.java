package com.dalsarix.simple.app.pro.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import org.jsoup.nodes.Element;

import unnamed.BadgeCounts;
import unnamed.MbasicPage;
import unnamed.Prefs;
import unnamed.AppUtils;

public class SimpleBarRefresh extends JobIntentService {

    public static final String TAG = SimpleBarRefresh.class.getSimpleName();

    /**
     * Static so the widget code in this process can read the latest result; both reset to false
     * when the process restarts.
     */
    public static boolean hasNotificationBadge;
    public static boolean hasMessageBadge;
    public Context context = this;

    public static void startRefresh(Context context, Intent intent) {
        // Every enqueue for this class must use the same job ID; JobIntentService rejects a
        // different ID for one service.
        enqueueWork(context, SimpleBarRefresh.class, 7, intent);
    }

    /**
     * Sync badges
     */

    public void syncBadges(final String cookie) {
        Log.d(TAG, "********** Checking Simple Bar Badges **********");
        final MbasicPage request = (MbasicPage) AppUtils.buildUrl(BadgeCounts.baseUrl + "/");
        request.request.setCookie("https://m.facebook.com/", cookie);
        final Element doc = request.get();
        final Element notificationsBadge =
            doc.select("a[href*='/notifications.php?']").select("strong").first();
        final Element messagesBadge =
            doc.select("a[href*='/messages']").select("strong").first();

        // If the badge link is missing, the flag keeps its previous value and the widget is not
        // updated.
        if (notificationsBadge != null) {
            final String count = notificationsBadge.text();
            // Only digits count: badge text with no digit in it is treated as no badge.
            if (!TextUtils.isEmpty(count.replaceAll("[^\\d]", ""))) {
                hasNotificationBadge = true;
                Log.d(TAG, "notifications synced and has count " +
                    count.replaceAll("[^\\d]", ""));
                count.replaceAll("[^\\d]", "");
            } else {
                Log.e(TAG, "notifications synced and empty");
                hasNotificationBadge = false;
            }
            AppUtils.updateBarWidget(context);
        }

        if (messagesBadge != null) {
            final String count = messagesBadge.text();
            if (!TextUtils.isEmpty(count.replaceAll("[^\\d]", ""))) {
                hasMessageBadge = true;
                Log.d(TAG, "messages synced and has count " +
                    count.replaceAll("[^\\d]", ""));
                count.replaceAll("[^\\d]", "");
            } else {
                Log.e(TAG, "messages synced and empty");
                hasMessageBadge = false;
            }
            AppUtils.updateBarWidget(context);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "Sync finished");
        super.onDestroy();
    }


    /**
     * Runs on the service's background thread, so the blocking page fetch in syncBadges is allowed
     * here.
     */
    @Override
    public void onHandleWork(@NonNull Intent intent) {
        final String cookie;
        try {
            final CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookie = cookieManager.getCookie("https://m.facebook.com");
            // With no cookie nothing is fetched and both flags keep their previous values.
            if (TextUtils.isEmpty(cookie)) {
                return;
            }

            // Badge sync is off unless this preference is set.
            if (Prefs.getBoolean("widget_badges_sync", false)) {
                try {
                    syncBadges(cookie);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (RuntimeException e) {
            Log.i(TAG, "RuntimeException caught", e);
        } catch (Exception ignored) {
        }
    }
}
