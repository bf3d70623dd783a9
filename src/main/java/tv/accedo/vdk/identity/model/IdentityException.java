/*
 * Checked exception for identity failures that carries an HTTP response code when built from a
 * Response, or -1 otherwise.
 */
package tv.accedo.vdk.identity.model;

import hu.sydator.commons.net.restclient.Response;

public class IdentityException extends Exception {
    public final int responseCode;

    public IdentityException(String message) {
        super(message);
        responseCode = -1;
    }

    public IdentityException(Throwable caughtException) {
        super(caughtException);
        responseCode = -1;
    }

    /**
     * Uses the response text as the message and the response's own caught exception as the cause.
     */
    public IdentityException(Response response) {
        super(response.getText(), response.getCaughtException());
        responseCode = response.getCode();
    }

    public IdentityException(Response response, Throwable throwable) {
        super(response.getText(), throwable);
        responseCode = response.getCode();
    }
}
