/*
 * Contract for login, logout and token refresh against the auth API, plus account, favourites and
 * messaging-token calls. Apart from the blocking auth and the state checks, the calls return a
 * Cancellable and answer through callbacks, most of them with an onSuccess String and an onError
 * Exception. isLoggedInStateChanged and resetLoggedInStateChanged form a flag that callers read
 * and then clear.
 */
package com.alberix.pyoneplay.service.definition;

import com.alberix.pyoneplay.service.model.VikiAuthentication;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

/**
 * Allows basic access and management to the auth API.
 *
 */
public interface VikiAuthService {

    /**
     * Broadcast action string, declared on the interface so that senders and receivers share one
     * value.
     */
    String BROADCAST_LOGIN_CLICKED = "broadcast.login.clicked";

    boolean isLoggedIn();
    VikiAuthentication auth(VikiAuthentication authentication);
    Cancellable auth(VikiAuthentication authentication, Callback<Void> onSuccess, Callback<Exception> onError);
    Cancellable logout(final Callback<Void> callback);
    Cancellable refreshAuth(Callback<String> onSuccess, Callback<Exception> onError);
    VikiAuthentication readVikiAuthentication();

    //User Registration and Profile Synchronization Service APIs
    Cancellable register(final String email, final String firstName, final String lastName, final String id, final String locale,  final Callback<String> onSuccess, final Callback<Exception> onError);
    /**
     * Account and favourites calls take the access token as an explicit argument, while
     * registerFirebaseCloudMessageToken takes none.
     */
    Cancellable getAccountDetails(final String accessToken, final Callback<String> onSuccess, final Callback<Exception> onError);
    Cancellable updateAccountDetails(final String id, final String locale, final String email, final String name, final String accessToken, final Callback<String> onSuccess, final Callback<Exception> onError);
    Cancellable getFavorites(final String id,  final String accessToken, final Callback<String> onSuccess, final Callback<Exception> onError);
    Cancellable addToFavorites(final String id, final String containerId, final String accessToken, final Callback<String> onSuccess, final Callback<Exception> onError);
    Cancellable removeFromFavorites(final String id, final String containerId,  final String accessToken, final Callback<String> onSuccess, final Callback<Exception> onError);
    Cancellable registerFirebaseCloudMessageToken(final String regIdToSend,  final Callback<String> onSuccess, final Callback<Exception> onError);


    /**
     * Whether the logged-in state changed since it was last reset.
     */
    boolean isLoggedInStateChanged();

    /**
     * We must call this method if vikiAuthService.isLoggedInStateChanged is true.
     */
    void resetLoggedInStateChanged();

}
