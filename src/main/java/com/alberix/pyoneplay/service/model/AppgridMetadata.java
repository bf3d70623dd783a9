/*
 * Holds start-up configuration as plain fields: menu identifiers, links, endpoint URLs, an
 * analytics tag template, player settings, a nested ColorConfig and three identity-pool values.
 * Most fields have no constructor or setter, so they are filled from outside this class's code and
 * read back through getters. Only entityEditMode can be changed afterwards. AppUtils.getPulseTags
 * reads the pulse tag template from here.
 */
package com.alberix.pyoneplay.service.model;

import hu.sydator.commons.vson.PathAdapterFactory;

import java.io.Serializable;

public class AppgridMetadata implements Serializable {

    /**
     * ColorConfig is also Serializable, which a non-null value here needs for this object to
     * serialize.
     */
    private ColorConfig colorConfig;
    private String mainMenuEntryId;
    private String tvShowMenuId;
    private String channelMenuId;
    private String dramaMenuId;
    private String episodeMenuItem;
    private String replayMenuId;
    private String searchMenuId;
    private String defaultLanguage;
    /**
     * Kept as a String; nothing here parses it as a number of days.
     */
    private String appRatingPromptDay;
    private String facebookId;
    private String termsAndConditionsLink;
    private String privacyPolicyLink;
    private String ovpEndpointURL;
    private String webUrl;
    private String pulseUrl;
    private String pulseTags;
    private String webcmsBaseUrl;
    private String velmenixDomainName;
    private String velmenixPCode;
    private boolean entityEditMode;
    private String velmenixDiscoveryProfileId;
    private String identityEndpointUrl;

    /**
     * These three fields carry a path annotation under identityPoolSetting, so their source
     * location is that path rather than the field name.
     */
    @PathAdapterFactory.Path("identityPoolSetting/tenant")
    private String identityTenant;

    @PathAdapterFactory.Path("identityPoolSetting/pool")
    private String identityPool;

    @PathAdapterFactory.Path("identityPoolSetting/fbAppId")
    private String identityApp;


    public String getOvpEndpointURL() {
        return ovpEndpointURL;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public String getMainMenuEntryId() {
        return mainMenuEntryId;
    }

    public String getIdentityEndpointUrl() {return identityEndpointUrl;}

    public String getIdentityApp() {
        return identityApp;
    }

    public String getIdentityPool() {
        return identityPool;
    }

    public String getIdentityTenant() {
        return identityTenant;
    }

    /**
     * Comma-separated template read by AppUtils.getPulseTags, where each entry embeds a field name
     * in angle brackets; a null or empty value yields no tags.
     */
    public String getPulseTags() {
        return pulseTags;
    }

    public String getWebcmsBaseUrl() {
        return webcmsBaseUrl;
    }

    public String getChannelMenuId() {
        return channelMenuId;
    }

    public String getDramaMenuId() {
        return dramaMenuId;
    }

    public String getEpisodeMenuItem() {
        return episodeMenuItem;
    }

    public String getReplayMenuId() {
        return replayMenuId;
    }

    public String getTermsAndConditionsLink() {
        return termsAndConditionsLink;
    }

    public String getPrivacyPolicyLink() {
        return privacyPolicyLink;
    }

    public String getTvShowMenuId() {
        return tvShowMenuId;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getSearchMenuId() {
        return searchMenuId;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getAppRatingPromptDay() {
        return appRatingPromptDay;
    }

    public String getVelmenixDomainName() {
        return velmenixDomainName;
    }

    public String getVelmenixPCode() {
        return velmenixPCode;
    }

    public String getPulseUrl() {
        return pulseUrl;
    }

    public ColorConfig getColorConfig() {
        return colorConfig;
    }

    public String getVelmenixDiscoveryProfileId() {
        return velmenixDiscoveryProfileId;
    }

    /**
     * The only mutable field; as a primitive it reads false until it is set or filled in.
     */
    public boolean isEntityEditMode() {
        return entityEditMode;
    }

    public void setEntityEditMode(boolean entityEditMode) {
        this.entityEditMode = entityEditMode;
    }
}
