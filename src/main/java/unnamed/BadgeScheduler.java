/*
 * Wraps JobScheduler to queue or drop the single SimpleBarJob under JOB_ID. Every schedule call
 * uses the same id, so a new call replaces any pending job rather than adding another.
 */
package unnamed;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.dalsarix.simple.app.pro.widgets.SimpleBarJob;

/**
 * Schedules the bar widget's badge refresh (SimpleBarJob) the way NotificationScheduler schedules
 * the notification check: one job, run after the interval, which schedules the next one itself.
 */
public class BadgeScheduler {
    /**
     * Not 1 (the notification job) and not 7 (SimpleBarRefresh's work queue).
     */
    public static final int JOB_ID = 2;
    public Context context;
    public JobScheduler jobScheduler;

    public BadgeScheduler(Context context) {
        this.context = context;
        this.jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * @param time the interval in milliseconds, passed on to the job as "badge_time"
     */
    public void schedule(int time, boolean persisted) {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putInt("badge_time", time);
        // The job needs any network and waits at least time milliseconds; for example, 900000
        // gives a run no sooner than 15 minutes later. A persisted job survives a reboot, which
        // requires the RECEIVE_BOOT_COMPLETED permission.
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, SimpleBarJob.class))
                .setPersisted(persisted)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setMinimumLatency(time)
                .setExtras(bundle);
        jobScheduler.schedule(builder.build());
    }

    public void cancel() {
        // Cancelling when no job is pending does nothing.
        jobScheduler.cancel(JOB_ID);
    }
}
