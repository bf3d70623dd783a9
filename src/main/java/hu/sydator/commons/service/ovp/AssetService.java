package hu.sydator.commons.service.ovp;

import android.content.Context;

import hu.sydator.commons.service.ovp.implementation.builder.Request;
import hu.sydator.commons.service.ovp.implementation.builder.RequestBuilder;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

/**
 * Client of the OVP catalogue (TV shows, movies, channels, categories).
 */
public interface AssetService {

    /**
     * @return a builder whose requests run through this service
     */
    RequestBuilder buildRequest();

    /**
     * Runs the request on this thread.
     */
    <T> T connect(Context context, Request<T> request) throws OvpException;

    /**
     * Runs the request in the background; one of the callbacks gets the outcome on the UI thread.
     */
    <T> Cancellable connectAsync(Context context, Request<T> request, Callback<T> callback, Callback<OvpException> errback);
}
