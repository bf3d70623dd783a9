/*
 * Turns a CMS container into an optional title followed by asset cards laid out in a grid.
 * getModules reads the column count and image aspect from the template, runs the asset query, and
 * adds one AssetModule per entry directly to the result. Each card points at a single shared
 * GridModuleLayout that places them. The Builder takes templates that start with "grid" and do not
 * contain "loadmore", provided the query is an asset query.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import android.text.TextUtils;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.modules.atomic.AssetModule;
import com.alberix.pyoneplay.modules.modules.atomic.TitleModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModuleSync;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.service.ovp.model.Asset;
import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.layouts.GridModuleLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Synchronous module which creates a number of AssetModules and wraps it together in a unit with grid template.
 *
 */
public class AssetGridCmsModule extends LoadingModuleSync {

    private Container container;

    public AssetGridCmsModule(Container container) {
        this.container = container;
    }

    /**
     * The query runs within this call, and any exception from it propagates to the caller.
     */
    @Override
    public List<Module> getModules(ViewHolderLoading parent) throws Exception {

        // Create CMS data into UI.
        int numColumn = CmsTools.getColumnCountRes(container.getTemplate());
        float aspect = CmsTools.getImageAspect(container.getTemplate());
        PagedResponse<? extends Asset> response = CmsTools.makeAssetRequest(container.getQuery());

        ArrayList<Module> results = new ArrayList<>();

        if(!TextUtils.isEmpty(container.getDisplayText())) {
            results.add(new TitleModule(I18N.getString(container.getDisplayText())).setTextColor(container.getTitleColor()));
        }

        // All cards share this one layout instance, which is what puts them into a single grid.
        // Dividers and padding come from the full and half asset divider dimensions.
        GridModuleLayout layout = new GridModuleLayout(numColumn)
            .setDividers(R.dimen.module_asset_divider, R.dimen.module_asset_divider_half)
            .setPadding(R.dimen.module_asset_divider, R.dimen.module_asset_divider_half, R.dimen.module_asset_divider, R.dimen.module_asset_divider_half);

        for(int i = 0; i < response.getEntries().size(); i++) {
            Asset asset = response.getEntries().get(i);
            // Unlike the carousel, the cards are not nested in a container module; they sit in the
            // result list next to the title and are tied together only by the shared layout.
            results.add(new AssetModule(asset)
                .setAspect(aspect)
                .setModuleLayout(layout)
                .setContentDescription(CmsTools.getQaId(container, i)));
        }

        return results;
    }

    /**
     * Builder for the CMS
     */
    public static class Builder implements VikimapModuleFactory.ContainerBuilder {
        @Override
        public boolean canBuild(Container container) {
            // The "loadmore" check means a template such as "grid-loadmore" is not built by this
            // builder.
            return container.getTemplate().startsWith("grid") &&
                !container.getTemplate().contains("loadmore") &&
                CmsTools.isAssetQuery(container.getQuery());
        }

        @Override
        public Module build(Container container) {
            return new AssetGridCmsModule(container);
        }
    }
}
