/*
 * A loading module that fetches the signed-in user's favorite shows or favorite videos from the
 * auth service and turns the response into display modules on a shared adapter. Static helpers add
 * or remove one favorite, keep the static favorite sets on MainActivity in step, and send a local
 * "favoriteStateChangeBroadcast". fetch sends the request, parses the reply on the callback, fills
 * moduleList, then posts to the UI thread to add the modules (or a no-favorites message) and
 * install favoriteItemFilter. The add and remove helpers report through OnFavoriteResult and then
 * show an undo snackbar whose action calls the opposite helper, using the static showSnackBar flag
 * so the revert shows no second snackbar.
 */
package com.alberix.pyoneplay.modules.modules.favorite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.activities.LoginActivity;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.fragments.FavoriteFragment;
import com.alberix.pyoneplay.modules.modules.cms.CmsTools;
import com.alberix.pyoneplay.modules.modules.container.CarouselModule;
import com.alberix.pyoneplay.modules.modules.details.CustomMsgModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModule;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.FavoriteShowsParentParser;
import com.alberix.pyoneplay.parsers.FavoriteVideosParentParser;
import com.alberix.pyoneplay.parsers.ParserToListItem;
import com.alberix.pyoneplay.pyoneplayimplementations.ImageDimensions;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItemModule;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesListModule;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesVideoRailModule;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.OnFavoriteResult;
import com.alberix.pyoneplay.utils.I18N;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tv.accedo.vdk.identity.implementation.Utils;

/**
 * Loads the user's favorite shows or videos and displays them
 */
public class FavoriteModule extends LoadingModule {
    /**
     * Read for resources in the constructor and cast to Activity in both fetch paths to post UI
     * work, so it must be an Activity.
     */
    private Context context;
    /**
     * Shared with the host screen; this module only removes and adds modules tagged
     * "favoriteResultItemsTags" on it, so untagged modules stay put.
     */
    private ModuleAdapter moduleAdapter;
    /**
     * Reused across fetches: it is cleared when each non-empty response arrives, filled on the
     * callback, and then handed to addModules inside the runOnUiThread block.
     */
    private ArrayList<Module> moduleList = new ArrayList<Module>();
    /**
     * Picks the branch in fetch: only the exact, case-sensitive value "series" takes the shows
     * path, and every other value, including "shows" or "Series", takes the videos path.
     */
    private String type;
    /**
     * Read once from the R.bool.isTablet resource; true builds a single carousel row, false builds
     * one module per item.
     */
    private boolean isTab;
    /**
     * Static, so it is shared by every helper call. The undo action sets it to false, so the
     * reverting add or remove skips its own snackbar and sets it back to true after a success.
     */
    private static boolean showSnackBar = true;
    /**
     * Installed on the adapter after each load and decides which modules stay visible. Logged out
     * hides everything; messages and carousels pass; item modules pass only while their id is in
     * the matching favorite set. Example: a NewSeriesListModule with table type "series" and show
     * id X is shown only while X is in favoriteShowsHashSet, so removing X elsewhere hides it once
     * the filter is applied again.
     */
    public ModuleAdapter.Filter favoriteItemFilter = new ModuleAdapter.Filter() {
        @Override
        public boolean isModuleAllowed(Module module) {

            // Checked before any module type, so when logged out even the no-favorites message is
            // hidden.
            if (!MainActivity.isLoggedIn) {

                return false;
            } else if (module instanceof CustomMsgModule) {

                // Empty-state and other message modules pass whenever the user is logged in.
                return true;

            } else if (module instanceof NewSeriesVideoRailModule) {

                // The table type decides which favorite set to consult and which id to look up in
                // it.
                String type = ((NewSeriesVideoRailModule) module).getItem().getTable_type();

                // With no table type there is no set to check, so the module stays visible.
                if (type == null) {
                    return true;
                }

                // The three video spellings are compared case-insensitively, so "Video" or
                // "SERIES-VIDEO" also count; videos are looked up by item id.
                if (type.equalsIgnoreCase("videos") || type.equalsIgnoreCase("video") || type.equalsIgnoreCase("series-video")) {
                    return MainActivity.favoriteVideosHashSet.contains(((NewSeriesVideoRailModule) module).getItem().getId());
                } else {

                    // Any other non-null type, such as "series", is treated as a show and looked
                    // up by show id rather than item id.
                    return MainActivity.favoriteShowsHashSet.contains(((NewSeriesVideoRailModule) module).getItem().getShow_id());
                }
            } else if (module instanceof NewSeriesListModule) {

                // Same rule as the video rail branch: null type passes, video types check item id
                // in the videos set, any other type checks show id in the shows set.
                String type = ((NewSeriesListModule) module).getItem().getTable_type();
                if (type == null) {
                    return true;
                }
                if (type.equalsIgnoreCase("videos") || type.equalsIgnoreCase("video") || type.equalsIgnoreCase("series-video")) {
                    return MainActivity.favoriteVideosHashSet.contains(((NewSeriesListModule) module).getItem().getId());
                } else {
                    return MainActivity.favoriteShowsHashSet.contains(((NewSeriesListModule) module).getItem().getShow_id());
                }
            } else if (module instanceof MyItemModule) {

                // Same lookup again for MyItemModule, the module type used in tablet carousels on
                // the shows path.
                String type = ((MyItemModule) module).getItem().getTable_type();
                if (type == null) {
                    return true;
                }
                if (type.equalsIgnoreCase("videos") || type.equalsIgnoreCase("video") || type.equalsIgnoreCase("series-video")) {
                    return MainActivity.favoriteVideosHashSet.contains(((MyItemModule) module).getItem().getId());
                } else {
                    return MainActivity.favoriteShowsHashSet.contains(((MyItemModule) module).getItem().getShow_id());
                }
            } else if (module instanceof CarouselModule) {
                // Carousel containers pass regardless of what they hold.
                return true;
            }

            // Any module type not listed above is hidden once this filter is installed, so a new
            // kind of favorite module needs its own branch here to appear.
            return false;
        }
    };

    /**
     * The type given here is kept for the module's whole life and selects the shows or videos
     * request each time fetch runs.
     */
    public FavoriteModule(Context context, ModuleAdapter moduleAdapter, String endpoint, String type) {
        this.context = context;
        this.moduleAdapter = moduleAdapter;
        this.type = type;
        this.isTab = context.getResources().getBoolean(R.bool.isTablet);
    }

    public ModuleAdapter getModuleAdapter() {
        return moduleAdapter;
    }

    /**
     * Starts the request and returns its Cancellable so the loader can cancel it. Each path
     * handles only non-null, non-empty responses; a null or empty string leaves the loader in
     * place with nothing added.
     */
    @Override
    public Cancellable fetch(final ViewHolderLoading viewHolder) {


        String accessToken = ServiceHolder.authService.readVikiAuthentication().getAccessToken();

        JSONObject jsonObject = new JSONObject();
        Utils.putOpt(jsonObject, "accessToken", accessToken);

        if (type.equalsIgnoreCase("series") || type.equalsIgnoreCase("shows")) {
            Utils.putOpt(jsonObject, "type", "favoriteShows");
        } else if (type.equalsIgnoreCase("videos") || type.equalsIgnoreCase("video") || type.equalsIgnoreCase("series-video")) {
            Utils.putOpt(jsonObject, "type", "favoriteVideos");
        }


        // The shows request passes "series", which getFavoriteDetailsAsyncOfType maps to the
        // service type "favoriteShows".
        if (type.equals("series")) {

            return getFavoriteDetailsAsyncOfType(context, type,
                    new Callback<String>() {
                        @Override
                        public void execute(String param) {
                            if (param != null) {
                                if (!param.isEmpty()) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(param);
                                        // Both the local list and the adapter's tagged modules are
                                        // emptied first, so a repeated fetch replaces the earlier
                                        // results instead of appending to them.
                                        moduleList.clear();
                                        moduleAdapter.removeModules("favoriteResultItemsTags");
                                        // Only an explicit "error": false rebuilds the list. If
                                        // "error" is missing or true, the UI step below still runs
                                        // with the emptied moduleList, so the no-favourites
                                        // message is shown.
                                        if (jsonObject.has("error") && !jsonObject.getBoolean("error")) {
                                            // Gson, obtained through Vson, maps the whole response
                                            // into the shows parser, and ParserToListItem then
                                            // builds display items using the tablet flag.
                                            FavoriteShowsParentParser favoriteShowsParentParser = new Vson().toGson().fromJson(param, FavoriteShowsParentParser.class);
                                            List<MyItem> myItemList = ParserToListItem.getListItem(favoriteShowsParentParser.getList(), isTab);

                                            for (MyItem myItem : myItemList) {
                                                // Each returned show id goes into the static shows
                                                // set, which is what favoriteItemFilter checks for
                                                // shows, so these items pass the filter installed
                                                // below.
                                                MainActivity.favoriteShowsHashSet.add(myItem.getShow_id());// adding series id in favorite hashset
                                            }

                                            // Tablet builds one carousel holding every item; phone
                                            // adds one NewSeriesListModule per item straight into
                                            // moduleList.
                                            if (isTab) {

                                                float aspect = ImageDimensions.NEW_SERIES_LIST_ASPECT_TAB;

                                                // An empty result creates no carousel, so moduleList
                                                // stays empty and the UI step shows the
                                                // no-favorite-show message.
                                                if (myItemList.size() > 0) {
                                                    CarouselModule carouselModule = new CarouselModule(R.dimen.module_carousel_medium, "favoriteResultItemsTags");
                                                    for (MyItem itemProgress : myItemList) {
                                                        // Items from this list are marked favorite
                                                        // unconditionally, since the server returned them as
                                                        // favorites.
                                                        itemProgress.setFavorite(true);
                                                        carouselModule.addModule(new MyItemModule(itemProgress,"grid-banner","favoriteResultItemsTags").setAspect(aspect) );
                                                    }
                                                    moduleList.add(carouselModule);
                                                }

                                            } else {
                                                // Row height comes from the CMS setting for the
                                                // "grid-banner" layout; the aspect is the phone
                                                // constant for series lists.
                                                int heightRes = CmsTools.getCarouselHeightRes("grid-banner");
                                                float aspect = ImageDimensions.NEW_SERIES_LIST_ASPECT_MOB;
                                                for (MyItem myItem : myItemList) {
                                                    myItem.setFavorite(true);
                                                    // The setters chain, so the module is added already
                                                    // configured with height, show id and aspect.
                                                    moduleList.add(new NewSeriesListModule(myItem,"favoriteResultItemsTags").setHeightRes(heightRes).setShowId(myItem.getShow_id()).setAspect(aspect));
                                                }
                                            }

                                        }

                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {


                                                // Runs on the UI thread through runOnUiThread; a
                                                // filled list goes in as one batch, otherwise a
                                                // single tagged message module is added.
                                                if (moduleList.size() > 0) {
                                                    moduleAdapter.addModules(moduleList);
                                                } else {

                                                    moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.error_no_favourite_show), "favoriteResultItemsTags"));
                                                }

                                                // Installed after the modules are added and again on
                                                // each load, so items whose ids have left the
                                                // favorite sets drop out when the adapter filters.
                                                moduleAdapter.setFilter(favoriteItemFilter);

                                            }
                                        });

                                        // This is reached only if parsing did not throw. An
                                        // exception skips the UI update, and the loader is
                                        // replaced with a retry view instead.
                                        removeThisLoader();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A parse failure replaces the loader with a refresh view
                                        // showing the backend error, so the user can retry.
                                        showRefreshView(viewHolder, I18N.getString(R.string.error_no_backend));
                                    }
                                }
                            }
                        }
                    },
                    new Callback<Exception>() {
                        @Override
                        public void execute(Exception param) {
                            // Request failures from the service reach this error callback and show
                            // the same refresh view as a parse failure.
                            showRefreshView(viewHolder, I18N.getString(R.string.error_no_backend));
                        }
                    });
        } else {

            // The videos path always asks for "videos" whatever the exact type value was, and it
            // uses the view holder's context for the request and for building item modules.
            return getFavoriteDetailsAsyncOfType(viewHolder.getContext(), "videos",
                    new Callback<String>() {
                        @Override
                        public void execute(String param) {
                            if (param != null) {
                                if (!param.isEmpty()) {

                                    try {
                                        JSONObject jsonObject = new JSONObject(param);
                                        moduleList.clear();
                                        moduleAdapter.removeModules("favoriteResultItemsTags");
                                        if (jsonObject.has("error") && !jsonObject.getBoolean("error")) {

                                            JSONObject jsonObject1 = new JSONObject(param);
                                            if (jsonObject1.has("error") && !jsonObject1.getBoolean("error")) {

                                                // Gson maps the response into the videos parser;
                                                // getListItemForFavorite builds the items and,
                                                // unlike the shows path, takes no tablet flag.
                                                FavoriteVideosParentParser favoriteVideosParentParser = new Vson().toGson().fromJson(param, FavoriteVideosParentParser.class);
                                                List<MyItem> listSeries = ParserToListItem.getListItemForFavorite(favoriteVideosParentParser.getList());

                                                for (MyItem myItem : listSeries) {
                                                    // Keyed by item id, which matches the videos lookup
                                                    // in favoriteItemFilter.
                                                    MainActivity.favoriteVideosHashSet.add(myItem.getId());// adding episode id in favorite hashset
                                                }

                                                if (isTab) {

                                                    Log.d("ABK", "getModules: NewSeriesVideoRail tab heightRes=" + R.dimen.NewVideoRail_height);

                                                    float aspect = ImageDimensions.NEW_SERIES_VIDEO_RAIL_ASPECT_TAB;

                                                    if (listSeries.size() > 0) {
                                                        // Tablet puts every video into one carousel whose
                                                        // height is the video rail dimension; an empty list
                                                        // adds no carousel and leads to the
                                                        // no-favorite-video message.
                                                        CarouselModule carouselModule = new CarouselModule(R.dimen.NewVideoRail_height, "favoriteResultItemsTags");

                                                        for (MyItem myItem : listSeries) {

                                                            boolean isFavorite;
                                                            // Every id was just added to the videos set, so this
                                                            // is true for each item whenever
                                                            // MainActivity.isLoggedIn is true and false for all
                                                            // of them otherwise.
                                                            if (MainActivity.isLoggedIn && MainActivity.favoriteVideosHashSet.contains(myItem.getId())) {
                                                                isFavorite = true;
                                                            } else {
                                                                isFavorite = false;
                                                            }

                                                            myItem.setFavorite(isFavorite);

                                                            // Tablet rails are built with setDevice(true); the
                                                            // phone branch below uses false and also sets a
                                                            // content description from the title.
                                                            Module newSeriesVideoRailModule = new NewSeriesVideoRailModule(myItem, viewHolder.getContext(), null, false,"favoriteResultItemsTags", isFavorite).setHeightRes(R.dimen.NewVideoRail_height).setAspect(aspect).setDevice(true);
                                                            carouselModule.addModule(newSeriesVideoRailModule);
                                                        }
                                                        moduleList.add(carouselModule);
                                                    }

                                                } else {

                                                    float aspect = ImageDimensions.NEW_SERIES_VIDEO_RAIL_ASPECT_MOB;

                                                    // Phone adds each video rail directly to moduleList
                                                    // instead of wrapping the rail modules in a
                                                    // carousel.
                                                    for (MyItem myItem : listSeries) {
                                                        boolean isFavorite;
                                                        if (MainActivity.isLoggedIn && MainActivity.favoriteVideosHashSet.contains(myItem.getId())) {
                                                            isFavorite = true;
                                                        } else {
                                                            isFavorite = false;
                                                        }
                                                        myItem.setFavorite(isFavorite);

                                                        Module newSeriesVideoRailModule = new NewSeriesVideoRailModule(myItem, viewHolder.getContext(), null, false,"favoriteResultItemsTags", isFavorite).setHeightRes(R.dimen.NewVideoRail_height).setAspect(aspect).setDevice(false).setContentDescription(myItem.getTitle());

                                                        moduleList.add(newSeriesVideoRailModule);
                                                    }
                                                }
                                            }
                                        }

                                        ((Activity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                // Same UI step as the shows path, but the
                                                // empty-state text is the no-favorite-video string.
                                                if (moduleList.size() > 0) {
                                                    moduleAdapter.addModules(moduleList);
                                                } else {
                                                    moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.error_no_favourite_video), "favoriteResultItemsTags"));
                                                }

                                                moduleAdapter.setFilter(favoriteItemFilter);
                                            }
                                        });

                                        // Runs right after the UI work is posted, so the loader
                                        // may be removed before the results appear; an exception
                                        // before this point leaves it to the refresh view instead.
                                        removeThisLoader();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Parse failure on the videos path is handled the same way
                                        // as on the shows path.
                                        showRefreshView(viewHolder, I18N.getString(R.string.error_no_backend));
                                    }
                                }
                            }
                        }
                    },
                    new Callback<Exception>() {
                        @Override
                        public void execute(Exception param) {
                            // Request failure on the videos path shows the same refresh view.
                            showRefreshView(viewHolder, I18N.getString(R.string.error_no_backend));
                        }
                    });
        }
    }

    /**
     * get favorite details async operation
     */
    public static Cancellable getFavoriteDetailsAsyncOfType(Context context, String type, final Callback<String> callback, Callback<Exception> errorCallback) {

        // Passes the operation name to the fragment's URL helper before the service call is made.
        FavoriteFragment.getFavoriteUrl("getFavorites");

        // The access token is read from the stored authentication each time this runs, so it
        // reflects the latest login.
        String accessToken = ServiceHolder.authService.readVikiAuthentication().getAccessToken();

        JSONObject jsonObject = new JSONObject();
        Utils.putOpt(jsonObject, "accessToken", accessToken);

        // Maps the caller's type to the service type: "series" or "shows" become "favoriteShows",
        // and "videos", "video" or "series-video" become "favoriteVideos", all matched
        // case-insensitively. Any other string is passed to the service unchanged.
        if (type.equalsIgnoreCase("series") || type.equalsIgnoreCase("shows")) {
            Utils.putOpt(jsonObject, "type", "favoriteShows");
            type = "favoriteShows";
        } else if (type.equalsIgnoreCase("videos") || type.equalsIgnoreCase("video") || type.equalsIgnoreCase("series-video")) {
            Utils.putOpt(jsonObject, "type", "favoriteVideos");
            type = "favoriteVideos";
        }

        // The callback receives the raw response string; parsing is left to the caller, as fetch
        // does.
        return ServiceHolder.authService.getFavorites(accessToken, type, callback, errorCallback);
    }

    /**
     * Add to fav async operation
     */
    public static Cancellable addToFavoriteOfType(Context context, String type, String id, final Callback<String> callback, Callback<Exception> errorCallback) {

        FavoriteFragment.getFavoriteUrl("addToFavorites");

        String accessToken = ServiceHolder.authService.readVikiAuthentication().getAccessToken();

        JSONObject jsonObject = new JSONObject();
        Utils.putOpt(jsonObject, "accessToken", accessToken);

        // Same mapping as the fetch request, but an unrecognized type here sends an empty string
        // as the favorite type instead of passing the input through.
        String addFavoriteType = "";
        if (type.equalsIgnoreCase("series") || type.equalsIgnoreCase("shows")) {
            Utils.putOpt(jsonObject, "type", "favoriteShows");
            addFavoriteType = "favoriteShows";
        } else if (type.equalsIgnoreCase("videos") || type.equalsIgnoreCase("video") || type.equalsIgnoreCase("series-video")) {
            Utils.putOpt(jsonObject, "type", "favoriteVideos");
            addFavoriteType = "favoriteVideos";
        }

        Utils.putOpt(jsonObject, "id", id);

        // Delegates to the auth service with the token, mapped type and item id, and returns its
        // Cancellable.
        return ServiceHolder.authService.addToFavorites(accessToken, addFavoriteType, id, callback, errorCallback);
    }

    /**
     * Remove from fav async operation
     */
    public static Cancellable removeFromFavoriteOfType(Context context, String typeo, String id, final Callback<String> callback, Callback<Exception> errorCallback) {

        FavoriteFragment.getFavoriteUrl("removeFromFavorites");

        String accessToken = ServiceHolder.authService.readVikiAuthentication().getAccessToken();

        JSONObject jsonObject = new JSONObject();
        Utils.putOpt(jsonObject, "accessToken", accessToken);

        // Uses the same mapping as the add call; any unrecognized type becomes an empty string.
        String removeFavoriteType = "";

        if (typeo.equalsIgnoreCase("series") || typeo.equalsIgnoreCase("shows")) {
            Utils.putOpt(jsonObject, "type", "favoriteShows");
            removeFavoriteType = "favoriteShows";
        } else if (typeo.equalsIgnoreCase("videos") || typeo.equalsIgnoreCase("video") || typeo.equalsIgnoreCase("series-video")) {
            Utils.putOpt(jsonObject, "type", "favoriteVideos");
            removeFavoriteType = "favoriteVideos";
        }

        Utils.putOpt(jsonObject, "id", id);

        // Delegates to the auth service and returns its Cancellable; the response string is
        // handled by removeFromFavoriteHelper's callback.
        return ServiceHolder.authService.removeFromFavorites(accessToken, removeFavoriteType, id, callback, errorCallback);
    }


    /**
     * Add item to favorite with its handlers
     */
    public static void addToFavoriteHelper(final Context context, final MyItem myItem, final View view, final Object tag , OnFavoriteResult callback, FirebaseAnalytics firebaseAnalytics, String itemId, String itemTitle, String itemTableType) {
        // Login is checked through the auth service here, while favoriteItemFilter reads
        // MainActivity.isLoggedIn.
        if (ServiceHolder.authService.isLoggedIn()) {

            // The request type is the item's table type, or its action when there is no table
            // type, or an empty string when both are null.
            addToFavoriteOfType(context, myItem.getTable_type() != null ? myItem.getTable_type() : (myItem.getAction() != null ? myItem.getAction() : ""), myItem.getId(), new Callback<String>() {
                @Override
                public void execute(String param) {
                    try {
                        if (param != null) {
                            if (!param.isEmpty()) {
                                JSONObject jsonObject = new JSONObject(param);
                                // On "success": true the item is marked favorite, added to the
                                // matching set, the change is broadcast, the caller is told, and
                                // then the undo snackbar is shown.
                                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {

                                    Log.d("DEV", "addToFavorites modified successfully: " + param);
                                    FirebaseAnalyticsService.logFavouritesStatusEvent(firebaseAnalytics, "Added_To_Favourite_Success", VikiApplication.userid, itemId, itemTitle, itemTableType);
                                    myItem.setFavorite(true);

                                    // Compared from the literal side, so a null table type falls
                                    // to the videos set instead of throwing.
                                    if ("series".equalsIgnoreCase(myItem.getTable_type()) || "shows".equalsIgnoreCase(myItem.getTable_type())) {
                                        MainActivity.favoriteShowsHashSet.add(myItem.getId());
                                    } else {
                                        MainActivity.favoriteVideosHashSet.add(myItem.getId());
                                    }

                                    // Local broadcast within the app, so any registered screen can
                                    // refresh its favorite state.
                                    Intent intent = new Intent("favoriteStateChangeBroadcast");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                    // Called after the item and the sets are updated, so the
                                    // caller sees the new favorite state.
                                    if (callback != null)
                                        callback.onResult(myItem);

                                    // When this add is itself an undo, the flag is false: no
                                    // snackbar is shown and the flag is set back to true.
                                    if (showSnackBar) {
                                        showUndoBar(context, view, myItem, tag ,callback, firebaseAnalytics, itemId, itemTitle, itemTableType, true);
                                    } else {
                                        showSnackBar = true;
                                    }

                                } else if (jsonObject.has("message") && jsonObject.getString("message").contains("DuplicatedItemIdError")) {

                                    // A duplicate-id reply is treated as already favorite: same
                                    // state changes, broadcast and callback as success, but no
                                    // snackbar. Here the table type is called directly, so a null
                                    // type throws and ends up in the catch below.
                                    Log.d("DEV", "DuplicatedItemIdError");
                                    FirebaseAnalyticsService.logFavouritesStatusEvent(firebaseAnalytics, "Added_To_Favourite_Success", VikiApplication.userid, itemId, itemTitle, itemTableType);
                                    myItem.setFavorite(true);
                                    if (myItem.getTable_type().equalsIgnoreCase("series") || myItem.getTable_type().equalsIgnoreCase("shows")) {
                                        MainActivity.favoriteShowsHashSet.add(myItem.getId());
                                    } else {
                                        MainActivity.favoriteVideosHashSet.add(myItem.getId());
                                    }
                                    Intent intent = new Intent("favoriteStateChangeBroadcast");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                    if (callback != null)
                                        callback.onResult(myItem);
                                } else if (jsonObject.has("message") && jsonObject.getString("message").equals("Unauthorized")) {
                                    // An "Unauthorized" reply changes no state; it logs the error
                                    // event and reports the unchanged item. A false "success" with
                                    // any other message calls no callback.
                                    FirebaseAnalyticsService.logFavouritesErrorEvent(firebaseAnalytics, "Added_to_Fav_Error", "Token need to be refreshed", VikiApplication.userid, itemId, itemTitle, itemTableType);
                                    Log.d("DEV", "Token need to be refreshed");
                                    if (callback != null)
                                        callback.onResult(myItem);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Invalid JSON or an exception thrown above still reports the item to the
                        // caller, with whatever favorite state it has at that point.
                        e.printStackTrace();
                        if (callback != null)
                            callback.onResult(myItem);
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void execute(Exception param) {
                    // Request failures log the trimmed exception message, or an empty string when
                    // there is none, and report the unchanged item.
                    FirebaseAnalyticsService.logFavouritesErrorEvent(firebaseAnalytics, "Added_to_Fav_Error", param.getMessage() != null ? param.getMessage().trim() : "", VikiApplication.userid, itemId, itemTitle, itemTableType);
                    Log.d("DEV", "favorite clicked handle exception EpisodeDetailsActivity" + param.getStackTrace());
                    if (callback != null)
                        callback.onResult(myItem);
                }
            });

        } else {

            // Logged out: the caller gets the unchanged item first, then a cancelable dialog
            // offers the login screen.
            if (callback != null)
                callback.onResult(myItem);

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(I18N.getString(R.string.loginRequired));
            builder.setMessage(I18N.getString(R.string.askForLogin));
            builder.setCancelable(true);

            builder.setPositiveButton(I18N.getString(R.string.login),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the login screen; nothing is retried after login.
                            LoginActivity.startActivity(context);
                        }
                    });

            // Cancel only closes the dialog, since AlertDialog buttons dismiss it by default.
            builder.setNegativeButton(I18N.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            builder.create().show();

        }
    }

    /**
     * Remove item from favorite with its handlers
     */
    public static void removeFromFavoriteHelper(final Context context, final MyItem myItem, final View view, final Object tag, OnFavoriteResult callback, FirebaseAnalytics firebaseAnalytics, String itemId, String itemTitle, String itemTableType) {
        // Same structure as addToFavoriteHelper, with the set updates reversed and undo offering
        // to add the item back.
        if (ServiceHolder.authService.isLoggedIn()) {

            // Same type fallback as adding: table type, then action, then an empty string.
            removeFromFavoriteOfType(context, myItem.getTable_type() != null ? myItem.getTable_type() : (myItem.getAction() != null ? myItem.getAction() : ""), myItem.getId(), new Callback<String>() {
                @Override
                public void execute(String param) {
                    try {
                        if (param != null) {
                            if (!param.isEmpty()) {
                                JSONObject jsonObject = new JSONObject(param);
                                if (jsonObject.has("success") && jsonObject.getBoolean("success")) {

                                    FirebaseAnalyticsService.logFavouritesStatusEvent(firebaseAnalytics, "Removed_From_Favourite_Success", VikiApplication.userid, itemId, itemTitle, itemTableType);
                                    myItem.setFavorite(false);

                                    // Null-safe comparison again: a null table type removes from
                                    // the videos set.
                                    if ("series".equalsIgnoreCase(myItem.getTable_type()) || "shows".equalsIgnoreCase(myItem.getTable_type())) {
                                        MainActivity.favoriteShowsHashSet.remove(myItem.getId());
                                        // Both the item id and the show id are removed, which
                                        // covers entries added by addToFavoriteHelper (item id)
                                        // and entries added by fetch (show id).
                                        MainActivity.favoriteShowsHashSet.remove(myItem.getShow_id());
                                    } else {
                                        MainActivity.favoriteVideosHashSet.remove(myItem.getId());
                                    }

                                    Intent intent = new Intent("favoriteStateChangeBroadcast");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                    if (callback != null)
                                        callback.onResult(myItem);


                                    // Undo after a removal calls addToFavoriteHelper; as with
                                    // adding, an undo-driven call skips the snackbar and resets
                                    // the flag.
                                    if (showSnackBar) {
                                        showUndoBar(context, view, myItem, tag , callback, firebaseAnalytics, itemId, itemTitle, itemTableType, false);
                                    } else {
                                        showSnackBar = true;
                                    }


                                } else if (jsonObject.has("message") && jsonObject.getString("message").contains("Could not find the profile")) {
                                    // A "Could not find the profile" reply is treated as a
                                    // completed removal, but only the item id is removed and no
                                    // snackbar is shown; a null table type throws here and ends in
                                    // the catch below.
                                    FirebaseAnalyticsService.logFavouritesStatusEvent(firebaseAnalytics, "Removed_From_Favourite_Success", VikiApplication.userid, itemId, itemTitle, itemTableType);
                                    myItem.setFavorite(false);
                                    if (myItem.getTable_type().equalsIgnoreCase("series") || myItem.getTable_type().equalsIgnoreCase("shows")) {
                                        MainActivity.favoriteShowsHashSet.remove(myItem.getId());
                                    } else {
                                        MainActivity.favoriteVideosHashSet.remove(myItem.getId());
                                    }

                                    Intent intent = new Intent("favoriteStateChangeBroadcast");
                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                    if (callback != null)
                                        callback.onResult(myItem);


                                } else if (jsonObject.has("message") && jsonObject.getString("message").equals("Unauthorized")) {
                                    // "Unauthorized" leaves the favorite state unchanged and only
                                    // logs and reports the item; any other failed reply calls no
                                    // callback.
                                    FirebaseAnalyticsService.logFavouritesErrorEvent(firebaseAnalytics, "Removed_from_Fav_Error", "Token need to be refreshed", VikiApplication.userid, itemId, itemTitle, itemTableType);

                                    if (callback != null)
                                        callback.onResult(myItem);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures still call back so the caller gets the item.
                        e.printStackTrace();
                        if (callback != null)
                            callback.onResult(myItem);
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void execute(Exception param) {
                    // Same handling of request failure as adding, logged under the removal error
                    // event name.
                    FirebaseAnalyticsService.logFavouritesErrorEvent(firebaseAnalytics, "Removed_from_Fav_Error", param.getMessage() != null ? param.getMessage().trim() : "", VikiApplication.userid, itemId, itemTitle, itemTableType);

                    if (callback != null)
                        callback.onResult(myItem);
                }
            });

        } else {

            // Logged-out removal behaves like logged-out adding: immediate callback with the
            // unchanged item, then the login dialog.
            if (callback != null)
                callback.onResult(myItem);

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(I18N.getString(R.string.loginRequired));
            builder.setMessage(I18N.getString(R.string.askForLogin));
            builder.setCancelable(true);

            builder.setPositiveButton(I18N.getString(R.string.login),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only opens the login screen; the removal is not repeated afterwards.
                            LoginActivity.startActivity(context);
                        }
                    });

            // Cancel closes the dialog without further action.
            builder.setNegativeButton(I18N.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            // Built and shown on the given context, which must be able to host a dialog.
            builder.create().show();

        }
    }

    /**
     * Show undo bar with custom message and option
     */
    public static void showUndoBar(final Context context, final View view, final MyItem myItem, final Object tag , final OnFavoriteResult callback, final FirebaseAnalytics firebaseAnalytics, final String itemId, final String itemTitle, final String itemTableType, final boolean addTofav) {

        // The text depends on addTofav, and the snackbar uses LENGTH_LONG. Undo is handled in
        // onDismissed on the action event instead of in the click listener.
        Snackbar snackbar = Snackbar.make(view, addTofav ? I18N.getString(R.string.favorite_added_to_list) : I18N.getString(R.string.favorite_removed_from_list), Snackbar.LENGTH_LONG)
                .addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // Only the action and timeout events are handled; other dismissals, such
                        // as a swipe, leave showSnackBar as it is.
                        switch (event) {
                            case Snackbar.Callback.DISMISS_EVENT_ACTION:

                                // undo: revert the change without showing another snackbar
                                showSnackBar = false;

                                // Undo calls the opposite helper with the same arguments. If that
                                // call fails, the flag stays false, so the next successful add or
                                // remove also skips its snackbar and resets the flag.
                                if (addTofav) {

                                    removeFromFavoriteHelper(context, myItem, view, tag ,callback, firebaseAnalytics, itemId, itemTitle, itemTableType);

                                } else {
                                    addToFavoriteHelper(context, myItem, view, tag ,callback, firebaseAnalytics, itemId, itemTitle, itemTableType);

                                }

                                break;
                            case Snackbar.Callback.DISMISS_EVENT_TIMEOUT:
                                // A timeout means no undo happened, so later changes show their
                                // snackbar again.
                                showSnackBar = true;
                                break;
                        }
                        // The base callback is called after handling, whatever the event.
                        super.onDismissed(snackbar, event);
                    }

                })
                .setAction(I18N.getString(R.string.undo_button_text), new View.OnClickListener() {
                    // A non-null listener is needed for Snackbar to show the action button at all,
                    // so this listener stays even though it does nothing.
                    @Override
                    public void onClick(View v) {
                        // handled in onDismissed
                    }
                });

        View sbView = snackbar.getView();
        // The message text view is found by its id inside the snackbar view and set to white.
        TextView textView = (TextView) sbView.findViewById(com.alberix.pyoneplay.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);

        // Shown last, after the callback, action and text color are set on the snackbar.
        snackbar.show();
    }
}
