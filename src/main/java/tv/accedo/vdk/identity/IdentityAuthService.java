package tv.accedo.vdk.identity;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import tv.accedo.vdk.identity.model.Authentication;
import tv.accedo.vdk.identity.model.IdentityException;

/**
 * Interface for authentication APIs.
 */
public interface IdentityAuthService {

    /**
     * Broadcast intent which is sent when the login state is changed.
     */
    String BROADCAST_LOGIN_STATE_CHANGED = "broadcast.login.state.changed";

    /**
     * Checks whether there is a known authentication, it does not mean it is valid anymore.
     *
     * @return {@code true} if we know there was a successful authentication, {@code false} otherwise.
     */
    boolean isAuthenticated();

    /**
     * Get a valid authentication.
     *
     * @return A valid authentication.
     *
     * @throws IdentityException if the service is offline or other error occurs.
     */
    Authentication getValidAuthentication() throws IdentityException;

    /**
     * Authenticate with username and password.
     *
     * @return A valid authentication.
     *
     * @throws IdentityException If the authentication failed or there are other network issues.
     */
    Authentication auth(String username, String password) throws IdentityException;

    /**
     * Social authentication with provider name and the token.
     *
     * @throws IdentityException If the authentication failed or there are other network issues.
     */
    Authentication socialAuth(String provider, String token) throws IdentityException;

    /**
     * Log out.
     */
    void logout();

    /**
     * Get async identity service.
     *
     * @return Instance for async data handling.
     */
    IdentityAuthServiceAsync async();

    /**
     * Callback counterpart of the blocking methods above. Instead of throwing IdentityException,
     * each call hands it to errorCallback and returns a Cancellable for the pending request.
     */
    interface IdentityAuthServiceAsync {
        /**
         * Success delivers the same valid Authentication the blocking getValidAuthentication would
         * return.
         */
        Cancellable getValidAuthentication(Callback<Authentication> successCallback, Callback<IdentityException> errorCallback);

        /**
         * Failed credentials or network issues arrive through errorCallback, not as a thrown
         * exception.
         */
        Cancellable auth(String username, String password, Callback<Authentication> successCallback, Callback<IdentityException> errorCallback);

        Cancellable socialAuth(String provider, String token, Callback<Authentication> successCallback, Callback<IdentityException> errorCallback);

        /**
         * Takes no error callback, matching the blocking logout, which declares no
         * IdentityException.
         */
        Cancellable logout(Callback<Void> successCallback);
    }
}
