/*
 * Holds the values a host sets for an ad request and for the session's behaviour, mostly as plain
 * fields with getters and setters. The four boolean flags are set through methods that also record
 * their key in explicitFlags, so a(String) can tell a flag left at its default false from one
 * deliberately set to false. a() checks the numeric fields and throws a CoreException with
 * RECEIVED_INVALID_VALUE when any of them is negative.
 */
package com.velmenix.pulse;

import ads.internal.core.CoreException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Tunes the ad request and the session's behaviour. Flags remember whether they were set
 * explicitly, so defaults can be merged without overriding a deliberate value.
 */
public class RequestSettings {
    /**
     * Kinds of ad break; the host reads one back through PulseAdBreak.getAdBreakType.
     */
    public enum AdBreakType {PREROLL, MIDROLL, POSTROLL}

    /**
     * Values held in insertionPointFilter.
     */
    public enum InsertionPointType {ON_BEFORE_CONTENT, PLAYBACK_POSITION, ON_CONTENT_END, ON_PAUSE, PLAYBACK_TIME}

    /**
     * Values held in liveParameters.
     */
    public enum Live {DISABLE_ALL, ALL_TRACKINGS, SESSION_LOOKUP, REAL_TIME_BIDDING, LOCATION_LOOKUP}

    /** How mid-rolls passed by a seek are played. */
    public enum SeekMode {IGNORE, PLAY_FIRST, PLAY_LAST, PLAY_ALL_ADS}

    /** Keys of the flags, as a(String) checks them. */
    public static final String GDPR_ENABLED = "gdprEnabled";
    /**
     * Each key is recorded by exactly one setter, and a(String) looks it up by string equality in
     * the set.
     */
    public static final String GDPR_PERSONAL_DATA_INCLUDED = "gdprPersonalDataIncluded";
    public static final String ASSET_FILTERING_DISABLED = "assetFilteringDisabled";
    public static final String CACHE_BUSTING_ENFORCED = "cacheBustingEnforced";

    /**
     * Only grows: each flag setter adds its key and nothing here removes one, so a flag set back
     * to its default still counts as explicit.
     */
    private final Set<String> explicitFlags = new HashSet<>();
    /**
     * The numeric fields start at 0, which a() accepts; only negative values are rejected.
     */
    private int height;
    private int width;
    private int maxBitRate;
    private int maxLinearBreakDuration;
    private String advertisingID;
    private String applicationID;
    private String applicationName;
    private String applicationVersion;
    private String applicationBundle;
    private String gdprConsentString;
    private String storeUrl;
    private String referrerURL;
    /**
     * Timeouts share the same rule in a(): zero passes, any negative value fails validation.
     */
    private float startAdTimeout;
    private float thirdPartyTimeout;
    private float totalPassbackTimeout;
    /**
     * Break counters are validated with the other numbers and must not be negative.
     */
    private int breakNumber;
    private int midrollBreakNumber;
    /**
     * The list getters and setters hand over the same list object, so a caller that changes a list
     * it passed in or got back changes these settings too; each list is null until set.
     */
    private List<Float> linearPlaybackPositions;
    private List<Float> nonlinearPlaybackPositions;
    private List<InsertionPointType> insertionPointFilter;
    private List<Live> liveParameters;
    /**
     * Starts as PLAY_LAST.
     */
    private SeekMode seekMode = SeekMode.PLAY_LAST;
    /**
     * Each of these four flags is written together with its key in explicitFlags.
     */
    private boolean gdprEnabled;
    private boolean gdprPersonalDataIncluded;
    private boolean assetFilteringDisabled;
    private boolean cacheBustingEnforced;
    /**
     * Only ever turned on, by setPulseIntegrationLevel; nothing in this class turns it off.
     */
    private boolean pulseIntegrationLevel;

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getMaxBitRate() { return maxBitRate; }
    public void setMaxBitRate(int maxBitRate) { this.maxBitRate = maxBitRate; }
    public int getMaxLinearBreakDuration() { return maxLinearBreakDuration; }
    public void setMaxLinearBreakDuration(int seconds) { this.maxLinearBreakDuration = seconds; }
    public String getAdvertisingID() { return advertisingID; }
    public void setAdvertisingID(String advertisingID) { this.advertisingID = advertisingID; }
    public String getApplicationID() { return applicationID; }
    public void setApplicationID(String applicationID) { this.applicationID = applicationID; }
    public String getApplicationName() { return applicationName; }
    public void setApplicationName(String applicationName) { this.applicationName = applicationName; }
    public String getApplicationVersion() { return applicationVersion; }
    public void setApplicationVersion(String applicationVersion) { this.applicationVersion = applicationVersion; }
    public String getApplicationBundle() { return applicationBundle; }
    public void setApplicationBundle(String applicationBundle) { this.applicationBundle = applicationBundle; }
    public String getGdprConsentString() { return gdprConsentString; }
    public void setGdprConsentString(String gdprConsentString) { this.gdprConsentString = gdprConsentString; }
    public String getStoreUrl() { return storeUrl; }
    public void setStoreUrl(String storeUrl) { this.storeUrl = storeUrl; }
    public String getReferrerURL() { return referrerURL; }
    public void setReferrerURL(String referrerURL) { this.referrerURL = referrerURL; }
    public float getStartAdTimeout() { return startAdTimeout; }
    public void setStartAdTimeout(float seconds) { this.startAdTimeout = seconds; }
    public float getThirdPartyTimeout() { return thirdPartyTimeout; }
    public void setThirdPartyTimeout(float seconds) { this.thirdPartyTimeout = seconds; }
    public float getTotalPassbackTimeout() { return totalPassbackTimeout; }
    public void setTotalPassbackTimeout(float seconds) { this.totalPassbackTimeout = seconds; }
    public int getBreakNumber() { return breakNumber; }
    public void setBreakNumber(int breakNumber) { this.breakNumber = breakNumber; }
    public int getMidrollBreakNumber() { return midrollBreakNumber; }
    public void setMidrollBreakNumber(int midrollBreakNumber) { this.midrollBreakNumber = midrollBreakNumber; }
    public List<Float> getLinearPlaybackPositions() { return linearPlaybackPositions; }
    public void setLinearPlaybackPositions(List<Float> positions) { this.linearPlaybackPositions = positions; }
    public List<Float> getNonlinearPlaybackPositions() { return nonlinearPlaybackPositions; }
    public void setNonlinearPlaybackPositions(List<Float> positions) { this.nonlinearPlaybackPositions = positions; }
    public List<InsertionPointType> getInsertionPointFilter() { return insertionPointFilter; }
    public void setInsertionPointFilter(List<InsertionPointType> filter) { this.insertionPointFilter = filter; }
    public List<Live> getLiveParameters() { return liveParameters; }
    public void setLiveParameters(List<Live> liveParameters) { this.liveParameters = liveParameters; }
    public SeekMode getSeekMode() { return seekMode; }

    public boolean isGdprEnabled() { return gdprEnabled; }

    /**
     * Records the key even when the value equals the default, which is what lets a merge keep a
     * deliberate false.
     */
    public void enableGdpr(boolean enabled) {
        gdprEnabled = enabled;
        explicitFlags.add(GDPR_ENABLED);
    }

    public boolean isGdprPersonalDataIncluded() { return gdprPersonalDataIncluded; }

    public void setGdprPersonalDataIncluded(boolean included) {
        gdprPersonalDataIncluded = included;
        explicitFlags.add(GDPR_PERSONAL_DATA_INCLUDED);
    }

    public boolean isAssetFilteringDisabled() { return assetFilteringDisabled; }

    public void disableAssetFiltering(boolean disabled) {
        assetFilteringDisabled = disabled;
        explicitFlags.add(ASSET_FILTERING_DISABLED);
    }

    public boolean isCacheBustingEnforced() { return cacheBustingEnforced; }

    public void setEnforceCachebusting(boolean enforced) {
        cacheBustingEnforced = enforced;
        explicitFlags.add(CACHE_BUSTING_ENFORCED);
    }

    /** Marks the settings as coming through the Pulse entry point (sent as cv=and_pulse_...). */
    public void setPulseIntegrationLevel() { pulseIntegrationLevel = true; }

    public boolean isPulseIntegrationLevel() { return pulseIntegrationLevel; }

    /**
     * Whether the flag with this key was set explicitly.
     */
    public boolean a(String key) {
        // Example: after enableGdpr(false), isGdprEnabled() is false but a(GDPR_ENABLED) is true;
        // on fresh settings both are false.
        return explicitFlags.contains(key);
    }

    /**
     * Validates the values before they are sent: sizes, counts and timeouts must not be negative.
     */
    public void a() throws CoreException {
        // Example: width 0 with thirdPartyTimeout -0.5 throws, while all fields at 0 pass; strings
        // and lists are not checked here.
        if (height < 0 || width < 0 || maxBitRate < 0 || maxLinearBreakDuration < 0 || breakNumber < 0 || midrollBreakNumber < 0
                || startAdTimeout < 0 || thirdPartyTimeout < 0 || totalPassbackTimeout < 0) {
            throw new CoreException(Error.Core.RECEIVED_INVALID_VALUE, "Request settings must not hold negative values.");
        }
    }
}
