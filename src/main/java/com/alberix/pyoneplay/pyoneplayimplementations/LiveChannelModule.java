/*
 * Shows one live channel or series tile: bind sets the image's aspect and adjust axis, measurement
 * loads the first image, and a click routes by the item's action and table type.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.LiveTvActivity;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;

import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

public class LiveChannelModule extends Module<LiveChannelViewHolder> {
    private MyItem item;
    public LiveChannelModule(MyItem item) {
        this.item = item;
    }

    /**
     * Default aspect used until setAspect is called.
     */
    private float aspect = 1.77647058823f;

    /**
     * Returns this so the aspect can be set while building the module; it takes effect at the next
     * bind.
     */
    public LiveChannelModule setAspect(float aspect) {
        this.aspect = aspect;
        return this;
    }

    @Override
    public void onBindViewHolder(LiveChannelViewHolder holder) {
        holder.itemView.setOnClickListener(onClickListener);
        
        holder.imageView.setAspect(aspect);
        holder.imageView.setAdjust(holder.parent.isVertical() ?
                AspectAwareImageView.Adjust.HEIGHT : AspectAwareImageView.Adjust.WIDTH);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The action check comes first, so a series-details item opens series details even if
            // its table type is lives.
            if("series-details".equalsIgnoreCase(item.getAction()) )
            {
                SeriesDetailsActivity.startActivity(v.getContext(),item.getShow_id());
            }
            else if("lives".equalsIgnoreCase(item.getTable_type()))
            {
                Intent intent = new Intent(v.getContext(),LiveTvActivity.class);
                intent.putExtra("liveTvid",item.getId());
                v.getContext().startActivity(intent);
                // Any starting screen other than MainActivity is finished, which requires the
                // view's context to be an Activity; from MainActivity the new screen stacks on
                // top.
                if (!v.getContext().getClass().getCanonicalName().equals(
                        MainActivity.class.getCanonicalName())) {
                    ((Activity) v.getContext()).finish();
                }
            }
            else
            {
                Toast.makeText(v.getContext(),"Implement Item click handler for action: "+ item.getAction(),Toast.LENGTH_SHORT).show();
            }

        }
    };

    @Override
    public void onViewMeasured(LiveChannelViewHolder holder) {
        // A null or empty image list skips loading entirely; otherwise only the first entry is
        // used, cast to MYMedia.
        if(item.getImage() != null && !item.getImage().isEmpty()) {

            ImageLoader.load(((MYMedia)item.getImage().get(0)).getFileUrl())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.imageView);
        }
    }

    @Override
    public LiveChannelViewHolder onCreateViewHolder(ModuleView parent) {
        return new LiveChannelViewHolder(parent);
    }
}
