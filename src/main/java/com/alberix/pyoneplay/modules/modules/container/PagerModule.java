/*
 * Hosts an auto-scrolling, cycling ViewPager whose pages come from a supplied PagerModuleAdapter,
 * with a page indicator fed the adapter's real count. The selected page starts at the adapter's
 * center index, is saved on detach and is restored into the indicator on the next bind. A static
 * field exposes the holder most recently bound or attached; it is cleared only when that same
 * holder detaches. On each bind the aspect is pushed to the adapter, and it is doubled for the
 * frame on tablets.
 */
package com.alberix.pyoneplay.modules.modules.container;

import androidx.viewpager.widget.PagerAdapter;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderPager;
import com.alberix.pyoneplay.utils.AnimationUtils;
import com.alberix.pyoneplay.utils.OverlayPageTransformer;
import com.alberix.pyoneplay.utils.Tools;
import com.alberix.pyoneplay.utils.ZoomPageTransformer;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

/**
 * Implementation of a pager module
 * This version works as a container, similar to CarouselModule.
 * A PagerModuleAdapter (containing Modules) should be added to the PagerModule
 *
 *
 */
public class PagerModule extends Module<ViewHolderPager>{
    private PagerModuleAdapter pagerModuleAdapter;
    private int selectedPage;
    /**
     * Default aspect, also used by setAspect as the fallback for non-positive or NaN input.
     */
    private float aspect = 2.694737f;
    /**
     * Holds the most recently bound or attached holder; cleared when that holder is detached.
     */
    public static ViewHolderPager pager;

    /**
     * getRealCount gives the number of distinct pages for the indicator, and getCenterIndex gives
     * the starting page. setAspect is package-private, so PagerModule sets it on each bind.
     */
    public static abstract class PagerModuleAdapter extends PagerAdapter {
        protected float aspect;
        public abstract int getRealCount();
        public abstract int getCenterIndex();
        void setAspect(float aspect) {
            this.aspect = aspect;
        }
    }

    public PagerModule setAspect(float aspect){
        // Written as !(aspect > 0) so that NaN also falls back, since any comparison with NaN is
        // false; 0, -1 and NaN all become the default.
        if (!(aspect > 0)){
            aspect = 2.694737f;
        }
        this.aspect = aspect;
        return this;
    }

    public PagerModule(PagerModuleAdapter pagerModuleAdapter) {
        this.pagerModuleAdapter = pagerModuleAdapter;
        // The center index is read once here, so the adapter must be non-null when the module is
        // constructed.
        this.selectedPage = pagerModuleAdapter.getCenterIndex();
    }

    @Override
    public void onBindViewHolder(ViewHolderPager viewHolder) {
        pager = viewHolder;
        this.pagerModuleAdapter.setAspect(this.aspect);

        boolean isTablet = viewHolder.getContext().getResources().getBoolean(R.bool.isTablet);

        // Tablets double the frame aspect, for example 2.694737 becomes 5.389474.
        viewHolder.aspectAwareFrameLayout.setAspect(isTablet ? this.aspect * 2f : this.aspect);
        viewHolder.viewPager.setAdapter(pagerModuleAdapter);
        viewHolder.viewPager.setPageTransformer(false, isTablet ? new OverlayPageTransformer() : new ZoomPageTransformer());
        viewHolder.viewPager.startAutoScroll();
        viewHolder.viewPager.setInterval(3000);
        // Paging cycles and auto-scrolls at interval 3000, pausing when the user touches the
        // pager.
        viewHolder.viewPager.setCycle(true);
        viewHolder.viewPager.setStopScrollWhenTouch(true);
        viewHolder.loopedCirclePageIndicator.setViewPager(viewHolder.viewPager);
        viewHolder.loopedCirclePageIndicator.setRealCount(pagerModuleAdapter.getRealCount());
        // Restores the page saved at the last detach, or the center index on the first bind.
        viewHolder.loopedCirclePageIndicator.setCurrentItem(selectedPage);

        Tools.postRefresh(viewHolder.viewPager);

        ModuleAdapter moduleAdapter = getAttachedAdapter();
        // First is true only when this module sits at index 0 of its attached adapter; with no
        // attached adapter it counts as not first and gets no parallax.
        boolean first = moduleAdapter != null && moduleAdapter.getModuleIndex(this) == 0;

        // Animate the module only in case when it's the first visual element in the adapter.
        AnimationUtils.setParallax(viewHolder.itemView, viewHolder.viewPager, first ? 0.4f : 0f);
    }


    @Override
    public void onViewAttachedToWindow(ViewHolderPager viewHolder){
        super.onViewAttachedToWindow(viewHolder);
        // Re-records the holder because an earlier detach may have cleared the static field.
        pager = viewHolder;
        Tools.postRefresh(viewHolder.viewPager);
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolderPager viewHolder) {
        super.onViewDetachedFromWindow(viewHolder);
        // Clears the field only for the same holder, so detaching an older holder does not drop a
        // newer one.
        if (pager == viewHolder) {
            pager = null;
        }
        // Saved so the next bind resumes on this page.
        selectedPage = viewHolder.viewPager.getCurrentItem();
    }

    @Override
    public ViewHolderPager onCreateViewHolder(ModuleView moduleView) {
        return new ViewHolderPager(moduleView);
    }
}
