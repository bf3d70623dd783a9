/*
 * Turns a CMS container into a single hero pager whose pages come from an asset query. getModules
 * sets the pager's aspect, runs the query, passes the entries to an AssetPagerAdapter, and returns
 * the pager as the only module. The Builder chooses this class for templates starting with "hero"
 * that have an asset query.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import com.alberix.pyoneplay.components.adapters.AssetPagerAdapter;
import com.alberix.pyoneplay.modules.modules.container.PagerModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModuleSync;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;

import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.widgets.modular.Module;

import java.util.Collections;
import java.util.List;

/**
 * Creates a hero pager module from an asset query.
 *
 */
public class AssetHeroCmsModule extends LoadingModuleSync {

    private Container container;

    public AssetHeroCmsModule(Container container) {
        this.container = container;
    }


    @Override
    public List<Module> getModules(ViewHolderLoading parent) throws Exception {
        // Create CMS data into UI.
        float aspect = container.getTemplate().endsWith("portrait") ?
            (float) parent.parent.getWidth() / (float) parent.parent.getHeight() :
            CmsTools.getImageAspect(container.getTemplate());

        // The query runs synchronously here, and its failure propagates out of getModules.
        PagedResponse response = CmsTools.makeAssetRequest(container.getQuery());
        PagerModule heroModule = (PagerModule) new PagerModule(new AssetPagerAdapter(response.getEntries()))
            .setAspect(aspect)
            .setContentDescription(CmsTools.getQaId(container));

        return Collections.<Module>singletonList(heroModule);
    }

    /**
     * Builder for the CMS
     */
    public static class Builder implements VikimapModuleFactory.ContainerBuilder {
        @Override
        public boolean canBuild(Container container) {
            return container.getTemplate().startsWith("hero") &&
                CmsTools.isAssetQuery(container.getQuery());
        }

        @Override
        public Module build(Container container) {
            return new AssetHeroCmsModule(container);
        }
    }
}
