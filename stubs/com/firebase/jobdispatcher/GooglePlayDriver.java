/*
 * Stand-in for Firebase JobDispatcher (a job scheduler on a host service): the driver that hands a
 * job to the app's JobService, here by starting that service on this device at once.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    void schedule(Job job) {
        Intent intent = new Intent(JobService.ACTION_EXECUTE).setClass(context, job.service)
                .putExtra(JobService.EXTRA_TAG, job.tag);
        context.startService(intent);
    }
}
