/*
 * Maps each tracking-list event name to the TrackingEvent it is reported as, held in the final
 * event field that the constructor sets. Session, slot, creative, viewability and verification
 * names each have their own TrackingEvent. The two numeric names and UNRECOGNIZED all share
 * TrackingEvent.CUSTOM, so code that reads only event cannot tell those three apart.
 */
package adsdk.internal.core;

/**
 * Event names of the ad server's tracking lists, each with the tracking event it fires as.
 * Names the SDK does not know stay CUSTOM and are kept under their own name.
 */
public enum EventType {
    CONTENT_START(TrackingEvent.SESSION_CONTENT_START),
    SLOT_START(TrackingEvent.SLOT_START),
    /**
     * These two have no dedicated TrackingEvent and report as CUSTOM, just as UNRECOGNIZED does.
     */
    NUMERIC_EVENT_10(TrackingEvent.CUSTOM),
    NUMERIC_EVENT_100(TrackingEvent.CUSTOM),
    CREATIVE_VIEW(TrackingEvent.CREATIVE_VIEW),
    START(TrackingEvent.CREATIVE_START),
    FIRST_QUARTILE(TrackingEvent.CREATIVE_FIRST_QUARTILE),
    MIDPOINT(TrackingEvent.CREATIVE_MID_POINT),
    THIRD_QUARTILE(TrackingEvent.CREATIVE_THIRD_QUARTILE),
    COMPLETE(TrackingEvent.CREATIVE_COMPLETE),
    PROGRESS(TrackingEvent.CREATIVE_PROGRESS),
    MUTE(TrackingEvent.CREATIVE_MUTE),
    UNMUTE(TrackingEvent.CREATIVE_UNMUTE),
    PAUSE(TrackingEvent.CREATIVE_PAUSE),
    REWIND(TrackingEvent.CREATIVE_REWIND),
    RESUME(TrackingEvent.CREATIVE_RESUME),
    FULLSCREEN(TrackingEvent.CREATIVE_FULLSCREEN),
    EXIT_FULLSCREEN(TrackingEvent.CREATIVE_EXIT_FULLSCREEN),
    EXPAND(TrackingEvent.CREATIVE_EXPAND),
    COLLAPSE(TrackingEvent.CREATIVE_COLLAPSE),
    ACCEPT_INVITATION(TrackingEvent.CREATIVE_ACCEPT_INVITATION),
    CLOSE(TrackingEvent.CREATIVE_CLOSE),
    SKIP(TrackingEvent.CREATIVE_SKIP),
    VIEWABLE(TrackingEvent.AD_IMPRESSION_VIEWABLE),
    NOT_VIEWABLE(TrackingEvent.AD_IMPRESSION_NOT_VIEWABLE),
    VIEW_UNDETERMINED(TrackingEvent.AD_IMPRESSION_VIEW_UNDETERMINED),
    VERIFICATION_NOT_EXECUTED(TrackingEvent.VERIFICATION_NOT_EXECUTED),
    UNRECOGNIZED(TrackingEvent.CUSTOM);

    /**
     * Fixed per constant when the enum loads. Several constants share CUSTOM, so going back from a
     * TrackingEvent to one EventType is not one-to-one.
     */
    public final TrackingEvent event;

    EventType(TrackingEvent event) {
        this.event = event;
    }
}
