/*
 * Sends the identity backend's account calls as JSON POST requests through the parent service's
 * RestClient and returns each raw response body as a String. register() posts a login token with
 * optional profile fields. refreshAuth() trades the stored refresh token for a new access token
 * and saves it through ServiceHolder.authService, which also flags a login state change. The
 * account-detail and favourites calls look for an error flag with the message "Unauthorized"; when
 * they find it they refresh once and repeat the request with the new token. Each async variant
 * runs its synchronous twin in a CallbackAsyncTask.
 */
package com.alberix.pyoneplay.service.implementation;

import com.facebook.AccessToken;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.VikiIdentityRegistrationService;
import com.alberix.pyoneplay.service.model.VikiAuthentication;

import hu.sydator.commons.net.restclient.Response;
import hu.sydator.commons.net.restclient.RestClient;
import hu.sydator.commons.threading.CallbackAsyncTask;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import org.json.JSONObject;

import tv.accedo.vdk.identity.implementation.IdentityResponseChecker;
import tv.accedo.vdk.identity.implementation.Utils;
import tv.accedo.vdk.identity.model.IdentityException;

public class VikiIdentityRegistrationServiceImpl implements VikiIdentityRegistrationService, VikiIdentityRegistrationService.VikiIdentityRegistrationServiceAsync {

    /**
     * Endpoint names that getRestClient() resolves against the parent's base URL; each public
     * method talks to exactly one of them.
     */
    private static final String PATH_ADD_TO_FAVORITES = "addToFavorites";
    private static final String PATH_GET_ACCOUNT_DETAILS = "getAccountDetails";
    private static final String PATH_GET_FAVORITES = "getFavorites";
    private static final String PATH_REFRESH = "refreshAuth";
    private static final String PATH_REGISTER = "authorise";
    private static final String PATH_REGISTER_FCM_TOKEN = "registerFcmToken";
    private static final String PATH_REMOVE_FROM_FAVORITES = "removeFromFavorites";
    private static final String PATH_UPDATE_ACCOUNT_DETAILS = "updateAccountDetails";

    private VikiIdentityServiceImpl parent;

    public VikiIdentityRegistrationServiceImpl(VikiIdentityServiceImpl parent) {
        this.parent = parent;
    }

    @Override
    public String register(String fbToken, String name, String gender, String birthdate, String phoneNumber) throws IdentityException {
        // Only the token is null-checked; the profile fields are handed to Utils.putOpt as given.
        Utils.nullCheck("fbToken", fbToken);

        JSONObject payload = new JSONObject();
        Utils.putOpt(payload, "token", fbToken);
        Utils.putOpt(payload, "name", name);
        Utils.putOpt(payload, "birthdate", birthdate);
        Utils.putOpt(payload, "gender", gender);
        Utils.putOpt(payload, "phone_number", phoneNumber);

        // The response is passed to IdentityResponseChecker during connect(), before its text is
        // read below.
        Response response = parent.getRestClient(PATH_REGISTER)
                .setMethod(RestClient.Method.POST)
                .addHeader("Content-Type", "application/json")
                .setPayload(payload.toString())
                .setTimeout(30000, 30000)

                .connect(new IdentityResponseChecker());

        // The body is returned unparsed, so callers decode the JSON themselves.
        return response.getText();
    }

    @Override
    public String refreshAuth() throws IdentityException {
        // Stays null unless AccessToken.getCurrentAccessToken() returns a token that is not
        // expired and a stored authentication exists, in which case the nullCheck below sees null
        // before any request is made.
        String refreshToken = null;
        AccessToken fbAccessToken = AccessToken.getCurrentAccessToken();
        if (fbAccessToken != null && !fbAccessToken.isExpired()) {
            VikiAuthentication vikiAuthentication = ServiceHolder.authService.readVikiAuthentication();
            if (vikiAuthentication != null) {
                refreshToken = vikiAuthentication.getRefreshToken();
            }
        }
        Utils.nullCheck("refreshToken", refreshToken);

        JSONObject payload = new JSONObject();
        Utils.putOpt(payload, "refreshToken", refreshToken);

        Response response = parent.getRestClient(PATH_REFRESH)
                .setMethod(RestClient.Method.POST)
                .addHeader("Content-Type", "application/json")
                .setPayload(payload.toString())
                .setTimeout(30000, 30000)

                .connect(new IdentityResponseChecker());

        // Read after the request, so the new access token lands on the currently cached object.
        // auth() then stores it with the old refresh token, type and expiry, and broadcasts a
        // login state change.
        VikiAuthentication authentication = ServiceHolder.authService.readVikiAuthentication();
        try {
            JSONObject responseJSON = new JSONObject(response.getText());
            // A body without accessToken leaves storage untouched. A body that is not JSON is
            // printed as a stack trace, and the raw text is still returned.
            if (responseJSON.has("accessToken")) {
                authentication.setAccessToken(responseJSON.getString("accessToken"));
                ServiceHolder.authService.auth(authentication);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response.getText();
    }

    @Override
    public String getAccountDetails(String accessToken) throws IdentityException {
        // Only accessToken is required here; the same token is replaced if the backend rejects it.
        Utils.nullCheck("accessToken", accessToken);

        JSONObject payload = new JSONObject();
        Utils.putOpt(payload, "accessToken", accessToken);

        Response response = parent.getRestClient(PATH_GET_ACCOUNT_DETAILS)
                .setMethod(RestClient.Method.POST)
                .addHeader("Content-Type", "application/json")
                .setPayload(payload.toString())
                .setTimeout(30000, 30000)

                .connect(new IdentityResponseChecker());
        String responseString = response.getText();
        try {
            JSONObject responseJSON = new JSONObject(responseString);
            // Example: the body {"error":true,"message":"Unauthorized"} passes both checks, while
            // {"error":true,"message":"Bad request"} or {"error":false} is returned as received.
            if (responseJSON.has("error") && responseJSON.getBoolean("error")) {
                if (responseJSON.has("message") && responseJSON.getString("message").equals("Unauthorized")) {
                    // Removed first so the retried payload carries only the refreshed token.
                    payload.remove("accessToken");
                    // Saves a new access token through the auth service. If it throws, the catch
                    // below prints the error and the original Unauthorized body is returned.
                    refreshAuth();
                    // Reads the token that refreshAuth() just wrote into the cached
                    // authentication.
                    VikiAuthentication authentication = ServiceHolder.authService.readVikiAuthentication();
                    Utils.putOpt(payload, "accessToken", authentication.getAccessToken());

                    // Only one retry: whatever this second body says, including another
                    // Unauthorized, is what the method returns.
                    response = parent.getRestClient(PATH_GET_ACCOUNT_DETAILS)
                            .setMethod(RestClient.Method.POST)
                            .addHeader("Content-Type", "application/json")
                            .setPayload(payload.toString())
                            .connect(new IdentityResponseChecker());
                    responseString = response.getText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseString;
    }

    @Override
    public String updateAccountDetails(String accessToken, String name, String gender, String birthdate, String phoneNumber) throws IdentityException {
        // Same single refresh-and-retry as getAccountDetails(); the profile fields stay in the
        // payload and only accessToken is swapped.
        Utils.nullCheck("accessToken", accessToken);

        JSONObject payload = new JSONObject();
        Utils.putOpt(payload, "accessToken", accessToken);
        Utils.putOpt(payload, "name", name);
        Utils.putOpt(payload, "birthdate", birthdate);
        Utils.putOpt(payload, "gender", gender);
        Utils.putOpt(payload, "phone_number", phoneNumber);

        Response response = parent.getRestClient(PATH_UPDATE_ACCOUNT_DETAILS)
                .setMethod(RestClient.Method.POST)
                .addHeader("Content-Type", "application/json")
                .setPayload(payload.toString())
                .setTimeout(30000, 30000)

                .connect(new IdentityResponseChecker());
        String responseString = response.getText();
        try {
            JSONObject responseJSON = new JSONObject(responseString);
            if (responseJSON.has("error") && responseJSON.getBoolean("error")) {
                // On Unauthorized, the name, birthdate, gender and phone number are re-sent
                // unchanged alongside the refreshed token.
                if (responseJSON.has("message") && responseJSON.getString("message").equals("Unauthorized")) {
                    payload.remove("accessToken");
                    refreshAuth();
                    VikiAuthentication authentication = ServiceHolder.authService.readVikiAuthentication();
                    Utils.putOpt(payload, "accessToken", authentication.getAccessToken());

                    response = parent.getRestClient(PATH_UPDATE_ACCOUNT_DETAILS)
                            .setMethod(RestClient.Method.POST)
                            .addHeader("Content-Type", "application/json")
                            .setPayload(payload.toString())
                            .connect(new IdentityResponseChecker());
                    responseString = response.getText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseString;
    }

    @Override
    public String registerFirebaseCloudMessageToken(String fcmToken) throws IdentityException {
        // Sends the token under the key "token" with no access token. Unlike the account and
        // favourites calls, it does not retry when the body says Unauthorized.
        Utils.nullCheck("fbToken", fcmToken);

        JSONObject payload = new JSONObject();
        Utils.putOpt(payload, "token", fcmToken);

        Response response = parent.getRestClient(PATH_REGISTER_FCM_TOKEN)
                .setMethod(RestClient.Method.POST)
                .addHeader("Content-Type", "application/json")
                .setPayload(payload.toString())
                .setTimeout(30000, 30000)

                .connect(new IdentityResponseChecker());

        return response.getText();
    }

    @Override
    public String getFavorites(String accessToken, String type) throws IdentityException {
        // Same single refresh-and-retry as getAccountDetails(); type is sent on both attempts.
        Utils.nullCheck("accessToken", accessToken);

        JSONObject payload = new JSONObject();
        Utils.putOpt(payload, "accessToken", accessToken);
        Utils.putOpt(payload, "type", type);

        Response response = parent.getRestClient(PATH_GET_FAVORITES)
                .setMethod(RestClient.Method.POST)
                .addHeader("Content-Type", "application/json")
                .setPayload(payload.toString())
                .setTimeout(30000, 30000)

                .connect(new IdentityResponseChecker());
        String responseString = response.getText();
        try {
            JSONObject responseJSON = new JSONObject(responseString);
            if (responseJSON.has("error") && responseJSON.getBoolean("error")) {
                // After a refresh, the retry reuses the same type value with the new access token.
                if (responseJSON.has("message") && responseJSON.getString("message").equals("Unauthorized")) {
                    payload.remove("accessToken");
                    refreshAuth();
                    VikiAuthentication authentication = ServiceHolder.authService.readVikiAuthentication();
                    Utils.putOpt(payload, "accessToken", authentication.getAccessToken());

                    response = parent.getRestClient(PATH_GET_FAVORITES)
                            .setMethod(RestClient.Method.POST)
                            .addHeader("Content-Type", "application/json")
                            .setPayload(payload.toString())
                            .connect(new IdentityResponseChecker());
                    responseString = response.getText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseString;
    }

    @Override
    public String addToFavorites(String accessToken, String type, String id) throws IdentityException {
        // Same single refresh-and-retry as getAccountDetails(); type and id are kept for the
        // retried request.
        Utils.nullCheck("accessToken", accessToken);

        JSONObject payload = new JSONObject();
        Utils.putOpt(payload, "accessToken", accessToken);
        Utils.putOpt(payload, "type", type);
        Utils.putOpt(payload, "id", id);

        Response response = parent.getRestClient(PATH_ADD_TO_FAVORITES)
                .setMethod(RestClient.Method.POST)
                .addHeader("Content-Type", "application/json")
                .setPayload(payload.toString())
                .setTimeout(30000, 30000)

                .connect(new IdentityResponseChecker());
        String responseString = response.getText();
        try {
            JSONObject responseJSON = new JSONObject(responseString);
            if (responseJSON.has("error") && responseJSON.getBoolean("error")) {
                if (responseJSON.has("message") && responseJSON.getString("message").equals("Unauthorized")) {
                    payload.remove("accessToken");
                    refreshAuth();
                    VikiAuthentication authentication = ServiceHolder.authService.readVikiAuthentication();
                    Utils.putOpt(payload, "accessToken", authentication.getAccessToken());

                    // The retried add goes to the same endpoint as the first attempt, so an
                    // Unauthorized first attempt leads to exactly one more add request.
                    response = parent.getRestClient(PATH_ADD_TO_FAVORITES)
                            .setMethod(RestClient.Method.POST)
                            .addHeader("Content-Type", "application/json")
                            .setPayload(payload.toString())
                            .connect(new IdentityResponseChecker());
                    responseString = response.getText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseString;
    }

    @Override
    public String removeFromFavorites(String accessToken, String type, String id) throws IdentityException {
        // Mirrors addToFavorites() against its own endpoint, including the single
        // refresh-and-retry.
        Utils.nullCheck("accessToken", accessToken);

        JSONObject payload = new JSONObject();
        Utils.putOpt(payload, "accessToken", accessToken);
        Utils.putOpt(payload, "type", type);
        Utils.putOpt(payload, "id", id);

        Response response = parent.getRestClient(PATH_REMOVE_FROM_FAVORITES)
                .setMethod(RestClient.Method.POST)
                .addHeader("Content-Type", "application/json")
                .setPayload(payload.toString())
                .setTimeout(30000, 30000)

                .connect(new IdentityResponseChecker());
        String responseString = response.getText();
        try {
            JSONObject responseJSON = new JSONObject(responseString);
            if (responseJSON.has("error") && responseJSON.getBoolean("error")) {
                if (responseJSON.has("message") && responseJSON.getString("message").equals("Unauthorized")) {
                    payload.remove("accessToken");
                    refreshAuth();
                    VikiAuthentication authentication = ServiceHolder.authService.readVikiAuthentication();
                    Utils.putOpt(payload, "accessToken", authentication.getAccessToken());

                    // As in addToFavorites(), the second attempt reuses type and id with the
                    // refreshed access token.
                    response = parent.getRestClient(PATH_REMOVE_FROM_FAVORITES)
                            .setMethod(RestClient.Method.POST)
                            .addHeader("Content-Type", "application/json")
                            .setPayload(payload.toString())
                            .connect(new IdentityResponseChecker());
                    responseString = response.getText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseString;
    }


    // //////////////////////////////////////////////////////////
    // ASYNC
    // //////////////////////////////////////////////////////////

    @Override
    public Cancellable register(final String vikiToken, final String name, final String gender, final String birthDate, final String phoneNumber, Callback<String> callback, Callback<IdentityException> errorCallback) {
        // Captures the arguments in an anonymous CallbackAsyncTask whose call() runs the blocking
        // register(); executeAndReturn() starts it and returns the Cancellable.
        return new CallbackAsyncTask<String, IdentityException>(callback, errorCallback) {
            @Override
            public String call(Void... params) throws Exception {
                return register(vikiToken, name, gender, birthDate, phoneNumber);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable refreshAuth(Callback<String> callback, Callback<IdentityException> errorCallback) {
        // refreshAuth() writes the new access token to storage from the worker thread, so the
        // login state change broadcast is sent from there too.
        return new CallbackAsyncTask<String, IdentityException>(callback, errorCallback) {
            @Override
            public String call(Void... params) throws Exception {
                return refreshAuth();
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable getAccountDetails(final String token, Callback<String> callback, Callback<IdentityException> errorCallback) {
        return new CallbackAsyncTask<String, IdentityException>(callback, errorCallback) {
            @Override
            public String call(Void... params) throws Exception {
                return getAccountDetails(token);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable updateAccountDetails(String token, String name, String gender, String birthDate, String mobileNumber, Callback<String> callback, Callback<IdentityException> errorCallback) {
        // The parameters are not declared final; capturing them in the anonymous class relies on
        // their being effectively final.
        return new CallbackAsyncTask<String, IdentityException>(callback, errorCallback) {
            @Override
            public String call(Void... params) throws Exception {
                return updateAccountDetails(token, name, gender, birthDate, mobileNumber);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable getFavorites(String accessToken, String type, Callback<String> callback, Callback<IdentityException> errorCallback) {
        return new CallbackAsyncTask<String, IdentityException>(callback, errorCallback) {
            @Override
            public String call(Void... params) throws Exception {
                return getFavorites(accessToken, type);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable addToFavorites(String accessToken, String type, String id, Callback<String> callback, Callback<IdentityException> errorCallback) {
        return new CallbackAsyncTask<String, IdentityException>(callback, errorCallback) {
            @Override
            public String call(Void... params) throws Exception {
                return addToFavorites(accessToken, type, id);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable removeFromFavorites(String accessToken, String type, String id, Callback<String> callback, Callback<IdentityException> errorCallback) {
        return new CallbackAsyncTask<String, IdentityException>(callback, errorCallback) {
            @Override
            public String call(Void... params) throws Exception {
                return removeFromFavorites(accessToken, type, id);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable registerFirebaseCloudMessageToken(String fcmToken, Callback<String> callback, Callback<IdentityException> errorCallback) {
        return new CallbackAsyncTask<String, IdentityException>(callback, errorCallback) {
            @Override
            public String call(Void... params) throws Exception {
                return registerFirebaseCloudMessageToken(fcmToken);
            }
        }.executeAndReturn();
    }

    @Override
    public VikiIdentityRegistrationServiceAsync async() {
        // The sync and async views are one object, so both use the same parent and endpoints.
        return this;
    }
}
