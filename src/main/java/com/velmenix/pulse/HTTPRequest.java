/*
 * Runs one HTTP GET on a shared pool of daemon threads and delivers either the response body or a
 * REQUEST-domain Error to the callback on the main thread. start queues run on the pool. run opens
 * the connection with one value used as both the connect and read timeout, reads the body of a 2xx
 * answer, classifies any failure, then posts the outcome to the main thread. cancel only sets a
 * flag that the posted task checks, so a cancelled request still does its network work but never
 * calls back.
 */
package com.velmenix.pulse;

import adsdk.internal.core.SdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP GET, run off the main thread with a timeout. The callback runs on the main thread,
 * unless the request was cancelled before it answered.
 */
public class HTTPRequest {
    /**
     * a receives the body of a 2xx answer; onFailure a REQUEST error otherwise.
     */
    public interface invc {
        void a(String body);
        void onFailure(Error error);
    }

    /**
     * A cached pool makes threads on demand and reuses idle ones; daemon threads let the process
     * exit while requests are still pending.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "PulseHTTP");
        thread.setDaemon(true);
        return thread;
    });

    public final URL url;
    public final int timeoutMillis;
    public final invc callback;
    /**
     * Volatile so a cancel written on one thread is seen by the task later run on the main thread.
     */
    public volatile boolean cancelled;

    /**
     * A timeout of zero or less uses the default {@link Request#h}.
     */
    public HTTPRequest(URL url, float timeoutSeconds, invc callback) {
        this.url = url;
        // Seconds become whole milliseconds, truncated: 2.5 gives 2500, and 0 or -1 falls back to
        // Request.h, read at construction time, so the default of 10 gives 10000.
        this.timeoutMillis = (int) ((timeoutSeconds > 0 ? timeoutSeconds : Request.h) * 1000);
        this.callback = callback;
    }

    public void start() {
        // Each call queues a separate run, so calling it twice sends the GET twice.
        EXECUTOR.execute(this::run);
    }

    public void cancel() {
        cancelled = true;
    }

    public final void run() {
        String body = null;
        Error error = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            // getResponseCode is the call that sends the request and waits for the status line, so
            // connect and read timeouts surface here.
            int status = connection.getResponseCode();
            // Integer division keeps the hundreds digit: 204 gives 2 and is read, while 304 or 500
            // becomes an HTTP_STATUS error.
            if (status / 100 != 2) {
                error = new Error(Error.Domain.REQUEST, Error.Request.HTTP_STATUS, "HTTP " + status + " for " + url);
            } else {
                body = read(connection.getInputStream());
            }
        } catch (SocketTimeoutException e) {
            error = new Error(Error.Domain.REQUEST, Error.Request.TIMED_OUT, "Request timed out: " + url);
        } catch (IOException e) {
            error = new Error(Error.Domain.REQUEST, Error.Request.CONNECTION_FAILED, "Request failed: " + e.getMessage());
        } finally {
            // Runs on every path, including errors, so the connection is released even when the
            // body was never read.
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Effectively final copies are needed for the lambda posted to the main thread.
        final String result = body;
        final Error failure = error;
        SdkUtils.runOnMainThread(() -> {
            // The flag is read at delivery time on the main thread, so a cancel made before this
            // runs drops both success and failure.
            if (cancelled) {
                return;
            }
            if (failure != null) {
                callback.onFailure(failure);
            } else {
                callback.a(result);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until the stream reports end (-1), appending each chunk.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
