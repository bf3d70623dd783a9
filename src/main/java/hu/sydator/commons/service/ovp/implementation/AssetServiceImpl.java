/*
 * Executes catalogue requests. connect joins the configured base URL to the request's PathUrl,
 * rejects it when marked invalid, then fetches it with a GET, checks the status and parses the
 * body, going through CachedCall keyed by the final URL string when the request allows caching.
 * connectAsync runs that same blocking path in a SafeAsyncTask and routes the result or the
 * OvpException to the given callbacks.
 */
package hu.sydator.commons.service.ovp.implementation;

import android.content.Context;

import hu.sydator.commons.cache.call.CachedCall;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.RestClient;
import hu.sydator.commons.service.ovp.AssetService;
import hu.sydator.commons.service.ovp.implementation.builder.Request;
import hu.sydator.commons.service.ovp.implementation.builder.RequestBuilder;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.service.ovp.tools.ResponseCheckerAuth;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.threading.SafeAsyncTask;
import hu.sydator.commons.tools.Callback;

/**
 * AssetService over HTTP GET: the request's path goes under the base URL of the OvpConfig, the
 * status is checked by ResponseCheckerAuth and the body parsed by the request's parser. Requests
 * with caching on are answered from CachedCall when the same URL was fetched before.
 */
public class AssetServiceImpl implements AssetService {

    public static final String TAG = "OVPAssetService";

    /**
     * Asked for the base URL on every connect, so a change there applies from the next request on.
     */
    private final OvpConfig config;

    public AssetServiceImpl(OvpConfig config) {
        this.config = config;
    }

    @Override
    public RequestBuilder buildRequest() {
        return new RequestBuilder(this);
    }

    @Override
    public <T> T connect(Context context, final Request<T> request) throws OvpException {
        // setBaseUrl changes the request's own PathUrl, so a Request run again carries the base
        // URL of its latest run.
        final PathUrl url = request.getPathUrl().setBaseUrl(config.getBaseUrl(context));
        // Checked before any network or cache access, so a missing id costs no round trip.
        if (!url.isValid()) {
            L.w(TAG, "Invalid parameters in: " + url);
            throw new OvpException(OvpException.StatusCode.INVALID_PARAMETERS);
        }
        // Wrapped so that the fetch runs only when invoked, either directly or by CachedCall.
        CachedCall.Call<T, OvpException> call = new CachedCall.Call<T, OvpException>() {
            @Override
            public T call() throws OvpException {
                // Failure statuses are left to ResponseCheckerAuth, which can throw before the
                // parser sees the body.
                return request.getParser().parse(new RestClient(url)
                        .setMethod(RestClient.Method.GET)
                        .connect(new ResponseCheckerAuth()));
            }
        };
        // The key is the full URL with base and query, so different pages or page sizes are kept
        // apart.
        return request.isCacheEnabled() ? CachedCall.get(url.toString(), call) : call.call();
    }

    @Override
    public <T> Cancellable connectAsync(final Context context, final Request<T> request, final Callback<T> callback, final Callback<OvpException> errback) {
        return new SafeAsyncTask<Void, Void, T>() {
            @Override
            public T call(Void... params) throws Exception {
                return connect(context, request);
            }

            @Override
            public void onSuccess(T result) {
                if (callback != null) {
                    callback.execute(result);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                // Only OvpException reaches the errback; any other exception is rethrown wrapped
                // in a RuntimeException and no callback hears of it.
                if (!(exception instanceof OvpException)) {
                    throw new RuntimeException(exception);
                }
                // A null callback is allowed; that outcome is then dropped.
                if (errback != null) {
                    errback.execute((OvpException) exception);
                }
            }
        }.executeAndReturn();
    }
}
