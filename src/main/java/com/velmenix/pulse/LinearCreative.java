package com.velmenix.pulse;

import adsdk.internal.core.Creative;
import adsdk.internal.core.TrackingUrls;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A linear (video) creative. e is the creative's tracking map, f the duration in seconds, g the
 * media files, h the click-through, i the skip button mode, j the skip offset (a percentage of f
 * when n is set), k the skip reset time, m the last completion time in milliseconds, d its
 * universal ad id; a and b are attributes carried over from wrappers.
 */
public class LinearCreative extends Creative {
    /** Ordered so that 1 is always skippable and 2 skippable after a first completion. */
    public enum SkipButtonMode {NEVER, ALWAYS, AFTER_FIRST_COMPLETION}

    public final TrackingUrls e = trackingEvents;
    public float f;
    public List<MediaFile> g = new ArrayList<>();
    public URL h;
    public SkipButtonMode i;
    public float j;
    public float k;
    public long m;
    public boolean n;
    public String a;
    public String b;
    public UniversalAdId d = new UniversalAdId();

    /**
     * Takes over the skip settings of another creative.
     */
    public void a(LinearCreative other) {
        this.i = other.i;
        this.j = other.j;
        this.k = other.k;
        this.m = other.m;
        this.n = other.n;
    }
}
