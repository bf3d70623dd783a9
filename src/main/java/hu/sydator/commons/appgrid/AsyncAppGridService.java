/*
 * Declares callback-based counterparts of the asset, metadata, profile and status lookups, and
 * each call returns a Cancellable handle for the pending request. Results go to a success callback
 * and failures to a separate AppGridException callback. The exception is getApplicationStatus,
 * which takes one callback and has no error path.
 */
package hu.sydator.commons.appgrid;

import android.content.Context;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.appgrid.model.Profile;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import java.util.Map;

import org.json.JSONObject;

/**
 * Provides access to the central configuration data store - CMS (Content Management System), user information &amp; messaging (logging) services
 * using asynchronous operations.
 */
public interface AsyncAppGridService {

    Cancellable getAsset(Context context, String filename, Callback<byte[]> successCallback, Callback<AppGridException> errorCallback);

    /**
     * The raw variant delivers byte arrays per name, where getAllAssets delivers String values.
     */
    Cancellable getAllAssetsRaw(Context context, Callback<Map<String, byte[]>> successCallback, Callback<AppGridException> errorCallback);

    Cancellable getAllAssets(Context context, Callback<Map<String, String>> successCallback, Callback<AppGridException> errorCallback);

    /**
     * The raw metadata variant delivers a JSONObject instead of the String map from
     * getAllMetadata.
     */
    Cancellable getAllMetadataRaw(Context context, Callback<JSONObject> successCallback, Callback<AppGridException> errorCallback);

    Cancellable getAllMetadata(Context context, Callback<Map<String, String>> successCallback, Callback<AppGridException> errorCallback);

    /**
     * Looks up a single metadata entry by key and passes its String value to successCallback.
     */
    Cancellable getMetadata(Context context, String key, Callback<String> successCallback, Callback<AppGridException> errorCallback);

    Cancellable getProfile(Context context, Callback<Profile> successCallback, Callback<AppGridException> errorCallback);

    Cancellable getApplicationStatus(Context context, Callback<ApplicationStatus> callback);
}
