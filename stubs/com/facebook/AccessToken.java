/*
 * Stand-in for the Facebook SDK (sign-in service): the signed-in user's token. Changes of the
 * current token reach every AccessTokenTracker on the main thread.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class AccessToken {

    /**
     * The current token lives only in this static field, so it is lost when the process ends,
     * whereas the Facebook SDK caches it in storage and restores it.
     */
    private static AccessToken current;
    static final List<AccessTokenTracker> TRACKERS = new ArrayList<>();

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String applicationId, String userId, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(final AccessToken accessToken) {
        final AccessToken old = current;
        current = accessToken;
        if (old == accessToken) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AccessTokenTracker tracker : new ArrayList<>(TRACKERS)) {
                    tracker.onCurrentAccessTokenChanged(old, accessToken);
                }
            }
        });
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
