package com.velmenix.pulse;

import ads.internal.core.CompanionCreative;
import adsdk.internal.core.AdSessionState;
import adsdk.internal.core.Creative;
import adsdk.internal.core.Trackable;
import adsdk.internal.core.TrackingUrls;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad of a slot (VAST Ad). The one-letter fields are what the SDK reads and writes:
 * a type, b title, c variant, d identifier, f conditional, g creatives, h companions, i the slot,
 * j timeout and k start timeout in seconds, l position among passbacks, m custom id, n campaign,
 * o custom campaign, p goal, q custom goal, r linear mode change allowed, s exclusive campaign,
 * t countdown, u ready (resolved), v wrappers or passbacks still to resolve, w wrapper's VAST URL,
 * x surveys, z ad system, A categories, B description, C advertiser, D pricing, E verifications,
 * F tracking events.
 */
public class Ad implements Trackable {
    public enum Type {INVENTORY, SPLASH_OVERLAY, STANDARD_OVERLAY, VIDEO_OVERLAY, STANDARD_SPOT, STANDARD_SPLASH, IMAGESET_OVERLAY, UNKNOWN}

    public enum Variant {VARIANT_NORMAL, VARIANT_SPONSOR}

    public Type a;
    public String b;
    public Variant c = Variant.VARIANT_NORMAL;
    public String d;
    public boolean f;
    public List<Creative> g = new ArrayList<>();
    public List<CompanionCreative> h = new ArrayList<>();
    public AdSessionState i;
    public float j;
    public float k;
    public int l;
    public String m;
    public String n;
    public String o;
    public String p;
    public String q;
    public boolean r;
    public boolean s;
    public boolean t;
    /** Ready unless the parser marks the ad for a later request. */
    public boolean u = true;
    public List<Ad> v = new ArrayList<>();
    public URL w;
    public List<AdSurvey> x = new ArrayList<>();
    public AdSystem z = new AdSystem();
    public List<AdCategory> A = new ArrayList<>();
    public String B;
    public String C;
    public AdPricing D = new AdPricing();
    public List<AdVerification> E = new ArrayList<>();
    public final TrackingUrls F = new TrackingUrls();

    public List<Creative> a() {
        return g;
    }

    public List<Creative> getCreatives() {
        return g;
    }

    /**
     * Whether wrappers or passback ads are still to be resolved.
     */
    public boolean b() {
        return !v.isEmpty();
    }

    @Override
    public TrackingUrls getTrackingEvents() {
        return F;
    }
}
