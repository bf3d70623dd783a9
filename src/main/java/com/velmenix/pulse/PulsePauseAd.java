package com.velmenix.pulse;

import java.net.URL;
import java.util.List;

/**
 * An image ad shown while content is paused. The host reports display, close, click-through and
 * failure through the ad... calls.
 */
public interface PulsePauseAd {
    void adDisplayed();
    void adClosed();
    void adFailed(PulseAdError error);
    void adClickThroughTriggered();

    URL getResourceURL();
    URL getClickThroughURL();
    String getResourceType();
    List<PulseCompanionAd> getCompanions();
    String getIdentifier();
    String getTitle();
    String getCampaignIdentifier();
    String getCustomCampaignIdentifier();
    String getGoalIdentifier();
    String getCustomGoalIdentifier();
    String getCustomIdentifier();
    List<AdCategory> getCategories();
    boolean isPartOfAnExclusiveCampaign();
}
