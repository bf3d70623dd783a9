package tv.accedo.vdk.identity;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import java.util.Map;

import tv.accedo.vdk.identity.model.IdentityException;

/**
 * Interface for user APIs.
 */
public interface IdentityUserService {
    /**
     * Get the user attributes.
     */
    Map<String, String> getUserAttributes() throws IdentityException;

    /**
     * Update (modify/add) user attributes.
     *
     * @return Success message.
     */
    String updateUserAttributes(Map<String, String> attributes) throws IdentityException;

    /**
     * Change the current user password to {@code newPassword}.
     */
    String updatePassword(String previous, String newPassword) throws IdentityException;

    /**
     * Get async identity service.
     *
     * @return Instance for async data handling.
     */
    IdentityUserServiceAsync async();

    /**
     * Callback versions of the user calls. Failures go to errorCallback instead of being thrown.
     */
    interface IdentityUserServiceAsync {
        Cancellable getUserAttributes(Callback<Map<String, String>> successCallback, Callback<IdentityException> errorCallback);

        /**
         * Keys in attributes either modify existing user attributes or add new ones.
         */
        Cancellable updateUserAttributes(Map<String, String> attributes, Callback<String> successCallback, Callback<IdentityException> errorCallback);

        /**
         * previous is the current password, and newPassword replaces it.
         */
        Cancellable updatePassword(String previous, String newPassword, Callback<String> successCallback, Callback<IdentityException> errorCallback);
    }
}
