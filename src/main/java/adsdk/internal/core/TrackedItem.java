package adsdk.internal.core;

import com.velmenix.pulse.Ad;
import com.velmenix.pulse.UniversalAdId;

/**
 * A trackable item of an ad, with its own tracking events.
 * Errors on it are tracked on its ad.
 */
public class TrackedItem implements Trackable {

    public String id;
    public final TrackingUrls trackingEvents;
    public int kind;
    public UniversalAdId universalAdId;
    /**
     * Errors on this item are fired from this ad's map, and the ad's flags decide whether tracking
     * is allowed. It must be set before any tracking call.
     */
    public Ad ad;

    public TrackedItem(){
        trackingEvents = new TrackingUrls();
    }

    @Override
    public TrackingUrls getTrackingEvents() {
        return this.trackingEvents;
    }
}
