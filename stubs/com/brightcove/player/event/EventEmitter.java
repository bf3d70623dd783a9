// Stand-in for the Brightcove player SDK (com.brightcove.player): the player's event bus.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dispatches events synchronously to the listeners of their type, in the order they were added,
 * until one stops propagation; then runs the player's own handling of the type unless a listener
 * prevented it.
 */
public class EventEmitter {

    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private final Map<String, EventListener> defaults = new HashMap<>();

    public void on(String type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    /**
     * Adds a listener that is removed after it has received one event.
     */
    public void once(String type, EventListener listener) {
        on(type, new EventListener() {
            @Override
            public void processEvent(Event event) {
                off(type, this);
                listener.processEvent(event);
            }
        });
    }

    public void off(String type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Sets the player's own handling of a type, run after the listeners.
     */
    public void setDefaultListener(String type, EventListener listener) {
        defaults.put(type, listener);
    }

    public void emit(String type) {
        emit(type, null);
    }

    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type);
        if (properties != null) {
            event.properties.putAll(properties);
        }
        List<EventListener> list = listeners.get(type);
        if (list != null) {
            for (EventListener listener : new ArrayList<>(list)) {
                if (event.isStopped()) {
                    break;
                }
                listener.processEvent(event);
            }
        }
        EventListener fallback = defaults.get(type);
        if (fallback != null && !event.isPrevented()) {
            fallback.processEvent(event);
        }
    }
}
