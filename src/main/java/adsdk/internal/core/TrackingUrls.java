/*
 * Collects tracking URLs by key, each key holding a TrackedUrls with a primary list, a fallback
 * list and a fired flag. Event lookups wrap the TrackingEvent in a new TrackingKey each time, so
 * they find an entry only when TrackingKey equality treats a fresh wrapper of the same event as
 * equal. EventNameKey and ProgressTrackingEvent keys are stored through the same addUrl path.
 * Entries are created on the first add, and copying from another instance appends that instance's
 * URL lists to the matching entries here.
 */
package adsdk.internal.core;

import com.velmenix.pulse.TrackingError;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class TrackingUrls {
    public final HashMap<TrackingKey, TrackedUrls>trackingByKey = new HashMap<>();

    public TrackedUrls get(TrackingEvent event) {
        return trackingByKey.get(new TrackingKey(event));
    }

    public boolean has(TrackingEvent event) {
        return trackingByKey.get(new TrackingKey(event)) != null;
    }

    /**
     * True only when an entry exists and its fired flag is set; a missing entry counts as not
     * fired.
     */
    public boolean hasFlag(TrackingEvent event) {
        TrackedUrls trackingInfo = trackingByKey.get(new TrackingKey(event));
        return trackingInfo != null && trackingInfo.fired;
    }

    /**
     * Empties only the primary list; the fallback URLs, the fired flag and the entry itself
     * remain, so has still returns true.
     */
    public void clearUrls(TrackingEvent key) {
        TrackedUrls trackingInfo = trackingByKey.get(new TrackingKey(key));
        if (trackingInfo != null) {
            trackingInfo.primaryUrls.clear();
        }
    }

    /**
     * Drops the whole entry, unlike clearUrls.
     */
    public void remove(TrackingEvent key) {
        trackingByKey.remove(new TrackingKey(key));
    }

    /**
     * Appends the source entry's primary and fallback URLs to the entry under destKey, creating
     * that entry if needed; fired is not copied, and a missing source entry changes nothing.
     */
    public void copyEntry(TrackingUrls source, TrackingKey sourceKey, TrackingKey destKey) {
        TrackedUrls sourceInfo = source.trackingByKey.get(sourceKey);
        if (sourceInfo != null) {
            TrackedUrls destInfo = trackingByKey.get(destKey);
            if (destInfo == null) {
                destInfo = new TrackedUrls();
                trackingByKey.put(destKey, destInfo);
            }
            destInfo.primaryUrls.addAll(sourceInfo.primaryUrls);
            destInfo.fallbackUrls.addAll(sourceInfo.fallbackUrls);
        }
    }

    /**
     * A null URL is ignored before any entry is created, so an event whose only URL was null still
     * reports has as false.
     */
    public void addUrl(TrackingKey key, URL url, boolean primary) {
        if (url == null) {
            return;
        }

        TrackedUrls trackingInfo = trackingByKey.get(key);
        if (trackingInfo == null) {
            trackingInfo = new TrackedUrls();
            trackingByKey.put(key, trackingInfo);
        }

        if (primary) {
            trackingInfo.primaryUrls.add(url);
        } else {
            trackingInfo.fallbackUrls.add(url);
        }
    }

    public void addUrlForEvent(TrackingEvent event, URL url, boolean primary) {
        addUrl(new TrackingKey(event), url, primary);
    }

    public void addUrlForName(String eventName, URL url, boolean primary) {
        addUrl(new EventNameKey(eventName), url, primary);
    }

    public void addUrlForOffset(float offset, ProgressTrackingEvent.OffsetType offsetType, URL url, boolean primary) {
        addUrl(new ProgressTrackingEvent(offset, offsetType), url, primary);
    }

    public void copyEventEntry(TrackingUrls source, TrackingEvent sourceEvent, TrackingEvent destEvent) {
        copyEntry(source, new TrackingKey(sourceEvent), new TrackingKey(destEvent));
    }

    /**
     * One key serves both sides, so source's URLs for the event are appended to this instance's
     * entry for the same event.
     */
    public void copyEventInPlace(TrackingUrls source, TrackingEvent event) {
        TrackingKey key = new TrackingKey(event);
        copyEntry(source, key, key);
    }

    /**
     * Merges every entry of source into this instance under the same keys.
     */
    public void copyAllEntries(TrackingUrls source) {
        for (TrackingKey key : source.trackingByKey.keySet()) {
            copyEntry(source, key, key);
        }
    }

    // replaces the error code macro in the error URLs in place
    public void replaceErrorCode(TrackingError.VastError replace) {
        TrackedUrls trackingInfo = get(TrackingEvent.ERROR);
        if (trackingInfo != null) {
            // Only the fallback list of the ERROR entry is rewritten; primary error URLs keep
            // their macro.
            ArrayList<URL> urls = trackingInfo.fallbackUrls;
            for (int i = 0, size = urls.size(); i < size; i++) {
                URL url = urls.get(i);

                // Both macro forms are replaced with the error's a value; a URL without the macro
                // comes out with the same text.
                String urlString = url.toString().replaceAll("\\[ERRORCODE\\]|%5BERRORCODE%5D", String.valueOf(replace.a));
                // If the new text is not a valid URL, the old URL is written back and that slot
                // stays as it was.
                try {
                    url = new URL(urlString);
                } catch (MalformedURLException e) {
                    // keep the original URL
                }
                urls.set(i, url);
            }
        }
    }
}
