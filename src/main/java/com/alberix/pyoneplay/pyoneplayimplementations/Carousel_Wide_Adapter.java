/*
 * Binds one MyItem to a wide carousel cell: onBindViewHolder sets the caption, the image aspect
 * and a click handler, and onViewMeasured later loads the item's first image. Clicks are routed by
 * the item's action to series details, the player or episode details.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.EpisodeDetailsActivity;
import com.alberix.pyoneplay.activities.ExoActivity;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;

import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.ModuleView;

public class Carousel_Wide_Adapter extends hu.sydator.commons.widgets.modular.Module<Carousel_Wide_ViewHolder> {


    private MyItem item;
    /**
     * Stays 0 until setAspect is called; setAspect returns this for chaining.
     */
    private float aspect;

    public Carousel_Wide_Adapter(MyItem item, String tag) {
        this.item = item;
    }

    public Carousel_Wide_Adapter setAspect(float f) {
        aspect = f;
        return this;
    }

    @Override
    public void onBindViewHolder(Carousel_Wide_ViewHolder holder) {
        holder.itemView.setOnClickListener(onClickListener);
        holder.textView.setText(item.getDisplayText());
        holder.imageView.setAspect(aspect);
        // In a vertical container the image adjusts its height to the aspect, otherwise its width.
        holder.imageView.setAdjust(holder.parent.isVertical() ? AspectAwareImageView.Adjust.HEIGHT : AspectAwareImageView.Adjust.WIDTH);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Actions compare case-insensitively: series-details opens by show id, play passes
            // actiondata to the player, video opens episode details by embed code, and anything
            // else shows a toast naming the action.
            if ("series-details".equalsIgnoreCase(item.getAction())) {
                SeriesDetailsActivity.startActivity(v.getContext(), item.getShow_id());
            } else if ("play".equalsIgnoreCase(item.getAction())) {
                ExoActivity.startActivity(v.getContext(), item.getActiondata());
            } else if ("video".equalsIgnoreCase(item.getAction())) {
                Intent seriesIntent = new Intent(v.getContext(), EpisodeDetailsActivity.class);
                // REORDER_TO_FRONT brings an existing EpisodeDetailsActivity to the front instead
                // of stacking a new one.
                seriesIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                seriesIntent.putExtra("embedCode", item.getEmbedCode());
                v.getContext().startActivity(seriesIntent);
            } else {
                Toast.makeText(v.getContext(), "Implement Item click handler for action: " + item.getAction(), Toast.LENGTH_SHORT).show();
            }
        }
    };


    @Override
    public void onViewMeasured(Carousel_Wide_ViewHolder holder) {
        // Only the first image is loaded; with no images the view keeps its current drawable.
        if (item.getImage() != null && !item.getImage().isEmpty()) {
            ImageLoader.load(item.getImage().get(0).getFileUrl())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.imageView);
        }
    }

    @Override
    public Carousel_Wide_ViewHolder onCreateViewHolder(ModuleView container) {
        return new Carousel_Wide_ViewHolder(container);
    }
}
