// Stand-in for the Brightcove player SDK (com.brightcove.player): event listener.
package com.brightcove.player.event;

/**
 * Receives the events an {@link EventEmitter} dispatches.
 */
public interface EventListener {
    void processEvent(Event event);
}
