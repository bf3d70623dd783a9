package tv.accedo.vdk.identity;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import tv.accedo.vdk.identity.model.IdentityException;

/**
 * Interface for registration related APIs.
 */
public interface IdentityRegistrationService {
    /**
     * Indicator enum for the {@code #register()} method.
     */
    enum RegisterWith {
        /**
         * Register with e-mail address.
         */
        EMAIL,

        /**
         * Register with mobile phone number.
         */
        PHONE,
    }

    /**
     * Register with the given parameters.
     *
     * @param registerWith Phone / e-mail (depends on the {@link RegisterWith} flag).
     * @param username     Mobile phone number / e-mail.
     * @return Success message.
     */
    String register(RegisterWith registerWith, String username, String password, String repeatPassword) throws IdentityException;

    /**
     * Confirm the registration with the previously received {@code confirmationCode}.
     *
     * @return Success message.
     */
    String confirmRegistration(String username, String confirmationCode) throws IdentityException;

    /**
     * Resend the confirmation code for registration.
     */
    String resendConfirmationCode(String username) throws IdentityException;

    /**
     * Get async identity service.
     *
     * @return Instance for async data handling.
     */
    IdentityRegistrationServiceAsync async();

    /**
     * Callback versions of the registration calls. Each returns a Cancellable and reports
     * IdentityException through errorCallback rather than throwing.
     */
    interface IdentityRegistrationServiceAsync {
        /**
         * registerWith says whether username holds an e-mail address or a mobile phone number.
         */
        Cancellable register(RegisterWith registerWith, String username, String password, String repeatPassword, Callback<String> successCallback, Callback<IdentityException> errorCallback);

        /**
         * Expects the confirmationCode received after an earlier register call for the same
         * username.
         */
        Cancellable confirmRegistration(String username, String confirmationCode, Callback<String> successCallback, Callback<IdentityException> errorCallback);

        /**
         * Requests a fresh confirmation code for a username that has already gone through
         * register.
         */
        Cancellable resendConfirmationCode(String username, Callback<String> successCallback, Callback<IdentityException> errorCallback);
    }
}
