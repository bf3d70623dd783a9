/*
 * Module for live TV and channel entries with two display modes, chosen by setFromLiveListing
 * before binding. Outside listing mode it shows the main card with the first image's file URL. In
 * listing mode, table_type "channels" shows the all-channels layout with the channel file URL, and
 * every other value shows the plain listing layout. Clicks dispatch on table_type: "lives" opens
 * LiveTvActivity and "channels" opens ChannelDetailActivity. setAspect and setFromLiveListing
 * return this for chaining and are read at bind time, so they must be called before the module is
 * bound.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.ChannelDetailActivity;
import com.alberix.pyoneplay.activities.LiveTvActivity;
import com.alberix.pyoneplay.activities.MainActivity;

import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

public class MyItemModuleLiveTv extends Module<MyViewHolderCard> {
    
    private MyItem item;
    /**
     * Default aspect, applied in onBindViewHolder to whichever image view the current mode shows;
     * setAspect replaces it.
     */
    private float aspect = 1.7764705f;
    /**
     * False means the main channel card; true switches to the listing layouts chosen by
     * table_type.
     */
    private boolean fromLiveListing = false;
    public MyItemModuleLiveTv(MyItem item) {
        this.item=item;
    }
    
    public MyItemModuleLiveTv setAspect(float aspect) {
   		this.aspect = aspect;
        return this;
    }
    

    public MyItemModuleLiveTv setFromLiveListing(boolean fromLiveListing) {
        this.fromLiveListing = fromLiveListing;
        return this;
    }

    @Override
    public void onBindViewHolder(MyViewHolderCard viewHolder) {
        
        
        
        // In every branch exactly one of the three containers ends up visible, and the aspect goes
        // to the image view inside it.
        if(!fromLiveListing){
            viewHolder.channelsMainLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.listingLinearLayout.setVisibility(View.GONE);
            viewHolder.listingAllChannelsLinearLayout.setVisibility(View.GONE);
            viewHolder.itemView.setOnClickListener(onClickListener);
            viewHolder.imageView.setAspect(aspect);
        } else {
            
            viewHolder.channelsMainLinearLayout.setVisibility(View.GONE);
            // A null or any non-"channels" table_type falls through to the plain listing layout.
            if(item.getTable_type()!=null &&  item.getTable_type().equalsIgnoreCase("channels")){
                viewHolder.listingLinearLayout.setVisibility(View.GONE);
                viewHolder.listingAllChannelsLinearLayout.setVisibility(View.VISIBLE);
                viewHolder.imageViewAllChannelsListing.setAspect(aspect);
            } else {                
                viewHolder.listingLinearLayout.setVisibility(View.VISIBLE);
                viewHolder.listingAllChannelsLinearLayout.setVisibility(View.GONE);
                viewHolder.imageViewListing.setAspect(aspect);
            }
            
            viewHolder.itemView.setOnClickListener(onClickListener);
        }
        
        
       
    }
    
    @Override
    public void onViewMeasured(MyViewHolderCard viewHolder) {
        
        // With a null or empty image list nothing is loaded, and the image view keeps whatever it
        // already showed.
        if(!fromLiveListing){
            if(item.getImage()!=null && !item.getImage().isEmpty()){
                MYMedia imgMedia = item.getImage().get(0);
                ImageLoader.load(imgMedia.getFileUrl())
                    .placeholder(R.drawable.placeholder)
                    .into(viewHolder.imageView);
            } 
        } else {
            
            if(item.getImage()!=null && !item.getImage().isEmpty()){
                MYMedia imgMedia = item.getImage().get(0);
                if(item.getTable_type()!=null && item.getTable_type().equalsIgnoreCase("channels")){
                    // For channels the first image's channel-specific URL is used instead of its
                    // file URL, matching the all-channels layout chosen at bind time.
                    ImageLoader.load(imgMedia.getFile_channel_url())
                        .placeholder(R.drawable.placeholder)
                        .into(viewHolder.imageViewAllChannelsListing);
                } else {
                    ImageLoader.load(imgMedia.getFileUrl())
                        .placeholder(R.drawable.placeholder)
                        .into(viewHolder.imageViewListing);
                }
                
            } 
        }
    
    }
    

    @Override
    public MyViewHolderCard onCreateViewHolder(ModuleView moduleView) {
    	
        return new MyViewHolderCard(moduleView);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The literal is on the left so a null table_type compares false; an entry with
            // neither "lives" nor "channels" does nothing on click.
            if("lives".equalsIgnoreCase(item.getTable_type())){
                Intent intent = new Intent(v.getContext(), LiveTvActivity.class);
                intent.putExtra("liveTvid", item.getId());
                v.getContext().startActivity(intent);
                // Compares canonical class names: from MainActivity the current screen stays open,
                // while from any other screen it is finished after the new activity starts. That
                // branch casts the view's context to Activity, so the view must live in an
                // Activity.
                if(v.getContext().getClass().getCanonicalName().equals(MainActivity.class.getCanonicalName())){
                    
                } else {
                    
                    ((Activity)v.getContext()).finish();
                }
                
            } else  if("channels".equalsIgnoreCase(item.getTable_type())) {
                Intent intent = new Intent(v.getContext(), ChannelDetailActivity.class);
                intent.putExtra("channelId", item.getChannel_id());
                v.getContext().startActivity(intent);
            }
        }
    };
}
