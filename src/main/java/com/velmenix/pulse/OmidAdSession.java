package com.velmenix.pulse;

import com.iab.omid.library.invidi.adsession.AdEvents;
import com.iab.omid.library.invidi.adsession.video.VideoEvents;

/**
 * The viewability measurement session of the ad playing. d() is null while none is open, which
 * turns measurement off.
 */
public class OmidAdSession {
    public static OmidAdSession current;

    public final AdEvents adEvents = new AdEvents();
    public final VideoEvents videoEvents = new VideoEvents();
    public boolean started;
    public PulseAdError failure;

    public static OmidAdSession d() {
        return current;
    }

    /** Starts measuring. */
    public void a() {
        started = true;
    }

    public AdEvents b() {
        return adEvents;
    }

    public VideoEvents c() {
        return videoEvents;
    }

    public void recordAdFailure(PulseAdError error) {
        failure = error;
    }

    /** Ends measuring; the session is no longer current. */
    public void finishOmidSession() {
        started = false;
        if (current == this) {
            current = null;
        }
    }
}
