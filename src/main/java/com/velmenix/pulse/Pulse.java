package com.velmenix.pulse;

import adsdk.internal.core.AdBreakManager;
import ads.internal.core.AdBreakProvider;
import adsdk.internal.core.PulseSessionManager;
import adsdk.internal.core.SdkUtils;
import adsdk.internal.core.TrackingManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;

/**
 * The shared instance lives in Holder and is created on first access to Holder. The static setters
 * below all act on that instance.
 */
public class Pulse {

    public long lastUpdateTime;
    public TrackingManager logger;
    public LogListener logListener;
    public AdRequester requester;
    public static boolean debuggingEnabled;
    public static AdBreakProvider sessionHelper;

    /**
     * Static method to set the Pulse debugging mode
     *
     * @param isDebuggingEnabled - Defines whether the debugging messages will be logged or not.
     */
    public static void logDebugMessages(boolean isDebuggingEnabled) {
        debuggingEnabled = isDebuggingEnabled;
    }

    /**
     * Static method to check whether Pulse logs debug messages or not.
     *
     * @return whether the debugging messages will be logged or not.
     */
    public static boolean isDebuggingEnabled() {
        return debuggingEnabled;
    }

    /**
     * Sets the log listener that will receive all log messages thrown by Pulse
     *
     * @param listener - Listener, delegate that will be called on each message throw
     */
    public static void setLogListener(LogListener listener) {
        // The forwarding listeners read this field each time they log, so a listener set or
        // replaced later still receives messages from the logger and requesters created earlier.
        Pulse.Holder.instance.logListener = listener;
    }

    /**
     * Configures the Pulse Ad Request fetcher with the following parameters.
     *
     * @param url String defining the URL of the Pulse server.
     * @param partnerCode String defining the partner's code to be sent with the requests.
     * @param apiKey String providing the API key to be used with the requests
     */
    public static void setPulseHost(String url, String partnerCode, String apiKey) {
        Pulse pulse = Pulse.Holder.instance;
        pulse.configureHost(url, partnerCode, apiKey);
    }

    /**
     * Create a Pulse Session using the {@code ContentMetadata} and {@code RequestSettings} provided
     *
     * @param contentMetadata - Object storing the metadata used to customize ad requests and ad breaks placement
     * @param requestSettings - Object define different behaviour in terms of parameters to send with request and response parsing.
     * @return PulseSession - Defines the class used to interact with the integration layer
     */
    public static PulseSession createSession(ContentMetadata contentMetadata, RequestSettings requestSettings) {
        // Requires a successful setPulseHost call first. A malformed host URL leaves the requester
        // unset, and this throws.
        Pulse pulse = Pulse.Holder.instance;
        if (pulse.requester == null) {
            throw new RuntimeException("Need to set Pulse host before creating a session.");
        }

        if (requestSettings == null) {
            requestSettings = new RequestSettings();
        }
        // Applied to default settings as well as to settings passed in.
        requestSettings.setPulseIntegrationLevel();
        // Each new session replaces the shared sessionHelper.
        sessionHelper = new AdBreakManager(pulse);
        ((AdBreakManager) sessionHelper).seekMode = requestSettings.getSeekMode();
        return new PulseSessionManager(pulse, contentMetadata, requestSettings, sessionHelper);
    }

    /**
     * Only moves forward. An earlier or equal time is ignored.
     */
    public void a(Calendar time) {
        if (this.lastUpdateTime < time.getTimeInMillis()) {
            this.lastUpdateTime = time.getTimeInMillis();
        }
    }

    public TrackingManager getLogger() {
        return logger;
    }

    public TrackingManager c() {
        return logger;
    }

    public AdRequester a() {
        return requester;
    }

    public Pulse() {
        this.logger = new TrackingManager();
        // Messages are dropped while no log listener is set.
        LogListener pulseLogListener = new LogListener() {
            public void onLog(LogItem item) {
                if (logListener != null) {
                    logListener.onLog(item);
                }
            }
        };
        this.logger.logger.addListener(pulseLogListener);

        // Set the base last updated time to be sufficiently earlier (100days) than now to start with.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -100);
        this.lastUpdateTime = calendar.getTimeInMillis();
    }

    public long b() {
        return lastUpdateTime;
    }

    /**
     * On a malformed URL, the error is only logged and any earlier requester stays in place. Each
     * successful call creates a new requester with its own forwarding listener.
     */
    public void configureHost(String urlString, String partnerCode, String apiKey) {
        try {
            URL url = new URL(urlString);
            requester = new AdRequester(url, partnerCode, apiKey);

            LogListener pulseLogListener = new LogListener() {
                public void onLog(LogItem item) {
                    if (logListener != null) {
                        logListener.onLog(item);
                    }
                }
            };
            requester.e.addListener(pulseLogListener);
        } catch (MalformedURLException e) {
            SdkUtils.logDebug("Can't create URL from host string");
            e.printStackTrace();
        }
    }

    // Holds the shared Pulse instance
    public static class Holder {
        public static final Pulse instance = new Pulse();
    }
}
