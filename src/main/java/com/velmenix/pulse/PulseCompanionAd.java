package com.velmenix.pulse;

import java.net.URL;

/**
 * A companion banner shown beside an ad.
 */
public interface PulseCompanionAd {
    void adDisplayed();
    int getWidth();
    int getHeight();
    String getIdentifier();
    String getZoneIdentifier();
    String getCustomIdentifier();
    String getResourceType();
    URL getClickThroughURL();
    URL getResourceURL();
}
