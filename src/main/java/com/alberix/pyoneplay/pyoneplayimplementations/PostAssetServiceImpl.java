/*
 * Sends JSON bodies to a URL with HTTP POST through RestClient and returns the response text. The
 * blocking connect validates the URL with PathUrl, posts with a JSON content type, and checks the
 * response with ResponseCheckerAuth. The connectAsync variants run a connect call inside a
 * SafeAsyncTask and pass a non-null result to onSuccess as a String. They route OvpException to
 * onFailure and rethrow anything else as RuntimeException.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.content.Context;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.RestClient;
import hu.sydator.commons.service.ovp.implementation.OvpConfig;
import hu.sydator.commons.service.ovp.implementation.builder.Request;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.service.ovp.tools.ResponseCheckerAuth;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.threading.SafeAsyncTask;
import hu.sydator.commons.tools.Callback;

import java.io.UnsupportedEncodingException;

/**
 * {@link MYAssetService} implementation that posts JSON payloads.
 */
public class PostAssetServiceImpl implements MYAssetService {

    /**
     * Debug tag
     */
    public static final String TAG = "OVPAssetService";

    /**
     * Constructor
     */
    public PostAssetServiceImpl( OvpConfig config) {
    }

    @Override
    public MYRequestBuilder buildRequest() {
        // Each call returns a new MYRequestBuilder bound to this service instance.
        return new MYRequestBuilder(this);
    }


    @Override
    public String connect(Context context, String url, String payload) throws OvpException, UnsupportedEncodingException {
        // An invalid URL fails with INVALID_PARAMETERS before any network call. The original
        // string, not pathUrl, is then given to RestClient.
        PathUrl pathUrl = new PathUrl(url);
        if (!pathUrl.isValid()) {
            L.w(TAG, "Invalid parameters in: " + pathUrl);
            throw new OvpException(OvpException.StatusCode.INVALID_PARAMETERS);
        }
        // Runs synchronously on the calling thread, so on Android it belongs off the main thread,
        // for example through connectAsync.
        return new RestClient(url).setMethod(RestClient.Method.POST).addHeader("Content-Type", "application/json").setPayload(payload).connect(new ResponseCheckerAuth()).getText();
    }

    @Override
    public String connect(Context context, String url) throws OvpException, UnsupportedEncodingException {
        // not supported without a payload
        return null;
    }

    @Override
    public <T> Cancellable connectAsync(Context context, final String url,Request<T> request, final Callback<String> onSuccess, final Callback<OvpException> onFailure) {
        return new SafeAsyncTask<Void, Void, T>() {

            @Override
            public T call(Void... params) throws Exception {
                // Calls the payload-less connect, which returns null, so onSuccess is not called
                // on this path.
                return (T) PostAssetServiceImpl.this.connect(context, url);
            }

            @Override
            public void onSuccess(T result) {
                // A null result or a missing callback drops the success without notice. Otherwise
                // the value is turned into a String with String.valueOf.
                if (onSuccess != null && result != null) {
                    onSuccess.execute(String.valueOf((T) result));
                }
            }

            @Override
            public void onFailure(Exception result) {
                // Only OvpException reaches onFailure, and only when a callback was given. Any
                // other exception is rethrown as RuntimeException from the failure handler.
                if (result instanceof OvpException) {
                    if (onFailure != null) {
                        onFailure.execute((OvpException) result);
                    }
                } else {
                    throw new RuntimeException(result);
                }
            }
        }.executeAndReturn();
    }

    @Override
    public <T> Cancellable connectAsync(Context context, final String url, final String payload, Request<T> request, final Callback<String> onSuccess, final Callback<OvpException> onFailure) {
        // Returns the Cancellable from executeAndReturn, so the caller can cancel the pending
        // request.
        return new SafeAsyncTask<Void, Void, T>() {
            @Override
            public T call(Void... params) throws Exception {
                // Posts the payload through the blocking connect inside the task; the response
                // text is cast to T.
                return (T) PostAssetServiceImpl.this.connect(context, url, payload);
            }

            @Override
            public void onSuccess(T result) {
                if (onSuccess != null && result != null) {
                    onSuccess.execute(String.valueOf((T) result));
                }
            }

            @Override
            public void onFailure(Exception result) {
                if (result instanceof OvpException) {
                    if (onFailure != null) {
                        onFailure.execute((OvpException) result);
                    }
                } else {
                    throw new RuntimeException(result);
                }
            }
        }.executeAndReturn();
    }
}
