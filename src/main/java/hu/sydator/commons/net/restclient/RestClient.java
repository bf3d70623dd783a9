/*
 * Performs one synchronous HTTP request over HttpURLConnection and wraps its outcome in a
 * Response. The setters fill the method, headers, payload, timeouts and listener, each returning
 * this for chaining. connect reads them all, opens the connection, writes any body, reads the
 * answer and disconnects in a finally block, and only then hands the Response to the checker, so
 * exceptions come from the checker alone.
 */
package hu.sydator.commons.net.restclient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import hu.sydator.commons.net.PathUrl;

/**
 * One blocking HTTP call. Configure it with the chainable setters, then call connect. A network
 * failure does not throw: it comes back as a Response with code -1 and the caught exception, and
 * the ResponseChecker decides what to throw.
 */
public class RestClient {

    /**
     * Used for both the connect and the read timeout, in milliseconds, unless setTimeout replaces
     * them.
     */
    public static final int DEFAULT_TIMEOUT = 15000;

    public enum Method {
        GET, POST
    }

    /**
     * Throws E for a response the caller can't use.
     */
    public interface ResponseChecker<E extends Exception> {
        void throwIfNecessary(Response response) throws E;
    }

    /**
     * Told of every response that came from the server, before the check.
     */
    public interface OnResponseListener {
        void onResponse(Response response);
    }

    /**
     * Already a full URL: a PathUrl is turned into its string once, in the constructor, so later
     * changes to that PathUrl are not seen here.
     */
    private final String url;
    private Method method = Method.GET;
    /**
     * Insertion-ordered; a header name added again replaces the earlier value instead of being
     * sent twice.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * When non-null it is written as the UTF-8 request body; null sends no body.
     */
    private String payload;
    private int connectTimeout = DEFAULT_TIMEOUT;
    private int readTimeout = DEFAULT_TIMEOUT;
    private OnResponseListener onResponseListener;

    public RestClient(PathUrl url) {
        this(url.toString());
    }

    public RestClient(String url) {
        this.url = url;
    }

    public RestClient setMethod(Method method) {
        this.method = method;
        return this;
    }

    public RestClient addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public RestClient setPayload(String payload) {
        this.payload = payload;
        return this;
    }

    /**
     * Both values go to HttpURLConnection in milliseconds, where zero means waiting without limit.
     */
    public RestClient setTimeout(int connectTimeoutMs, int readTimeoutMs) {
        this.connectTimeout = connectTimeoutMs;
        this.readTimeout = readTimeoutMs;
        return this;
    }

    public RestClient setOnResponseListener(OnResponseListener onResponseListener) {
        this.onResponseListener = onResponseListener;
        return this;
    }

    /**
     * Runs the call on this thread and passes the response to the checker (if any).
     */
    public <E extends Exception> Response connect(ResponseChecker<E> checker) throws E {
        Response response;
        HttpURLConnection connection = null;
        try {
            // Assigned before any later step so the finally block can disconnect it even when a
            // later step throws.
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // The body must be written and its stream closed before getResponseCode, which sends
            // the request and waits for the status.
            if (payload != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(payload.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // HttpURLConnection throws from getInputStream for statuses of 400 and above, so the
            // error stream is read instead; it can be null, which read turns into an empty body.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // The Date header gives the server clock; when it is missing or unparsable the device
            // time is stored instead.
            response = new Response(code, read(in), connection.getHeaderFieldDate("Date", System.currentTimeMillis()), null);
            // Called only when a status came back, and before the checker, so it also sees error
            // responses that the checker later rejects.
            if (onResponseListener != null) {
                onResponseListener.onResponse(response);
            }
        } catch (IOException e) {
            // Any I/O failure lands here, including a malformed URL or a timeout, as both are
            // IOExceptions; the body is null and the time is the device clock.
            response = new Response(-1, null, System.currentTimeMillis(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Runs after disconnect, so a throwing checker never leaves the connection open; with a
        // null checker every outcome, even code -1, is returned as it is.
        if (checker != null) {
            checker.throwIfNecessary(response);
        }
        return response;
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it; a null stream yields an empty
     * array, never null.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }
}
