package adsdk.internal.core;

import com.velmenix.pulse.Ad;
import com.velmenix.pulse.AdVerification;
import com.velmenix.pulse.Error;
import com.velmenix.pulse.LinearCreative;
import com.velmenix.pulse.LogItem;
import com.velmenix.pulse.TrackingError;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fires tracking and error URLs, and logs misuse through the dispatcher instead of throwing.
 */
public class TrackingManager {

    // dispatcher which we use to give out logs.
    public LogDispatcher logger;

    public TrackingManager(){
        this.logger = new LogDispatcher();
    }

    /**
     * Report an error on an ad or a tracked item.
     *
     * @param error Error to report.
     * @param trackable Trackable entity.
     */
    public void track(TrackingError error, Trackable trackable) {
        
        TrackingError.VastError pulse_error = null;

        /*
         * 1. Validate & translate input arguments.
         */
        /** Validate error. **/
        pulse_error = error.a(trackable);
        // An error type that a() rejects for this trackable is only logged, and nothing fires.
        if (pulse_error == TrackingError.VastError.INVALID_ERROR) {
            com.velmenix.pulse.Error pulseError = new com.velmenix.pulse.Error(com.velmenix.pulse.Error.Domain.CORE, com.velmenix.pulse.Error.Core.INVALID_TRACKING_ERROR,
                    String.format("Error type %s not supported for %s.", error.name(), trackable.getClass().getSimpleName()));
            logger.dispatch(new LogItem(LogItem.Source.TRACKER, LogItem.Event.INVALID_ARGUMENT, pulseError));

            /** Invalid error, return immediately. **/
            return;
        }

        TrackingUrls trackingEvents = trackable.getTrackingEvents();

        /*
         * 2. Choose best track path.
         */
        /**
         * Ad with error to report.
         **/
        if (trackable instanceof Ad) {
            Ad ad = (Ad)trackable;

            /** Cannot report errors if ad is unavailable. **/
            if (!ad.u || ad.a == Ad.Type.UNKNOWN) {
                reportNotReady();
            }

            /** AdImpression already reported, making error reporting illegal. **/
            else if (trackingEvents.hasFlag(TrackingEvent.AD_IMPRESSION)) {
                reportErrorAfterImpression();
            }

            /** Ok, Generic case, report error and report error event. **/
            else {
                // SLOT_START on the ad's i fires before the error URLs.
                trackAdEvent(ad);
                trackEventWith(TrackingEvent.ERROR, trackable, pulse_error, true);
            }

        }

        else if (trackable instanceof TrackedItem){
            // Unlike the ad case there is no readiness check, and ad must be non-null.
            Ad ad = ((TrackedItem) trackable).ad;

            /** AdImpression already reported, making error reporting illegal. **/
            if (ad.F.hasFlag(TrackingEvent.AD_IMPRESSION)) {
                reportErrorAfterImpression();
            }

            /** Generic case: Track the ad and track the error. **/
            else {
                trackAdEvent(ad);
                trackEventWith(TrackingEvent.ERROR, trackable, pulse_error, true);
            }
        }

        /** Invalid argument: Trackable not related to VAST. **/
        else {
            reportInvalidTrackable();
        }
    }

    /** Bad Trackable error message. **/
    public final void reportInvalidTrackable() {
        Error pulseError = new Error(com.velmenix.pulse.Error.Domain.CORE,
                com.velmenix.pulse.Error.Core.INVALID_TRACKABLE, "Not a valid trackable object");
        logger.dispatch(new LogItem(LogItem.Source.TRACKER, LogItem.Event.INVALID_ARGUMENT, pulseError));
    }

    /**
     *
     * @param eventToTrack, event to fire.
     * @param trackedThing, target entity.
     */
    public void trackEvent(TrackingEvent eventToTrack, Trackable trackedThing) {
        // Schedules and verifications fire directly, with no state checks.
        if (trackedThing instanceof AdSchedule) {
            trackEventFailure(eventToTrack, trackedThing);
        } else if (trackedThing instanceof Ad) {
            Ad ad = (Ad)trackedThing;
            /** Ad is not ready for interaction. **/
            if (!ad.u || ad.a == Ad.Type.UNKNOWN) {
                reportNotReady();
            } else if (trackedThing.getTrackingEvents().hasFlag(TrackingEvent.ERROR)) {
                reportTrackedAfterError(eventToTrack, trackedThing);
            } else {
                trackAdEvent(ad);
                trackEventFailure(eventToTrack, trackedThing);
            }
        } else if (trackedThing instanceof TrackedItem) {
            TrackedItem trackedItem = (TrackedItem) trackedThing;

            if (trackedItem.ad.F.hasFlag(TrackingEvent.ERROR)) {
                reportTrackedAfterError(eventToTrack, trackedThing);
            } else {
                // A creative event also fires CREATIVE_INTERACTION.
                if(eventToTrack.isCreativeEvent) {
                    trackEventOnce(TrackingEvent.CREATIVE_INTERACTION, trackedThing, false);
                }

                trackEventFailure(eventToTrack, trackedThing);

                // Also track the earlier progress events that were not tracked yet
                if(eventToTrack == TrackingEvent.CREATIVE_COMPLETE)
                {
                    // Example: going straight to complete also fires third quartile, midpoint,
                    // first quartile and start, in that order. Any that already fired are skipped
                    // without a log.
                    trackEventOnce(TrackingEvent.CREATIVE_THIRD_QUARTILE, trackedThing, false);
                    trackEventOnce(TrackingEvent.CREATIVE_MID_POINT, trackedThing, false);
                    trackEventOnce(TrackingEvent.CREATIVE_FIRST_QUARTILE, trackedThing, false);
                    trackEventOnce(TrackingEvent.CREATIVE_START, trackedThing, false);
                }
                else if(eventToTrack == TrackingEvent.CREATIVE_THIRD_QUARTILE)
                {
                    trackEventOnce(TrackingEvent.CREATIVE_MID_POINT, trackedThing, false);
                    trackEventOnce(TrackingEvent.CREATIVE_FIRST_QUARTILE, trackedThing, false);
                    trackEventOnce(TrackingEvent.CREATIVE_START, trackedThing, false);
                }
                else if(eventToTrack == TrackingEvent.CREATIVE_MID_POINT)
                {
                    trackEventOnce(TrackingEvent.CREATIVE_FIRST_QUARTILE, trackedThing, false);
                    trackEventOnce(TrackingEvent.CREATIVE_START, trackedThing, false);
                }
                else if(eventToTrack == TrackingEvent.CREATIVE_FIRST_QUARTILE)
                {
                    trackEventOnce(TrackingEvent.CREATIVE_START, trackedThing, false);
                }
            }
        } else if (trackedThing instanceof AdVerification){
            trackEventFailure(eventToTrack, trackedThing);
        }else {
            /** Wrong Trackable. **/
            reportInvalidTrackable();
        }
    }

    public void trackEventFailure(TrackingEvent eventToTrack, Trackable trackedThing){
        // Fires with INVALID_ERROR as the error value and logs a repeat of an already fired event.
        trackEventWith(eventToTrack, trackedThing, TrackingError.VastError.INVALID_ERROR, true);
    }


    public final void reportTrackedAfterError(TrackingEvent eventToTrack, Trackable trackedThing) {
        Error pulseError = new Error(com.velmenix.pulse.Error.Domain.CORE,
                com.velmenix.pulse.Error.Core.CANNOT_TRACK_AFTER_ERROR,
                String.format("Cannot track event %s on %s after an error has been reported.",
                        eventToTrack.name, trackedThing.getClass().getSimpleName()));
        logger.dispatch(new LogItem(LogItem.Source.TRACKER, LogItem.Event.ILLEGAL_OPERATION, pulseError));
    }

    /**
     *
     * @param time time watched thus far in the ad.
     * @param eventToTrack, the creative being played.
     */
    public void trackAdProgress(float time, LinearCreative eventToTrack) {
        boolean offsetValid;
        float duration;
        TrackingUrls trackingEvents;

        /** Cannot track after an error has been tracked. **/
        if (eventToTrack.ad.F.hasFlag(TrackingEvent.ERROR)) {
            reportTrackedAfterError(TrackingEvent.CREATIVE_PROGRESS, eventToTrack);
        } else {
            duration = eventToTrack.f;
            trackingEvents =  eventToTrack.e;

            for (TrackingKey key : trackingEvents.trackingByKey.keySet() ) {
                if (key.event == TrackingEvent.CREATIVE_PROGRESS) {
                    TrackedUrls urls = trackingEvents.trackingByKey.get(key);
                    if (!urls.fired) {
                        // Every CREATIVE_PROGRESS key must be an OffsetKey.
                        ProgressTrackingEvent offsetKey = (ProgressTrackingEvent) key;
                        // Example: an offset of 25 percent of a 20 s duration fires once time
                        // reaches 5. Without a positive duration a percentage offset never fires.
                        if (offsetKey.offsetType == ProgressTrackingEvent.OffsetType.PERCENTAGE) {
                            // Percentage-based progress event, needs a duration
                            offsetValid = (!(duration <= 0) && time >= (offsetKey.offset/100.0)*duration);
                        } else{
                            // Otherwise just compare the time
                            offsetValid = (time >= offsetKey.offset);
                        }

                        if (offsetValid ) {
                            // Marked before firing, so each progress key fires at most once even
                            // when this runs on every tick.
                            urls.fired = true;
                            fireUrls(urls, TrackingError.VastError.INVALID_ERROR, true);
                        }
                    }
                }
            }
        }
    }

    /** Error end procedure. **/
    public final void reportErrorAfterImpression() {
        Error pulseError = new Error(com.velmenix.pulse.Error.Domain.CORE, com.velmenix.pulse.Error.Core.REPORTED_ERROR_AFTER_TRACKING_IMPRESSION,
                "Cannot report error on Ad after tracking AD_IMPRESSION.");
        logger.dispatch(new LogItem(LogItem.Source.TRACKER, LogItem.Event.ILLEGAL_OPERATION, pulseError));
    }

    public void trackErrorCode(float t, TrackedItem trackedItem) {
        if (trackedItem.ad.F.hasFlag(TrackingEvent.ERROR))
            reportTrackedAfterError(TrackingEvent.CREATIVE_TIME_SPENT, trackedItem);
        else {
            TrackedUrls urls = trackedItem.trackingEvents.get(TrackingEvent.CREATIVE_TIME_SPENT);
            // With no time-spent URLs nothing fires and nothing is logged.
            if (urls == null)
                return;
            java.util.List<java.net.URL> cleanUrls = urls.getAllUrls();

            for (java.net.URL url : cleanUrls) {
                try {
                    // Replace the [c] macro with the time in whole seconds
                    URL totalUrl = new URL(url.toString().replaceAll("\\[c\\]|%5Bc%5D", String.valueOf((int)t)));
                    new ErrorTrackingRequest(totalUrl, TrackingError.VastError.INVALID_ERROR, this.logger);
                } catch (MalformedURLException mfe) {
                    // A URL made invalid by the substitution is skipped, and the rest still fire.
                    continue;
                }
            }
        }
    }

    /*
     * Tracks the slot start event of the ad.
     */
    public void trackAdEvent(Ad impressionEvent) {
        // Fires on the ad's i, not on the ad itself.
        trackEventOnce(TrackingEvent.SLOT_START, impressionEvent.i, false);
    }


    /**
     * Fire the reporting URLs.
     *
     * @param urls TrackedUrls to fire.
     * @param error Error to report with the urls.
     * @param validateInputs True if the requests should log through the dispatcher.
     */
    public void fireUrls(TrackedUrls urls, TrackingError.VastError error, boolean validateInputs) {
        java.util.List<java.net.URL> cleanUrls;

        cleanUrls = urls.getAllUrls();
        for (java.net.URL url : cleanUrls) {

            // With validateInputs false the request gets a null logger.
            new ErrorTrackingRequest(url, error, validateInputs ? this.logger : null);
        }
    }

    /**
     *
     * @param eventToTrack
     * @param thingToInteract
     */
    public void trackEventOnce(TrackingEvent eventToTrack, Trackable thingToInteract, boolean endWrapper) {
        trackEventWith(eventToTrack, thingToInteract, TrackingError.VastError.INVALID_ERROR, endWrapper);
    }

    /** Error operation requires being ready. **/
    public final void reportNotReady() {
        Error pulseError = new Error(com.velmenix.pulse.Error.Domain.CORE, com.velmenix.pulse.Error.Core.AD_NOT_READY,
                "Cannot track events or reports errors on an ad that is not ready.");
        logger.dispatch(new LogItem(LogItem.Source.TRACKER, LogItem.Event.ILLEGAL_OPERATION, pulseError));
    }

    public void trackError(TrackingError.PulseError error, Ad eventToTrack, int uErrorCode) {
        TrackedUrls urls;
        java.util.List<java.net.URL> cleanUrls;

        // Ads without a REPORT entry are skipped silently, and a null error becomes
        // UNDEFINED_ERROR.
        if (eventToTrack.F.has(TrackingEvent.REPORT)) {
            if (error == null) {
                error = TrackingError.PulseError.UNDEFINED_ERROR;
            }

            urls = eventToTrack.F.get(TrackingEvent.REPORT);

            if (urls == null)
                return;

            // REPORT fires at most once per ad. A second error is only logged.
            if (!urls.fired) {
                urls.fired = true;

                cleanUrls = urls.getAllUrls();
                for (java.net.URL url : cleanUrls) {
                    new ErrorTrackingRequest(url, error, uErrorCode, this.logger);
                }
            } else {
                /** Error already reported. **/
                reportAlreadyTracked(TrackingEvent.REPORT, eventToTrack);
            }
        }
    }

    /** Cannot track the same event twice. **/
    public final void reportAlreadyTracked(TrackingEvent regularEvent, Trackable eventToTrack) {
        Error pulseError = new Error(com.velmenix.pulse.Error.Domain.CORE, com.velmenix.pulse.Error.Core.ALREADY_TRACKED_EVENT,
                String.format("Cannot track event %s more than once on %s.", regularEvent.name, eventToTrack.getClass().getSimpleName()));
        logger.dispatch(new LogItem(LogItem.Source.TRACKER, LogItem.Event.ILLEGAL_OPERATION, pulseError));
    }

    /**
     *
     * @param trackingKey, the tracking Event (e.g. pause or mute).
     * @param thingToInteract, target object
     * @param error, the reported error
     * @param endWrapper, whether the requests log through the dispatcher and a repeated event is reported
     */
    public void trackEventWith(TrackingEvent trackingKey, Trackable thingToInteract, TrackingError.VastError error,boolean endWrapper) {

        // Errors on a tracked item are tracked on its ad
        Trackable target = thingToInteract;
        // Errors on a tracked item fire from its ad's map, but a repeat is logged against the
        // item.
        if (trackingKey == TrackingEvent.ERROR && thingToInteract instanceof TrackedItem)
            target = ((TrackedItem) thingToInteract).ad;

        TrackingUrls trackables = target.getTrackingEvents();
        // Looked up with a fresh key, so the match depends on TrackingKey's equals and hashCode.
        TrackedUrls trackingEventsToFire = trackables.trackingByKey.get(new TrackingKey(trackingKey));

        if (trackingEventsToFire != null) {
            if (!trackingEventsToFire.fired) {
                /** Honor individual events which should only be tracked once per session. **/
                if (trackingKey.isSessionEvent)
                    trackingEventsToFire.fired = true;

                fireUrls(trackingEventsToFire, error, endWrapper);
            } else if (endWrapper) {
                /** Event was already fired. **/
                reportAlreadyTracked(trackingKey, thingToInteract);
            }
        }
    }

}
