/*
 * Stand-in for Firebase JobDispatcher (a job scheduler on a host service): what a started job gets.
 */
package com.firebase.jobdispatcher;

public class JobParameters {

    private final String tag;

    JobParameters(String tag) {
        this.tag = tag;
    }
}
