/*
 * Schedules and cancels a recurring background notification check. When alarmManager is null, it
 * queues JobScheduler job 1 for NotificationJob, with the interval stored in the job's extras.
 * Otherwise it enables NotificationReceiver and registers it for connectivity broadcasts.
 * cancelNotifications branches on the same field, so alarmManager must not change between
 * scheduling and cancelling, or a different mechanism is undone than the one that was set up.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.dalsarix.simple.app.pro.services.NotificationJob;
import com.dalsarix.simple.app.pro.services.NotificationReceiver;
import com.dalsarix.simple.app.pro.services.NotificationService;

public class NotificationScheduler {
    /**
     * The log tag is NotificationService's simple name, so entries from this class appear under
     * that service's tag.
     */
    public static final String TAG = NotificationService.class.getSimpleName();
    public AlarmManager alarmManager;
    public NotificationReceiver receiver;
    public PendingIntent pendingIntent;
    public JobScheduler jobScheduler;
    public int syncTime;
    public Context context;
    /**
     * Both fields start null, so unless alarmManager is assigned from outside, every call takes
     * the JobScheduler branch.
     */
    public NotificationScheduler(Context context) {
        alarmManager = null;
        receiver = null;
        this.context = context;
        this.jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void scheduleNotifications(int syncTime, boolean persisted) {
        try {
            if(alarmManager == null) {
                // The job id is fixed at 1, and JobScheduler replaces a pending job with the same
                // id, so scheduling again swaps the old job out instead of adding a second one.
                JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context, NotificationJob.class));
                PersistableBundle bundle = new PersistableBundle();
                bundle.putInt("JobSyncTime", syncTime);
                // syncTime is in milliseconds, as JobInfo expects: 60000 means the job runs no
                // sooner than one minute from now, and only once some network is available.
                builder.setPersisted(persisted).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setMinimumLatency(syncTime).setExtras(bundle);
                if(isNetworkConnected()) {
                    // When connected, the deadline forces a run by twice the interval (for example
                    // 120000 ms for 60000), even if the constraints are still unmet; when offline,
                    // no deadline is set.
                    builder.setOverrideDeadline(syncTime * 2);
                }
                jobScheduler.schedule(builder.build());
                Log.i(TAG, "Check started");
            } else {
                // Without the job scheduler, listen for connectivity changes instead
                this.syncTime = syncTime;
                receiver = new NotificationReceiver();
                IntentFilter intentFilter =  new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, NotificationReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                context.registerReceiver(receiver, intentFilter);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void cancelNotifications() {
        if(alarmManager == null) {
            // Only job 1: the bar widget's badge job (BadgeScheduler) keeps running.
            jobScheduler.cancel(1);
        } else {
            alarmManager.cancel(pendingIntent);
            if(receiver != null) {
                context.unregisterReceiver(receiver);
            }
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, NotificationReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
    }
    /**
     * Returns true only when an active network exists and reports itself connected; a missing
     * ConnectivityManager or any exception yields false.
     */
    public final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null) {
            try
            {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                return networkInfo !=null && networkInfo.isConnected();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return false;
    }
}
