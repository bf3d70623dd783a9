/*
 * Wraps an AppGridService so that each method returns at once with a Cancellable. Each method
 * builds one anonymous CallbackAsyncTask whose call() forwards the captured arguments to the
 * matching blocking method, then starts it with executeAndReturn. The tasks share nothing but the
 * wrapped service. With AppGridServiceImpl, each async() call creates a new wrapper around the
 * same instance, so state such as the clock offset and gid set from these tasks is visible through
 * the synchronous service as well.
 */
package hu.sydator.commons.appgrid.implementation;

import android.content.Context;

import hu.sydator.commons.appgrid.AppGridService;
import hu.sydator.commons.appgrid.AsyncAppGridService;
import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.appgrid.model.Profile;
import hu.sydator.commons.threading.CallbackAsyncTask;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Runs the blocking AppGridService calls in a CallbackAsyncTask. Results go to successCallback
 * and AppGridException failures to errorCallback, on the UI thread.
 */
public class AsyncAppGridServiceImpl implements AsyncAppGridService {

    /**
     * Every task calls into this one instance, so tasks running at the same time reach it
     * concurrently.
     */
    private final AppGridService service;

    public AsyncAppGridServiceImpl(AppGridService service) {
        this.service = service;
    }

    @Override
    public Cancellable getAsset(final Context context, final String filename, Callback<byte[]> successCallback, Callback<AppGridException> errorCallback) {
        // Arguments are final because the anonymous task captures them; the returned task lets the
        // caller cancel it.
        return new CallbackAsyncTask<byte[], AppGridException>(successCallback, errorCallback) {
            @Override
            public byte[] call(Void... params) throws Exception {
                return service.getAsset(context, filename);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable getAllAssetsRaw(final Context context, Callback<Map<String, byte[]>> successCallback, Callback<AppGridException> errorCallback) {
        return new CallbackAsyncTask<Map<String, byte[]>, AppGridException>(successCallback, errorCallback) {
            @Override
            public Map<String, byte[]> call(Void... params) throws Exception {
                // One task covers the whole sequence of N+1 requests, so a failure on any asset
                // reaches errorCallback once, and no partial map is delivered.
                return service.getAllAssetsRaw(context);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable getAllAssets(final Context context, Callback<Map<String, String>> successCallback, Callback<AppGridException> errorCallback) {
        return new CallbackAsyncTask<Map<String, String>, AppGridException>(successCallback, errorCallback) {
            @Override
            public Map<String, String> call(Void... params) throws Exception {
                return service.getAllAssets(context);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable getAllMetadataRaw(final Context context, Callback<JSONObject> successCallback, Callback<AppGridException> errorCallback) {
        return new CallbackAsyncTask<JSONObject, AppGridException>(successCallback, errorCallback) {
            @Override
            public JSONObject call(Void... params) throws Exception {
                return service.getAllMetadataRaw(context);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable getAllMetadata(final Context context, Callback<Map<String, String>> successCallback, Callback<AppGridException> errorCallback) {
        return new CallbackAsyncTask<Map<String, String>, AppGridException>(successCallback, errorCallback) {
            @Override
            public Map<String, String> call(Void... params) throws Exception {
                return service.getAllMetadata(context);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable getMetadata(final Context context, final String key, Callback<String> successCallback, Callback<AppGridException> errorCallback) {
        return new CallbackAsyncTask<String, AppGridException>(successCallback, errorCallback) {
            @Override
            public String call(Void... params) throws Exception {
                // With AppGridServiceImpl, a key absent from the metadata arrives at errorCallback
                // as KEY_NOT_FOUND.
                return service.getMetadata(context, key);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable getProfile(final Context context, Callback<Profile> successCallback, Callback<AppGridException> errorCallback) {
        return new CallbackAsyncTask<Profile, AppGridException>(successCallback, errorCallback) {
            @Override
            public Profile call(Void... params) throws Exception {
                // With AppGridServiceImpl this also updates the service's gid, which getGid
                // returns afterwards.
                return service.getProfile(context);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable getApplicationStatus(final Context context, Callback<ApplicationStatus> callback) {
        // No error callback is given; AppGridServiceImpl's version catches AppGridException itself
        // and answers ACTIVE instead, so it passes no AppGridException to this task.
        return new CallbackAsyncTask<ApplicationStatus, AppGridException>(callback, null) {
            @Override
            public ApplicationStatus call(Void... params) throws Exception {
                return service.getApplicationStatus(context);
            }
        }.executeAndReturn();
    }
}
