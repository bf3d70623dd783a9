/*
 * Shows a rail of child modules under a header image. Children are collected in this module's own
 * ModuleAdapter, each given the same grid layout, and that adapter is attached to the holder's
 * nested view on every bind. The header background and image come from the Container, and tapping
 * the header opens series details for the item's show_id. Call setContainer before binding and
 * setMyItem before the header can be tapped, since both fields are read without null checks.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.graphics.Color;
import android.view.View;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;

import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.modular.ModuleLayoutManager;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;
import hu.sydator.commons.widgets.modular.layouts.GridModuleLayout;

public class NewVideoRailParentModule extends hu.sydator.commons.widgets.modular.Module<ViewHolderParentNewVideoRail> {
    private Container container;
    private MyItem item;
    /**
     * Stays 0 until addHeaderModule sets it, and is applied to the header image on each bind.
     */
    private float headerAspect;
    /**
     * Owned by this module and reused across binds.
     */
    public final ModuleAdapter moduleAdapter = new ModuleAdapter();

    public NewVideoRailParentModule addHeaderModule(float aspect) {
        headerAspect = aspect ;
        return this;
    }


    protected int heightRes = R.dimen.module_carousel_medium;
    /**
     * A single layout instance, with a full and a half divider size, shared by every child added
     * through addModule.
     */
    protected ModuleLayoutManager.ModuleLayout moduleLayout = new GridModuleLayout().setDividers(R.dimen.module_asset_divider, R.dimen.module_asset_divider_half);

    public NewVideoRailParentModule(int heightRes, String tag) {
        this.heightRes = heightRes;
        setTag(tag);
    }
    public NewVideoRailParentModule setContainer(Container container)
    {
        this.container=container;
        return  this;
    }

    public NewVideoRailParentModule setDivider(int dividerResourceId) {
        return this;
    }

    public NewVideoRailParentModule setMyItem(MyItem item)
    {
        this.item=item;
        return  this;
    }

    public NewVideoRailParentModule addModule(hu.sydator.commons.widgets.modular.Module module) {
        // Sets the shared grid layout on the child first; the adapter receives the value that
        // setModuleLayout returns.
        moduleAdapter.addModule(module.setModuleLayout(moduleLayout));
        return this;
    }

    public NewVideoRailParentModule addModule(hu.sydator.commons.widgets.modular.Module module, int position) {
        // Adds the child exactly as the single-argument overload does.
        moduleAdapter.addModule(module.setModuleLayout(moduleLayout));
        return this;
    }

    @Override
    public void onBindViewHolder(final ViewHolderParentNewVideoRail viewHolder) {
        // The show colour is used only if it starts with "#" and has seven or nine characters.
        // Otherwise the container's background colour is used, and parseColor must accept it.
        // setContainer must be called before binding.
        if(container.getTv_show_colorcode()!=null  &&   container.getTv_show_colorcode().startsWith("#")&& (container.getTv_show_colorcode().length()==7 || container.getTv_show_colorcode().length()==9)) {
            // For example, "#1A2B3C" (7 characters) or "#801A2B3C" (9, with alpha) is used, while
            // "1A2B3C" without the hash falls back to the background colour.
            viewHolder.NewRailheaderLayout.setBackgroundColor(Color.parseColor(container.getTv_show_colorcode()));
        }else {
            // The fallback is not checked, so a null or malformed background colour throws from
            // parseColor.
            viewHolder.NewRailheaderLayout.setBackgroundColor(Color.parseColor(container.getBackgroundColor()));

        }
        viewHolder.headerImage.setAspect(headerAspect);
        viewHolder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show_id is read at tap time, so setMyItem must have been called by then.
                SeriesDetailsActivity.startActivity(viewHolder.getContext(),item.getShow_id());
            }
        });
        ImageLoader.load(container.getPortrait_image()).placeholder(R.drawable.placeholder).into(viewHolder.headerImage);
        // Attaching this module's own adapter on every bind makes a reused holder show this
        // module's children rather than those of the rail it showed before.
        viewHolder.moduleView.swapAdapter(moduleAdapter, true);
    }

    @Override
    public void onViewMeasured(ViewHolderParentNewVideoRail viewHolder) {
        super.onViewMeasured(viewHolder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolderParentNewVideoRail viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
    }

    @Override
    public ViewHolderParentNewVideoRail onCreateViewHolder(ModuleView moduleView) {
        return new ViewHolderParentNewVideoRail(moduleView,heightRes);
    }

    @Override
    public int getItemViewType() {
        // Separate view types per height keep holders built for one heightRes from being reused
        // with another.
        return super.getItemViewType() * heightRes;
    }

    public NewVideoRailParentModule setLiveTvModule( boolean isLiveTv){

        return this;
    }

}
