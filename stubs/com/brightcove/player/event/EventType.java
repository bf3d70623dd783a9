// Stand-in for the Brightcove player SDK (com.brightcove.player): event type names.
package com.brightcove.player.event;

/**
 * Names of the events the player emits and handles.
 */
public final class EventType {
    public static final String WILL_CHANGE_VIDEO = "willChangeVideo";
    public static final String PLAY = "play";
    public static final String DID_PLAY = "didPlay";
    public static final String PAUSE = "pause";
    public static final String DID_PAUSE = "didPause";
    public static final String PROGRESS = "progress";
    public static final String COMPLETED = "completed";
    public static final String ENTER_FULL_SCREEN = "enterFullScreen";
    public static final String EXIT_FULL_SCREEN = "exitFullScreen";

    private EventType() {
    }
}
