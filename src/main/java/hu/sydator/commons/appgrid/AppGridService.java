package hu.sydator.commons.appgrid;

import android.content.Context;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.appgrid.model.Profile;

import java.util.Map;

import org.json.JSONObject;

/**
 * Provides access to the central configuration data store - CMS (Content Management System), user information &amp; messaging (logging) services.
 */
public interface AppGridService {

    String getEndpoint();

    String getAppKey();

    long getServerTime();

    String getDeviceId();

    String getGid();

    /**
     * @return configuration data provider
     */
    AppGridCmsService cms();

    /**
     * @return remote logging provider
     */
    AppGridLoggingService logging();

    /**
     * @return user information provider
     */
    AppGridUserService user();

    /**
     * @return asynchronous access to provider services
     */
    AsyncAppGridService async();

    /**
     * @return data caching and persistence operations
     */
    AppGridCacheService cache();

    /**
     * These calls return their result directly. Failures arrive as a thrown AppGridException,
     * which each caller must handle.
     */
    byte[] getAsset(Context context, String filename) throws AppGridException;

    Map<String, byte[]> getAllAssetsRaw(Context context) throws AppGridException;

    Map<String, String> getAllAssets(Context context) throws AppGridException;

    JSONObject getAllMetadataRaw(Context context) throws AppGridException;

    Map<String, String> getAllMetadata(Context context) throws AppGridException;

    String getMetadata(Context context, String key) throws AppGridException;

    Profile getProfile(Context context) throws AppGridException;

    /**
     * Unlike the other lookups, this declares no checked exception, so calling it needs no try
     * block.
     */
    ApplicationStatus getApplicationStatus(Context context);
}
