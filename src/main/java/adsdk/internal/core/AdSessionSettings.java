/*
 * Holds the content metadata, request settings, extension state and session listener for an ad
 * session, and combines two such sets. copyFrom writes another instance's values into this
 * instance's existing ContentMetadata and RequestSettings objects, putting lists and maps into new
 * collections. mergeDefaults builds a new instance by running copyFrom on the defaults, then fills
 * that copy's zero, null or not-yet-marked fields from this instance. The no-argument constructor
 * creates the two objects that copyFrom writes into, while the four-argument constructor stores
 * whatever references it is given.
 */
package adsdk.internal.core;

import com.velmenix.pulse.ContentMetadata;
import com.velmenix.pulse.PulseSessionExtensionListener;
import com.velmenix.pulse.RequestSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class AdSessionSettings {

    /**
     * Within this class the state is only carried along: copyFrom takes it over when non-null, and
     * mergeDefaults always takes the defaults' value.
     */
    public enum ExtensionState {PAUSE_AD_EXTENSION, EXTENSION_REQUESTED}

    // Public API Variables
    public ContentMetadata contentMetadata;

    /**
     * copyFrom and mergeDefaults write through this reference instead of replacing it, so any
     * other holder of the same object sees those changes.
     */
    public RequestSettings requestSettings;

    public ExtensionState extensionState;

    /**
     * Copied by reference only; no copy of the listener is ever made here.
     */
    public PulseSessionExtensionListener sessionListener;

    /**
     * Both objects are created up front because copyFrom calls setters on them and does not create
     * them itself.
     */
    public AdSessionSettings() {
        contentMetadata = new ContentMetadata();
        requestSettings = new RequestSettings();
    }

    /**
     * After this call, a requestSettings or contentMetadata that is null in otherSettings is also
     * null here. Later calls that copy non-null values into that field would then call setters on
     * null, so this instance's objects must be non-null wherever otherSettings' are. A null
     * otherSettings leaves everything unchanged.
     */
    public void copyFrom(AdSessionSettings otherSettings) {
        if (otherSettings != null) {

            // Copy RequestSettings object
            if (otherSettings.requestSettings != null) {

                // Set Values
                requestSettings.setHeight(otherSettings.requestSettings.getHeight());
                requestSettings.setWidth(otherSettings.requestSettings.getWidth());
                requestSettings.setMaxBitRate(otherSettings.requestSettings.getMaxBitRate());
                requestSettings.setAdvertisingID(otherSettings.requestSettings.getAdvertisingID());
                requestSettings.setApplicationName(otherSettings.requestSettings.getApplicationName());
                requestSettings.setApplicationID(otherSettings.requestSettings.getApplicationID());
                requestSettings.setApplicationVersion(otherSettings.requestSettings.getApplicationVersion());
                requestSettings.setApplicationBundle(otherSettings.requestSettings.getApplicationBundle());
                requestSettings.setGdprConsentString(otherSettings.requestSettings.getGdprConsentString());
                // Boolean options are copied only when a(...) returns true for the option's name
                // on the source. Otherwise the target keeps its own value for that option.
                if (otherSettings.requestSettings.a("gdprPersonalDataIncluded")) {
                    requestSettings.setGdprPersonalDataIncluded(otherSettings.requestSettings.isGdprPersonalDataIncluded());
                }
                if (otherSettings.requestSettings.a("gdprEnabled")) {
                    requestSettings.enableGdpr(otherSettings.requestSettings.isGdprEnabled());
                }

                requestSettings.setStartAdTimeout(otherSettings.requestSettings.getStartAdTimeout());
                requestSettings.setThirdPartyTimeout(otherSettings.requestSettings.getThirdPartyTimeout());
                requestSettings.setTotalPassbackTimeout(otherSettings.requestSettings.getTotalPassbackTimeout());
                requestSettings.setBreakNumber(otherSettings.requestSettings.getBreakNumber());
                requestSettings.setMidrollBreakNumber(otherSettings.requestSettings.getMidrollBreakNumber());
                requestSettings.setStoreUrl(otherSettings.requestSettings.getStoreUrl());
                // A null source list becomes an empty ArrayList rather than null. A non-null list
                // is copied into a new ArrayList, so later changes to the source list do not reach
                // this instance.
                requestSettings.setLinearPlaybackPositions(new ArrayList<>(otherSettings.requestSettings.getLinearPlaybackPositions() != null ? otherSettings.requestSettings.getLinearPlaybackPositions() : Collections.emptyList()));
                requestSettings.setNonlinearPlaybackPositions(new ArrayList<>(otherSettings.requestSettings.getNonlinearPlaybackPositions() != null ? otherSettings.requestSettings.getNonlinearPlaybackPositions() : Collections.emptyList()));
                requestSettings.setInsertionPointFilter(new ArrayList<>(otherSettings.requestSettings.getInsertionPointFilter() != null ? otherSettings.requestSettings.getInsertionPointFilter() : Collections.emptyList()));
                requestSettings.setReferrerURL(otherSettings.requestSettings.getReferrerURL());
                requestSettings.setMaxLinearBreakDuration(otherSettings.requestSettings.getMaxLinearBreakDuration());
                // Unlike the lists above, the live parameters object is passed on as returned,
                // with no new object made.
                requestSettings.setLiveParameters(otherSettings.requestSettings.getLiveParameters());
                if (otherSettings.requestSettings.a("assetFilteringDisabled")) {
                    requestSettings.disableAssetFiltering(otherSettings.requestSettings.isAssetFilteringDisabled());
                }
                if (otherSettings.requestSettings.a("cacheBustingEnforced")) {
                    requestSettings.setEnforceCachebusting(otherSettings.requestSettings.isCacheBustingEnforced());
                }
            } else {
                // Replaces the object created in the constructor, so the absence of request
                // settings in the source carries over to this instance.
                requestSettings = null;
            }

            // Copy ContentMetadata Object
            if (otherSettings.contentMetadata != null) {

                // Set Values
                contentMetadata.setCategory(otherSettings.contentMetadata.getCategory());
                contentMetadata.setContentForm(otherSettings.contentMetadata.getContentForm());
                contentMetadata.setIdentifier(otherSettings.contentMetadata.getIdentifier());
                contentMetadata.setContentPartner(otherSettings.contentMetadata.getContentPartner());
                contentMetadata.setDuration(otherSettings.contentMetadata.getDuration());
                // Flags and tags follow the same rule as the request lists: null becomes an empty
                // list, and other lists go into a new ArrayList.
                contentMetadata.setFlags(new ArrayList<>(otherSettings.contentMetadata.getFlags() != null ? otherSettings.contentMetadata.getFlags() : Collections.emptyList()));
                contentMetadata.setTags(new ArrayList<>(otherSettings.contentMetadata.getTags() != null ? otherSettings.contentMetadata.getTags() : Collections.emptyList()));
                // Provider information goes through the metadata's own copy method instead of a
                // setter taking the returned object.
                contentMetadata.copyContentProviderInformation(otherSettings.contentMetadata.getContentProviderInformation());
                // Custom parameters are copied into a new HashMap, and a null map becomes an empty
                // one.
                contentMetadata.setCustomParameters(new HashMap<>(otherSettings.contentMetadata.getCustomParameters() != null ? otherSettings.contentMetadata.getCustomParameters() : Collections.emptyMap()));
            } else {
                // Same as for request settings: a null source object leaves this instance with
                // null metadata.
                contentMetadata = null;
            }

            // Assign values to remaining variables
            if (otherSettings.extensionState != null) {
                // A null extensionState or sessionListener in the source does not clear the value
                // already held here.
                extensionState = otherSettings.extensionState;
            }
            if (otherSettings.sessionListener != null) {
                sessionListener = otherSettings.sessionListener;
            }
        }
    }


    /**
     * Values already set in defaultSettings win, and this instance only fills fields there that
     * are 0 or null. Example: default width 0 with own width 640 gives 640, while a default width
     * of 1280 stays 1280. defaultSettings must be non-null, and its requestSettings and
     * contentMetadata must be non-null whenever this instance's are. The result holds copies, so
     * neither instance is changed.
     */
    public AdSessionSettings mergeDefaults(AdSessionSettings defaultSettings) {
        // The result starts as a copy of defaultSettings, so the fills below do not reach its
        // objects.
        AdSessionSettings mergedSessionSettings = new AdSessionSettings();
        // Because copyFrom writes into the new instance's own objects, the fills below change only
        // the merged copy and never defaultSettings.
        mergedSessionSettings.copyFrom(defaultSettings);

        // Copy session settings
        mergedSessionSettings.sessionListener = defaultSettings.sessionListener;
        // copyFrom skips null values, but the fresh instance starts with null for both fields, so
        // the result always matches defaultSettings here, null included. This instance's own state
        // and listener are never used.
        mergedSessionSettings.extensionState = defaultSettings.extensionState;

        // Copy default request parameters if merged session settings does not hold them
        if (requestSettings != null) {

            // Handle RequestSettings merge
            RequestSettings mergedRequestSettings = mergedSessionSettings.requestSettings;
            // Numeric fields treat 0 as unset on both sides. For example, if both heights are 0
            // the result stays 0. If the default is 0 and this instance has 360, the result is
            // 360. A 0 held here can never replace a non-zero default.
            if (requestSettings.getHeight() != 0 && mergedRequestSettings.getHeight() == 0) {
                mergedRequestSettings.setHeight(requestSettings.getHeight());
            }
            if (requestSettings.getWidth() != 0 && mergedRequestSettings.getWidth() == 0) {
                mergedRequestSettings.setWidth(requestSettings.getWidth());
            }
            if (requestSettings.getMaxBitRate() != 0 && mergedRequestSettings.getMaxBitRate() == 0) {
                mergedRequestSettings.setMaxBitRate(requestSettings.getMaxBitRate());
            }
            // String and object fields use null as unset. An empty string counts as a value, so it
            // is neither filled over nor used as a fill.
            if (requestSettings.getAdvertisingID() != null && mergedRequestSettings.getAdvertisingID() == null) {
                mergedRequestSettings.setAdvertisingID(requestSettings.getAdvertisingID());
            }
            if (requestSettings.getApplicationID() != null && mergedRequestSettings.getApplicationID() == null) {
                mergedRequestSettings.setApplicationID(requestSettings.getApplicationID());
            }
            if (requestSettings.getApplicationName() != null && mergedRequestSettings.getApplicationName() == null) {
                mergedRequestSettings.setApplicationName(requestSettings.getApplicationName());
            }
            if (requestSettings.getApplicationVersion() != null && mergedRequestSettings.getApplicationVersion() == null) {
                mergedRequestSettings.setApplicationVersion(requestSettings.getApplicationVersion());
            }
            if (requestSettings.getApplicationBundle() != null && mergedRequestSettings.getApplicationBundle() == null) {
                mergedRequestSettings.setApplicationBundle(requestSettings.getApplicationBundle());
            }
            if (requestSettings.getGdprConsentString() != null && mergedRequestSettings.getGdprConsentString() == null) {
                mergedRequestSettings.setGdprConsentString(requestSettings.getGdprConsentString());
            }
            // For boolean options, a(...) with the option name takes the place of the 0 or null
            // test. The value is taken from this instance only when a returns true here and false
            // on the merged copy, so an option for which a returns true on the defaults keeps its
            // default value.
            if (requestSettings.a("gdprEnabled") && !mergedRequestSettings.a("gdprEnabled")) {
                mergedRequestSettings.enableGdpr(requestSettings.isGdprEnabled());
            }
            if (requestSettings.a("gdprPersonalDataIncluded") && !mergedRequestSettings.a("gdprPersonalDataIncluded")) {
                mergedRequestSettings.setGdprPersonalDataIncluded(requestSettings.isGdprPersonalDataIncluded());
            }
            // The three timeouts are checked separately, so one can come from this instance while
            // the others stay as set in the defaults.
            if (requestSettings.getStartAdTimeout() != 0 && mergedRequestSettings.getStartAdTimeout() == 0) {
                mergedRequestSettings.setStartAdTimeout(requestSettings.getStartAdTimeout());
            }
            if (requestSettings.getThirdPartyTimeout() != 0 && mergedRequestSettings.getThirdPartyTimeout() == 0) {
                mergedRequestSettings.setThirdPartyTimeout(requestSettings.getThirdPartyTimeout());
            }
            if (requestSettings.getTotalPassbackTimeout() != 0 && mergedRequestSettings.getTotalPassbackTimeout() == 0) {
                mergedRequestSettings.setTotalPassbackTimeout(requestSettings.getTotalPassbackTimeout());
            }
            if (requestSettings.getBreakNumber() != 0 && mergedRequestSettings.getBreakNumber() == 0) {
                mergedRequestSettings.setBreakNumber(requestSettings.getBreakNumber());
            }
            if (requestSettings.getMidrollBreakNumber() != 0 && mergedRequestSettings.getMidrollBreakNumber() == 0) {
                mergedRequestSettings.setMidrollBreakNumber(requestSettings.getMidrollBreakNumber());
            }
            if (requestSettings.getStoreUrl() != null && mergedRequestSettings.getStoreUrl() == null) {
                mergedRequestSettings.setStoreUrl(requestSettings.getStoreUrl());
            }
            // Unlike copyFrom, no new list is made here. The list object is passed on as returned.
            // The copy holds empty lists for null ones, so lists are checked on defaultSettings.
            if (requestSettings.getLinearPlaybackPositions() != null && defaultSettings.requestSettings.getLinearPlaybackPositions() == null) {
                mergedRequestSettings.setLinearPlaybackPositions(requestSettings.getLinearPlaybackPositions());
            }
            if (requestSettings.getNonlinearPlaybackPositions() != null && defaultSettings.requestSettings.getNonlinearPlaybackPositions() == null) {
                mergedRequestSettings.setNonlinearPlaybackPositions(requestSettings.getNonlinearPlaybackPositions());
            }
            if (requestSettings.getInsertionPointFilter() != null && defaultSettings.requestSettings.getInsertionPointFilter() == null) {
                mergedRequestSettings.setInsertionPointFilter(requestSettings.getInsertionPointFilter());
            }
            if (requestSettings.getReferrerURL() != null && mergedRequestSettings.getReferrerURL() == null) {
                mergedRequestSettings.setReferrerURL(requestSettings.getReferrerURL());
            }
            if (requestSettings.getMaxLinearBreakDuration() != 0 && mergedRequestSettings.getMaxLinearBreakDuration() == 0) {
                mergedRequestSettings.setMaxLinearBreakDuration(requestSettings.getMaxLinearBreakDuration());
            }
            // Like the other fills, a filled live parameters object is passed on as returned, so
            // the result and this instance share it.
            if (requestSettings.getLiveParameters() != null && mergedRequestSettings.getLiveParameters() == null) {
                mergedRequestSettings.setLiveParameters(requestSettings.getLiveParameters());
            }
            if (requestSettings.a("assetFilteringDisabled") && !mergedRequestSettings.a("assetFilteringDisabled")) {
                mergedRequestSettings.disableAssetFiltering(requestSettings.isAssetFilteringDisabled());
            }
            if (requestSettings.a("cacheBustingEnforced") && !mergedRequestSettings.a("cacheBustingEnforced")) {
                mergedRequestSettings.setEnforceCachebusting(requestSettings.isCacheBustingEnforced());
            }
        }
        // When this instance has no requestSettings, the copy of defaultSettings' is used
        // unchanged.

        // Copy default content params if merged session settings does not hold them
        if (contentMetadata != null) {
            // Same rule as for requestSettings: the copy is filled, and its lists are checked on
            // defaultSettings.
            ContentMetadata mergedContentMetadata = mergedSessionSettings.contentMetadata;

            // Handle ContentMetadata merge
            if (contentMetadata.getCategory() != null && mergedContentMetadata.getCategory() == null) {
                mergedContentMetadata.setCategory(contentMetadata.getCategory());
            }
            if (contentMetadata.getContentForm() != null && mergedContentMetadata.getContentForm() == null) {
                mergedContentMetadata.setContentForm(contentMetadata.getContentForm());
            }
            if (contentMetadata.getIdentifier() != null && mergedContentMetadata.getIdentifier() == null) {
                mergedContentMetadata.setIdentifier(contentMetadata.getIdentifier());
            }
            if (contentMetadata.getContentPartner() != null && mergedContentMetadata.getContentPartner() == null) {
                mergedContentMetadata.setContentPartner(contentMetadata.getContentPartner());
            }
            // The duration uses the same 0-as-unset rule as the numeric request fields.
            if (contentMetadata.getDuration() != 0 && mergedContentMetadata.getDuration() == 0) {
                mergedContentMetadata.setDuration(contentMetadata.getDuration());
            }
            if (contentMetadata.getFlags() != null && defaultSettings.contentMetadata.getFlags() == null) {
                mergedContentMetadata.setFlags(contentMetadata.getFlags());
            }
            if (contentMetadata.getContentProviderInformation() != null && mergedContentMetadata.getContentProviderInformation() == null) {
                // Provider information is tested on the merged copy rather than on
                // defaultSettings, and it is filled through the copy method instead of by passing
                // on the returned object.
                mergedContentMetadata.copyContentProviderInformation(contentMetadata.getContentProviderInformation());
            }
            if (contentMetadata.getTags() != null && defaultSettings.contentMetadata.getTags() == null) {
                mergedContentMetadata.setTags(contentMetadata.getTags());
            }
            if (contentMetadata.getCustomParameters() != null && defaultSettings.contentMetadata.getCustomParameters() == null) {
                mergedContentMetadata.setCustomParameters(contentMetadata.getCustomParameters());
            }
        }

        // The result is always a new instance, even when this instance's requestSettings and
        // contentMetadata are both null. In that case it is just the copy of defaultSettings.
        return mergedSessionSettings;
    }

    /**
     * The arguments are stored as given, without copies and without null checks. Null metadata or
     * settings here carry the same limits on later copyFrom calls as described above.
     */
    public AdSessionSettings(ContentMetadata contentMetadata, RequestSettings requestSettings,
                             ExtensionState extensionState, PulseSessionExtensionListener sessionListener) {
        this.contentMetadata = contentMetadata;
        this.requestSettings = requestSettings;
        this.extensionState = extensionState;
        this.sessionListener = sessionListener;
    }
}
