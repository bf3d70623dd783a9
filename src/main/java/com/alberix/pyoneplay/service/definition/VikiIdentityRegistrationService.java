/*
 * Contract for the Identity registration and profile API: registering a user, reading and updating
 * account details, listing, adding and removing favourites, registering the messaging token and
 * refreshing auth. Each blocking method returns the response as a String and throws
 * IdentityException. async() offers the same operations, each returning a Cancellable, with an
 * onSuccess String callback and an onError IdentityException callback.
 */
package com.alberix.pyoneplay.service.definition;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import tv.accedo.vdk.identity.model.IdentityException;

/**
 * User Registration and Profile Synchronization service.
 *
 */
public interface VikiIdentityRegistrationService {
    /**
     * Connect and read defaults, both 30000; interface fields are implicitly static and final, so
     * every implementation shares them.
     */
    public static final int DEFAULT_LONG_TIMEOUT_CONNECT = 30000;
    public static final int DEFAULT_LONG_TIMEOUT_READ = 30000;
    String register(final String email, final String firstName, final String lastName, final String id, final String locale) throws IdentityException;
    String getAccountDetails(final String accessToken) throws IdentityException;
    String updateAccountDetails(final String id, final String locale, final String email, final String name, final String accessToken) throws IdentityException;
    String getFavorites(final String id,  final String accessToken) throws IdentityException;
    String addToFavorites(final String id, final String containerId, final String accessToken) throws IdentityException;
    String removeFromFavorites(final String id, final String containerId,  final String accessToken) throws IdentityException;
    /**
     * Unlike the account and favourites calls, this method and refreshAuth take no access token
     * argument.
     */
    String registerFirebaseCloudMessageToken(final String regIdToSend)  throws IdentityException;
    String refreshAuth() throws IdentityException;

    VikiIdentityRegistrationServiceAsync async();

    /**
     * Mirrors the blocking methods one to one, delivering the String result or the
     * IdentityException through callbacks instead of a return value or a throw.
     */
    interface VikiIdentityRegistrationServiceAsync {

        Cancellable register(final String email, final String firstName, final String lastName, final String id, final String locale, Callback<String> onSuccess, Callback<IdentityException> onError);
        Cancellable getAccountDetails(final String accessToken, Callback<String> onSuccess, Callback<IdentityException> onError);
        Cancellable updateAccountDetails(final String id, final String locale, final String email, final String name, final String accessToken, Callback<String> onSuccess, Callback<IdentityException> onError);
        Cancellable getFavorites(final String id,  final String accessToken, Callback<String> onSuccess, Callback<IdentityException> onError);
        Cancellable addToFavorites(final String id, final String containerId, final String accessToken, Callback<String> onSuccess, Callback<IdentityException> onError);
        Cancellable removeFromFavorites(final String id, final String containerId,  final String accessToken, Callback<String> onSuccess, Callback<IdentityException> onError);
        Cancellable registerFirebaseCloudMessageToken(final String regIdToSend,  final Callback<String> onSuccess, final Callback<IdentityException> onError);
        Cancellable refreshAuth(final Callback<String> onSuccess, final Callback<IdentityException> onError);
    }
}
