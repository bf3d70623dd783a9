/*
 * Builds one page of a paged CMS container and chains loaders for the pages after it. getModules
 * decides from the container's source, its origin class and the global VikiApplication.isPaging
 * flag whether to load at all, and addtoModule does the work. That work fetches the container's
 * query URL, parses the JSON as a video or series list by container type, and wraps each item in a
 * rail, list or carousel module with its favourite state. When the response carries a next-page
 * URL starting with "http", the shared container is rewritten in place and a new loader for the
 * following page is appended as the last module. Builder creates the first loader at page 1.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import android.content.Context;
import android.util.Log;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.activities.SearchPage;
import com.alberix.pyoneplay.modules.modules.container.CarouselModule;
import com.alberix.pyoneplay.modules.modules.details.CustomMsgModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModuleSync;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.ParserToListItem;
import com.alberix.pyoneplay.parsers.SeriesParentParser;
import com.alberix.pyoneplay.parsers.SeriesVideoParentParser;
import com.alberix.pyoneplay.pyoneplayimplementations.ImageDimensions;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItemModule;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesListModule;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesVideoRailModule;
import com.alberix.pyoneplay.pyoneplayimplementations.VolleyResponseInterface;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleLayoutManager;
import hu.sydator.commons.widgets.modular.layouts.GridModuleLayout;

import java.util.ArrayList;
import java.util.List;

public class AssetLoadmoreCmsModule extends LoadingModuleSync implements VolleyResponseInterface{
    private final Container container;
    /**
     * Only used to compute the next loader's number, so pages count 1, 2, 3 and so on.
     */
    private final int pageNumber;
    /**
     * Handed unchanged to every next-page loader so all pages of one container share one layout.
     */
    private final ModuleLayoutManager.ModuleLayout moduleLayout;
    Context context;


    public AssetLoadmoreCmsModule(Container container, int pageNumber) {
        this.container = container;
        this.pageNumber = pageNumber;

        // The column count resource is picked from the template by CmsTools.getColumnCountRes; for
        // example a template containing "portrait" gives column_count_portrait.
        moduleLayout = new GridModuleLayout(CmsTools.getColumnCountRes(container.getTemplate()))
                .setDividers(R.dimen.module_asset_divider, R.dimen.module_asset_divider_half)
                .setPadding(R.dimen.module_asset_divider, R.dimen.module_asset_divider_half, R.dimen.module_asset_divider, R.dimen.module_asset_divider_half);
    }
    /**
     * Used for chained pages so they reuse the first page's layout instead of building a new one.
     */
    public AssetLoadmoreCmsModule(Container container, int pageNumber, ModuleLayoutManager.ModuleLayout moduleLayout) {
        this.container = container;
        this.pageNumber = pageNumber;
        this.moduleLayout = moduleLayout;
    }
    @Override
    public List<Module> getModules(ViewHolderLoading loading) throws Exception {

        List<Module> modules = new ArrayList<>();
        context= loading.getContext();

        // A SearchPage source always loads and treats empty results as a failed search. A source
        // equal to this class name is set only after an earlier page found a next URL; then
        // loading happens only while isPaging is true, and the search flag comes from the origin
        // class. If isPaging is false here, an empty list is returned. Any other source loads as a
        // normal listing.
        if(container.getSource().equals(SearchPage.class.getSimpleName()))
        {
            modules = addtoModule(loading,true);
        }
        else if (container.getSource().equals(AssetLoadmoreCmsModule.class.getSimpleName())) {
            if (VikiApplication.isPaging) {
                if (container.getOriginClass().equals(SearchPage.class.getSimpleName()))
                modules = addtoModule(loading,true);
                else  modules = addtoModule(loading,false);
            }
        }
        else {
            modules = addtoModule(loading, false);
        }

        return modules;
    }
    /**
     * Takes the container's query as a complete URL, converts the response to MyItems, and returns
     * item modules followed by an optional next-page loader, or a single message module when
     * nothing was built.
     */
    private ArrayList<Module> addtoModule(final ViewHolderLoading loading, boolean isFromSearch) {
        List<MyItem> myItemList = new ArrayList<>();
        boolean isTablet = loading.getContext().getResources().getBoolean(R.bool.isTablet);
        ArrayList<Module> modules = new ArrayList<>();
        Log.d("KAT", "pager Url:" + container.getQuery());
        String raw=null;

        // If connect throws, raw stays null and the parse below runs on that null value. A
        // conversion that throws is only logged, leaving myItemList empty.
        try {
            raw = ServiceHolder.myAssetService.buildRequest().getTvShows().all().connect(loading.getContext(),container.getQuery());
        } catch (OvpException e) {
            e.printStackTrace();
        }
        // Only "video" and "series" add modules; any other type builds nothing and falls through
        // to the empty-result check.
        switch (container.getType()) {
            case "video":
                float aspectVideo = ImageDimensions.NEW_SERIES_VIDEO_RAIL_ASPECT_MOB;
                SeriesVideoParentParser videoParentParser = new Vson().toGson().fromJson(raw, SeriesVideoParentParser.class);
                try {
                    myItemList = ParserToListItem.getListItem(videoParentParser);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On tablets all items go into one horizontal CarouselModule, created only when
                // the list is non-empty so an empty page adds no empty carousel. On phones each
                // item becomes its own module in the flat list.
                if (isTablet) {
                    Log.d("ABK", "getModules: NewSeriesVideoRail tab heightRes=" + R.dimen.NewVideoRail_height);
                    aspectVideo = ImageDimensions.NEW_SERIES_VIDEO_RAIL_ASPECT_TAB;
                    if (myItemList.size() > 0) {
                        CarouselModule carouselModule = new CarouselModule(R.dimen.NewVideoRail_height, container.getContainerTag());
                        for (MyItem myItem : myItemList) {
                            // An item counts as a favourite only when the user is logged in and
                            // its id is in favoriteVideosHashSet; the result is stored on the item
                            // and passed to the module.
                            boolean isFav = MainActivity.isLoggedIn && MainActivity.favoriteVideosHashSet.contains(myItem.getId()) ? true : false;
                            myItem.setFavorite(isFav);
                            NewSeriesVideoRailModule adapter = new NewSeriesVideoRailModule(myItem, loading.getContext(), null, false, container.getContainerTag(), isFav);
                            carouselModule.addModule(adapter.setHeightRes(R.dimen.NewVideoRail_height).setAspect(aspectVideo).setDevice(true));
                        }
                        modules.add(carouselModule);
                    }
                } else {
                    for (MyItem myItem : myItemList) {
                        boolean isFav = MainActivity.isLoggedIn && MainActivity.favoriteVideosHashSet.contains(myItem.getId()) ? true : false;
                        myItem.setFavorite(isFav);
                        NewSeriesVideoRailModule adapter = new NewSeriesVideoRailModule(myItem, loading.getContext(), null, false, container.getContainerTag(), isFav);
                        modules.add(adapter.setHeightRes(R.dimen.NewVideoRail_height).setAspect(aspectVideo).setDevice(false)
                                .setContentDescription(myItem.getTitle()));
                    }
                }

                // Queue a loader for the next page when the response links one
                if (videoParentParser != null && (videoParentParser.getNext_page_url() != null) && (videoParentParser.getNext_page_url().trim() != "") && (videoParentParser.next_page_url.startsWith("http"))) {
                    // The container object is changed in place, so the new loader reads the next
                    // URL from it. Switching the source to this class name sends the next
                    // getModules call into the paging branch.
                    container.setQuery(videoParentParser.getNext_page_url().trim());
                    // Setting the global flag lets that paging branch load; while it is false,
                    // chained loaders return nothing.
                    VikiApplication.isPaging = true;
                    container.setPagingFlag(true);
                    container.setSource(AssetLoadmoreCmsModule.class.getSimpleName());
                    // The page number grows by one per link followed, e.g. page 1 queues page 2.
                    AssetLoadmoreCmsModule myLoadingModule = new AssetLoadmoreCmsModule(container, pageNumber+1, moduleLayout);
                    modules.add(myLoadingModule);

                }
                break;

            case "series":
                SeriesParentParser seriesParentParser = new Vson().toGson().fromJson(raw, SeriesParentParser.class);
                try {
                    myItemList = ParserToListItem.getListItem(seriesParentParser,isTablet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                float seriesAspect;
                // Tablets use module_carousel_medium. Phones use
                // getCarouselHeightRes("grid-banner"), which matches none of that method's
                // specific cases and so returns module_carousel_small.
                int heightRes1 = 0;
                if (isTablet) {
                    heightRes1 = R.dimen.module_carousel_medium;
                    seriesAspect = ImageDimensions.NEW_SERIES_LIST_ASPECT_TAB;
                    if (myItemList.size() > 0) {
                        CarouselModule module1 = new CarouselModule(heightRes1, container.getContainerTag());
                        for (MyItem myItem : myItemList) {
                            // Series favourites are keyed by show id in favoriteShowsHashSet, not
                            // by item id as for videos.
                            boolean isFav = MainActivity.isLoggedIn && MainActivity.favoriteShowsHashSet.contains(myItem.getShow_id()) ? true : false;
                            myItem.setFavorite(isFav);
                            MyItemModule series_listItem_module = new MyItemModule(myItem, "grid-banner", container.getContainerTag());
                            module1.addModule(series_listItem_module.setAspect(seriesAspect));
                        }
                        modules.add(module1);
                    }
                } else {
                    heightRes1 = CmsTools.getCarouselHeightRes("grid-banner");
                    seriesAspect = ImageDimensions.NEW_SERIES_LIST_ASPECT_MOB;
                    for (MyItem myItem : myItemList) {
                        boolean isFav = MainActivity.isLoggedIn && MainActivity.favoriteShowsHashSet.contains(myItem.getShow_id()) ? true : false;
                        myItem.setFavorite(isFav);
                        NewSeriesListModule newSeriesListModule = new NewSeriesListModule(myItem, container.getContainerTag());
                        modules.add(newSeriesListModule.setHeightRes(heightRes1).setShowId(myItem.getShow_id()).setAspect(seriesAspect));
                    }
                }
                // Same next-page chaining as the video case, driven by the series response.
                if (seriesParentParser != null && (seriesParentParser.getNext_page_url() != null) && (seriesParentParser.getNext_page_url().trim() != "") && (seriesParentParser.next_page_url.startsWith("http"))) {
                    container.setQuery(seriesParentParser.getNext_page_url().trim());
                    VikiApplication.isPaging = true;
                    container.setPagingFlag(true);
                    container.setSource(AssetLoadmoreCmsModule.class.getSimpleName());
                    AssetLoadmoreCmsModule myLoadingModule = new AssetLoadmoreCmsModule(container, pageNumber+1, moduleLayout);
                    modules.add(myLoadingModule);

                }
                break;


        }
        // The message appears only for an empty result on a container not yet flagged as paging,
        // so an empty later page adds nothing. Search results show noSearchFound; all others show
        // noData.
        if (modules.size() == 0 && container.isPagingFlag() == false) {
            modules.add(new CustomMsgModule(I18N.getString(isFromSearch ? R.string.noSearchFound : R.string.noData), container.getContainerTag()));
        }
        return modules;

    }



    @Override
    public void success(String data) {

    }

    @Override
    public void failure(String error) {

    }




    public static class Builder implements VikimapModuleFactory.ContainerBuilder {

        @Override
        public boolean canBuild(Container container) {
            // Accepts templates ending in "paging", such as "grid-paging", but only when a query
            // URL is present to fetch.
            boolean hasQuery = container.getQuery()!= null;
            return container.getTemplate().endsWith("paging") && hasQuery;
        }

        @Override
        public Module build(Container container) {
            return new AssetLoadmoreCmsModule(container, 1);
        }

    }
}
