package com.velmenix.pulse;

import adsdk.internal.core.LogDispatcher;

import java.net.URL;
import java.util.List;

/**
 * Base of the SDK's HTTP requests. b logs the request's problems, d marks it cancelled and e
 * collects the wrapper URLs it followed. At most one GET is in flight at a time.
 */
public abstract class Request {
    /** Default timeout of a request, in seconds. */
    public static float h = 10.0f;

    public LogDispatcher b;
    public final LogItem.Source source;
    public boolean d;
    public List<String> e;
    public HTTPRequest pending;
    public HTTPRequest.invc pendingCallback;

    public Request(LogDispatcher dispatcher, LogItem.Source source) {
        this.b = dispatcher;
        this.source = source;
    }

    /**
     * GETs the URL and answers the callback on the main thread. Nothing is sent once cancelled.
     */
    public void a(URL url, float timeoutSeconds, final HTTPRequest.invc callback) {
        if (d || url == null) {
            return;
        }
        pendingCallback = callback;
        pending = new HTTPRequest(url, timeoutSeconds, new HTTPRequest.invc() {
            @Override
            public void a(String body) {
                pending = null;
                pendingCallback = null;
                callback.a(body);
            }

            @Override
            public void onFailure(Error error) {
                pending = null;
                pendingCallback = null;
                callback.onFailure(error);
            }
        });
        pending.start();
    }

    /**
     * Cancels the request: the GET in flight is dropped and its callback fails with the error.
     */
    public void a(Error error) {
        d = true;
        HTTPRequest.invc callback = pendingCallback;
        if (pending != null) {
            pending.cancel();
        }
        pending = null;
        pendingCallback = null;
        if (callback != null) {
            callback.onFailure(error);
        }
    }
}
