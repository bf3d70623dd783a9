/*
 * Renders a container's own items as a grid without a network request: an optional title, then one
 * ItemModule per item. All item modules share a single GridModuleLayout. The column value and the
 * image aspect both come from CmsTools based on the template, so containers with the same template
 * get the same grid.
 */
package com.alberix.pyoneplay.modules.modules.cms;

import android.text.TextUtils;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.modules.atomic.ItemModule;
import com.alberix.pyoneplay.modules.modules.atomic.TitleModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModuleSync;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.service.vikimap.model.Item;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.layouts.GridModuleLayout;

import java.util.ArrayList;
import java.util.List;

public class ItemGridCmsModule extends LoadingModuleSync {

    private Container container;

    public ItemGridCmsModule(Container container) {
        this.container = container;
    }

    @Override
    public List<Module> getModules(ViewHolderLoading holder) throws Exception {
        int columns = CmsTools.getColumnCountRes(container.getTemplate());
        float aspect = CmsTools.getImageAspect(container.getTemplate());
        List<Module> modules = new ArrayList<>();
        if (!TextUtils.isEmpty(container.getDisplayText())) {
            modules.add(new TitleModule(I18N.getString(container.getDisplayText())).setTextColor(container.getTitleColor()));
        }
        // One layout instance is built and given to every item module. The title module gets none,
        // so it stays outside the grid. The divider and padding calls use the full asset divider
        // in the first and third places and the half divider in the second and fourth.
        GridModuleLayout layout = new GridModuleLayout(columns)
                .setDividers(R.dimen.module_asset_divider, R.dimen.module_asset_divider_half)
                .setPadding(R.dimen.module_asset_divider, R.dimen.module_asset_divider_half, R.dimen.module_asset_divider, R.dimen.module_asset_divider_half);
        for (Item item : container.getItems()) {
            modules.add(
                    new ItemModule(item)
                            .setAspect(aspect)
                            .setModuleLayout(layout)
                            .setContentDescription(CmsTools.getQaId(container, item))
            );
        }
        return modules;
    }

    public static class Builder implements VikimapModuleFactory.ContainerBuilder {

        @Override
        public boolean canBuild(Container container) {
            // As with the carousel builder, the prefix also matches "grid-banner" when the
            // container has items.
            return container.getTemplate().startsWith("grid") && container.getItems() != null && !container.getItems().isEmpty();
        }

        @Override
        public Module build(Container container) {
            return new ItemGridCmsModule(container);
        }
    }
}
