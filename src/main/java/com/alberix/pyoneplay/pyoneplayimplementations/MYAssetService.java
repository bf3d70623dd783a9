/*
 * Defines how asset requests are sent. connect runs synchronously and returns the response body as
 * a string. connectAsync reports through success and error callbacks and returns a Cancellable.
 * buildRequest hands out a builder tied to this service.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.content.Context;

import hu.sydator.commons.service.ovp.implementation.builder.Request;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import java.io.UnsupportedEncodingException;

public interface MYAssetService {
    /**
     * The returned builder keeps this service so its connect methods can delegate back to it.
     */
    MYRequestBuilder buildRequest();

    <T> Cancellable connectAsync(Context context, String path, Request<T> request, Callback<String> callback, Callback<OvpException> errback);
    <T> Cancellable connectAsync(Context context ,final String domainCode, String path, Request<T> request, Callback<String> callback, Callback<OvpException> errback);
    String connect(Context context, String path) throws OvpException, UnsupportedEncodingException;
    String connect(Context context ,String domainCode, String path) throws OvpException, UnsupportedEncodingException;
}
