package adsdk.internal.core;

import com.velmenix.pulse.Ad;
import com.velmenix.pulse.AdRequester;
import com.velmenix.pulse.Error;
import com.velmenix.pulse.TrackingError;

import java.util.List;

/**
 * Handles the wrapper resolution of an ad and continues with the next wrapper when one fails.
 */
public class WrapperHandler implements AdChainRequest.WrapperCallback {
    public final AdChainRequest outer;
    public final Ad parent;
    public final Ad wrapper;
    public final AdRequester.AdListener listener;
    public final float remaining;
    public final long startNanos;
    /**
     * True when the overall budget rather than the wrapper's own j bounded the first hop. It
     * selects the timeout code below.
     */
    public final boolean passback;

    public WrapperHandler(AdChainRequest outer, Ad parent, Ad wrapper, AdRequester.AdListener listener, float remaining, long startNanos, boolean passback) {
        this.outer = outer;
        this.parent = parent;
        this.wrapper = wrapper;
        this.listener = listener;
        this.remaining = remaining;
        this.startNanos = startNanos;
        this.passback = passback;
    }

    @Override
    public void handleError(final Ad wrapper, Error error, final TrackingError.VastError pulse_error) {
        // Drops the failed first wrapper. The parent must still hold another, because v.get(0)
        // follows.
        this.parent.v.remove(0);
        // This is the time left of the overall budget. 0.01 s or less counts as used up.
        final float timeSpent = outer.remainingTime(remaining, startNanos);
        if (outer.d || timeSpent <= 0.01) {
            // No more time left: keep only the last wrapper of the chain
            List<Ad> ads = this.parent.v;
            // With d set or no time left, all but the last wrapper are dropped, so resolution
            // jumps straight to it.
            ads.subList(0, ads.size() - 1).clear();
            if (outer.d) {
                AdChainRequest.trackingManager.trackError(TrackingError.PulseError.UNDEFINED_ERROR, this.wrapper, this.wrapper.l);
            } else {
                final TrackingError.PulseError dsp = passback ? TrackingError.PulseError.PASSBACK_TIMEOUT_ERROR : TrackingError.PulseError.WRAPPER_TIMEOUT_ERROR;
                AdChainRequest.trackingManager.trackError(dsp, this.wrapper, this.wrapper.l);
            }
        } else {
            if (pulse_error == TrackingError.VastError.WRAPPER_ERROR) {
                AdChainRequest.trackingManager.trackError(TrackingError.PulseError.WRAPPER_ERROR, this.wrapper, this.wrapper.l);
            } else if (pulse_error == TrackingError.VastError.WRAPPER_TIMEOUT_ERROR){
                AdChainRequest.trackingManager.trackError(TrackingError.PulseError.WRAPPER_TIMEOUT_ERROR, this.wrapper, this.wrapper.l);
            }
        }

        // The next wrapper of the parent ad
        Ad inline = this.parent.v.get(0);

        // The next wrapper takes over the failed wrapper's error URLs, which are then cleared on
        // the failed one.
        inline.F.copyEventInPlace(wrapper.F, TrackingEvent.ERROR);
        if (inline.a != Ad.Type.INVENTORY) {
            inline.F.copyEventEntry(wrapper.F, TrackingEvent.ERROR, TrackingEvent.AD_IMPRESSION);
        }
        wrapper.F.clearUrls(TrackingEvent.ERROR);

        // restart the wrapper resolution process with the remaining wrappers of the parent
        outer.requestWithTimeout(this.parent, remaining, startNanos, new ErrorForwardingListener(this, error));
    }

}
