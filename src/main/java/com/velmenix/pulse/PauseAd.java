/*
 * Drives one pause ad through three states (before display, during display and done), turning each
 * player callback into tracking events. The constructor takes the ad's first creative as the main
 * non-linear creative and keeps only companions that have a static resource. adDisplayed must come
 * first; click-through and close are accepted only while the ad is displayed, and failure only
 * before or during display. A callback in the wrong state changes nothing and is reported to the
 * listener as an illegal operation, and both close and failure end in the done state and notify
 * the listener.
 */
package com.velmenix.pulse;

import adsdk.internal.core.ManagedCompanionAd;
import ads.internal.core.CompanionCreative;
import adsdk.internal.core.Creative;
import ads.internal.core.Stopwatch;
import adsdk.internal.core.NonLinearCreative;
import adsdk.internal.core.SdkUtils;
import adsdk.internal.core.TrackingEvent;
import adsdk.internal.core.TrackingManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PauseAd implements PulsePauseAd {

    /**
     * pauseAdEnded is called from both adClosed and adFailed after the state becomes done;
     * illegalOperationOccurred gets the message built by reportIllegalOperation.
     */
    public interface Listener {
        void startAdDisplay(PulsePauseAd ad);
        void pauseAdEnded();
        void illegalOperationOccurred(Error error);
    }

    public Ad ad;
    public Pulse pulse;
    public TrackingManager tracker;
    /**
     * Measures how long the ad has been on screen; adDisplayed resets and starts it, and adClosed
     * reads it.
     */
    public Stopwatch displayTimer;
    public List<PulseCompanionAd> companions;
    public NonLinearCreative mainCreative;
    public PauseInsertionPoint insertionPoint;
    public AdState state;
    /**
     * Optional; with no listener, end and illegal-operation notices are dropped.
     */
    public Listener listener;

    public PauseAd(Pulse pulse, PauseInsertionPoint insertionPoint, Ad ad) {
        this.pulse = pulse;
        this.tracker = pulse.getLogger();
        this.insertionPoint = insertionPoint;
        this.ad = ad;
        this.mainCreative = (NonLinearCreative) ad.getCreatives().get(0);
        this.displayTimer = new Stopwatch();
        this.state = AdState.AdStateBeforeDisplay;

        companions = new ArrayList<>();
        List<CompanionCreative> adCompanions = ad.h;
        if (adCompanions != null) {
            for (CompanionCreative c : adCompanions) {
                ManagedCompanionAd companionAd = new ManagedCompanionAd(this.pulse, this.ad, c);
                // Companions without a static resource are skipped, so this list may be shorter
                // than the ad's companion list, or empty.
                if (companionAd.findStaticResource() != null) {
                    companions.add(companionAd);
                }
            }
        }
    }

    public void adDisplayed(){
        if (this.state != AdState.AdStateBeforeDisplay) {
            reportIllegalOperation("Did not expect ad to start displaying ");
            return;
        }
        if (this.insertionPoint != null) {
            this.insertionPoint.displayed = true;
        }
        this.state = AdState.AdStateDuringDisplay;
        tracker.trackEvent(TrackingEvent.AD_IMPRESSION, ad);
        tracker.trackEvent(TrackingEvent.CREATIVE_VIEW, (Creative) ad.getCreatives().get(0));

        // Start ad display timer
        Stopwatch displayTimer = this.displayTimer;
        // Clearing the running flag and the accumulated time before start makes timing begin at
        // zero.
        displayTimer.running = false;
        displayTimer.accumulatedMillis = 0L;
        displayTimer.start();
    }

    public void adClickThroughTriggered() {
        if (this.state != AdState.AdStateDuringDisplay) {
            reportIllegalOperation("Did not expect user click through");
            return;
        }
        SdkUtils.logDebug("User triggered ad clickthrough.");
        tracker.trackEvent(TrackingEvent.CREATIVE_CLICK_THROUGH, this.getCreative());
    }

    public void adClosed() {
        if (this.state != AdState.AdStateDuringDisplay) {
            reportIllegalOperation("Did not expect ad to be closed ");
            return;
        }
        tracker.trackEvent(TrackingEvent.CREATIVE_CLOSE, mainCreative);
        // Passes the display time in seconds; for example, 4500 ms elapsed gives 4.5.
        tracker.trackErrorCode(displayTimer.elapsedMillis() / 1000.0F, this.getCreative());

        this.state = AdState.AdStateDone;
        if (this.listener != null) {
            this.listener.pauseAdEnded();
        }
    }

    /**
     * Accepted before or during display. The state is then moved to Done.
     */
    public void adFailed(PulseAdError error) {
        if (this.state != AdState.AdStateBeforeDisplay && this.state != AdState.AdStateDuringDisplay) {
            reportIllegalOperation("Did not expect ad to fail ");
            return;
        }
        SdkUtils.logDebug("Ad failed with error: " + error);
        // SdkUtils.trackingErrorOf maps the error to the tracking value that is sent against the
        // current creative.
        tracker.track(SdkUtils.trackingErrorOf(error),
                this.getCreative());
        this.state = AdState.AdStateDone;
        if (this.listener != null) {
            this.listener.pauseAdEnded();
        }
        // Cleared only after the listener is notified, so pauseAdEnded can still read the ad.
        this.ad = null;
    }

    public final void reportIllegalOperation(String errorMessage) {
        StringBuilder sb = new StringBuilder().append(errorMessage);
        // For example, adClosed before display yields "Did not expect ad to be closed while
        // waiting for ad to display."
        switch (this.state) {
            case AdStateBeforeDisplay:
                sb.append("while waiting for ad to display.");
                break;
            case AdStateDuringDisplay:
                sb.append("while ad is being displayed.");
                break;
            case AdStateDone:
                sb.append("after the ad was closed.");
                break;
        }
        Error error = new com.velmenix.pulse.Error(sb.toString());
        if (listener != null) {
            listener.illegalOperationOccurred(error);
        }
    }

    public NonLinearCreative getCreative() {
        // Prefers the ad's current first creative and falls back to the one captured in the
        // constructor when that slot is null.
        if (this.ad.getCreatives().get(0) != null) {
            return (NonLinearCreative) this.ad.getCreatives().get(0);
        }
        return this.mainCreative;
    }

    public StaticResource getStaticResource() {
        // Only the creative's first resource is looked at; null is returned when there are none or
        // when the first is not a static resource.
        List<Resource> resources = this.getCreative().resources != null ? Collections.unmodifiableList(this.getCreative().resources) : null;
        if (resources == null || resources.isEmpty()) {
            return null;
        }
        Resource resource = resources.get(0);
        return resource instanceof StaticResource ? (StaticResource) resource : null;
    }
    // Public interface
    public String getCampaignIdentifier() {
        return this.ad.n;
    }

    public List<AdCategory> getCategories() {
        return this.ad.A;
    }

    /**
     * This getter and the two resource getters below return null whenever getStaticResource does.
     */
    public URL getClickThroughURL() {
        return this.getStaticResource() != null ? this.getStaticResource().getClickThrough() : null;
    }

    public List<PulseCompanionAd> getCompanions() {
        return this.companions;
    }

    public String getCustomCampaignIdentifier() {
        return this.ad.o;
    }

    public String getCustomGoalIdentifier() {
        return this.ad.q;
    }

    public String getCustomIdentifier() {
        return this.ad.m;
    }

    public String getGoalIdentifier() {
        return this.ad.p;
    }

    public String getIdentifier() {
        return this.ad.d;
    }

    public String getResourceType() {
        return this.getStaticResource() != null ? this.getStaticResource().getMimeType() : null;
    }

    public URL getResourceURL() {
        return this.getStaticResource() != null ? this.getStaticResource().getURL() : null;
    }

    public String getTitle() {
        return this.ad.b;
    }

    public boolean isPartOfAnExclusiveCampaign() {
        return this.ad.s;
    }

    public enum AdState {
        AdStateBeforeDisplay,
        AdStateDuringDisplay,
        AdStateDone,
    }
}
