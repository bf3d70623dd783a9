package com.brightcove.pulse;

import com.brightcove.player.event.Event;

/**
 * Custom events for Pulse Ads for Brightcove Android SDK.
 */

public class PulseEvent extends Event {

    /**
     * The private constructor means no instances are created outside this class.
     */
    public static final String PULSE_PAUSE_AD = "pulsePauseAd";

    /**
     * Constructor to create Pulse Ad events.
     *
     * @param type The event type.
     */
    private PulseEvent(String type) {
        super(type);
    }
}
