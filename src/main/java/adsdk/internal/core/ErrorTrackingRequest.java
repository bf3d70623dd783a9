/*
 * Fires a tracker request to an error URL after filling in its macros. Each constructor replaces
 * its macros in both bracketed and percent-encoded form, adds a fresh cache-buster, and passes the
 * resulting URL to the inherited a method with h and a callback. Both callback methods do nothing,
 * so the response and any failure are ignored.
 */
package adsdk.internal.core;

import com.velmenix.pulse.HTTPRequest;
import com.velmenix.pulse.LogItem;
import com.velmenix.pulse.Request;
import com.velmenix.pulse.TrackingError;

import java.net.MalformedURLException;
import java.net.URL;

public class ErrorTrackingRequest extends Request {
    /**
     * ERRORCODE becomes the error's a value and CACHEBUSTING a new random number; a URL without
     * these macros passes through unchanged.
     */
    public ErrorTrackingRequest(URL url, TrackingError.VastError errorCode, LogDispatcher logFacade) {
        super(logFacade, LogItem.Source.TRACKER);
        // Both forms are matched because the brackets may arrive as %5B and %5D.
        String urlString = url.toString().replaceAll("\\[ERRORCODE\\]|%5BERRORCODE%5D", String.valueOf(errorCode.a))
                .replaceAll("\\[CACHEBUSTING\\]|%5BCACHEBUSTING%5D", SdkUtils.newCacheBuster());
        // If the substituted text is not a valid URL, the unsubstituted url argument is kept and
        // sent.
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            // keep the original URL
        }
        a(url, h, new HTTPRequest.invc() {
            @Override
            public void a(String responseBody) {
                // Do nothing
            }

            @Override
            public void onFailure(com.velmenix.pulse.Error error) {
                // Do nothing
            }
        });
    }

    /**
     * Same flow for the other error form: PULSE_ERROR becomes the error's a value and
     * PASSBACK_INDEX the given index, so passbackIndex 2 turns [PASSBACK_INDEX] into 2.
     */
    public ErrorTrackingRequest(URL url, TrackingError.PulseError pulseError, int passbackIndex, LogDispatcher logFacade) {
        super(logFacade, LogItem.Source.TRACKER);
        String urlString = url.toString().replaceAll("\\[PULSE_ERROR\\]|%5BPULSE_ERROR%5D", String.valueOf(pulseError.a))
                .replaceAll("\\[PASSBACK_INDEX\\]|%5BPASSBACK_INDEX%5D", String.valueOf(passbackIndex))
                .replaceAll("\\[CACHEBUSTING\\]|%5BCACHEBUSTING%5D", SdkUtils.newCacheBuster());
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            // keep the original URL
        }
        a(url, h, new HTTPRequest.invc() {
            @Override
            public void a(String responseBody) {
                // Do nothing
            }

            @Override
            public void onFailure(com.velmenix.pulse.Error error) {
                // Do nothing
            }
        });
    }
}
