package adsdk.internal.core;

import com.velmenix.pulse.Ad;

import java.util.ArrayList;
import java.util.List;

// AdSchedule represents a period in time were 0 or more breaks may have been scheduled and events will fire
public class AdSchedule implements TrackingEventSource {

    public List<AdBreak> breaks = new ArrayList<>();

    // Internal
    public String identifier; // schedule identifier

    // Internal
    public float positionSeconds;       // In seconds
    public long startMillis;                // In milliseconds
    public long endMillis;  // In milliseconds
    public final TrackingEventList trackingEvents = new TrackingEventList();
    public boolean played = false;

    // List of Ad related to this schedule
    public List<Ad> getAds() {
        // Builds a new flat list on every call, ordered by break and then by response. Adding to
        // it does not change the schedule.
        ArrayList<Ad> adsFound = new ArrayList<Ad>();
        for (AdBreak breakIterator : breaks) {
            for (AdSessionState adSessionIterator : breakIterator.adResponses)
                for (Ad adIterator : adSessionIterator.ads)
                    adsFound.add(adIterator);
        }
        return adsFound;
    }

    // Total schedule duration (in milliseconds)
    public long getDuration() {
        // Example: start 1000 and end 4000 give 3000. The result is negative when endMillis is
        // below startMillis.
        return endMillis - startMillis;
    }

    @Override
    public TrackingEventList getTrackingEvents() {
        return trackingEvents;
    }
}
