/*
 * Builds a "grid-banner" section: an optional title module followed by series cards, laid out
 * differently per device. getModules first fetches series from the web CMS when the container has
 * a query. It then adds a title when display text is set. Finally it either puts every card into
 * one medium carousel on tablets, or appends one NewSeriesListModule per series, with a height
 * based on the template, on phones.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import android.text.TextUtils;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.modules.atomic.ItemModule;
import com.alberix.pyoneplay.modules.modules.atomic.TitleModule;
import com.alberix.pyoneplay.modules.modules.container.CarouselModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModuleSync;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.ParserToListItem;
import com.alberix.pyoneplay.parsers.SeriesParentParser;
import com.alberix.pyoneplay.pyoneplayimplementations.ImageDimensions;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItemModule;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesListModule;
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
 * Shows series from the CMS query, or the container's own items without one. Tablets get one
 * carousel; phones get one module per series.
 */
public class Grid_Banner extends LoadingModuleSync {
    private Container container;

    public Grid_Banner(Container container) {
        this.container = container;
    }

    @Override
    public List<Module> getModules(ViewHolderLoading holder) throws Exception {
        List<Module> modules = new ArrayList<>();
        boolean isTablet = holder.getContext().getResources().getBoolean(R.bool.isTablet);
        // Stays empty unless there is a query and the type is "series". For example, a container
        // with a query and type "movies" produces only the optional title, because the own-items
        // branches below also require the query to be null.
        List<MyItem> myItems = new ArrayList<>();
        SeriesParentParser parentParser = new SeriesParentParser();
        if (container.getQuery() != null) {
            String url = ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + container.getQuery();
            String result = ServiceHolder.myAssetService.buildRequest().getTvShows().all().connect(holder.getContext(), url);
            // Plain equals, so this match is case-sensitive, unlike the FAQ module's type check.
            if ("series".equals(container.getType())) {
                parentParser = new Vson().toGson().fromJson(result, SeriesParentParser.class);
                // The device flag also goes into the conversion, not only into the layout choice
                // below.
                myItems = ParserToListItem.getListItem(parentParser,isTablet);
            }
        }
        // The title is added before the cards in both layouts, so it is always first in the
        // returned list.
        if (!TextUtils.isEmpty(container.getDisplayText())) {
            modules.add(new TitleModule(I18N.getString(container.getDisplayText())).setTextColor(container.getTitleColor()));
        }
        if (isTablet) {
            float aspect = ImageDimensions.NEW_SERIES_LIST_ASPECT_TAB;
            // On tablets every card shares this one carousel, so the result holds at most two
            // modules: the title and the carousel.
            CarouselModule carouselModule = (CarouselModule) new CarouselModule(R.dimen.module_carousel_medium).setContentDescription(CmsTools.getQaId(container));
            for (MyItem item : myItems) {
                carouselModule.addModule(new MyItemModule(item, container.getTemplate(),"homeSeriesTags").setAspect(aspect).setContentDescription(CmsTools.getQaId(container, item)));
            }
            // Without a query the container's own items are shown, as CarouselWide shows them.
            if (container.getQuery() == null) {
                // canBuild accepts a null query only when items are non-null, so this loop gets a
                // non-null list when the module comes through the Builder.
                for (Item item : container.getItems()) {
                    carouselModule.addModule(new ItemModule(item).setAspect(aspect).setContentDescription(CmsTools.getQaId(container, item)));
                }
            }
            modules.add(carouselModule);
        } else {
            // Each phone card is a separate top-level module with a height based on the template,
            // a fixed phone aspect and the series' show id.
            int heightRes = CmsTools.getCarouselHeightRes(container.getTemplate());
            float aspect = ImageDimensions.NEW_SERIES_VIDEO_;
            for (MyItem item : myItems) {
                NewSeriesListModule addModules = new NewSeriesListModule(item,"homeSeriesTags");
                addModules.setHeightRes(heightRes).setShowId(item.getShow_id());
                addModules.setAspect(aspect).setContentDescription(CmsTools.getQaId(container, item));
                modules.add(addModules);
            }
            if (container.getQuery() == null) {
                for (Item item : container.getItems()) {
                    // On phones the own items are appended after the series cards as direct
                    // modules, not inside a carousel.
                    modules.add(new ItemModule(item).setAspect(aspect).setContentDescription(CmsTools.getQaId(container, item)));
                }
            }
        }
        return modules;
    }

    public static class Builder implements VikimapModuleFactory.ContainerBuilder {

        @Override
        public boolean canBuild(Container container) {
            boolean isQuery = container.getQuery() != null;
            boolean isItems = container.getItems() != null;
            // Also accepts containers that have items but no query; getModules shows those items.
            return container.getTemplate().equals("grid-banner") && (isQuery || isItems);
        }

        @Override
        public Module build(Container container) {
            return new Grid_Banner(container);
        }
    }
}
