/*
 * Turns a "hero-banner" container's own items into a single pager, with no network request.
 * getModules returns a one-element list holding a PagerModule backed by an ItemPagerAdapter. It
 * uses the fixed mobile hero aspect whatever the device.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import com.alberix.pyoneplay.components.adapters.ItemPagerAdapter;
import com.alberix.pyoneplay.modules.modules.container.PagerModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModuleSync;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.pyoneplayimplementations.ImageDimensions;

import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.widgets.modular.Module;

import java.util.Collections;
import java.util.List;

public class Hero_Banner extends LoadingModuleSync {
    private Container container;

    public Hero_Banner(Container container) {
        this.container = container;
    }

    @Override
    public List<Module> getModules(ViewHolderLoading holder) throws Exception {
        float aspect = (ImageDimensions.Hero_Banner_Mobile);
        return Collections.singletonList((Module) new PagerModule(new ItemPagerAdapter(container.getItems()))
                .setAspect(aspect).setContentDescription(CmsTools.getQaId(container)));
    }

    public static class Builder implements VikimapModuleFactory.ContainerBuilder {

        @Override
        public boolean canBuild(Container container) {
            // A non-empty item list is required, so a pager built through this Builder never
            // starts with zero pages.
            return container.getTemplate().equals("hero-banner") && container.getItems() != null && !container.getItems().isEmpty();
        }

        @Override
        public Module build(Container container) {
            return new Hero_Banner(container);
        }
    }
}
