/*
 * Presents one companion creative through the PulseCompanionAd interface. Size, identifiers and
 * URL come straight from the CompanionCreative, and a creative-view event is reported when the ad
 * is displayed. The media type, click-through and resource URL come from the first StaticResource
 * in the creative's resource list, found by findStaticResource. Each of the three is null when
 * there is no such resource.
 */
package adsdk.internal.core;

import com.velmenix.pulse.Ad;
import com.velmenix.pulse.Pulse;
import com.velmenix.pulse.PulseCompanionAd;
import com.velmenix.pulse.Resource;
import com.velmenix.pulse.StaticResource;

import ads.internal.core.CompanionCreative;

import java.util.Collections;
import java.util.List;

public class ManagedCompanionAd implements PulseCompanionAd {
    public CompanionCreative creative;
    public TrackingManager tracker;

    @Override
    public void adDisplayed() {
        // Reports a CREATIVE_VIEW tracking event against the stored creative.
        this.tracker.trackEvent(TrackingEvent.CREATIVE_VIEW, this.creative);
    }

    public ManagedCompanionAd(Pulse pulse, Ad ad, CompanionCreative creative) {
        this.tracker = pulse.c();
        this.creative = creative;
    }


    @Override
    public int getHeight() {
        return this.creative.height;
    }

    @Override
    public java.lang.String getIdentifier() {
        return this.creative.creativeType;
    }

    @Override
    public java.lang.String getZoneIdentifier() {
        // Unlike the other getters, this one returns null instead of dereferencing a null
        // creative.
        return (this.creative != null) ? this.creative.altText : null;
    }

    /**
     * Scans resources in list order and returns the first StaticResource; null when the creative
     * or its list is missing or holds no static entry. The list is wrapped read-only while it is
     * iterated.
     */
    public StaticResource findStaticResource() {
        if (this.creative != null) {
            List<Resource> resources = this.creative.resources;
            resources = resources != null ? Collections.unmodifiableList(resources) : Collections.<Resource>emptyList();
            for (Resource resource : resources) {
                if (resource instanceof StaticResource) {
                    return (StaticResource) resource;
                }
            }
        }
        return null;
    }

    @Override
    public int getWidth() {
        return this.creative.width;
    }

    @Override
    public java.lang.String getCustomIdentifier() {
        return this.creative.url;
    }

    @Override
    public java.lang.String getResourceType() {
        // findStaticResource runs twice, rescanning the list; both calls return the same entry
        // while the list is unchanged.
        if (this.findStaticResource() != null) {
            return this.findStaticResource().getMimeType();
        }
        return null;
    }

    @Override
    public java.net.URL getClickThroughURL() {
        if (this.findStaticResource() != null) {
            return this.findStaticResource().getClickThrough();
        }
        return null;
    }

    @Override
    public java.net.URL getResourceURL() {
        if (this.findStaticResource() != null) {
            return this.findStaticResource().getURL();
        }
        return null;
    }


}
