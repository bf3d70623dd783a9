/*
 * Carries one StatusCode per failure; the code's name also becomes the exception message, so
 * getMessage gives text such as INVALID_PARAMETERS, and the second constructor keeps the
 * underlying cause.
 */
package hu.sydator.commons.service.ovp.tools;

/**
 * Failure of an OVP catalogue call, with its status code.
 */
public class OvpException extends Exception {

    public enum StatusCode {
        NO_RESPONSE,
        INVALID_RESPONSE,
        INVALID_PARAMETERS,
        USER_NOT_FOUND,
        USER_CONFLICT,
        USER_BAD_REQUEST,
        USER_WRONG_PASSWORD
    }

    public final StatusCode statusCode;

    public OvpException(StatusCode statusCode) {
        super(statusCode.name());
        this.statusCode = statusCode;
    }

    public OvpException(StatusCode statusCode, Throwable cause) {
        super(statusCode.name(), cause);
        this.statusCode = statusCode;
    }
}
