/*
 * Holds the application Context and base URL shared by the auth and registration services, hands
 * out a new instance of each on every call, and builds one RestClient per endpoint. Every client
 * it builds updates serverTimeDifference from each response, so getServerTime() follows the server
 * clock using elapsedRealtime() as its base.
 */
package com.alberix.pyoneplay.service.implementation;

import android.content.Context;
import android.os.SystemClock;

import com.alberix.pyoneplay.service.definition.VikiIdentityAuthService;
import com.alberix.pyoneplay.service.definition.VikiIdentityRegistrationService;
import com.alberix.pyoneplay.service.definition.VikiIdentityService;

import hu.sydator.commons.net.PathUrl;
import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;

public class VikiIdentityServiceImpl implements VikiIdentityService {

    private Context context;
    private String baseUrl;
    /**
     * Starts as the wall-clock offset, so getServerTime() equals System.currentTimeMillis() until
     * a response arrives. Example: wall time 1000000 and elapsed 4000 give 996000, so at elapsed
     * 5000 the server time reads 1001000.
     */
    private long serverTimeDifference = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    public VikiIdentityServiceImpl(Context context) {
        // Holding the application Context keeps a passed-in Activity from being retained.
        this.context = context.getApplicationContext();
        baseUrl = "https://identity.one.accedo.tv/v1";
    }

    public VikiIdentityServiceImpl(Context context, String baseUrl) {
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
    }

    public Context getContext() {
        return context;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public long getServerTime() {
        return SystemClock.elapsedRealtime() + serverTimeDifference;
    }

    @Override
    public VikiIdentityAuthService authentication() {
        // Each call returns a fresh instance whose in-memory authentication cache is separate from
        // any other instance's.
        return new VikiIdentityAuthServiceImpl(this);
    }

    @Override
    public VikiIdentityRegistrationService registration() {
        return new VikiIdentityRegistrationServiceImpl(this);
    }

    // //////////////////////////////////////////////////////////
    // ENDPOINT UTILITY
    // //////////////////////////////////////////////////////////

    public RestClient getRestClient(String relativeUrl) {
        PathUrl pathUrl = new PathUrl(relativeUrl)
                .setBaseUrl(baseUrl);

        RestClient restClient = new RestClient(pathUrl)
                .setOnResponseListener(new RestClient.OnResponseListener() {
                    @Override
                    public void onResponse(Response response) {
                        // Overwritten by the latest response from any client this method built.
                        serverTimeDifference = response.getServerTime() - SystemClock.elapsedRealtime();
                    }
                });
        return restClient;
    }


}
