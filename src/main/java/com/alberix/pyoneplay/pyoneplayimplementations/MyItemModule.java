/*
 * Card module that shows an item's display text and an image, and opens the series details screen
 * on click when the item's action is "series". The module framework calls onCreateViewHolder to
 * build a ViewHolderCard, onBindViewHolder to set text, aspect and click handling, and
 * onViewMeasured to load the image once sizes are known. The constructor's id becomes the module
 * tag.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.view.View;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderCard;

import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

public class MyItemModule extends Module<ViewHolderCard> {
    
    private MyItem item;

    public MyItemModule(MyItem item, String displaytext, String id) {
        this.item=item;
        // The id is stored as the module's tag rather than in a field.
        this.setTag(id);
    }
    
    @Override
    public void onBindViewHolder(ViewHolderCard viewHolder) {
        viewHolder.textView.setText(item.getDisplayText()); 
        viewHolder.imageView.setAspect(ImageDimensions.NEW_SERIES_LIST_ASPECT_TAB);
        // The parent's orientation decides which side follows the aspect: a vertical parent
        // adjusts height, any other adjusts width.
        viewHolder.imageView.setAdjust(viewHolder.parent.isVertical() ? AspectAwareImageView.Adjust.HEIGHT : AspectAwareImageView.Adjust.WIDTH);
        viewHolder.itemView.setOnClickListener(onClickListener);
        
        
       
    }
    
    @Override
    public void onViewMeasured(ViewHolderCard viewHolder) {
    	// portrait_image, when non-null, wins over the first MYMedia's file URL. With neither,
    	// the placeholder is shown.
    	String url = item.getPortrait_image();
    	if(url == null && item.getImage()!=null && !item.getImage().isEmpty()){
    		MYMedia imgMedia = item.getImage().get(0);
    		url = imgMedia.getFileUrl();
    	}
    	if(url != null){
    		ImageLoader.load(url)
            .placeholder(R.drawable.placeholder)
            .into(viewHolder.imageView);
    		
    	} else {
    		viewHolder.imageView.setImageResource(R.drawable.placeholder);
    	}
    }
    

    @Override
    public ViewHolderCard onCreateViewHolder(ModuleView moduleView) {
    	
        return new ViewHolderCard(moduleView);
    }
    
    
    
    public MyItemModule setAspect(float aspect) {
        return this;
    }
    
    public MyItem getItem() {
        return item;
    }
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// Matching ignores case, so "Series" also opens details, using the item's show_id; any
        	// other action leaves the click without effect.
        	if(item.getAction().equalsIgnoreCase("series")){
        		
        		SeriesDetailsActivity.startActivity(v.getContext(),item.getShow_id());
        	}
        	
        }
    };
}
