/*
 * Horizontal container that collects child modules into its own ModuleAdapter, assigning each
 * child a layout as it is added, and swaps that adapter into the holder's ModuleView on bind. The
 * height resource chosen through the constructors both sizes the view holder and is folded into
 * the view type. Live-TV carousels get extra start and end padding when bound.
 */
package com.alberix.pyoneplay.modules.modules.container;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderCarousel;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleLayoutManager;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;
import hu.sydator.commons.widgets.modular.layouts.GridModuleLayout;

/**
 * Container, which displays different modules in a Horizontal Module view.
 */
public class CarouselModule extends Module<ViewHolderCarousel> {

    /**
     * Owned by this module and kept across binds; whichever holder binds this module receives this
     * same adapter.
     */
    protected ModuleAdapter moduleAdapter = new ModuleAdapter();
    protected int heightRes = R.dimen.module_carousel_medium;
    /**
     * A single layout instance shared by every child added through addModule(Module) or
     * addCarouselWide with isDefault true.
     */
    protected ModuleLayoutManager.ModuleLayout moduleLayout = new GridModuleLayout().
            setDividers(R.dimen.module_asset_divider, R.dimen.module_asset_divider_half ).
            setPaddingTop(R.dimen.module_asset_divider_half).
            setPaddingBottom(R.dimen.module_asset_divider_half);
    boolean isLiveTvModule;


    /**
     * Instantiates a new default Carousel module.
     * Default carousel height is R.dimen.module_carousel_medium.
     */
    public CarouselModule(){

    }

    /**
     * Instantiates a new custom Carousel module.
     *
     * @param heightRes The height resource of the carousel.
     */
    public CarouselModule(int heightRes){
        this.heightRes = heightRes;
    }

    public CarouselModule(int heightRes,String placeHolder){
        this.heightRes = heightRes;
        setTag(placeHolder);
    }

    public CarouselModule setLiveTvModule(boolean liveTvModule) {
        isLiveTvModule = liveTvModule;
        return this;
    }

    /**
     * isDefault true uses the shared divider layout; false gives the child a fresh
     * GridModuleLayout with none of the dividers or padding set here.
     */
    public CarouselModule addCarouselWide(Module m,boolean isDefault){
        if(isDefault){
            moduleAdapter.addModule(m.setModuleLayout(moduleLayout));
        }else{
            GridModuleLayout gridModule = new GridModuleLayout();
            moduleAdapter.addModule(m.setModuleLayout(gridModule));
        }
            return this;
    }

    public CarouselModule addModule(Module m){

        moduleAdapter.addModule(m.setModuleLayout(moduleLayout));
        return this;
    }

    /**
     * Gives the child its own layout with only top and bottom half-divider padding and no
     * dividers.
     */
    public CarouselModule addModule(Module m,int height){
        GridModuleLayout gridModuleLayout = new GridModuleLayout().
                setPaddingTop(R.dimen.module_asset_divider_half).
                setPaddingBottom(R.dimen.module_asset_divider_half);
        moduleAdapter.addModule(m.setModuleLayout(gridModuleLayout));
        return this;
    }

    public ModuleAdapter getModuleAdapter(){
        return moduleAdapter;
    }

    @Override
    public void onBindViewHolder(ViewHolderCarousel viewHolder) {
        viewHolder.moduleView.swapAdapter(moduleAdapter, false);
        // Live-TV carousels get 15 extra padding units at both ends, in whatever unit ModuleView
        // applies.
        if (isLiveTvModule) {
            viewHolder.moduleView.setExtraPaddingStart(15);
            viewHolder.moduleView.setExtraPaddingEnd(15);
        }
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolderCarousel viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
    }

    @Override
    public ViewHolderCarousel onCreateViewHolder(ModuleView moduleView) {
        return new ViewHolderCarousel(moduleView, heightRes);
    }

    @Override
    public int getItemViewType() {
        // Multiplying by the height resource id keeps carousels of different heights apart. For
        // example, base type 3 with two different dimension ids yields two distinct types, so a
        // holder sized for one height is not recycled for the other.
        return super.getItemViewType() * heightRes;
    }
}
