/*
 * Bootstraps the app: it stops on a maintenance status, parses the remote metadata into an
 * AppgridMetadata, caches it and the default-language translations to files through ObjectToFile,
 * sets the Facebook application id, then fetches seven CMS menus and writes each to its own file.
 * The menu getters and getAppgridMetadata read those files back, so they serve data from the last
 * init that wrote them, even in a later process. Translations come from two in-memory maps: the
 * downloaded default-language pack and a bundled English asset. setLanguagePack fills them, and
 * getTranslation checks them in that order, loading them on first use. initAsync runs init on a
 * background task and reports through callbacks.
 */
package com.alberix.pyoneplay.service.implementation;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.service.definition.AppInitService;
import com.alberix.pyoneplay.service.model.AppInitException;
import com.alberix.pyoneplay.service.model.AppgridMetadata;
import com.alberix.pyoneplay.utils.AppUtils;

import hu.sydator.commons.appgrid.AppGridService;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.cache.ObjectToFile;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.service.vikimap.VikimapCmsService;
import hu.sydator.commons.service.vikimap.model.Menu;
import hu.sydator.commons.threading.CallbackAsyncTask;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.vson.Vson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInitServiceImpl implements AppInitService {


    /**
     * File names used with ObjectToFile; each cached object lives under its own name, and every
     * getter must read with the same constant that init wrote with.
     */
    private final String FILE_APPGRIDMETADATA = "APPGRIDMETADATA";
    private final String FILE_GLOBAL_MENU = "GLOBAL_MENU";
    private final String FILE_TV_SHOW_MENU = "TV_SHOW_MENU";
    private final String FILE_REPLAY_MENU = "REPLAY_MENU";
    private final String FILE_EPISODE_MENU = "EPISODE_MENU";
    private final String FILE_DRAMA_MENU = "DRAMA_MENU";
    private final String FILE_CHANNEL_MENU = "CHANNEL_MENU";
    private final String FILE_SEARCH_MENU = "SEARCH_MENU";
    private final String FILE_LANGUAGE_TRANSLATIONS_URL_MAP ="LANGAUGE_TRANSLATIONS_URL_MAP";
    private final String FILE_DEFAULT_LANGUAGE_TRANSLATIONS = "DEFAULT_LANGUAGE_TRANSLATIONS";
    /**
     * The asset key for the default language is this prefix plus the language code from the
     * metadata, matched ignoring case, so a default language of "EN" selects the key
     * asset_language_en.
     */
    private final String DEFAULT_LANGUAGE_KEY_PREFIX ="asset_language_";
    /**
     * Bundled translations read from the app assets by setLanguagePack and used as the second
     * lookup source.
     */
    private final String DEFAULT_LOCAL_LANGUAGE_FILE ="asset_language_en.json";

    private AppGridService appGridService;
    private VikimapCmsService vikimapCmsService;

    /**
     * Assigned by init or restored from file by getAppgridMetadata; null until one of them
     * succeeds.
     */
    private AppgridMetadata appgridMetadata;
    /**
     * Downloaded or file-restored default-language translations; getTranslation checks this map
     * first.
     */
    private Map<String, String> mAppgridLanguagePack;

    /**
     * Translations parsed from the bundled asset; while it is null, setLanguagePack treats the
     * packs as not yet loaded.
     */
    private Map<String, String> mLocalLanguagePack;

    public AppInitServiceImpl(AppGridService appGridService, VikimapCmsService vikimapCmsService) {
        this.appGridService = appGridService;
        this.vikimapCmsService = vikimapCmsService;
    }

    /**
     * Copies every top-level key of the JSON object into a string map using getString; if any
     * getString throws JSONException, the whole result is null rather than a partial map, so
     * callers must expect null.
     */
    private Map<String, String> convertJson2LanguageMap(JSONObject appgridJson) {
        Map<String, String> languagePack;
        try {
            languagePack = new HashMap<String, String>();
            Iterator<String> keysItr = appgridJson.keys();
            if (appgridJson != null) {
                while (keysItr.hasNext()) {
                    String key = keysItr.next();
                    languagePack.put(key, appgridJson.getString(key));
                }
            }
        } catch (JSONException e) {
            languagePack = null;
        }
        return languagePack;
    }



    /**
     * The stages run in a fixed order: status check, metadata, then menus. The metadata stage must
     * come first because every menu id below is read from appgridMetadata.
     */
    @Override
    public void init(Context context) throws AppInitException {
        // Check AppGrid application status
        ApplicationStatus status = appGridService.getApplicationStatus(context);
        // Maintenance aborts before anything is fetched or written, so files cached by an earlier
        // run stay as they were.
        if (ApplicationStatus.Status.MAINTENANCE.equals(status.getStatus())) {
            throw new AppInitException(AppInitException.StatusCode.MAINTENANCE_MODE);
        }




        // Initialize application configuration
        try {

            final String json = appGridService.getAllMetadataRaw(context).toString();

            appgridMetadata = new Vson().toGson().fromJson(json, AppgridMetadata.class);

            // Persisted so getAppgridMetadata can restore the metadata in a process where init has
            // not run.
            ObjectToFile.write(context, appgridMetadata, FILE_APPGRIDMETADATA);
            // Must follow the assignment above because fetchLanguagePack reads the default
            // language from appgridMetadata; it swallows its own errors, so a missing language
            // pack does not fail init.
            fetchLanguagePack(context);

            FacebookSdk.setApplicationId(appgridMetadata.getFacebookId());
        } catch (Exception e) {
            L.w(e);
            // Any failure in this block, including the file write or the Facebook setup, becomes
            // PARSE_ERROR and stops init before the menus are fetched.
            throw new AppInitException(AppInitException.StatusCode.PARSE_ERROR, e);
        }

        // Menus are fetched and written one at a time; a failure skips the rest, so earlier menus
        // get fresh data while later ones keep whatever copy was cached before.
        try {
            // Initialize CMS data


            ObjectToFile.write(context, vikimapCmsService.getVikimap(context,getAppgridMetadata().getMainMenuEntryId()),FILE_GLOBAL_MENU);
            ObjectToFile.write(context, vikimapCmsService.getVikimap(context,getAppgridMetadata().getTvShowMenuId()),FILE_TV_SHOW_MENU);
            ObjectToFile.write(context, vikimapCmsService.getVikimap(context,getAppgridMetadata().getReplayMenuId()),FILE_REPLAY_MENU);
            ObjectToFile.write(context, vikimapCmsService.getVikimap(context,getAppgridMetadata().getEpisodeMenuItem()),FILE_EPISODE_MENU);
            ObjectToFile.write(context, vikimapCmsService.getVikimap(context,getAppgridMetadata().getDramaMenuId()),FILE_DRAMA_MENU);
            ObjectToFile.write(context, vikimapCmsService.getVikimap(context,getAppgridMetadata().getChannelMenuId()),FILE_CHANNEL_MENU);
            ObjectToFile.write(context, vikimapCmsService.getVikimap(context,getAppgridMetadata().getSearchMenuId()),FILE_SEARCH_MENU);


        } catch (Exception e) {
            L.w(e);
            // If we have a saved cached object, the application can run from that so no need to throw an exception
            if (getGlobalMenu() == null) {
                // Only a missing cached global menu is fatal; the other menu files may still be
                // absent when this check passes.
                throw new AppInitException(AppInitException.StatusCode.PARSE_ERROR, e);
            }
        }
    }

    /**
     * Downloads the map of all asset keys and caches it, then fetches only the asset whose key
     * equals the default-language key ignoring case, converts it to a string map and caches that
     * too. If no key matches, mAppgridLanguagePack keeps its previous value. Every exception is
     * logged and swallowed.
     */
    private void fetchLanguagePack(Context context) {
        try {
            Map<String, String> fullUrlLanguagePack = appGridService.getAllAssets(context);
            ObjectToFile.write(context, fullUrlLanguagePack, FILE_LANGUAGE_TRANSLATIONS_URL_MAP);
            JSONObject rawLanguagePack;
            final String CURRENT_DEFAULT_LANGUAGE = DEFAULT_LANGUAGE_KEY_PREFIX + appgridMetadata.getDefaultLanguage();
            for (String key : fullUrlLanguagePack.keySet()) {
                if (CURRENT_DEFAULT_LANGUAGE.equalsIgnoreCase(key)) {
                    rawLanguagePack = AppUtils.convertRaw2Json(appGridService.getAsset(context, key));
                    mAppgridLanguagePack = convertJson2LanguageMap(rawLanguagePack);
                    ObjectToFile.write(context, mAppgridLanguagePack, FILE_DEFAULT_LANGUAGE_TRANSLATIONS);
                }
            }
        } catch (Exception ex) {
            L.w(ex);
        }
    }

    /**
     * Loads the packs only while mLocalLanguagePack is null: the cached default-language file
     * replaces mAppgridLanguagePack when it has at least one entry, and the bundled asset is
     * parsed into mLocalLanguagePack. The file is read on every call, even when nothing is loaded
     * from it. A non-null callback receives true whatever was loaded.
     */
    @Override
    public void setLanguagePack(Context context, Callback<Boolean> callback) {

        Map<String, String> localLanguagePack;
        localLanguagePack = (Map<String, String>) ObjectToFile.read(context, FILE_DEFAULT_LANGUAGE_TRANSLATIONS);
        //load app grid asset
        if (mLocalLanguagePack == null) {

            if(localLanguagePack != null && localLanguagePack.size() > 0) {
                mAppgridLanguagePack = localLanguagePack;
            }

            //langauage db
            byte[] data = AppUtils.getDataFromAssets(context, DEFAULT_LOCAL_LANGUAGE_FILE);
            if (data != null) {
                JSONObject rawLanguagePack = AppUtils.convertRaw2Json(data);
                if (rawLanguagePack != null) {
                    mLocalLanguagePack = convertJson2LanguageMap(rawLanguagePack);
                }
            }


        }


        if (callback != null) {
            callback.execute(true);
        }
    }

    /**
     * Looks up the downloaded pack, then the bundled pack, and otherwise returns the key itself.
     * Only when both maps are null does it call setLanguagePack and retry once. The retry cannot
     * recurse again, because at least one map is then non-null. Example: with only the bundled
     * asset available, the first call parses it, and the retry returns that asset's value or the
     * key.
     */
    @Override
    public String getTranslation(Context context, String key) {
        if (mAppgridLanguagePack != null && mAppgridLanguagePack.containsKey(key)) {
            return mAppgridLanguagePack.get(key);
        } else if(mLocalLanguagePack != null && mLocalLanguagePack.containsKey(key)){
            return mLocalLanguagePack.get(key);
        } else {
            //lazy load app grid asset
            if (mAppgridLanguagePack == null && mLocalLanguagePack == null) {
                setLanguagePack(context, null);
                if (mAppgridLanguagePack != null || mLocalLanguagePack != null) {
                    return getTranslation(context, key);
                } else {
                    return key;
                }

            } else {
                return key;
            }
        }
    }

    /**
     * Wraps init in a CallbackAsyncTask built from both callbacks, with its error type set to
     * AppInitException, and returns the started task as a Cancellable.
     */
    @Override
    public Cancellable initAsync(final Context context, Callback<Void> onSuccess, Callback<AppInitException> onFailure) {
        return new CallbackAsyncTask<Void, AppInitException>(onSuccess, onFailure) {
            @Override
            public Void call(Void... voids) throws Exception {
                init(context);
                return null;
            }
        }.executeAndReturn();
    }

    /**
     * Each getter rereads its file through the application context, so no Context argument is
     * needed; init treats a null result as no cached copy.
     */
    @Override
    public Menu getGlobalMenu() {
        return (Menu) ObjectToFile.read(VikiApplication.getContext(), FILE_GLOBAL_MENU);
    }

    @Override
    public Menu getTvShowMenu() {
        return (Menu) ObjectToFile.read(VikiApplication.getContext(), FILE_TV_SHOW_MENU);
    }

    @Override
    public Menu getReplayMenu() {
        return (Menu) ObjectToFile.read(VikiApplication.getContext(), FILE_REPLAY_MENU);
    }

    @Override
    public Menu getEpisodeMenu() {
        return (Menu) ObjectToFile.read(VikiApplication.getContext(), FILE_EPISODE_MENU);
    }
    @Override
    public Menu getDramaMenu() {
        return (Menu) ObjectToFile.read(VikiApplication.getContext(), FILE_DRAMA_MENU);
    }

    @Override
    public Menu getChannelMenu() {
        return (Menu) ObjectToFile.read(VikiApplication.getContext(), FILE_CHANNEL_MENU);
    }

    @Override
    public Menu getSearchMenu() {
        return (Menu) ObjectToFile.read(VikiApplication.getContext(), FILE_SEARCH_MENU);
    }


    /**
     * Uses the field when it is set, otherwise restores it from the file written by init; a null
     * read leaves the field null, so the next call tries the file again.
     */
    @Override
    public AppgridMetadata getAppgridMetadata() {
        if (appgridMetadata == null) {
            appgridMetadata = (AppgridMetadata) ObjectToFile.read(VikiApplication.getContext(), FILE_APPGRIDMETADATA);
        }
        return appgridMetadata;
    }




}
