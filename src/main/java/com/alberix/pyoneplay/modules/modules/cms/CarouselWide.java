/*
 * Builds a wide carousel for a CMS container in one of two ways. With a query, it fetches JSON
 * from the web CMS base URL plus the query, parses it by container type into MyItems, marks
 * favourites, and puts Carousel_Wide_Adapter modules into one CarouselModule. Without a query, it
 * uses the container's inline items as ItemModules: inside a carousel on tablets, and as separate
 * modules on phones. A title module comes first whenever the container has display text.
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
import com.alberix.pyoneplay.pyoneplayimplementations.Carousel_Wide_Adapter;
import com.alberix.pyoneplay.pyoneplayimplementations.ImageDimensions;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.service.vikimap.model.Item;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.Module;

import java.util.ArrayList;
import java.util.List;

public class CarouselWide extends LoadingModuleSync {

    private Container container;


    public CarouselWide(Container container) {
        this.container = container;
    }

    @Override
    public List<Module> getModules(ViewHolderLoading loading) throws Exception {
        List<Module> modules = new ArrayList<>();
        List<MyItem> listItems = new ArrayList<>();

        if (container.getQuery() != null) {

            // The query here is a path appended to the app metadata's web CMS base URL, whereas
            // AssetLoadmoreCmsModule passes its query as the full URL.
            String rawdata = ServiceHolder.myAssetService.buildRequest().getTvShows().all().connect(
                    loading.getContext(), ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + container.getQuery());
            float carouselWideAspectRatio=0;
            int heightRes = 0;

            // Types other than "series-video" and "video" leave listItems empty, so an empty
            // carousel is still added below.
            switch (container.getType()) {
                case "series-video":
                    Vson vSon = new Vson();
                    SeriesVideoParentParser videoParentParser = vSon.toGson().fromJson(rawdata, SeriesVideoParentParser.class);
                    listItems = ParserToListItem.getListItem(videoParentParser);
                    break;
                case "video":
                    Vson vSon1 = new Vson();
                    VideoParentParser videoParentParser1 = vSon1.toGson().fromJson(rawdata, VideoParentParser.class);
                    listItems = ParserToListItem.getListItem(videoParentParser1);
                    break;

            }

            // Tablets take the height from the template, which is carousel_wide_height for the
            // "carousel-wide" template Builder accepts. Phones use the fixed CarouselWide_height.
            if (loading.getContext().getResources().getBoolean(R.bool.isTablet)) {
                carouselWideAspectRatio = ImageDimensions.CAROUSEL_WIDE_TABLET;
                heightRes = CmsTools.getCarouselHeightRes(container.getTemplate());
            } else {
                carouselWideAspectRatio = ImageDimensions.CAROUSEL_WIDE_MOBILE;
                heightRes = R.dimen.CarouselWide_height;
            }

            if (!TextUtils.isEmpty(container.getDisplayText())) {
                modules.add(new TitleModule(I18N.getString(container.getDisplayText())).setTextColor(container.getTitleColor()));
            }

            // The description is the container title without spaces; for example "Top Picks"
            // becomes "TopPicks".
            CarouselModule module = (CarouselModule) new CarouselModule(heightRes).setContentDescription(CmsTools.getQaId(container));
            for (MyItem listItem : listItems) {

                // Favourite only when the user is logged in and the item id is in
                // favoriteVideosHashSet.
                boolean isFav = MainActivity.isLoggedIn && MainActivity.favoriteVideosHashSet.contains(listItem.getId()) ? true : false;
                listItem.setFavorite(isFav);
                Module adapter = new Carousel_Wide_Adapter(listItem, container.getTemplate())
                        .setAspect(carouselWideAspectRatio)
                        .setContentDescription(CmsTools.getQaId(container, listItem));
                module.addCarouselWide(adapter, loading.getContext().getResources().getBoolean(R.bool.isTablet));

            }

            modules.add(module);
        } else {
            // In this branch the mobile aspect is used on tablets as well.
            int heightRes = CmsTools.getCarouselHeightRes(container.getTemplate());
            float aspect = ImageDimensions.CAROUSEL_WIDE_MOBILE;
            if (!TextUtils.isEmpty(container.getDisplayText())) {
                modules.add(new TitleModule(I18N.getString(container.getDisplayText())).setTextColor(container.getTitleColor()));
            }
            if(loading.getContext().getResources().getBoolean(R.bool.isTablet)) {
                CarouselModule carouselModule = (CarouselModule) new CarouselModule(heightRes).setContentDescription(CmsTools.getQaId(container));

                // getItems is non-null here because Builder accepts a container without a query
                // only when it has items.
                for (Item item : container.getItems()) {
                    Module itemModule = new ItemModule(item).setAspect(aspect).setContentDescription(CmsTools.getQaId(container, item));
                    carouselModule.addModule(itemModule);
                }
                modules.add(carouselModule);
            }
            else {
                for (Item  item : container.getItems()) {
                    Module itemModule = new ItemModule(item).setAspect(aspect).setContentDescription(CmsTools.getQaId(container, item));
                    modules.add(itemModule);
                }
            }
        }

        return modules;
    }

    public static class Builder implements VikimapModuleFactory.ContainerBuilder {

        @Override
        public boolean canBuild(Container container) {
            boolean hasItems = container.getItems() != null;
            boolean hasQuery = container.getQuery() != null;
            // Accepts only the exact template "carousel-wide", and needs either inline items or a
            // query to build from.
            return container.getTemplate().equals("carousel-wide") && (hasItems || hasQuery);
        }

        @Override
        public Module build(Container container) {
            return new CarouselWide(container);
        }
    }
}
