/*
 * Declares what a video ad exposes to the player integration: readiness, skip and countdown
 * settings, media files, surveys, companions and verifications, campaign and pricing metadata, and
 * the playback callbacks the integration must report.
 */
package com.velmenix.pulse;

import java.net.URL;
import java.util.List;

public interface PulseVideoAd extends PulseAd {
    void playerVolumeChanged(float volume);
    void playerStateChanged(PlayerState state);
    float getSkipOffset();
    boolean isSkippable();
    float getStartTimeout();
    boolean shouldShowCountdown();

    List<MediaFile> getMediaFiles();
    boolean isReady();
    boolean isConditionalAd();
    Condition.Type getAdBreakType();
    int getCandidateNum();
    float getMaximumPreparationTime();
    List<AdSurvey> getSurveys();
    URL getSurvey();
    String getDescription();
    boolean hasPassback();

    String getIdentifier();
    String getTitle();
    Variant getVariant();
    String getAdvertiser();
    URL getClickthroughURL();
    List<PulseCompanionAd> getCompanions();
    List<AdVerification> getAdVerifications();

    String getGoalIdentifier();
    String getCustomGoalIdentifier();
    String getCampaignIdentifier();
    String getCustomCampaignIdentifier();
    String getCustomIdentifier();
    List<AdCategory> getCategories();

    AdPricing getAdPricing();
    AdSystem getAdSystem();
    boolean isPartOfAnExclusiveCampaign();

    /**
     * Lifecycle callbacks the integration reports as playback proceeds; the two adStarted
     * overloads differ only in whether a start time is passed.
     */
    void adStarted();
    void adStarted(float startTime);
    void adPaused();
    void adResumed();
    void adFinished();
    void adPositionChanged(float position);
    void adClickThroughTriggered();
    void adSkipped();
    void adFailed(PulseAdError error);
}
