package com.velmenix.pulse;

import adsdk.internal.core.AdChainRequest;
import adsdk.internal.core.AdSchedule;
import adsdk.internal.core.LogDispatcher;
import adsdk.internal.core.SessionRequest;
import adsdk.internal.core.TrackedItem;
import adsdk.internal.core.TrackingManager;

import java.net.URL;

/**
 * Sends the SDK's ad requests to the configured host: b is the host, c the partner code (dcid),
 * d the API key (pid) and e the dispatcher the requests log to. a holds a schedule to use once
 * instead of asking the host.
 */
public class AdRequester {
    /** Answer of a session request. */
    public interface SessionListener {
        void onSuccess(AdSchedule session);
        void onFailure(Error error);
    }

    /** Answer of an ad request. */
    public interface AdListener {
        void onSuccess(Ad ad);
        void onFailure(Error error);
    }

    public AdSchedule a;
    public final URL b;
    public final String c;
    public final String d;
    public final LogDispatcher e = new LogDispatcher();
    public final TrackingManager tracker = new TrackingManager();

    public AdRequester(URL host, String partnerCode, String apiKey) {
        this.b = host;
        this.c = partnerCode;
        this.d = apiKey;
        this.tracker.logger = e;
    }

    /**
     * Requests more insertion points for an existing session.
     */
    public Request a(AdSchedule session, ContentMetadata contentMetadata, RequestSettings requestSettings, SessionListener listener) {
        SessionRequest request = new SessionRequest(e);
        request.requestSession(b, c, d, session, contentMetadata, requestSettings, null, listener);
        return request;
    }

    /**
     * Resolves the wrappers or passbacks of an ad that is not ready.
     */
    public Request a(Ad ad, AdListener listener) {
        return new AdChainRequest(ad, listener, e);
    }

    /**
     * Tracks the error on the failed ad, then moves on to the ad's next passback.
     */
    public Request a(Ad ad, Ad failed, TrackingError error, AdListener listener) {
        tracker.track(error, failed);
        return new AdChainRequest(ad, listener, e);
    }

    /**
     * Tracks the error on the failed creative, then moves on to its ad's next passback.
     */
    public Request a(TrackedItem failed, TrackingError error, AdListener listener) {
        tracker.track(error, failed);
        return new AdChainRequest(failed.ad, listener, e);
    }
}
