/*
 * Card module for one series in a list: it binds a click handler and a fixed aspect, then loads
 * the item's landscape image, or the first image's file URL, once the view is measured. The height
 * resource reaches both the view holder and getItemViewType, so setHeightRes must be called before
 * the module is laid out. Clicks open series details with the show id given through setShowId, not
 * the item's own show_id.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.view.View;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;
import com.alberix.pyoneplay.parsers.SeriesItemListParser;

import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

public class NewSeriesListModule extends Module<NewSeriesListViewHolderCard> {
    
    private MyItem item;
    /**
     * Default height resource, overridable through setHeightRes.
     */
    protected int heightRes = R.dimen.module_carousel_medium;
    /**
     * Stays null until setShowId is called, and the click passes whatever value it holds.
     */
    private String showId;
    
    public NewSeriesListModule(MyItem item, String id) {
        this.item=item;
        this.setTag(id);
    }
    
    @Override
    public void onBindViewHolder(NewSeriesListViewHolderCard viewHolder) {
       
        viewHolder.itemView.setOnClickListener(onClickListener);
        viewHolder.imageView.setAspect(ImageDimensions.NEW_SERIES_VIDEO_);
    }
    
    @Override
    public void onViewMeasured(NewSeriesListViewHolderCard viewHolder) {
    	// The landscape image is only considered inside this check, so an item whose image list is
    	// null or empty loads nothing even when landscape_image is set.
    	if(item.getImage()!=null && !item.getImage().isEmpty()){
    		MYMedia imgMedia = item.getImage().get(0);
    		ImageLoader.load(item.getLandscape_image() != null ? item.getLandscape_image() : imgMedia.getFileUrl())
            .placeholder(R.drawable.placeholder)
            .into(viewHolder.imageView);
    	}

    }
    

    @Override
    public NewSeriesListViewHolderCard onCreateViewHolder(ModuleView moduleView) {
        return new NewSeriesListViewHolderCard(moduleView, heightRes);
    }
    
    /**
     * @return super.getItemViewType() * heightRes
     */
    @Override
    public int getItemViewType() {
        // Folding heightRes into the type keeps modules with different heights from being given
        // the same view type, as long as the base type is nonzero.
        return super.getItemViewType() * heightRes;
    }
    
    public NewSeriesListModule setAspect(float aspect) {
        return this;
    }
    
    public NewSeriesListModule setParser(SeriesItemListParser parser) {
        return this;
    }

    /**
     * Changes the view type as well as the holder's height, so it should be set before the module
     * is first laid out.
     */
    public NewSeriesListModule setHeightRes(int heightRes) {
        this.heightRes = heightRes;
        return this;
    }
    
    public MyItem getItem() {
        return item;
    }

    public NewSeriesListModule setShowId(String showId) {
        this.showId = showId;
        return this;
    }

    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Opens details for the id given to setShowId.
            SeriesDetailsActivity.startActivity(v.getContext(), showId);
        }
    };
}
