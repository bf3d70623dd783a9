/*
 * Contract for authenticating against the Identity API. It offers blocking calls on the interface
 * itself, callback-based ones returning a Cancellable under async(), and a logged-in-state-changed
 * flag to read and reset. Its constants name preference entries and a broadcast action.
 */
package com.alberix.pyoneplay.service.definition;

import com.alberix.pyoneplay.service.model.VikiAuthentication;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.tools.Hash;

import tv.accedo.vdk.identity.model.IdentityException;

/**
 * Allows basic auth access and management to the Identity API.
 *
 */
public interface VikiIdentityAuthService {

    /**
     * Computed once when the interface is initialised: the preference file name and the two token
     * keys are MD5 hashes of fixed strings, while the remaining keys are plain text.
     */
    public static final String SHARED_PREF_AUTH = Hash.md5Hash("preference.viki.identity.auth");
    public static final String SHARED_PREF_AUTH_IS_LOGGED_IN = "preference.viki.identity.auth.isLoggedIn";
    public static final String SHARED_PREF_AUTH_TOKEN_TYPE = "preference.viki.identity.auth.tokenType";
    public static final String SHARED_PREF_AUTH_EXPIRES_IN_LONG = "preference.viki.identity.auth.expiresIn";
    public static final String SHARED_PREF_AUTH_REFRESH_TOKEN = Hash.md5Hash("authrefreshToken");
    public static final String SHARED_PREF_AUTH_ACCESS_TOKEN = Hash.md5Hash("authaccessToken");
    public static final String SHARED_PREF_AUTH_IS_LOGGED_IN_STATE_CHANGED = "preference.viki.identity.auth.isLoggedInStateChanged";
    public static final String BROADCAST_LOGIN_STATE_CHANGED = "broadcast.login.state.changed";

    boolean isAuthenticated();
    VikiAuthentication readVikiAuthentication();
    VikiAuthentication auth(VikiAuthentication authentication);
    void logout();
    VikiIdentityAuthServiceAsync async();

    /**
     * Whether the logged-in state changed since it was last reset.
     */
    boolean isLoggedInStateChanged();

    /**
     * We must call this method if vikiAuthService.isLoggedInStateChanged is true.
     */
    void resetLoggedInStateChanged();


    /**
     * Asynchronous counterpart reached through async(); errors arrive as IdentityException rather
     * than as a plain Exception.
     */
    interface VikiIdentityAuthServiceAsync {

        Cancellable logout(final Callback<Void> callback);
        Cancellable auth(VikiAuthentication authentication, final Callback<VikiAuthentication> onSuccess, final Callback<IdentityException> onError);
    }
}
