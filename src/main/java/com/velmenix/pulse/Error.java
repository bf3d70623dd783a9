package com.velmenix.pulse;

/**
 * An SDK error: a domain, a code within it and a message.
 */
public class Error {
    /** Error domains. The constants are compared by identity, so always use them. */
    public static final class Domain {
        public static final String CORE = "core";
        public static final String REQUEST = "request";
    }

    /** Codes of the CORE domain. */
    public static final class Core {
        public static final int INTERNAL_ERROR = 1;
        public static final int RECEIVED_INVALID_VALUE = 2;
        public static final int RECEIVED_INVALID_RESPONSE = 3;
        public static final int NO_AD_RESPONSE = 4;
        public static final int INVALID_TRACKING_ERROR = 5;
        public static final int INVALID_TRACKABLE = 6;
        public static final int CANNOT_TRACK_AFTER_ERROR = 7;
        public static final int AD_NOT_READY = 8;
        public static final int ALREADY_TRACKED_EVENT = 9;
        public static final int REPORTED_ERROR_AFTER_TRACKING_IMPRESSION = 10;
    }

    /** Codes of the REQUEST domain. */
    public static final class Request {
        public static final int TIMED_OUT = 1;
        public static final int CONNECTION_FAILED = 2;
        public static final int HTTP_STATUS = 3;
    }

    public final String domain;
    public final int code;
    public final String message;

    /** An internal error of the CORE domain. */
    public Error(String message) {
        this(Domain.CORE, Core.INTERNAL_ERROR, message);
    }

    public Error(String domain, int code, String message) {
        this.domain = domain;
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return domain + "/" + code + ": " + message;
    }
}
