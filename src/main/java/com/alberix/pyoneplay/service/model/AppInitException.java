/*
 * Checked start-up failure carrying one of four status codes; the code's enum name becomes the
 * message, and the second constructor also keeps the cause.
 */
package com.alberix.pyoneplay.service.model;

public class AppInitException extends Exception {

    public enum StatusCode {
        MAINTENANCE_MODE, FORCED_UPDATE, NO_NETWORK, PARSE_ERROR
    }

    public final StatusCode statusCode;

    public AppInitException(StatusCode statusCode) {
        super(statusCode.name());
        this.statusCode = statusCode;
    }

    public AppInitException(StatusCode statusCode, Exception e) {
        super(statusCode.name(), e);
        this.statusCode = statusCode;
    }
}
