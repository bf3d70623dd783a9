/*
 * Shows the detail screen for one TV show or drama, found by a show id taken from a payload extra
 * or from the launch extra. On creation a loader module first requests the user's favorite shows
 * and then the show's metadata by id. The first returned show fills the toolbar title and the
 * header and details modules. For the "tvshows" and "drama" types, the app-wide menu is read, and
 * a menu entry marked "<date_list>" or "<episode_list>" is expanded by a further request into one
 * tab per date or per non-empty episode section. Each tab selection removes the modules tagged
 * "showDetailsItemsTags" and adds a paging container for that menu item's type and query. The
 * fields showMenuItems, categoryId and the shared result list link these steps, so categoryId is
 * set before any menu query is turned into a URL.
 */
package com.alberix.pyoneplay.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.modules.modules.cms.CmsTools;
import com.alberix.pyoneplay.modules.modules.container.CarouselModule;
import com.alberix.pyoneplay.modules.modules.details.CustomMsgModule;
import com.alberix.pyoneplay.modules.modules.details.SerieDetailsHeaderModule;
import com.alberix.pyoneplay.modules.modules.details.SerieDetailsModule;
import com.alberix.pyoneplay.modules.modules.details.SerieDetailsTabsModule;
import com.alberix.pyoneplay.modules.modules.favorite.FavoriteModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModule;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.FavoriteShowsParentParser;
import com.alberix.pyoneplay.parsers.ParserToListItem;
import com.alberix.pyoneplay.parsers.SeriesItemListParser;
import com.alberix.pyoneplay.parsers.SeriesParentParser;
import com.alberix.pyoneplay.parsers.SeriesVideoParentParser;
import com.alberix.pyoneplay.parsers.ShowsViaDataParentParser;
import com.alberix.pyoneplay.pyoneplayimplementations.ImageDimensions;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItemModule;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesListModule;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesVideoRailModule;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.FavoriteClickInterface;
import com.alberix.pyoneplay.service.definition.OnFavoriteResult;
import com.alberix.pyoneplay.service.definition.SeeMoreInterface;
import com.alberix.pyoneplay.utils.I18N;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.service.ovp.model.TVShow;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.util.ArrayList;
import java.util.List;

import me.zalvivan.mdetect.MDetect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for displaying and managing TV Show Display features
 */
public class SeriesDetailsActivity extends AppCompatActivity implements SeeMoreInterface, FavoriteClickInterface {

    private static final String EXTRA_TVSHOW = "extra_tvshow";
    private static final String EXTRA_TVSHOWID = "extra_tvshowid";
    private ModuleAdapter moduleAdapterDetails;
    private String TAG = SeriesDetailsActivity.class.getSimpleName();
    private ModuleAdapter moduleAdapter;
    private String showTitle;
    /**
     * Show id used for the metadata request and substituted for "<show_id>" in menu queries.
     */
    private String showId;
    /**
     * Category of the loaded show; null until the metadata arrives, and while null getUrl leaves
     * "<category_id>" unreplaced.
     */
    private String categoryId;
    /**
     * Tablet flag from R.bool.isTablet; also passed to the parser that builds the favorite show
     * items.
     */
    private boolean isTab;
    /**
     * Menu items that become tabs: reassigned to the app menu in displayTVShow, and its contents
     * are swapped for the expanded items in fetchDateList.
     */
    private List<MenuItem> showMenuItems = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Tab listener handed to SerieDetailsTabsModule; selecting a tab replaces the tagged content
     * list below the tabs.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener =
            new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    VikiApplication.isPaging = false;
                    // Removing every module tagged "showDetailsItemsTags" drops the previous tab's
                    // paging list or no-data message before the new content is added.
                    moduleAdapter.removeModules("showDetailsItemsTags");
                    if (showMenuItems.size() >= tab.getPosition()) {
                        // The tab position is used as an index into showMenuItems, the same list
                        // the tabs module was built from, and the query passes through getUrl so
                        // its placeholders are filled.
                        executeWithPaging(showMenuItems.get(tab.getPosition()).getType(), getUrl(showMenuItems.get(tab.getPosition()).getQuery()));
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            };

    /**
     * Launches the screen for a TVShow object; only its id is put into the intent.
     */
    public static void startActivity(Context mContext, TVShow tvShow) {
        Intent i = new Intent(mContext, SeriesDetailsActivity.class);
        i.putExtra(EXTRA_TVSHOWID, tvShow.getId());
        mContext.startActivity(i);
    }

    /**
     * Launches the screen for a show id given as a string.
     */
    public static void startActivity(Context mContext, String tvShow) {
        Intent i = new Intent(mContext, SeriesDetailsActivity.class);
        i.putExtra(EXTRA_TVSHOWID, tvShow);
        mContext.startActivity(i);
        // When the caller is any activity other than MainActivity, SearchPage or
        // ChannelDetailActivity, it is finished, so opening a show from another show's page
        // replaces that page; the cast needs mContext to be an Activity in that case.
        if (!mContext.getClass().getCanonicalName().equals(MainActivity.class.getCanonicalName())
                && !mContext.getClass().getCanonicalName().equals(SearchPage.class.getCanonicalName())
                && !mContext.getClass().getCanonicalName().equals(ChannelDetailActivity.class.getCanonicalName())) {
            ((Activity) mContext).finish();
        }

    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Tablets are locked to landscape and phones to portrait, chosen from a boolean resource
        // before super.onCreate and before the layout is set.
        Resources resources = this.getResources();
        if (resources.getBoolean(R.bool.isTablet)) {
            isTab = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            isTab = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(bundle);

        // A non-empty FCM_PAYLOAD_ID extra takes priority over EXTRA_TVSHOWID; getExtras() must
        // not be null here, which holds for both startActivity helpers because each puts an extra.
        if (getIntent().getExtras().getString("FCM_PAYLOAD_ID") != null && !getIntent().getExtras().getString("FCM_PAYLOAD_ID").isEmpty()) {
            showId = getIntent().getExtras().getString("FCM_PAYLOAD_ID");
        } else {
            showId = getIntent().getStringExtra(EXTRA_TVSHOWID);
        }

        setContentView(R.layout.activity_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //ActionBar with back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ModuleView moduleView = (ModuleView) findViewById(R.id.moduleView);
        if (moduleAdapter == null) {
            this.moduleAdapter = new ModuleAdapter();
        }
        moduleView.setAdapter(moduleAdapter);
        mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(this);
        // Example: with a base URL B and showId "42", the metadata request goes to B +
        // "all_shows?byId=42".
        String url = ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + "all_shows?byId=";
        // The SeriesMetaData loader drives the rest of the screen: it fetches favorites, then
        // metadata, then clears the adapter and adds the show's modules.
        this.moduleAdapter.addModule(new SeriesMetaData(url + showId));
    }

    /**
     * Returns the complete Url for the query, with the show id or else the category id filled in.
     *
     * @param query
     * @return
     */
    private String getUrl(String query) {
        // Every menu query is relative to the CMS base URL.
        String url = ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + query;
        // The early return skips category substitution. Example: query
        // "list?show=<show_id>&cat=<category_id>" with showId "7" returns
        // "...list?show=7&cat=<category_id>", while a query with only "<category_id>" gets
        // categoryId when that is set.
        if (url.contains("<show_id>") && showId != null) return url.replace("<show_id>", showId);
        if (url.contains("<category_id>") && categoryId != null)
            url = url.replace("<category_id>", categoryId);

        return url;
    }

    /**
     * Displays the Show Details given by the parser
     *
     * @param tvShow
     */
    private void displayTVShow(SeriesItemListParser tvShow, boolean isFavourite) {
        // Title choice depends on the text encoding MDetect reports: the Unicode name or the other
        // Myanmar name field is preferred, and show_name is the fallback.
        if (MDetect.INSTANCE.isUnicode()) {
            if (!TextUtils.isEmpty(tvShow.getMyan_name())) {
                showTitle = tvShow.getMyan_name();
            } else if (!TextUtils.isEmpty(tvShow.getShow_name())) {
                showTitle = tvShow.getShow_name();
            }
        } else {
            if (!TextUtils.isEmpty(tvShow.getMyan_z_name())) {
                showTitle = tvShow.getMyan_z_name();
            } else if (!TextUtils.isEmpty(tvShow.getShow_name())) {
                showTitle = tvShow.getShow_name();
            }
        }
        // If no name field is non-empty, showTitle keeps its earlier value, which is null on the
        // first call.
        getSupportActionBar().setTitle(showTitle);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView nav_text = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView nav_img = (ImageView) toolbar.findViewById(R.id.toolbar_image);
        nav_text.setText(showTitle);
        // The custom toolbar title replaces the toolbar image for this screen.
        nav_img.setVisibility(View.GONE);
        nav_text.setVisibility(View.VISIBLE);

        // Clearing the adapter also removes the SeriesMetaData loader, so the header and details
        // modules become the first items; the loader still calls removeThisLoader after this
        // returns.
        moduleAdapter.clear();
        moduleAdapter.addModule(new SerieDetailsHeaderModule(tvShow));
        moduleAdapter.addModule(new SerieDetailsModule(tvShow, this, false, isFavourite, ""));
        // Only "tvshows" and "drama" get tabs; any other show type ends with the header and
        // details modules alone.
        switch (tvShow.getShow_type()) {
            case "tvshows":
                //track page with firebase analytics
                FirebaseAnalyticsService.logPageLoad(mFirebaseAnalytics, SeriesDetailsActivity.class.getSimpleName(), "TvShow_Detail", "show_id", showId);
                // TV shows use the app-wide TV show menu and date-based expansion; the size check
                // matters because SeasonsLoadingModule reads the first menu item.
                this.showMenuItems = ServiceHolder.appInitService.getTvShowMenu().getItems();                if (showMenuItems != null && showMenuItems.size() > 0) {
                    checkDateList(showMenuItems);
                }
                break;
            case "drama":
                //track page with firebase analytics
                FirebaseAnalyticsService.logPageLoad(mFirebaseAnalytics, SeriesDetailsActivity.class.getSimpleName(), "Drama_Detail", "show_id", showId);
                // Dramas use the drama menu and episode-section expansion.
                this.showMenuItems = ServiceHolder.appInitService.getDramaMenu().getItems();                if (showMenuItems != null && showMenuItems.size() > 0) {
                    checkEpisodeList(showMenuItems);
                }
                break;
            default:

                break;
        }
    }

    /**
     * Looks for a menu item whose action data is "<episode_list>"; when one exists its sections
     * are fetched and expanded, otherwise the menu is shown as tabs unchanged.
     */
    private void checkEpisodeList(List<MenuItem> showMenuItems) {
        boolean isEpisodeList = false;
        String url = "";
        // The loop does not stop at a match, so when several items carry "<episode_list>" the
        // query of the last one is fetched.
        for (MenuItem menuItem : showMenuItems) {
            if (menuItem.getActionData() != null && menuItem.getActionData().equals("<episode_list>")) {
                isEpisodeList = true;
                url = getUrl(menuItem.getQuery());
            }
        }
        if (isEpisodeList) {
            fetchDateList(url, showMenuItems, false);
        } else {
            moduleAdapter.addModule(new SeasonsLoadingModule(this.showMenuItems));
        }
    }

    /**
     * Same as checkEpisodeList but for the "<date_list>" placeholder, expanding into one tab per
     * date.
     */
    private void checkDateList(List<MenuItem> menuItems) {
        boolean isDateList = false;
        String url = "";
        for (MenuItem menuItem : menuItems) {
            if (menuItem.getActionData() != null && menuItem.getActionData().equals("<date_list>")) {
                isDateList = true;
                url = getUrl(menuItem.getQuery());
            }
        }
        if (isDateList) {
            fetchDateList(url, menuItems, true);
        } else {
            moduleAdapter.addModule(new SeasonsLoadingModule(showMenuItems));
        }
    }

    /**
     * Fetches date lists or episode-section lists and expands the placeholder menu item into
     * concrete items. isDateListClicked picks the mode: true reads date_lists and expands
     * "<date_list>" items, false reads episodes_lists and expands "<episode_list>" items. Items
     * without the placeholder keep their place in the order.
     */
    private void fetchDateList(String url, final List<MenuItem> menuItems, final boolean isDateListClicked) {
        ServiceHolder.myAssetService.buildRequest()
                .getTvShows()
                .all()
                .connectAsync(this, url,
                        new Callback<String>() {
                            @Override
                            public void execute(String s) {
                                try {
                                    // The response is parsed with Gson; the date or episode list
                                    // is then read with org.json.
                                    ShowsViaDataParentParser parentParser = new Vson().toGson().fromJson(s, ShowsViaDataParentParser.class);
                                    List<MenuItem> result = new ArrayList<>();
                                    if (isDateListClicked) {
                                        // A missing list is raised as a JSONException so it takes
                                        // the same catch path as malformed JSON.
                                        if (parentParser.getDate_lists() == null) {
                                            throw new JSONException("date_lists missing");
                                        }
                                        // The parsed list is serialised back to JSON text and
                                        // reread as a JSONArray so each entry's fields can be read
                                        // by key.
                                        JSONArray dateList = new JSONArray(parentParser.getDate_lists().toString());
                                        for (MenuItem menuItem : menuItems) {
                                            if (menuItem.getActionData() != null && menuItem.getActionData().equals("<date_list>")) {
                                                // Each date entry becomes one copy of the
                                                // placeholder item, with empty action data so it is
                                                // not expanded again, and the entry's name as its
                                                // display text and title.
                                                for (int i = 0; i < dateList.length(); i++) {
                                                    String name = dateList.getJSONObject(i).getString("name");
                                                    String date = dateList.getJSONObject(i).getString("date");
                                                    String query = menuItem.getQuery();
                                                    String type = menuItem.getType();
                                                    MenuItem menu = new MenuItem(menuItem);
                                                    menu.setActiondata("");
                                                    // Everything from the last "byLatestDateNumber" on
                                                    // is cut and replaced by the date. Example:
                                                    // "videos?show=<show_id>&byLatestDateNumber=5" with
                                                    // date D becomes "videos?show=<show_id>&byDate=D". A
                                                    // query without that marker is kept as is.
                                                    if (query.contains("byLatestDateNumber")) {
                                                        query = query.substring(0, query.lastIndexOf("byLatestDateNumber"));
                                                        query += "byDate=" + date;
                                                    }
                                                    menu.setQuery(query);
                                                    menu.setDisplaytext(name);
                                                    menu.setTitle(name);
                                                    // Date tabs keep the placeholder item's own type.
                                                    menu.setType(type);
                                                    result.add(menu);
                                                }
                                            } else {
                                                // Non-placeholder items are copied through
                                                // unchanged.
                                                result.add(menuItem);
                                            }
                                        }
                                    } else {
                                        if (parentParser.getEpisodes_lists() == null) {
                                            throw new JSONException("episodes_lists missing");
                                        }
                                        JSONArray dateList = new JSONArray(parentParser.getEpisodes_lists().toString());
                                        for (MenuItem menuItem : menuItems) {
                                            if (menuItem.getActionData() != null && menuItem.getActionData().equals("<episode_list>")) {
                                                // Each episode section becomes its own tab, built
                                                // the same way as the date tabs.
                                                for (int i = 0; i < dateList.length(); i++) {
                                                    String video_count = dateList.getJSONObject(i).getString("video_count");
                                                    // Sections whose video_count is "0" produce no tab;
                                                    // getString throws JSONException when a key is
                                                    // absent, which abandons the whole expansion.
                                                    if (video_count != null && !video_count.equals("0")) {
                                                        String name = dateList.getJSONObject(i).getString("name");
                                                        String episodeSection = dateList.getJSONObject(i).getString("id");
                                                        String query = menuItem.getQuery();
                                                        // The type is forced to "videos" so
                                                        // executeWithPaging builds a video paging list for
                                                        // episode sections.
                                                        String type = "videos";
                                                        MenuItem menu = new MenuItem(menuItem);
                                                        menu.setActiondata("");
                                                        // Here the cut starts at the first "byEpisodeList".
                                                        // Example: "videos?show=<show_id>&byEpisodeList=1"
                                                        // with section id S becomes
                                                        // "videos?show=<show_id>&byEpisodeSection=S".
                                                        if (query.contains("byEpisodeList")) {
                                                            query = query.substring(0, query.indexOf("byEpisodeList"));
                                                            query += "byEpisodeSection=" + episodeSection;
                                                        }
                                                        menu.setQuery(query);
                                                        menu.setDisplaytext(name);
                                                        menu.setTitle(name);
                                                        menu.setType(type);
                                                        result.add(menu);
                                                    }
                                                }
                                            } else {
                                                result.add(menuItem);
                                            }
                                        }
                                    }
                                    // The result is built in full before the clear because
                                    // menuItems is the same list object as showMenuItems when
                                    // called through checkDateList or checkEpisodeList; clearing
                                    // first would empty the input.
                                    showMenuItems.clear();
                                    showMenuItems.addAll(result);
                                    // The tab loader is added only after a successful parse that
                                    // leaves at least one menu item. A failed request is only
                                    // logged and leaves the screen without tabs.
                                    if (!showMenuItems.isEmpty()) {
                                        moduleAdapter.addModule(new SeasonsLoadingModule(showMenuItems));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Callback<hu.sydator.commons.service.ovp.tools.OvpException>() {
                            @Override
                            public void execute(hu.sydator.commons.service.ovp.tools.OvpException e) {
                                L.e(TAG, "fetchDateList excep:" + e.toString());
                            }
                        });
    }

    /**
     * Builds the item modules of the given type from the response and adds them to the adapter.
     *
     * @param jsonObject
     * @param type
     * @param countKey
     */
    private void changeSelectedSeason(String jsonObject, String type, String countKey) {
        // Resets the global paging flag and reuses the shared result list, which executeWithPaging
        // also clears and fills before reading it in a posted Runnable.
        VikiApplication.isPaging = false;
        result.clear();
        // showCarousel is the tablet flag: tablets get one horizontal carousel, phones get one
        // module per item.
        boolean showCarousel = getResources().getBoolean(R.bool.isTablet);
        try {
            List<MyItem> listItems = null;
            float mokeupAspect = 0f;
            // A type other than "series" or "videos" leaves result empty, which ends in the
            // no-data message.
            switch (type) {
                case "series":
                    listItems = ParserToListItem.getListItem(new Vson().toGson().fromJson(jsonObject, SeriesParentParser.class), showCarousel);
                    mokeupAspect = showCarousel ? ImageDimensions.NEW_SERIES_LIST_ASPECT_TAB : ImageDimensions.NEW_SERIES_LIST_ASPECT_MOB;
                    // On tablets an empty list adds no carousel, so result stays empty and the
                    // no-data message is shown.
                    if (showCarousel) {

                        if (listItems.size() > 0) {
                            CarouselModule crv = new CarouselModule(R.dimen.module_carousel_medium, "showDetailsItemsTags");
                            for (MyItem myItem : listItems) {
                                crv.addModule(new MyItemModule(myItem, "grid-banner", "showDetailsItemsTags").setAspect(mokeupAspect));
                            }
                            result.add(crv);
                        }
                    } else {
                        // On phones every series row uses the grid-banner carousel height.
                        int height = CmsTools.getCarouselHeightRes("grid-banner");
                        for (MyItem myItem : listItems) {
                            Module loadedModule = new NewSeriesListModule(myItem, "showDetailsItemsTags")
                                    .setHeightRes(height)
                                    .setShowId(myItem.getShow_id())
                                    .setAspect(mokeupAspect);
                            result.add(loadedModule);
                        }
                    }
                    break;
                case "videos":
                    listItems = ParserToListItem.getListItem(new Vson().toGson().fromJson(jsonObject, SeriesVideoParentParser.class));
                    mokeupAspect = showCarousel ? ImageDimensions.NEW_SERIES_VIDEO_RAIL_ASPECT_TAB : ImageDimensions.NEW_SERIES_VIDEO_RAIL_ASPECT_MOB;
                    if (showCarousel) {
                        if (listItems.size() > 0) {
                            CarouselModule crv = new CarouselModule(R.dimen.NewVideoRail_height, "showDetailsItemsTags");
                            for (MyItem item : listItems) {
                                boolean isFav = false;
                                // An item counts as a favorite only when the user is logged in and
                                // its id is in MainActivity's set of favorite videos.
                                if (MainActivity.isLoggedIn && MainActivity.favoriteVideosHashSet.contains(item.getId())) {
                                    isFav = true;
                                }
                                item.setFavorite(isFav);
                                crv.addModule(new NewSeriesVideoRailModule(item, this, null, false, "showDetailsItemsTags", isFav)
                                        .setHeightRes(R.dimen.NewVideoRail_height)
                                        .setAspect(mokeupAspect)
                                        .setDevice(true));
                            }
                            result.add(crv);
                        }
                    } else {
                        for (MyItem item : listItems) {
                            boolean isFav = false;
                            if (MainActivity.isLoggedIn && MainActivity.favoriteVideosHashSet.contains(item.getId())) {
                                isFav = true;
                            }
                            item.setFavorite(isFav);
                            Module module = new NewSeriesVideoRailModule(item, this, null, false, "showDetailsItemsTags", isFav)
                                    .setHeightRes(R.dimen.NewVideoRail_height)
                                    .setAspect(mokeupAspect)
                                    .setDevice(false)
                                    .setContentDescription(item.getTitle());
                            result.add(module);
                        }
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any parse or build error is printed and the method goes on, so a failure ends in the
        // no-data message. runOnUiThread runs the adapter change at once on the main thread and
        // posts it from any other thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.size() > 0) {
                    moduleAdapter.addModules(result);
                }
                else {
                    moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.noData), "showDetailsItemsTags"));
                }
            }
        });
    }

    /**
     * Adds a paging container module for the given type and query.
     *
     * @param type
     * @param query
     */
    private void executeWithPaging(String type, String query) {
        // Builds one paging container module for the menu item's type and query and adds it under
        // the shared tag, or adds a no-data message.
        VikiApplication.isPaging = false;
        result.clear();
        try {
            // An unknown type matches no case, leaves result empty and shows the no-data message.
            switch (type) {
                case "series":
                    Container container = new Container();
                    container.setTitle("series");
                    container.setTemplate("series_paging");
                    container.setQuery(query);
                    container.setType("series");
                    container.setContainerTag("showDetailsItemsTags");
                    container.setSource(SeriesDetailsActivity.class.getSimpleName());
                    container.setOriginClass(SeriesDetailsActivity.class.getSimpleName());
                    VikiApplication.isPaging = false;
                    // The module factory turns the container description into a paging module; the
                    // explicit tag lets onTabSelected remove it when another tab is chosen.
                    Module module = ServiceHolder.vikimapModuleFactory.getModule(container);
                    module.setTag("showDetailsItemsTags");
                    result.add(module);
                    break;
                // Videos use the "videos_paging" template and container type "video" in the
                // singular.
                case "videos":
                    Container containerVideos = new Container();
                    containerVideos.setTitle("video");
                    containerVideos.setTemplate("videos_paging");
                    containerVideos.setQuery(query);
                    containerVideos.setType("video");
                    containerVideos.setContainerTag("showDetailsItemsTags");
                    containerVideos.setSource(SeriesDetailsActivity.class.getSimpleName());
                    containerVideos.setOriginClass(SeriesDetailsActivity.class.getSimpleName());
                    VikiApplication.isPaging = false;
                    Module moduleVideos = ServiceHolder.vikimapModuleFactory.getModule(containerVideos);
                    moduleVideos.setTag("showDetailsItemsTags");
                    result.add(moduleVideos);
                    break;
                // "shows" builds the same container as "series".
                case "shows":
                    Container containerShows = new Container();
                    containerShows.setTitle("series");
                    containerShows.setTemplate("series_paging");
                    containerShows.setQuery(query);
                    containerShows.setType("series");
                    containerShows.setContainerTag("showDetailsItemsTags");
                    containerShows.setSource(SeriesDetailsActivity.class.getSimpleName());
                    containerShows.setOriginClass(SeriesDetailsActivity.class.getSimpleName());
                    VikiApplication.isPaging = false;
                    Module moduleShows = ServiceHolder.vikimapModuleFactory.getModule(containerShows);
                    moduleShows.setTag("showDetailsItemsTags");
                    result.add(moduleShows);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Same UI-thread hand-off as in changeSelectedSeason, so the adapter is changed on the
        // main thread even when this runs from a network callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.size() > 0) {
                    moduleAdapter.addModules(result);
                }
                else {
                    moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.noData), "showDetailsItemsTags"));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The search icon from the shared main menu is tinted black for this screen's toolbar.
        Drawable drawable = menu.findItem(R.id.action_search).getIcon();
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.black));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toolbar's up button behaves like the back button.
                onBackPressed();
                return true;
            // After SearchPage starts, the case breaks instead of returning, so the superclass
            // handler still runs.
            case R.id.action_search:
                startActivity(new Intent(this, SearchPage.class));
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void seeMoreClicked() {
        // Redraws all modules so a details module can show its expanded text.
        if (moduleAdapter != null) moduleAdapter.notifyDataSetChanged();
    }

    @Override
    public void favoriteClicked(MyItem view, View itemView, boolean state, Object originModule, OnFavoriteResult onFavoriteResult, String provider, String platformName, String pageName) {
        // The state flag picks add or remove; both helpers receive the same item, view, callback
        // and analytics instance.
        if(state) FavoriteModule.addToFavoriteHelper(this, view, itemView,originModule, onFavoriteResult, mFirebaseAnalytics, provider, platformName, pageName);
        else
            FavoriteModule.removeFromFavoriteHelper(SeriesDetailsActivity.this, view, itemView, originModule, onFavoriteResult, mFirebaseAnalytics, provider, platformName, pageName);

    }

    /**
     * Scratch list shared by changeSelectedSeason and executeWithPaging: each clears and fills it,
     * then adds its contents from a Runnable on the UI thread.
     */
    ArrayList<Module> result = new ArrayList<>();

    /**
     * Loader that stands in for the tabs until a request on the first menu query completes, then
     * replaces itself with the tabs module and loads the first tab's content.
     */
    private class SeasonsLoadingModule extends LoadingModule {

        List<MenuItem> menuItems;
        String query;

        private SeasonsLoadingModule(List<MenuItem> menuItems) {
            this.menuItems = menuItems;
            // The first menu item's query, with placeholders filled, is both the request here and
            // the first tab's paging query, so menuItems must not be empty; each caller in this
            // class checks that first.
            this.query = getUrl(menuItems.get(0).getQuery());
        }

        @Override
        public Cancellable fetch(final ViewHolderLoading loadingVh) {
            // The response body is ignored: success and failure run the same steps, so the request
            // only delays the tabs. The first tab's content is loaded by calling executeWithPaging
            // directly, without onTabSelected.
            return ServiceHolder.myAssetService.buildRequest()
                    .getTvShows()
                    .all()
                    .connectAsync(loadingVh.getContext(), query,
                            new Callback<String>() {
                                @Override
                                public void execute(String s) {
                                    // The tabs module is added first so the paging list added by
                                    // executeWithPaging comes after it.
                                    addLoadedModule(new SerieDetailsTabsModule(menuItems).setOnTabSelectedListener(onTabSelectedListener));
                                    removeThisLoader();
                                    executeWithPaging(menuItems.get(0).getType(), query);
                                }
                            },
                            new Callback<OvpException>() {
                                @Override
                                public void execute(OvpException e) {
                                    addLoadedModule(new SerieDetailsTabsModule(menuItems).setOnTabSelectedListener(onTabSelectedListener));
                                    removeThisLoader();
                                    executeWithPaging(menuItems.get(0).getType(), query);
                                }
                            });
        }
    }

    /**
     * Loader shown while the favorite shows and then the show's metadata are fetched; it clears
     * the adapter through displayTVShow or adds a message module.
     */
    private class SeriesMetaData extends LoadingModule {

        /**
         * Parsed favorite shows from the first request; stays empty when that request fails or
         * reports an error.
         */
        List<MyItem> favShowsList = new ArrayList<>();
        String url;

        private SeriesMetaData(String url) {
            this.url = url;
        }

        @Override
        public Cancellable fetch(final ViewHolderLoading loadingVh) {

            // Favorites are requested first, and the metadata request is started only from this
            // request's callbacks, so both outcomes lead on to it. The returned Cancellable
            // belongs to the favorites request.
            return FavoriteModule.getFavoriteDetailsAsyncOfType(loadingVh.getContext(), "shows", new Callback<String>() {

                @Override
                public void execute(String value) {
                    try {
                        JSONObject favData = new JSONObject(value);
                        // Favorites are parsed only when the response has an "error" field set to
                        // false; a missing field or a true value leaves favShowsList unchanged.
                        if(favData.has("error") && !favData.getBoolean("error")) {
                            SeriesItemListParser[] resultArray = new Vson().toGson().fromJson(value, FavoriteShowsParentParser.class).getList();
                            favShowsList = ParserToListItem.getListItem(resultArray, isTab);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The metadata is fetched even when parsing the favorites threw.
                    fetchSeriesMetaData();
                }
            }, new Callback<Exception>() {
                @Override
                public void execute(Exception value) {
                    L.d(TAG, "Inside Favourite list fetch excep : " + value.toString());
                    fetchSeriesMetaData();
                }
            });
        }

        /**
         * Requests the show by id; on success displays its first entry, on failure removes the
         * loader and shows an error message.
         */
        private Cancellable fetchSeriesMetaData() {
            return ServiceHolder.myAssetService
                    .buildRequest().getTvShows()
                    .all()
                    .connectAsync(SeriesDetailsActivity.this, url, new Callback<String>() {
                                @Override
                                public void execute(String s) {
                                    SeriesParentParser val = new Vson().toGson().fromJson(s, SeriesParentParser.class);
                                    try {
                                        // Only the first show in the list is used; an empty or
                                        // missing list shows the no-data message.
                                        if (val.getList() != null && val.getList().length > 0) {
                                            SeriesItemListParser mItem = val.getList()[0];
                                            // categoryId is stored before displayTVShow so getUrl
                                            // can fill "<category_id>" in the menu queries built
                                            // from it.
                                            categoryId = mItem.getCategory_id();
                                            boolean isFav = false;
                                            // The favorite flag for the details module comes from
                                            // MainActivity's set of favorite shows and needs the
                                            // user to be logged in.
                                            if (MainActivity.isLoggedIn && MainActivity.favoriteShowsHashSet.contains(mItem.getShow_id())) {
                                                isFav = true;
                                            }
                                            displayTVShow(mItem, isFav);
                                        } else {
                                            moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.noData), "showDetailsItemsTags"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        L.d(TAG, "Inside SeriesMetaDeta excep:" + e.toString());
                                    }
                                    // The loader is removed whether display succeeded or threw.
                                    removeThisLoader();
                                }
                            },
                            new Callback<OvpException>() {
                                @Override
                                public void execute(OvpException value) {
                                    // A failed metadata request leaves only the "unable to load"
                                    // message below the toolbar.
                                    removeThisLoader();
                                    moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.unableToLoad), "showDetailsItemsTags"));
                                    L.d(TAG, "Inside fetchSeriesMetaData OvpException :" + value.toString());
                                }
                            });
        }
    }
}
