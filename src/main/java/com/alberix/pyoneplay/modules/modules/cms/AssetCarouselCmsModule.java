/*
 * Turns a CMS container into an optional title plus a horizontal carousel of asset cards.
 * getModules reads the carousel height and image aspect from the template, runs the container's
 * asset query, and wraps each returned entry in an AssetModule inside one CarouselModule. The
 * nested Builder lets the Vikimap module factory choose this class for templates starting with
 * "carousel" that have an asset query.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import android.text.TextUtils;

import com.alberix.pyoneplay.modules.modules.atomic.AssetModule;
import com.alberix.pyoneplay.modules.modules.atomic.TitleModule;
import com.alberix.pyoneplay.modules.modules.container.CarouselModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModuleSync;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.service.ovp.model.Asset;
import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.widgets.modular.Module;

import java.util.ArrayList;
import java.util.List;

/**
 * Module renders out a horizontal carousel from the CMS data.
 *
 */
public class AssetCarouselCmsModule extends LoadingModuleSync {

    private Container container;

    public AssetCarouselCmsModule(Container container) {
        this.container = container;
    }

    /**
     * The asset query runs inside this call, so the call waits for the response and any failure
     * propagates as an exception.
     */
    @Override
    public List<Module> getModules(ViewHolderLoading parent) throws Exception {

        // Create CMS data into UI.
        int carouselHeightRes = CmsTools.getCarouselHeightRes(container.getTemplate());
        float aspect = CmsTools.getImageAspect(container.getTemplate());
        PagedResponse<? extends Asset> response = CmsTools.makeAssetRequest(container.getQuery());

        ArrayList<Module> results = new ArrayList<>();
        // A title is added only when display text is present. The text is resolved as a key
        // through I18N and coloured with the container's title colour.
        if(!TextUtils.isEmpty(container.getDisplayText())) {
            results.add(new TitleModule(I18N.getString(container.getDisplayText())).setTextColor(container.getTitleColor()));
        }

        // The cast restores the CarouselModule type after the chained setContentDescription call.
        CarouselModule carouselModule = (CarouselModule) new CarouselModule(carouselHeightRes)
            .setContentDescription(CmsTools.getQaId(container));

        for(int i = 0; i < response.getEntries().size(); i++) {
            Asset asset = response.getEntries().get(i);
            // Each card gets a QA id built from the container and the entry's index; for example,
            // the third entry uses index 2.
            carouselModule.addModule(
                new AssetModule(asset)
                    .setAspect(aspect)
                    .setContentDescription(CmsTools.getQaId(container, i)));
        }

        // The carousel always comes last, after the optional title, and is still added, empty,
        // when the query returns no entries.
        results.add(carouselModule);
        return results;
    }

    /**
     * Builder for the CMS
     */
    public static class Builder implements VikimapModuleFactory.ContainerBuilder {
        @Override
        public boolean canBuild(Container container) {
            return container.getTemplate().startsWith("carousel") &&
                CmsTools.isAssetQuery(container.getQuery());
        }

        @Override
        public Module build(Container container) {
            return new AssetCarouselCmsModule(container);
        }
    }
}
