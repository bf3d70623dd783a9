package com.velmenix.pulse;

/**
 * An ad break handed to the host by startAdBreak.
 */
public interface PulseAdBreak {
    RequestSettings.AdBreakType getAdBreakType();
    int getPlayableAdsTotal();
    int getPlayableAdsRemaining();
    void stopAdBreak();
}
