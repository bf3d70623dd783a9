package adsdk.internal.core;

import com.velmenix.pulse.Ad;
import com.velmenix.pulse.AdRequester;
import com.velmenix.pulse.Error;

/**
 * AdListener that forwards the result of the following wrappers to the listener of the handler.
 * */
public class ErrorForwardingListener implements AdRequester.AdListener {
    public final WrapperHandler handler;
    public final Error error;

    public ErrorForwardingListener(WrapperHandler handler, Error error) {
        this.handler = handler;
        this.error = error;
    }

    /** Errors passed up from later wrappers are forwarded as they are. */
    @Override
    public void onFailure(Error error) {
        this.handler.listener.onFailure(error);
    }

    /**
     * If the request was flagged in the meantime, the earlier error is reported instead of the success.
     **/
    @Override
    public void onSuccess(Ad parsedAd) {
        // d is read only when the later wrappers succeed. If it is set then, the error of the
        // wrapper that failed first is reported instead.
        if (this.handler.outer.d) {
            this.handler.listener.onFailure(this.error);
        } else {
            this.handler.listener.onSuccess(parsedAd);
        }
    }
}
