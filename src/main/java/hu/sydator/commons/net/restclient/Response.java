package hu.sydator.commons.net.restclient;

import java.nio.charset.StandardCharsets;

/**
 * Result of a RestClient call: the HTTP status code (-1 when no response came, with the caught
 * exception), the body and the server time.
 */
public class Response {

    private final int code;
    private final byte[] bytes;
    private final long serverTime;
    private final Throwable caughtException;

    public Response(int code, byte[] bytes, long serverTime, Throwable caughtException) {
        this.code = code;
        this.bytes = bytes;
        this.serverTime = serverTime;
        this.caughtException = caughtException;
    }

    /**
     * @return the HTTP status code, or -1 when there was no response
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the body as UTF-8 text, or null when there was no response
     */
    public String getText() {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * @return the raw body, or null when there was no response
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * @return the server clock in ms from the Date header, or the device time when it has none
     */
    public long getServerTime() {
        return serverTime;
    }

    /**
     * @return the exception that stopped the call, or null
     */
    public Throwable getCaughtException() {
        return caughtException;
    }
}
