/*
 * Turns a list of ad verifications into OMID verification script resources, keeping only entries
 * that pass a fixed chain of checks. Each rejected entry is logged through the shared logger and
 * passed to reportVerificationError, which fires that verification's not-executed tracking URL
 * with a numeric reason filled in. Both methods share the static tracker and logger, and the
 * static block attaches the error listener to the logger once, when the class loads.
 */
package com.velmenix.pulse;

import com.iab.omid.library.invidi.adsession.VerificationScriptResource;

import adsdk.internal.core.LogDispatcher;
import adsdk.internal.core.TrackingEvent;
import adsdk.internal.core.TrackingKey;
import adsdk.internal.core.TrackingUrls;
import adsdk.internal.core.TrackingManager;
import adsdk.internal.core.ErrorLogListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OmidVerificationScript {

    /**
     * Shared by every call; reportVerificationError fires the not-executed event through it.
     */
    public static TrackingManager verificationTracker = new TrackingManager();
    public static LogDispatcher logger = new LogDispatcher();

    static {
        ErrorLogListener oficialLogger = new ErrorLogListener();
        logger.addListener(oficialLogger);
    }

    /**
     * Checks run in order and stop at the first failure, so each rejected verification reports
     * exactly one reason: unsupported apiFramework (code 2), empty vendor (code 1), missing script
     * URL (code 3), then browserOptional false (code 2). An empty input list yields an empty
     * result.
     */
    public static List<VerificationScriptResource> getVerificationsScriptResources(List<AdVerification> adVerifications) {
        List<VerificationScriptResource> verificationScripts = new ArrayList<>();
        for (AdVerification av : adVerifications) {
            // Stays true only when none of the branches below matched, and true means the resource
            // is built.
            boolean containsInvalidComponent = true;
            if (!"omid".equals(av.getJavaScriptApiFramework())) {
                logger.dispatch(new LogItem(LogItem.Source.OMID, LogItem.Event.WARNING, new com.velmenix.pulse.Error("Pulse SDK does not support verification through OMSDK for Given apiFramework \"" + av.getJavaScriptApiFramework() + "\"")));
                reportVerificationError(av, VerificationError.VERIFICATION_NOT_SUPPORTED);
                containsInvalidComponent = false;
            } else if (av.getVendor() == null || "".equals(av.getVendor())) {
                logger.dispatch(new LogItem(LogItem.Source.OMID, LogItem.Event.WARNING, new com.velmenix.pulse.Error("VendorKey is null or empty")));
                reportVerificationError(av, VerificationError.VERIFICATION_RESOURCE_REJECTED);
                containsInvalidComponent = false;
            } else if (av.getJavaScriptResource() == null) {
                logger.dispatch(new LogItem(LogItem.Source.OMID, LogItem.Event.WARNING, new com.velmenix.pulse.Error("VerificationUrl is null")));
                reportVerificationError(av, VerificationError.VERIFICATION_RESOURCE_LOAD_ERROR);
                containsInvalidComponent = false;
            } else if (!av.getBrowserOptional()) {// browserOptional == false
                // Browser optional is an optional field, hence if it is not defined in VAST, we'll consider it as false.
                //          Hence the condition
                logger.dispatch(new LogItem(LogItem.Source.OMID, LogItem.Event.WARNING, new com.velmenix.pulse.Error("browserOptional is either not defined or false")));
                reportVerificationError(av, VerificationError.VERIFICATION_NOT_SUPPORTED);
                containsInvalidComponent = false;
            }

            if (containsInvalidComponent) {
                String vendorKey = av.getVendor();
                URL verificationUrl = av.getJavaScriptResource();
                String params = av.getVerificationParameters();
                // A null or empty parameter string selects the factory without parameters, so
                // empty text is never passed as parameters.
                boolean paramsAreMissing = params == null || params.isEmpty();

                try {
                    verificationScripts.add(
                            paramsAreMissing ?
                                    VerificationScriptResource.createVerificationScriptResourceWithoutParameters(
                                            vendorKey, verificationUrl) :
                                    VerificationScriptResource.createVerificationScriptResourceWithParameters(
                                            vendorKey, verificationUrl, params));
                } catch (IllegalArgumentException ex) {
                    // When the factory rejects its arguments, the message is logged and the entry
                    // is left out without firing the not-executed tracking.
                    logger.dispatch(new LogItem(LogItem.Source.OMID, LogItem.Event.WARNING, new com.velmenix.pulse.Error(ex.getMessage())));
                }
            }
        }

        return verificationScripts;
    }

    /**
     * Fires the verification's not-executed tracking only when that event is registered; otherwise
     * the reason is just logged.
     */
    public static void reportVerificationError(AdVerification av, VerificationError error) {
        TrackingUrls trackingEvents = av.getTrackingEvents();
        if (trackingEvents.has(TrackingEvent.VERIFICATION_NOT_EXECUTED)) {
            TrackingUrls trackingElement = av.getTrackingEvents();
            TrackingEvent notExecuted = TrackingEvent.VERIFICATION_NOT_EXECUTED;
            // Takes the first URL registered under the not-executed key.
            URL verificationNotExecutedUrl = (URL) (trackingElement.trackingByKey.get(new TrackingKey(notExecuted)) != null
                    ? trackingElement.trackingByKey.get(new TrackingKey(notExecuted)).getAllUrls()
                    : new ArrayList<>()).get(0);
            // The placeholder is matched both raw and percent-encoded; for example, with
            // VERIFICATION_RESOURCE_LOAD_ERROR, a URL ending in error=[REASON] becomes one ending
            // in error=3.
            if (verificationNotExecutedUrl.toString().contains("error=[REASON]") ||
                    verificationNotExecutedUrl.toString().contains("error=%5BREASON%5D")) {
                try {
                    verificationNotExecutedUrl = new URL(verificationNotExecutedUrl.toString().replace("[REASON]", Integer.toString(error.code)).replace("%5BREASON%5D", Integer.toString(error.code)));
                } catch (MalformedURLException e) {
                    logger.dispatch(new LogItem(LogItem.Source.OMID, LogItem.Event.WARNING, new com.velmenix.pulse.Error(e.getMessage())));
                }
                // The event's URLs are replaced by the single rewritten URL so that trackEvent
                // below sends the filled-in reason; if the rewrite threw, the original URL is
                // re-added unchanged.
                trackingEvents.remove(TrackingEvent.VERIFICATION_NOT_EXECUTED);
                trackingEvents.addUrlForEvent(TrackingEvent.VERIFICATION_NOT_EXECUTED, verificationNotExecutedUrl, false);
            }
            // Runs whether or not a placeholder was found, so a URL without one is sent as
            // registered.
            verificationTracker.trackEvent(TrackingEvent.VERIFICATION_NOT_EXECUTED, av);
        } else {
            logger.dispatch(new LogItem(LogItem.Source.OMID, LogItem.Event.WARNING, new com.velmenix.pulse.Error("Verification node does not have valid values for OMSDK support: " + error)));
        }
    }

    /**
     * The code is the value that replaces the [REASON] placeholder in the not-executed URL.
     */
    public enum VerificationError {
        VERIFICATION_RESOURCE_REJECTED(1),
        VERIFICATION_NOT_SUPPORTED(2),
        VERIFICATION_RESOURCE_LOAD_ERROR(3);

        public int code;

        VerificationError(int code) {
            this.code = code;
        }
    }
}
