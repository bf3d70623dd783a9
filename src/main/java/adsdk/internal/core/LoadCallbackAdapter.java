/*
 * Bridges a third-party loader's ready callback to a ManagedAdBreak by passing each loaded ad to
 * its preloadAd method.
 */
package adsdk.internal.core;

import com.velmenix.pulse.Ad;

import ads.internal.core.ThirdPartyAdLoader;

public class LoadCallbackAdapter implements ThirdPartyAdLoader.ReadyListener {

    public final ManagedAdBreak adBreak;
    public LoadCallbackAdapter(final ManagedAdBreak adBreak) {
        super();
        this.adBreak = adBreak;
    }

    @Override
    public void onSuccess(final Ad data) {
        this.adBreak.preloadAd(data);
    }
}
