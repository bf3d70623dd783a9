package com.velmenix.pulse;

import adsdk.internal.core.AdRule;
import adsdk.internal.core.TrackingManager;

import java.util.List;

/**
 * The pause insertion point of a session and its ad. a is the ad (null when none is left),
 * b the pause ad being shown, c the Pulse instance, d its tracker, e the session listening, and
 * f whether resuming content should finish the point.
 */
public class PauseInsertionPoint implements PauseAd.Listener {
    /**
     * Implemented by the session.
     */
    public interface Listener {
        void pauseInsertionPointEnded();
        void startAdDisplay(PulsePauseAd ad);
        void illegalOperationOccurred(Error error);
    }

    public Ad a;
    public PauseAd b;
    public Pulse c;
    public TrackingManager d;
    public Listener e;
    public boolean f;
    public boolean displayed;

    /**
     * Takes the first ad of the rule's first slot.
     */
    public PauseInsertionPoint(Pulse pulse, AdRule rule) {
        this.c = pulse;
        this.d = pulse.c();
        List<Ad> ads = rule.getAdResponses().get(0).getAds();
        this.a = ads.isEmpty() ? null : ads.get(0);
    }

    @Override
    public void startAdDisplay(PulsePauseAd ad) {
        if (e != null) {
            e.startAdDisplay(ad);
        }
    }

    /**
     * The shown ad is done, so the point is too.
     */
    @Override
    public void pauseAdEnded() {
        if (e != null) {
            e.pauseInsertionPointEnded();
        }
    }

    @Override
    public void illegalOperationOccurred(Error error) {
        if (e != null) {
            e.illegalOperationOccurred(error);
        }
    }
}
