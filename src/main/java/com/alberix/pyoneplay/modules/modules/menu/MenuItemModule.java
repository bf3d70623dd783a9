/*
 * Single menu entry holding the fragment to open, its title, an optional icon, an authentication
 * flag and whether it is nested in a group. Binding styles a nested entry without elevation, with
 * the sub-item background and, when it has no icon, an indent. A top-level entry gets elevation
 * and the item background. The Builder accepts leaf items from their action, page template or
 * title, then picks the fragment in a fixed order of cases, falling back to a generic CMS page
 * fragment for any other page.
 */
package com.alberix.pyoneplay.modules.modules.menu;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.fragments.CmsPageFragment;
import com.alberix.pyoneplay.fragments.FaqHelpFragment;
import com.alberix.pyoneplay.fragments.FavoriteFragment;
import com.alberix.pyoneplay.fragments.LiveTvFragment;
import com.alberix.pyoneplay.fragments.MyAccountFragment;
import com.alberix.pyoneplay.fragments.ReplayFragment;
import com.alberix.pyoneplay.fragments.epg.EpgFragment;
import com.alberix.pyoneplay.modules.viewholders.menu.ViewHolderMenuItem;
import com.alberix.pyoneplay.utils.I18N;
import com.alberix.pyoneplay.utils.Tools;

import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

public class MenuItemModule extends Module<ViewHolderMenuItem> {

    /**
     * Created once at build time. Null only when no case in getFragment matches.
     */
    public final Fragment fragment;
    public final String title;
    public final String iconUrl;
    public final boolean isAuthRequired;
    public final boolean isSubModule;

    public MenuItemModule(Fragment fragment, String title, String iconUrl, boolean isAuthRequired, boolean isSubModule) {
        this.fragment = fragment;
        this.title = title;
        this.iconUrl = iconUrl;
        this.isAuthRequired = isAuthRequired;
        this.isSubModule = isSubModule;
    }

    /**
     * Shortcut for entries with no icon and no authentication flag.
     */
    public MenuItemModule(Fragment fragment, String title, boolean isSubModule) {
        this(fragment, title, null, false, isSubModule);
    }

    @Override
    public void onBindViewHolder(final ViewHolderMenuItem viewHolder) {
        // Nested entries are drawn flat, while top-level ones use the same elevation as group
        // headers.
        final float elevation = isSubModule ? 0 : viewHolder.getContext().getResources().getDimension(R.dimen.menu_elevation);
        final int background = isSubModule ? R.drawable.selector_menu_subitem : R.drawable.selector_menu_item;
        viewHolder.itemView.setBackgroundResource(background);
        ViewCompat.setElevation(viewHolder.itemView, elevation);
        final String displayTitle = title;
        // Sub items without an icon are indented
        final String modifiedDisplayText = (iconUrl == null && isSubModule ? "    " : "") + displayTitle;

        // For example, a nested entry titled Drama with no icon shows four spaces before Drama. A
        // top-level entry, or one with an icon, shows the title unchanged.
        viewHolder.textView.setText(modifiedDisplayText);
        if (iconUrl != null) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            ImageLoader.load(iconUrl).into(new Callback<Bitmap>() {
                @Override
                public void execute(Bitmap bitmap) {
                    viewHolder.getContext().getResources().getColor(R.color.backgroundText);
                    viewHolder.imageView.setImageBitmap(bitmap);
                }
            });

        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolderMenuItem onCreateViewHolder(ModuleView moduleView) {
        return new ViewHolderMenuItem(moduleView);
    }


    public static class Builder implements VikimapModuleFactory.MenuBuilder {

        @Override
        public boolean canBuild(Module parent, MenuItem menuItem) {
            boolean isAuthRequired = menuItem.isRequiresAuthentication();
            // Items with a query belong to other builders, such as the movieCategories loader.
            if (!TextUtils.isEmpty(menuItem.getQuery())) {
                return false;
            }

            // Items with sub-items are left to MenuGroupModule.
            if (menuItem.getMenuItems() != null && !menuItem.getMenuItems().isEmpty()) {
                return false;
            }

            // Because && binds tighter than ||, any one of action, page template or title marks an
            // account entry. It is accepted even when authentication is required.
            if (menuItem.getAction() != null && "account".equalsIgnoreCase(menuItem.getAction())
                    || "account".equalsIgnoreCase(menuItem.getPage() != null ? menuItem.getPage().getTemplate() : "")
                    || (menuItem.getTitle() != null && "My Account Menu Item".equalsIgnoreCase(menuItem.getTitle()))) {
                return true;
            }

            // Favourite entries are likewise accepted whatever their authentication flag.
            if (menuItem.getAction() != null && "favorite".equalsIgnoreCase(menuItem.getAction())
                    || (menuItem.getTitle() != null && "Favorite Menu Item".equalsIgnoreCase(menuItem.getTitle()))) {
                return true;
            }

            // An epg page is accepted regardless of authentication. Any other page needs the flag
            // off, and an item with no page and no matching action is rejected.
            if (menuItem.getPage() != null && "epg".equalsIgnoreCase(menuItem.getPage().getTemplate())) {
                return true;
            } else if (menuItem.getPage() != null) {
                return !isAuthRequired;
            } else return false;
        }


        @Override
        public Module build(VikimapModuleFactory factory, Module parent, MenuItem menuItem) {
            Fragment fragment = getFragment(menuItem);

            String title = I18N.getString(menuItem.getDisplayText());
            String iconUrl = Tools.getMenuItemIcon(menuItem);
            boolean isAuthRequired = menuItem.isRequiresAuthentication();
            // A non-null parent, such as a group passing itself, makes the entry a nested one.
            return new MenuItemModule(fragment, title, iconUrl, isAuthRequired, parent != null);
        }

        /**
         * The first matching case wins, so an item whose action is account opens the account
         * screen even if its page template is epg.
         */
        private Fragment getFragment(MenuItem item) {

            if ((item.getAction() != null && "account".equalsIgnoreCase(item.getAction()))
                    || ("account".equalsIgnoreCase(item.getPage() != null ? item.getPage().getTemplate() : ""))
                    || (item.getTitle() != null && "My Account Menu Item".equalsIgnoreCase(item.getTitle()))) {

                return MyAccountFragment.newInstance();
            } else if ((item.getAction() != null && ("favorites".equalsIgnoreCase(item.getAction()) || "favorite".equalsIgnoreCase(item.getAction())))
                    || (item.getTitle() != null && "Favorite Menu Item".equalsIgnoreCase(item.getTitle()))) {
                return FavoriteFragment.newInstance();
            } else if ((item.getAction() != null && "faq".equalsIgnoreCase(item.getAction())) || (item.getTitle() != null && "FAQ and Settings Menu Item".equalsIgnoreCase(item.getTitle()))) {
                return FaqHelpFragment.newInstance(item.getPage());
            } else if ((item.getAction() != null && "replay".equalsIgnoreCase(item.getAction())) || (item.getTitle() != null && "Replay Menu Item".equalsIgnoreCase(item.getTitle()))) {
                return new ReplayFragment();
            } else if ((item.getAction() != null && "livetv".equalsIgnoreCase(item.getAction())) || (item.getTitle() != null && "Live TV Menu Item".equalsIgnoreCase(item.getTitle()))) {

                // Requires a page with at least one container. Its first container supplies the
                // query, template and menuName arguments for LiveTvFragment.
                Bundle bundle = new Bundle();
                bundle.putString("query", ((Container) item.getPage().getContainers().get(0)).getQuery());
                bundle.putString("template", ((Container) item.getPage().getContainers().get(0)).getTemplate());
                bundle.putString("menuName", ((Container) item.getPage().getContainers().get(0)).getDisplayText());
                LiveTvFragment liveTvFragment = new LiveTvFragment();
                liveTvFragment.setArguments(bundle);
                return liveTvFragment;
            } else if ((item.getAction() != null && "all_channels".equalsIgnoreCase(item.getAction())) || (item.getTitle() != null && "Channel Menu Item".equalsIgnoreCase(item.getTitle()))) {

                // Channel entries open the same LiveTvFragment with the same three arguments from
                // the page's first container.
                Bundle bundle = new Bundle();
                bundle.putString("query", ((Container) item.getPage().getContainers().get(0)).getQuery());
                bundle.putString("template", ((Container) item.getPage().getContainers().get(0)).getTemplate());
                bundle.putString("menuName", ((Container) item.getPage().getContainers().get(0)).getDisplayText());
                LiveTvFragment liveTvFragment = new LiveTvFragment();
                liveTvFragment.setArguments(bundle);
                return liveTvFragment;
            } else if (item.getPage() != null
                    && "epg".equalsIgnoreCase(item.getPage().getTemplate())) {
                return new EpgFragment();
            } else if (item.getPage() != null) {
                // Any remaining page, whatever its template, opens as a generic CMS page.
                return CmsPageFragment.newInstance(item.getPage());
            } else {
                return null;
            }
        }
    }
}
