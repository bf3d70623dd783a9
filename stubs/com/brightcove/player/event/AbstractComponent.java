// Stand-in for the Brightcove player SDK (com.brightcove.player): base of player plugins.
package com.brightcove.player.event;

/**
 * A plugin attached to a player's event emitter.
 */
public abstract class AbstractComponent {

    protected final EventEmitter eventEmitter;
    protected final Class<?> componentClass;

    public AbstractComponent(EventEmitter eventEmitter, Class<?> componentClass) {
        this.eventEmitter = eventEmitter;
        this.componentClass = componentClass;
    }
}
