package com.alberix.pyoneplay.service;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * A Job Service scheduled through FirebaseJobDispatcher; it currently only logs.
 */
public class VikiJobService extends JobService {
    private static final String TAG = "VikiJobService";
    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");

        // Returning false marks the job as finished right away, so jobFinished is never called.
        return false; // No more work if false, work continues if true
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Want job to be rescheduled, return true
        // Don't want to reschedule, return false
        return false;
    }
}
