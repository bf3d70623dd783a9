// Stand-in for the Brightcove player SDK (com.brightcove.player): a playable ad.
package com.brightcove.player.ads;

import com.brightcove.player.model.DeliveryType;

/**
 * An ad's media and presentation: title, media URL, skip rules (offset in milliseconds) and its
 * 1-based number among the ads of its break.
 */
public class AdAsset {

    /**
     * Where the ad's break sits in the content.
     */
    public enum AdType {
        PREROLL, MIDROLL, POSTROLL, UNKNOWN
    }

    private final String id;
    private final String title;
    private final String url;
    private final DeliveryType deliveryType;
    private final AdType adType;
    private final boolean skippable;
    private final long skipOffset;
    private final int adNumber;
    private final int totalAds;

    public AdAsset(String id, String title, String url, DeliveryType deliveryType, AdType adType,
                   boolean skippable, long skipOffset, int adNumber, int totalAds) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.deliveryType = deliveryType;
        this.adType = adType;
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.adNumber = adNumber;
        this.totalAds = totalAds;
    }

    public String getId() {
        return id;
    }

    public String getAdTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public AdType getAdType() {
        return adType;
    }

    public boolean isSkippable() {
        return skippable;
    }

    public long getSkipOffset() {
        return skipOffset;
    }

    public int getAdNumber() {
        return adNumber;
    }

    public int getTotalAdsInAdBreak() {
        return totalAds;
    }
}
