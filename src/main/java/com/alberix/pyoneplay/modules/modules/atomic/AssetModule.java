/*
 * Binds one OVP asset into a card view holder. onCreateViewHolder supplies the card, and
 * onBindViewHolder sets the title, the click handling, and the image's aspect and resize axis.
 * onViewMeasured then loads the image sized by that same aspect. The aspect field is shared by
 * binding and image loading, so setAspect has to be called before the module is bound.
 */
package com.alberix.pyoneplay.modules.modules.atomic;

import android.view.View;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderCard;

import hu.sydator.commons.service.ovp.model.Asset;
import hu.sydator.commons.service.ovp.model.TVShow;
import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

/**
 * Renders an OVP asset as a card with title.
 */
public class AssetModule extends Module<ViewHolderCard> {

    /**
     * Width-to-height ratio of the image, about 2:3 unless setAspect replaces it.
     */
    private float aspect = 0.6666667F;
    private Asset asset;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only TV shows open a details screen; a click on any other asset type does nothing.
            if(asset instanceof TVShow) {
                SeriesDetailsActivity.startActivity(v.getContext(), (TVShow) asset);
            }
        }
    };

    public AssetModule(Asset asset) {
        this.asset = asset;
    }

    /**
     * Returns this so it can be chained after the constructor, as the CMS modules do.
     */
    public AssetModule setAspect(float aspect) {
        this.aspect = aspect;
        return this;
    }

    @Override
    public void onBindViewHolder(ViewHolderCard holder) {
        holder.itemView.setOnClickListener(onClickListener);
        holder.textView.setText(asset.getTitle());
        holder.imageView.setAspect(aspect);

        // Use correct dimension for resize.
        holder.imageView.setAdjust(holder.parent.isVertical() ?
            AspectAwareImageView.Adjust.HEIGHT :
            AspectAwareImageView.Adjust.WIDTH);
    }

    /**
     * The image loads only once the view is measured, and the URL is requested for the module's
     * aspect so the fetched image fits the card shape.
     */
    @Override
    public void onViewMeasured(ViewHolderCard holder) {
        ImageLoader
            .load(asset.getImageUrl(aspect))
            .placeholder(R.drawable.placeholder)
            .into(holder.imageView);
    }

    @Override
    public ViewHolderCard onCreateViewHolder(ModuleView parent) {
        return new ViewHolderCard(parent);
    }
}
