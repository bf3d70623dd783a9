/*
 * Fetches text from a URL with an HTTP GET, either blocking through connect or on a background
 * task through connectAsync, which runs that same connect and routes the outcome to the caller's
 * callbacks. Each request first passes a PathUrl validity check, and the response goes through a
 * ResponseCheckerAuth during the connection. buildRequest hands out a MYRequestBuilder bound to
 * this service instance, so requests built there come back to these methods.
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

public class MyAssetServiceImpl implements MYAssetService {
    
    /**
     * Log tag for the warning written when a URL fails validation.
     */
    public static final String TAG = "OVPAssetService";
    
    public MyAssetServiceImpl(OvpConfig ovpConfig) {
        
    }

    @Override
    public MYRequestBuilder buildRequest() {
        return new MYRequestBuilder(this);
    }

    @Override
    public String connect(Context context, String urlString) throws OvpException, UnsupportedEncodingException {
        PathUrl url = new PathUrl(urlString);
        // Validation happens before any network work, so a malformed URL surfaces as an
        // OvpException with INVALID_PARAMETERS rather than as a connection error.
        if (!url.isValid()) {
            L.w(TAG, "Invalid parameters in: " + url);
            throw new OvpException(OvpException.StatusCode.INVALID_PARAMETERS);
        }
        
        // A fresh checker is created per call and handed to RestClient.connect, so no checker
        // state is shared between requests.
        ResponseCheckerAuth responseChekcer = new ResponseCheckerAuth();
        return new RestClient(url)
                .setMethod(RestClient.Method.GET)
                .connect(responseChekcer)
                .getText();
    }

    @Override
    public <T> Cancellable connectAsync(final Context context, final String url, Request<T> requestMode, final Callback<String> onSuccess, final Callback<OvpException> onFailure) {
        // The task's result type is the caller's T, and executeAndReturn starts it and returns the
        // handle the caller can use to cancel it.
        return new SafeAsyncTask<Void, Void, T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T call(Void... params) throws Exception {
                // connect returns a String; because T is erased, this cast is not checked at
                // runtime, and onSuccess turns the value back into text with toString.
                return (T) connect(context, url);
            }

            @Override
            public void onSuccess(T result) {
                // The success callback runs only when one was supplied and the result is non-null;
                // otherwise the outcome is dropped without notice.
                if (onSuccess != null) {
                    if (result != null)
                            onSuccess.execute(result.toString());
                }
            }

            @Override
            public void onFailure(Exception ex) {
                // Only OvpException reaches onFailure; any other exception, such as the
                // UnsupportedEncodingException connect may throw, is rethrown wrapped in a
                // RuntimeException.
                if (ex instanceof OvpException) {
                    if (onFailure != null) {
                        onFailure.execute((OvpException) ex);
                    }
                } else {
                    throw new RuntimeException(ex);
                }
            }
            
        }.executeAndReturn();
    }

	@Override
	public String connect(Context context, String urlString, String jsonData)
			throws OvpException, UnsupportedEncodingException {
		return null;
	}

	@Override
	public <T> Cancellable connectAsync(Context context, String url,
			String jsonData, Request<T> requestMode,
			Callback<String> onSuccess, Callback<OvpException> onFailure) {
		return null;
	}

}
