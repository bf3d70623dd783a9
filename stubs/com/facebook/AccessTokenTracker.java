/*
 * Stand-in for the Facebook SDK (sign-in service): tracks the current token from construction on.
 */
package com.facebook;

public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
        AccessToken.TRACKERS.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        AccessToken.TRACKERS.remove(this);
    }
}
