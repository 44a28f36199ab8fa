/*
 * Exercises the app's background work under Robolectric: the notification check job, the badge job
 * with its widget refresh, the install-source record and the message bubble shortcut. Each test
 * seeds preferences, cookies and static endpoint fields, schedules through the app's own scheduler
 * classes, then reads the pending JobInfo back from JobScheduler and runs the job service by hand
 * with params(). Pages come from a LocalSite on loopback, so a test can check both what was posted
 * and which Cookie header each path received. Background work is awaited by joining the job's
 * worker thread first and only then idling the main looper, so anything the worker queued there
 * runs before the assertions.
 */
package com.dalsarix.simple.app.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.webkit.CookieManager;

import androidx.test.core.app.ApplicationProvider;

import com.dalsarix.simple.app.pro.services.ChatHeadService;
import com.dalsarix.simple.app.pro.services.NotificationJob;
import com.dalsarix.simple.app.pro.shortcuts.MessageBubbleShortcut;
import com.dalsarix.simple.app.pro.widgets.SimpleBarJob;
import com.dalsarix.simple.app.pro.widgets.SimpleBarRefresh;
import com.dalsarix.simple.app.pro.widgets.SimpleBarService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Constructor;
import java.time.Duration;

import unnamed.BadgeCounts;
import unnamed.BadgeScheduler;
import unnamed.InstallSourceActivity;
import unnamed.NotificationScheduler;
import unnamed.Prefs;

@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final Context app = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by serve and stopped in stopServer; stays null in tests that serve no pages.
     */
    private LocalSite site;

    /** A loopback site serving the given pages; returns its address with a closing slash. */
    private String serve(String... pathsAndBodies) throws Exception {
        // Each call replaces the field, so only the site from the last call in a test is stopped
        // after it.
        site = new LocalSite(pathsAndBodies);
        // The closing slash lets callers append relative paths, as the first test does with
        // "notifications.php".
        return site.address + "/";
    }

    @After
    public void stopServer() {
        if (site != null) {
            site.close();
        }
    }

    /** JobParameters as the system hands them to a job: its id and extras (other fields empty). */
    static JobParameters params(JobInfo job) throws Exception {
        // JobParameters has no public constructor, so the declared constructor with the most
        // parameters is chosen by reflection, whatever its exact signature on the running
        // platform.
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) {
                widest = c;
            }
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        // Arguments are filled by type alone: every int parameter gets the job id, every boolean
        // false, the PersistableBundle the job's extras, and any other type stays null.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = job.getId();
            } else if (types[i] == boolean.class) {
                args[i] = false;
            } else if (types[i] == PersistableBundle.class) {
                args[i] = job.getExtras();
            }
        }
        // Needed because the chosen constructor is hidden from the public API; without it
        // newInstance throws IllegalAccessException.
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }

    @Test
    public void j97_jobPostsNotificationsFromLocalPages() throws Exception {
        // siteUrl is a static field, so the job fetches its two pages from loopback; the
        // notifications page carries a count of 3 and the messages page "(1)".
        NotificationJob.siteUrl = serve(
                "/notifications.php", "<a href='/notifications.php?ref=bookmarks'>Notifications <strong>3</strong></a>",
                "/messages/", "<a href='/messages/?ref=bookmarks'>Chats <strong>(1)</strong></a>");
        // The session cookie is set on the remote host, yet the check at the end of this test
        // expects it to arrive at the loopback messages page.
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
        // Expected to register job id 1 with a 60000 ms minimum latency, which the next three
        // lines read back.
        new NotificationScheduler(app).scheduleNotifications(60000, true);
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(1);
        assertEquals(NotificationJob.class.getName(), job.getService().getClassName());
        assertEquals(60000, job.getMinLatencyMillis());

        // onStartJob must return true, which under the JobService contract means the job goes on
        // working on another thread.
        NotificationJob service = Robolectric.buildService(NotificationJob.class).create().get();
        assertTrue(service.onStartJob(params(job)));
        // Waits up to 10 s for the fetch thread; the main looper is idled only after it ends so
        // work it posted there runs too.
        service.worker.join(10000);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Two notifications are expected, id 1 from the notifications count and id 2 from the
        // messages count.
        assertEquals(2, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("3 new notifications", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.notification_reg_channel), notification.getChannelId());
        // The tap intent carries the page address built from siteUrl plus the relative path, which
        // only lines up because serve ends the address with a slash.
        assertEquals(NotificationJob.siteUrl + "notifications.php",
                shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("start_notifications"));
        // "(1)" is read as a count of one and gives the singular wording.
        assertEquals("1 new message", shadowOf(manager).getNotification(2).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(site.cookies.get("/messages/").contains("c_user=42"));
        // the check schedules the next one
        assertEquals(60000, app.getSystemService(JobScheduler.class).getPendingJob(1).getMinLatencyMillis());
    }

    /** Schedules the notification check and runs it once, as the job scheduler does. */
    private void runNotificationCheck() throws Exception {
        // Unlike the first test, this schedules with false as the second argument.
        new NotificationScheduler(app).scheduleNotifications(60000, false);
        NotificationJob service = Robolectric.buildService(NotificationJob.class).create().get();
        // getPendingJob returns null if scheduling registered no job 1, and params would then fail
        // on it.
        service.onStartJob(params(app.getSystemService(JobScheduler.class).getPendingJob(1)));
        // Same order as the first test: join the worker, then idle the main looper.
        service.worker.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j97_messagesOffPostsNoMessageNotification() throws Exception {
        NotificationJob.siteUrl = serve(
                "/notifications.php", "<a href='/notifications.php?x'>Notifications</a>",
                "/messages/", "<a href='/messages/'>Chats <strong>2</strong></a>");
        // Turns message checks off; the notifications link below has no count, so neither page
        // should lead to a notification.
        prefs.edit().putBoolean("messages_activated", false).apply();
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
        runNotificationCheck();
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
        // The site records a path on every request, so a missing key proves the messages page was
        // never fetched.
        assertTrue(!site.cookies.containsKey("/messages/"));
    }

    @Test
    public void j93_filterWordKeepsItsNotificationFromBeingPosted() throws Exception {
        NotificationJob.siteUrl = serve(
                "/notifications.php", "<a href='/notifications.php?x'>Notifications <strong>3</strong></a>",
                "/messages/", "<a href='/messages/'>Chats <strong>2</strong></a>");
        // Both the switch and the saved word list are needed for filtering; the single word is
        // "Message".
        prefs.edit().putBoolean("notify_filters_enabled", true).apply();
        Prefs.saveFilters(app, java.util.Collections.singletonList("Message"));
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
        runNotificationCheck();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Only the notifications count (id 1) is posted; the messages one is held back by the
        // filter word.
        assertEquals(1, shadowOf(manager).size());
        assertEquals("3 new notifications", shadowOf(manager).getNotification(1).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void j97_turningNotificationsOffKeepsTheBadgeJob() {
        new BadgeScheduler(app).schedule(900000, true);
        new NotificationScheduler(app).scheduleNotifications(60000, true);
        // Cancelling must remove job 1 only; the badge job scheduled first under
        // BadgeScheduler.JOB_ID stays pending.
        new NotificationScheduler(app).cancelNotifications();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        assertEquals(null, scheduler.getPendingJob(1));
        assertEquals(SimpleBarJob.class.getName(), scheduler.getPendingJob(BadgeScheduler.JOB_ID).getService().getClassName());
    }

    @Test
    public void j99_installSourceIgnoresTheRealInstaller() {
        // Records the store package as both installer and initiator of this app.
        shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        InstallSourceActivity.storeInstallerInfo(app);
        // The stored launch value is expected to be the error_code_ string even though an
        // installer is recorded.
        assertEquals(app.getString(R.string.error_code_), prefs.getString(app.getString(R.string.launch), null));
    }

    @Test
    public void j98_badgeJobRefreshesAndWidgetShowsBadges() throws Exception {
        new BadgeScheduler(app).schedule(900000, true);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getPendingJob(BadgeScheduler.JOB_ID);
        assertEquals(SimpleBarJob.class.getName(), job.getService().getClassName());

        SimpleBarJob barJob = Robolectric.buildService(SimpleBarJob.class).create().get();
        // The return value is not checked here; the job is expected to schedule itself again with
        // badge_time 900000 in its extras.
        barJob.onStartJob(params(job));
        assertEquals(900000, scheduler.getPendingJob(BadgeScheduler.JOB_ID).getExtras().getInt("badge_time"));

        // the refresh reads the badges from the site's page with the session cookie
        serve("/", "<a href='/notifications.php?ref=bookmarks'>Notifications</a>"
                + "<a href='/messages/?ref=bookmarks'>Chats <strong>2</strong></a>");
        // Unlike NotificationJob.siteUrl, BadgeCounts.baseUrl takes the address without a closing
        // slash, and its page is served at "/".
        BadgeCounts.baseUrl = site.address;
        prefs.edit().putBoolean("widget_badges_sync", true).apply();
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
        // These flags are static, so they are cleared first; otherwise a value left over from
        // earlier work could pass the assertion below.
        SimpleBarRefresh.hasNotificationBadge = false;
        SimpleBarRefresh.hasMessageBadge = false;
        // onHandleWork is called directly on the test thread, and the assertions right after rely
        // on the fetch having ended before it returns.
        Robolectric.buildService(SimpleBarRefresh.class).create().get().onHandleWork(new Intent());
        assertTrue(site.cookies.get("/").contains("c_user=42"));
        assertTrue(SimpleBarRefresh.hasMessageBadge);
        SimpleBarService service = Robolectric.buildService(SimpleBarService.class).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(new Intent());
        // The widget is expected to list 3 items; only the chats link carries a count, so item 1's
        // badge is hidden and item 2's shown.
        assertEquals(3, factory.getCount());
        assertEquals(View.GONE, badgeOf(factory.getViewAt(1)));
        assertEquals(View.VISIBLE, badgeOf(factory.getViewAt(2)));
    }

    private int badgeOf(RemoteViews views) {
        // RemoteViews only hold instructions, so they are applied into a throwaway FrameLayout to
        // get real views whose badge visibility can be read.
        return views.apply(app, new FrameLayout(app)).findViewById(R.id.bar_item_badge).getVisibility();
    }

    @Test
    public void j100_bubbleShortcutStartsChatHeadOnMessages() {
        // needs_lock starts as "true" so the test can see the shortcut switch it to "false".
        prefs.edit().putBoolean("messages_bubbles_prompt", true).putString("needs_lock", "true").apply();
        // Grants the overlay permission the chat head needs to be drawn over other apps.
        ShadowSettings.setCanDrawOverlays(true);
        MessageBubbleShortcut shortcut = Robolectric.buildActivity(MessageBubbleShortcut.class).setup().get();
        // Advances main looper time by 2 s so delayed work of the shortcut runs before the started
        // service is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf((android.app.Application) app).getNextStartedService();
        assertEquals(ChatHeadService.class.getName(), started.getComponent().getClassName());
        assertTrue(shortcut.isFinishing());
        assertEquals("false", prefs.getString("needs_lock", ""));

        // The service is built with the very intent the shortcut started, so it sees the same
        // extras.
        ChatHeadService service = Robolectric.buildService(ChatHeadService.class, started).create().get();
        service.headView.performClick();
        assertEquals("https://m.facebook.com/messages", shadowOf(service.webView).getLastLoadedUrl());
        // Refreshing is set by hand so the page-finished callback can be seen turning it off.
        service.refreshLayout.setRefreshing(true);
        shadowOf(service.webView).getWebViewClient().onPageFinished(service.webView, "https://m.facebook.com/messages");
        assertTrue(!service.refreshLayout.isRefreshing());
    }
}
