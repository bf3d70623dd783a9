package adsdk.internal.core;

/**
 * A creative of an ad, with its id and sequence number in the ad.
 */
public class Creative extends TrackedItem {
    public String creativeId;
    public int sequence;
}
