/*
 * Runs one ad break as a queue of third-party loaders. The constructor creates one
 * ThirdPartyAdLoader for every ad and keeps a separate list of playable ads. loadNextAd takes
 * loaders from the front one at a time. Each ad that becomes ready goes to handleLoadedAd, which
 * starts playback for a standard spot or tracks and skips any other type before loading the next.
 * A finished ad returns through onCurrentAdFinished to loadNextAd, so the break ends, via
 * onAdBreakEnded on the listener cast to PulseSessionManager, once the loader list is empty;
 * stopAdBreak clears both lists and silences late loader callbacks.
 */
package adsdk.internal.core;

import com.velmenix.pulse.Ad;
import com.velmenix.pulse.Pulse;
import com.velmenix.pulse.PulseAdBreak;
import com.velmenix.pulse.RequestSettings;
import com.velmenix.pulse.TrackingError;

import ads.internal.core.ManagedAdBreakDelegate;
import ads.internal.core.ManagedVideoAd;
import ads.internal.core.ThirdPartyAdLoader;

import java.util.ArrayList;
import java.util.List;

public class ManagedAdBreak implements ManagedAdBreakDelegate, PulseAdBreak {
    /**
     * Fixed at construction; unlike playableAdsRemaining it is not updated as ads finish or are
     * skipped.
     */
    public int playableAdsTotal;
    public List<Ad> playableAds;
    public RequestSettings.AdBreakType adBreakType = RequestSettings.AdBreakType.PREROLL;
    public TrackingManager tracker;
    public Pulse pulse;
    public ArrayList<ThirdPartyAdLoader> thirdPartyLoaders;
    public AdBreakListener listener;
    /**
     * Recomputed from playableAds.size() after each removal, so it follows the list rather than
     * counting down on its own.
     */
    public int playableAdsRemaining;

    public ManagedVideoAd currentAd;
    public ManagedVideoAd preloadedAd;
    /**
     * Set by stopAdBreak and checked in the loader callback of loadNextAd, so an ad that becomes
     * ready after stopping is dropped.
     */
    private boolean stopped;

    public ManagedAdBreak(Pulse pulse, ArrayList<Ad> ads) {
        this.pulse = pulse;
        this.tracker = pulse.c();
        this.thirdPartyLoaders = new ArrayList<>();
        this.playableAds = new ArrayList<>();


        for (Ad ad : ads) {
            // An ad is playable when ad.u is false or its type is STANDARD_SPOT; every ad still
            // gets a loader, so the loader count can exceed playableAdsTotal.
            boolean playable = (!ad.u || ad.a == Ad.Type.STANDARD_SPOT);
            if (playable) {
                this.playableAds.add(ad);
            }
            ThirdPartyAdLoader loader = new ThirdPartyAdLoader(ad, pulse.a());
            this.thirdPartyLoaders.add(loader);
        }
        this.playableAdsTotal = this.playableAds.size();
        this.playableAdsRemaining = playableAdsTotal;
    }

    @Override
    public RequestSettings.AdBreakType getAdBreakType() {
        return adBreakType;
    }

    @Override
    public int getPlayableAdsRemaining() {
        return playableAdsRemaining;
    }

    @Override
    public int getPlayableAdsTotal() {
        return playableAdsTotal;
    }

    @Override
    public void stopAdBreak() {
        // Detach the playing ad before dropping it, then empty the queues so any later loadNextAd
        // finds no loaders.
        if (this.currentAd != null) {
            this.currentAd.detach();
        }
        this.currentAd = null;
        this.stopped = true;
        this.thirdPartyLoaders.clear();

        this.playableAds.clear();
        this.playableAdsRemaining = 0;

        // The end notice goes to PulseSessionManager only while a listener is set, and the
        // listener is cleared right after; the session also nulls it in stopSession.
        if (this.listener == null) {
            SdkUtils.logDebug("Did not expect to stop adBreak after adBreak was already stopped.");
            return;
        }
        ((PulseSessionManager) this.listener).onAdBreakEnded();
        this.listener = null;

    }

    /**
     * Requires a non-null currentAd: removes its Ad from playableAds, refreshes the remaining
     * count and moves on to the next loader.
     */
    public void onCurrentAdFinished() {
        this.playableAds.remove(this.currentAd.ad);
        this.playableAdsRemaining = this.playableAds.size();
        this.currentAd = null;
        this.loadNextAd();
    }


    /**
     * A STANDARD_SPOT becomes the current ManagedVideoAd with this break as its listener; it stays
     * in playableAds until onCurrentAdFinished.
     */
    public final void handleLoadedAd(Ad ad) {
        if (ad.a.equals(Ad.Type.STANDARD_SPOT)) {
            this.currentAd = new ManagedVideoAd(this.pulse, ad);
            this.currentAd.listener = this;
            this.currentAd.notifyStartAdPlayback();
            // don't remove ad from playableAds until it has finished playback
        } else {
            // INVENTORY ads are tracked as no-ad plus a no-VAST-response error; every other
            // non-standard type is tracked as unsupported.
            if (ad.a.equals(Ad.Type.INVENTORY)) {
                SdkUtils.logDebug("Inventory ad found.");
                this.tracker.track(TrackingError.AD_NO_AD, ad);
                this.tracker.trackError(TrackingError.PulseError.NO_VAST_RESPONSE_ERROR, ad, ad.l);

            } else {
                SdkUtils.logDebug("Unsupported ad type found.");
                this.tracker.track(TrackingError.AD_TYPE_NOT_SUPPORTED, ad);
                this.tracker.trackError(TrackingError.PulseError.AD_TYPE_NOT_SUPPORTED_ERROR, ad, ad.l);
            }
            // remove non-playable ad
            this.playableAds.remove(ad);
            this.playableAdsRemaining = this.playableAds.size();
            // Skipping continues straight to the next loader, so a run of unsupported ads is
            // walked through in one call chain.
            this.loadNextAd();
        }
    }

    /**
     * Reached from LoadCallbackAdapter; builds a ManagedVideoAd ahead of time for standard spots
     * and offers it to the session's listener through preloadNextAd.
     */
    public final void preloadAd(Ad ad) {
        // only standard spot ads are preloaded
        if (ad.a.equals(Ad.Type.STANDARD_SPOT)) {
            this.preloadedAd = new ManagedVideoAd(this.pulse, ad);
            this.preloadedAd.listener = this;

            // Both the break listener and the session's listener must be set; otherwise the
            // preloaded ad is kept but not announced.
            if (this.listener != null && ((PulseSessionManager) this.listener).sessionListener != null) {
                SdkUtils.logDebug("Pulse session signaled preload next ad.");
                ((PulseSessionManager) this.listener).sessionListener.preloadNextAd(this.preloadedAd);
            }
        }
    }

    /**
     * Takes the first loader off the list and waits for it; the break ends here through
     * onAdBreakEnded when no loaders remain or the first entry is null.
     */
    public final void loadNextAd() {
        if (this.thirdPartyLoaders.size() > 0) {
            ThirdPartyAdLoader loader = this.thirdPartyLoaders.get(0);
            if (loader != null) {
                this.thirdPartyLoaders.remove(0);
                SdkUtils.logDebug("Waiting for third party ad to be loaded.");
                loader.whenReady(new ThirdPartyAdLoader.ReadyListener() {
                    @Override
                    public void onSuccess(Ad ad) {
                        // Loader callbacks can arrive after stopAdBreak; the stopped flag keeps
                        // them from starting playback.
                        if (stopped) {
                            return;
                        }
                        handleLoadedAd(ad);
                    }
                });
            } else {
                if (this.listener != null) {
                    ((PulseSessionManager) this.listener).onAdBreakEnded();
                }
            }
        } else if (this.listener != null) {
            ((PulseSessionManager) this.listener).onAdBreakEnded();
        }
    }

    /**
     * Has no methods; the break casts its listener to PulseSessionManager to call it.
     */
    public interface AdBreakListener {
    }

}
