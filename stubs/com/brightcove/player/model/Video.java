// Stand-in for the Brightcove player SDK (com.brightcove.player): a catalogue video.
package com.brightcove.player.model;

/**
 * A video as the catalogue describes it; the duration is in milliseconds, 0 or less for a live
 * stream.
 */
public class Video {

    private final String id;
    private final String name;
    private final long duration;
    private final String url;

    public Video(String id, String name, long duration, String url) {
        this.id = id;
        this.name = name;
        this.duration = duration;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
