// Stand-in for the Brightcove player SDK (com.brightcove.player): an emitted event.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

/**
 * An event of a type with its properties. A listener may stop its propagation to later listeners
 * or prevent the player's own handling of it.
 */
public class Event {

    /** The property of a progress event that holds the playhead position in milliseconds. */
    public static final String PLAYHEAD_POSITION = "playheadPosition";

    public final Map<String, Object> properties = new HashMap<>();

    private final String type;
    private boolean stopped;
    private boolean prevented;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /**
     * Returns the property if it is of the given class, otherwise null.
     */
    public <T> T getProperty(String key, Class<T> type) {
        Object value = properties.get(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * Returns the property as an int, 0 when it is missing or not a number.
     */
    public int getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public void stopPropagation() {
        stopped = true;
    }

    public void preventDefault() {
        prevented = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public boolean isPrevented() {
        return prevented;
    }
}
