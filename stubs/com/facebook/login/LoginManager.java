/*
 * Stand-in for the Facebook SDK (sign-in service). No Facebook server can be reached here, so a
 * sign-in signs in one local test user, whose profile this class holds: it issues a new token for
 * that user ("fb.&lt;user id&gt;.&lt;random&gt;", naming the user, so that the local identity backend can
 * tell whose token it is, as the real backend asks Facebook), makes it current (the token trackers
 * see the change) and hands the result to the registered callback on the main thread. Logging out
 * clears the current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {

    /** Tokens of the local sign-in stay valid this long. */
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;
    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private final Set<String> grantedPermissions = new HashSet<>();
    private final JSONObject testUser = new JSONObject();

    private LoginManager() {
        try {
            testUser.put("id", "100000000000001")
                    .put("name", "Test User")
                    .put("first_name", "Test")
                    .put("last_name", "User")
                    .put("email", "test.user@example.com")
                    .put("birthday", "05/21/1990")
                    .put("gender", "female");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        grantedPermissions.clear();
        grantedPermissions.addAll(permissions);
        AccessToken token = new AccessToken("fb." + testUser.optString("id") + "." + UUID.randomUUID(), FacebookSdk.getApplicationId(),
                testUser.optString("id"), new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        AccessToken.setCurrentAccessToken(token);
        final LoginResult result = new LoginResult(token, new HashSet<>(permissions));
        final FacebookCallback<LoginResult> target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onSuccess(result);
                }
            });
        }
    }

    public void logOut() {
        grantedPermissions.clear();
        AccessToken.setCurrentAccessToken(null);
    }

    /** The local test user's profile, as the "/me" Graph request answers it. */
    public JSONObject getTestUserProfile() {
        return testUser;
    }

    /** Drops the permissions granted with the current token. */
    public void revokePermissions() {
        grantedPermissions.clear();
    }
}
