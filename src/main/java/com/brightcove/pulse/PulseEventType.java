package com.brightcove.pulse;

/**
 * Event constants for Pulse Ads in Brightcove Android SDK.
 */

public final class PulseEventType {

    /**
     * Indicates the Pulse Ad System did display Pulse Pause Ad.
     */
    public static final String PULSE_PAUSE_AD_DISPLAYED = "pulsePauseAdDisplayed";

    /**
     * Indicates the Pulse Pause Ad was dismissed.
     */
    public static final String PULSE_PAUSE_AD_DISMISSED = "pulsePauseAdDismissed";
}
