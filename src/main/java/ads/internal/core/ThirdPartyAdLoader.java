/*
 * Makes callers wait for a third party ad to become ready, sending at most one request at a time
 * and queuing listeners until it succeeds. whenReady either calls back at once or queues the
 * listener and calls requestThirdParty; a successful request runs onThirdPartyLoaded, which clears
 * the request and calls every queued listener in order.
 */
package ads.internal.core;

import com.velmenix.pulse.Ad;
import com.velmenix.pulse.AdRequester;
import com.velmenix.pulse.Request;

import adsdk.internal.core.SdkUtils;

import java.util.ArrayList;

public class ThirdPartyAdLoader {
    public interface ReadyListener {
        void onSuccess(Ad ad);
    }

    public Ad ad;
    public AdRequester requester;
    public ArrayList<ReadyListener> listeners;
    public Request request;

    public ThirdPartyAdLoader(Ad ad, AdRequester requester) {
        this.ad = ad;
        this.requester = requester;
        this.listeners = new ArrayList<>();
    }

    public void whenReady(ReadyListener listener) {
        // Immediate only when ad.u is set and no request is pending; with a pending request the
        // listener is queued even for a ready ad, requestThirdParty starts nothing new, and the
        // listener waits for that pending request.
        if (this.ad.u && this.request == null) {
            listener.onSuccess(this.ad);
        } else {
            this.listeners.add(listener);
            this.requestThirdParty();
        }
    }

    public final void onThirdPartyLoaded() {
        SdkUtils.logDebug("RequestThirdParty succeeded for ad: " + " " + this.ad.toString());
        // Clearing request first lets whenReady answer at once for a ready ad from now on.
        this.request = null;

        for (ReadyListener listener : this.listeners) {
            listener.onSuccess(this.ad);
        }

        // Emptied after the loop, so each listener queued before success is called exactly once.
        this.listeners.clear();
    }

    public void requestThirdParty() {
        if (this.ad.u == false && this.request == null) {
            SdkUtils.logDebug("Ad is not ready. RequestThirdParty started.");
            this.request = requester.a(this.ad, new AdRequester.AdListener() {
                @Override
                public void onFailure(com.velmenix.pulse.Error error) {
                    throw new RuntimeException("Unexpected internal failure.");
                }

                @Override
                public void onSuccess(Ad ad) {
                    ThirdPartyAdLoader.this.onThirdPartyLoaded();
                }
            });
        }
    }
}
