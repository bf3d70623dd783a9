/*
 * Collapsible top-level menu header with a title, an optional icon and an arrow whose rotation
 * shows whether it is expanded. Its children are the modules the factory builds from the menu
 * item's sub-items, with this group passed as their parent. Tapping the header calls trigger and
 * then animates the arrow to match isExpanded. The Builder accepts only top-level items that need
 * no authentication and have at least one sub-item.
 */
package com.alberix.pyoneplay.modules.modules.menu;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.view.ViewCompat;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.viewholders.menu.ViewHolderMenuGroup;
import com.alberix.pyoneplay.utils.I18N;
import com.alberix.pyoneplay.utils.Tools;

import hu.sydator.commons.service.vikimap.VikimapModuleFactory;
import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.modules.ExpandableModule;

public class MenuGroupModule extends ExpandableModule<ViewHolderMenuGroup> {

    public final String title;
    /**
     * Null hides the icon view.
     */
    public final String iconUrl;

    public MenuGroupModule(String title) {
        super(false);
        this.title = title;
        this.iconUrl = null;
    }

    public MenuGroupModule(String title, String iconUrl) {
        super(false);
        this.title = title;
        this.iconUrl = iconUrl;
    }

    @Override
    public void onBindViewHolder(final ViewHolderMenuGroup viewHolder) {
        super.onBindViewHolder(viewHolder);

        // Header elevation comes from the shared menu_elevation dimension, the same one top-level
        // MenuItemModule rows use.
        ViewCompat.setElevation(viewHolder.itemView, viewHolder.getContext().getResources().getDimension(R.dimen.menu_elevation));

        viewHolder.textView.setText(title);
        // Set without animation on bind, so a rebound view shows the current state right away: 180
        // degrees when expanded, 0 when collapsed.
        viewHolder.imageViewArrow.setRotation(isExpanded ? 180 : 0);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trigger();
                // isExpanded is read after trigger runs, so the animation targets whatever state
                // trigger leaves.
                viewHolder.imageViewArrow.animate()
                        .setDuration(300)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .rotation(isExpanded ? 180 : 0);
            }
        });

        if (iconUrl != null) {
            viewHolder.imageView.setVisibility(View.VISIBLE);
            // The icon arrives through a callback and is set on the image view of the holder
            // captured at bind time.
            ImageLoader.load(iconUrl).into(new Callback<Bitmap>() {
                @Override
                public void execute(Bitmap bitmap) {
                    viewHolder.imageView.setImageBitmap(bitmap);
                }
            });
        } else {
            viewHolder.imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolderMenuGroup onCreateViewHolder(ModuleView moduleView) {
        return new ViewHolderMenuGroup(moduleView);
    }

    public static class Builder implements VikimapModuleFactory.MenuBuilder {

        @Override
        public boolean canBuild(Module parent, MenuItem menu) {
            boolean isAuthRequired = menu.isRequiresAuthentication();
            // Only items with no parent become groups, so groups never nest.
            boolean isParent = (parent == null);

            return isParent && menu.getMenuItems() != null && !menu.getMenuItems().isEmpty() && !isAuthRequired && menu.getMenuItems() != null;
        }

        @Override
        public Module build(VikimapModuleFactory factory, Module parent, MenuItem menuItem) {
            // The display text goes through I18N.getString before being shown as the title.
            String title = I18N.getString(menuItem.getDisplayText());
            String iconUrl = Tools.getMenuItemIcon(menuItem);
            MenuGroupModule menuGroup = new MenuGroupModule(title, iconUrl);
            // Passing menuGroup as parent makes child builders see a MenuGroupModule.
            // MenuItemModule then marks its entries as sub-items, and MenuCategoriesModule inserts
            // its results into this group.
            menuGroup.addSubModules(factory.getModules(menuGroup, menuItem.getMenuItems()));
            return menuGroup;
        }
    }
}
