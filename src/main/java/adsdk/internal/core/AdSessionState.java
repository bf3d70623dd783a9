/*
 * Holds a list of ads, the current ad rule and a set of tracking URLs; the ads are exposed only
 * through a read-only view, and the tracking set is exposed through Trackable.
 */
package adsdk.internal.core;

import com.velmenix.pulse.Ad;

import java.util.Collections;
import java.util.List;

public class AdSessionState implements Trackable {

    public List<Ad> ads;
    public AdRule currentEntry;
    public final TrackingUrls trackingEvents = new TrackingUrls();

    public List<Ad> getAds() {
        return Collections.unmodifiableList(ads);
    }

    @Override
    public TrackingUrls getTrackingEvents() {
        return trackingEvents;
    }

}
