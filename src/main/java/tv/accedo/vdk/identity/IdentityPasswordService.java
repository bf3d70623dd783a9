package tv.accedo.vdk.identity;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import tv.accedo.vdk.identity.model.IdentityException;

/**
 * Interface for password related APIs.
 */
public interface IdentityPasswordService {

    /**
     * Initiate forgot password process.
     *
     * @param username Mobile phone number or e-mail address.
     * @return Successful result message.
     */
    String forgotPassword(String username) throws IdentityException;

    /**
     * Confirm password with the previously received {@code confirmationCode}.
     *
     * @return Successful result message.
     */
    String confirmPassword(String username, String confirmationCode, String newPassord) throws IdentityException;

    /**
     * Get async identity service.
     *
     * @return Instance for async data handling.
     */
    IdentityPasswordServiceAsync async();

    /**
     * Callback versions of forgotPassword and confirmPassword. The result message goes to the
     * success callback and failures to errorCallback.
     */
    interface IdentityPasswordServiceAsync {
        Cancellable forgotPassword(String username, Callback<String> successCallsback, Callback<IdentityException> errorCallback);

        /**
         * Expects the confirmationCode received after an earlier forgotPassword call.
         */
        Cancellable confirmPassword(String username, String confirmationCode, String newPassord, Callback<String> successCallback, Callback<IdentityException> errorCallback);
    }

}
