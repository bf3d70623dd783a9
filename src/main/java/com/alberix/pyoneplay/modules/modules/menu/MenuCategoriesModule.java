/*
 * Menu placeholder that requests categories from the asset service and replaces itself with one
 * MenuItemModule per returned category, each opening a CategoryFragment for that category's id.
 * Where the replacement goes depends on the parent. At top level the modules go into the adapter.
 * Inside a MenuGroupModule they go into that group's sub-modules, in the loader's place. The
 * Builder claims menu items whose query is movieCategories, that need no authentication, and that
 * sit at top level or in a group.
 */
package com.alberix.pyoneplay.modules.modules.menu;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.fragments.CategoryFragment;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModule;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.service.ovp.model.Category;
import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.widgets.modular.Module;

import java.util.ArrayList;
import java.util.List;

public class MenuCategoriesModule extends LoadingModule {

    /**
     * Null when the builder was called without a parent.
     */
    private MenuGroupModule parent;

    public MenuCategoriesModule(MenuGroupModule parent) {
        this.parent = parent;
    }

    @Override
    public Cancellable fetch(final ViewHolderLoading viewHolder) {
        // The request uses a page size of 10, and the success callback turns each entry of the
        // response it receives into one menu item.
        return ServiceHolder.assetService.buildRequest().getCategories().all()
                .setPageSize(10)
                .connectAsync(viewHolder.getContext(), new Callback<PagedResponse<Category>>() {
                    @Override
                    public void execute(PagedResponse<Category> response) {
                        List<Module> modules = new ArrayList<>();
                        for (Category category : response.getEntries()) {
                            modules.add(getSubMenuItemModule(category));
                        }

                        // A top-level loader lives directly in the adapter, while a nested one is
                        // one of the group's sub-modules, so each is replaced through its own
                        // container.
                        if (parent == null) {
                            addLoadedModules(modules);
                            removeThisLoader();
                        } else {
                            // Inserts before removing because the loader itself is the position
                            // anchor.
                            parent.insertBefore(MenuCategoriesModule.this, modules);
                            parent.removeSubModule(MenuCategoriesModule.this);
                        }

                    }
                }, new Callback<OvpException>() {
                    @Override
                    public void execute(final OvpException ex) {
                        // Shows the error row. Its retry button runs fetch again.
                        showRefreshView(viewHolder, I18N.getString(R.string.error_no_backend));
                    }
                });
    }

    private MenuItemModule getSubMenuItemModule(Category category) {
        CategoryFragment fragment = CategoryFragment.newInstance(category.getId());
        String title = category.getTitle();
        // Items built inside a group get sub-item styling and, having no icon, the indent.
        return new MenuItemModule(fragment, title, parent != null);
    }

    public static class Builder implements VikimapModuleFactory.MenuBuilder {

        @Override
        public boolean canBuild(Module parent, MenuItem menu) {
            boolean isAuthRequired = menu.isRequiresAuthentication();

            // Accepts only top level or a group, which matches the cast in build.
            boolean isSubModule = (parent == null || (parent instanceof MenuGroupModule));
            boolean isCorrectQuery = "movieCategories".equalsIgnoreCase(menu.getQuery());

            return !isAuthRequired && isSubModule && isCorrectQuery;
        }

        @Override
        public Module build(VikimapModuleFactory factory, Module parent, MenuItem menu) {
            // A null parent passes through the cast as null and selects the top-level branch in
            // fetch.
            return new MenuCategoriesModule((MenuGroupModule) parent);
        }
    }
}
