/*
 * Binds a Vikimap item into a card and routes clicks by the item's action string. Binding sets the
 * text, the click listener, the image aspect and the resize axis; onViewMeasured then loads the
 * item's first image, if there is one. The click listener reads the item at click time and passes
 * its action data to the screen chosen: series details, playback or live TV. Any other action
 * shows a short toast that names the action.
 */
package com.alberix.pyoneplay.modules.modules.atomic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.ExoActivity;
import com.alberix.pyoneplay.activities.LiveTvActivity;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.activities.SearchPage;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderCard;

import hu.sydator.commons.service.vikimap.model.Item;
import hu.sydator.commons.service.vikimap.model.Media;
import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

/**
 * Renders an Vikimap item as a card with title.
 */
public class ItemModule extends Module<ViewHolderCard> {
    /**
     * This field has no default, so setAspect should supply a value before the module is bound.
     */
    private float aspect;
    private Item item;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Action names are compared without regard to case, so "PLAY" and "play" take the same
            // branch.
            if("series-details".equalsIgnoreCase(item.getAction())) {
                SeriesDetailsActivity.startActivity(v.getContext(), item.getActiondata());
            } else if ("play".equalsIgnoreCase(item.getAction())) {
                ExoActivity.startActivity(v.getContext(), item.getActiondata());
            }    else if ("livetv-details".equalsIgnoreCase(item.getAction())) {
                    // Live TV opens through an explicit intent that carries the action data under
                    // the "liveTvid" extra.
                    Intent intent = new Intent(v.getContext(), LiveTvActivity.class);
                    intent.putExtra("liveTvid", item.getActiondata());
                    v.getContext().startActivity(intent);
                    // After live TV starts, the current screen is finished unless it is
                    // MainActivity or SearchPage. Those two stay in the back stack, while any
                    // other screen is replaced. The cast requires the view's context to be an
                    // Activity.
                    if(!(v.getContext().getClass().getCanonicalName().equals(MainActivity.class.getCanonicalName()))&&
                            !(v.getContext().getClass().getCanonicalName().equals(SearchPage.class.getCanonicalName())))
                    {
                        ((Activity)v.getContext()).finish();
                    }

            } else {
                Toast.makeText(v.getContext(), "Implement Item click handler for action: " + item.getAction(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public ItemModule(Item item) {
        this.item = item;
    }

    public ItemModule setAspect(float aspect) {
        this.aspect = aspect;
        return this;
    }

    public ItemModule setTemplate(String template) {
        return this;
    }

    @Override
    public void onBindViewHolder(ViewHolderCard holder) {
        holder.itemView.setOnClickListener(onClickListener);
        holder.textView.setText(item.getDisplayText());
        holder.imageView.setAspect(aspect);

        // Use correct dimension for resize.
        holder.imageView.setAdjust(holder.parent.isVertical() ?
                AspectAwareImageView.Adjust.HEIGHT :
                AspectAwareImageView.Adjust.WIDTH);
    }

    @Override
    public void onViewMeasured(ViewHolderCard holder) {
        // Only the first entry of the image list is used, cast to Media to get its file URL; a
        // null or empty list loads nothing.
        if(item.getImage() != null && !item.getImage().isEmpty()) {
            ImageLoader
                    .load(((Media) item.getImage().get(0)).getFileUrl())
                    .placeholder(R.drawable.placeholder)
                    .into(holder.imageView);
        }
    }

    @Override
    public ViewHolderCard onCreateViewHolder(ModuleView parent) {
        return new ViewHolderCard(parent);
    }
}
