package com.dalsarix.simple.app.pro.widgets;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.util.Log;

import unnamed.BadgeScheduler;

public class SimpleBarJob extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("Badge refresh", "Started");
        SimpleBarRefresh.startRefresh(this,
                new Intent(getApplicationContext(), SimpleBarRefresh.class));
        // Each run schedules the next one, using this job's "badge_time" extra; a missing extra
        // reads as 0.
        new BadgeScheduler(this).schedule(params.getExtras().getInt("badge_time"), false);
        // False marks the job done here, since the refresh runs in its own queued service.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.i("Badge refresh", "Stopped");
        return false;
    }

}
