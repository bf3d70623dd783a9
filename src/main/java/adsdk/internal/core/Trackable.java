package adsdk.internal.core;

/**
 * Interface for entities which have tracking events that can be tracked.
 */
public interface Trackable {
    /**
     * TrackingManager marks entries of this map as fired, so it must return the stored map, not a
     * copy.
     */
    TrackingUrls getTrackingEvents();
}
