/*
 * Last step of the chain: adds paging query parameters to the PathUrl, wraps it with the parser
 * into a Request, and passes that to the AssetService for a blocking or background run.
 */
package hu.sydator.commons.service.ovp.implementation.builder;

import android.content.Context;

import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.ThrowingParser;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.service.ovp.AssetService;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

/**
 * Paging of a catalogue request (pageSize, 1-based pageNumber) and its execution through the
 * AssetService, blocking or asynchronous. Results may come from the service's cache.
 */
public class RequestBuilderParams<T> {

    private final AssetService assetService;
    /**
     * Changed in place by the setters, and the built Request holds this same object, so a setter
     * called after build also changes that Request.
     */
    private final PathUrl pathUrl;
    private final ThrowingParser<Response, T, OvpException> parser;

    RequestBuilderParams(AssetService assetService, PathUrl pathUrl, ThrowingParser<Response, T, OvpException> parser) {
        this.assetService = assetService;
        this.pathUrl = pathUrl;
        this.parser = parser;
    }

    public RequestBuilderParams<T> setPageSize(int pageSize) {
        // Calling it again keeps only the last value, since PathUrl stores each query name once.
        pathUrl.addQueryParam("pageSize", pageSize + "");
        return this;
    }

    public RequestBuilderParams<T> setPageNumber(int pageNumber) {
        pathUrl.addQueryParam("pageNumber", pageNumber + "");
        return this;
    }

    public Request<T> build() {
        // Caching is always on for requests built here, so a repeated identical URL can be
        // answered from the cache.
        return new Request<>(pathUrl, parser, true);
    }

    public T connect(Context context) throws OvpException {
        return assetService.connect(context, build());
    }

    public Cancellable connectAsync(Context context, Callback<T> callback, Callback<OvpException> errback) {
        return assetService.connectAsync(context, build(), callback, errback);
    }
}
