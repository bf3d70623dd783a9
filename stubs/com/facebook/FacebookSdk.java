/*
 * Stand-in for the Facebook SDK (sign-in service): no Facebook server is reachable from this
 * build, so sign-in is done against a local test user (see LoginManager).
 */
package com.facebook;

/**
 * Holds the application id the app configures from its metadata.
 */
public final class FacebookSdk {

    private static String applicationId;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
