/*
 * Builds the modules for a CMS container. When the container has a query, getModules fetches JSON
 * from the web CMS base URL plus that query and parses it by container type into MyItem entries.
 * Each entry is marked favorite using MainActivity's login flag and favorite-id set. An optional
 * title module comes first. On tablets every entry goes into one CarouselModule, while on phones
 * each becomes its own module in the returned list. Without a query, the container's own Item
 * entries are shown as ItemModules instead. The nested Builder decides which containers this class
 * handles.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import android.text.TextUtils;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.modules.modules.atomic.ItemModule;
import com.alberix.pyoneplay.modules.modules.atomic.TitleModule;
import com.alberix.pyoneplay.modules.modules.container.CarouselModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModuleSync;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.ParserToListItem;
import com.alberix.pyoneplay.parsers.SeriesVideoParentParser;
import com.alberix.pyoneplay.parsers.VideoParentParser;
import com.alberix.pyoneplay.pyoneplayimplementations.ImageDimensions;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesVideoRailModule;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.service.vikimap.model.Item;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a video rail for a "video-list" container from the CMS query, or from the container's
 * own items without one. Tablets get one horizontal carousel, and phones get each rail as its own
 * module.
 */
public class VideoList extends LoadingModuleSync {
    private Container container;
    private List<MyItem> favoriteMyItemVideosList = new ArrayList<>();

    public VideoList(Container container) {
        this.container = container;
    }

    /**
     * Fetching and parsing happen inside this call, so network or parse failures propagate as the
     * declared Exception. With a query but a type other than video or series-video, the list stays
     * empty and no container items are added either, so at most the title is returned.
     */
    @Override
    public List<Module> getModules(ViewHolderLoading viewHolder) throws Exception {
        List<Module> modules = new ArrayList<>();
        List<MyItem> listItem = new ArrayList<>();

        // Without a query, listItem stays empty, and the container's own items are shown instead.
        if (container.getQuery() != null) {
            String query = container.getQuery();
            // The two parts are joined as plain strings with no separator inserted, so the query
            // must carry whatever follows the base URL directly.
            String categoryApiUrl = ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + query;
            String categoryApiJson = ServiceHolder.myAssetService.buildRequest().getTvShows().all().
                    connect(viewHolder.getContext(), categoryApiUrl);
            // Only these two type values fill listItem; any other type leaves it empty.
            switch (container.getType()) {
                case "video":
                    VideoParentParser videoParentParser = new Vson().toGson().fromJson(categoryApiJson,VideoParentParser.class);
                    listItem = ParserToListItem.getListItem(videoParentParser);
                    break;
                case "series-video":
                    SeriesVideoParentParser seriesVideoParentParser = new Vson().toGson().fromJson(categoryApiJson,SeriesVideoParentParser.class);
                    listItem = ParserToListItem.getListItem(seriesVideoParentParser);
                    break;
            }
        }
        // Added before any rail so the title sits on top; null or empty display text skips it.
        if (!TextUtils.isEmpty(container.getDisplayText())) {
            modules.add(new TitleModule(I18N.getString(container.getDisplayText())).
                    setTextColor(container.getTitleColor()));
        }

        float aspect;
        // The isTablet boolean resource picks the layout: one carousel with tablet aspect, or flat
        // modules with mobile aspect.
        if (viewHolder.getContext().getResources().getBoolean(R.bool.isTablet)) {
            aspect = ImageDimensions.NEW_SERIES_VIDEO_RAIL_ASPECT_TAB;
            CarouselModule carouselModule = (CarouselModule) new CarouselModule(R.dimen.NewVideoRail_height).
                    setContentDescription(CmsTools.getQaId(container));
            for (MyItem myItem : listItem) {
                // True only when the user is logged in and the id is in the favorite set; for
                // example, a logged-out user gets false even for a stored id. Writing it back into
                // the item keeps the item's flag in line with the module's.
                boolean isFavorite = !(!MainActivity.isLoggedIn || !MainActivity.favoriteVideosHashSet.contains(myItem.getId()));
                myItem.setFavorite(isFavorite);
                carouselModule.addModule((new NewSeriesVideoRailModule(myItem,
                        viewHolder.getContext(), container, false, "homeVideoTags", isFavorite)).
                        setHeightRes(R.dimen.NewVideoRail_height).
                        setAspect(aspect).setDevice(true).
                        setContentDescription(CmsTools.getQaId(container, myItem)));
            }
            // Without a query the container's own items are shown, as CarouselWide shows them.
            if (container.getQuery() == null) {
                for (Item item : container.getItems()) {
                    carouselModule.addModule(new ItemModule(item).setAspect(aspect).setContentDescription(CmsTools.getQaId(container, item)));
                }
            }

            // The carousel is added even when it ends up with no children.
            modules.add(carouselModule);

        } else {
            aspect = ImageDimensions.NEW_SERIES_VIDEO_RAIL_ASPECT_MOB;

            for (MyItem myItem : listItem) {
                boolean isFavorite = !(!MainActivity.isLoggedIn || !MainActivity.favoriteVideosHashSet.contains(myItem.getId()));
                myItem.setFavorite(isFavorite);
                modules.add((new NewSeriesVideoRailModule(myItem,
                        viewHolder.getContext(), container, false, "homeVideoTags", isFavorite)).
                        setHeightRes(R.dimen.NewVideoRail_height).
                        setAspect(aspect).setDevice(false).
                        setContentDescription(CmsTools.getQaId(container, myItem)));
            }
            // Same fallback as the tablet branch, but each item becomes a standalone module
            // instead of a carousel child.
            if (container.getQuery() == null) {
                for (Item item : container.getItems()) {
                    modules.add(new ItemModule(item).setAspect(aspect).setContentDescription(CmsTools.getQaId(container, item)));
                }
            }
        }
        return modules;
    }

    /**
     * Matches containers whose template is "video-list" and which have either a query or a
     * non-empty item list.
     */
    public static class Builder implements VikimapModuleFactory.ContainerBuilder {

        @Override
        public boolean canBuild(Container container) {
            boolean containerSemantics = false;
            boolean query = false;
            boolean internalList = false;
            try {
                // A null template throws here; the catch logs it and leaves the flags false, so
                // canBuild returns false.
                containerSemantics = container.getTemplate().equals("video-list");
                query = container.getQuery() != null;
                internalList = container.getItems() != null && container.getItems().size() > 0;
                CmsTools.isCategoryALLVideoQuery(container.getQuery());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // For example, template "video-list" with no query and an empty item list gives false,
            // so this builder is not used.
            return containerSemantics && (query || internalList);
        }

        @Override
        public Module build(Container container) {
            return new VideoList(container);
        }
    }
}
