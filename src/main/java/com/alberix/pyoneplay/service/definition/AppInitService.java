/*
 * Contract for starting the app, either blocking and throwing AppInitException or asynchronously
 * through success and exception callbacks with a Cancellable. It also offers getters for appgrid
 * metadata, per-section menus, string translation and language pack loading.
 */
package com.alberix.pyoneplay.service.definition;

import android.content.Context;

import com.alberix.pyoneplay.service.model.AppInitException;
import com.alberix.pyoneplay.service.model.AppgridMetadata;

import hu.sydator.commons.service.vikimap.model.Menu;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

/**
 * Basic app init service.
 *
 */
public interface AppInitService {

    void init(Context context) throws AppInitException;
    Cancellable initAsync(final Context context, final Callback<Void> callback, final Callback<AppInitException> callbackException);

    AppgridMetadata getAppgridMetadata();

    Menu getGlobalMenu();

    Menu getDramaMenu();

    Menu getSearchMenu();

    Menu getTvShowMenu();

    Menu getEpisodeMenu();

    Menu getReplayMenu();

    Menu getChannelMenu();

    String getTranslation(Context context,String origValue);

    /**
     * Reports its outcome as a Boolean through the callback rather than as a return value.
     */
    void setLanguagePack(Context context,Callback<Boolean> callback);

}
