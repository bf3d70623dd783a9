package hu.sydator.commons.appgrid.model;

/**
 * Failure of a configuration store call. Callers branch on statusCode.
 */
public class AppGridException extends Exception {

    public enum StatusCode {
        /** The server could not be reached. */
        NO_RESPONSE,
        /** The server answered with an error status or a body that could not be read. */
        INVALID_RESPONSE,
        /** A required argument was missing. */
        INVALID_PARAMETERS,
        /** The requested entry, asset or key does not exist. */
        KEY_NOT_FOUND
    }

    public final StatusCode statusCode;

    public AppGridException(StatusCode statusCode, String message) {
        super(statusCode.name() + ": " + message);
        this.statusCode = statusCode;
    }

    public AppGridException(StatusCode statusCode, Throwable cause) {
        super(statusCode.name(), cause);
        this.statusCode = statusCode;
    }
}
