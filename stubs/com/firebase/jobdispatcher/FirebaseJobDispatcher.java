/*
 * Stand-in for Firebase JobDispatcher (a job scheduler on a host service): schedules jobs through
 * its driver.
 */
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void schedule(Job job) {
        driver.schedule(job);
    }
}
