package adsdk.internal.core;

import com.velmenix.pulse.Ad;

import java.util.ArrayList;
import java.util.List;

// AdSchedule represents a period in time were 0 or more breaks may have been scheduled and events will fire
public class AdSchedule implements Trackable {

    public List<AdRule> breaks = new ArrayList<>();

    // Internal
    public String identifier; // schedule identifier

    // Internal
    public float positionSeconds;       // In seconds
    public long startMillis;                // In milliseconds
    public long endMillis;  // In milliseconds
    public final TrackingUrls trackingEvents = new TrackingUrls();
    public boolean played = false;
    public long timestamp;              // server time of the response ("ts")
    public float timeToPreloadNextAd;   // seconds before an ad's end to prepare the next one
    public long receivedAt;             // local time the response was parsed

    // List of Ad related to this schedule
    public List<Ad> getAds() {
        // Builds a new flat list on every call, ordered by break and then by response. Adding to
        // it does not change the schedule.
        ArrayList<Ad> adsFound = new ArrayList<Ad>();
        for (AdRule breakIterator : breaks) {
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

    public long getEndMillis() {
        return endMillis;
    }

    @Override
    public TrackingUrls getTrackingEvents() {
        return trackingEvents;
    }
}
