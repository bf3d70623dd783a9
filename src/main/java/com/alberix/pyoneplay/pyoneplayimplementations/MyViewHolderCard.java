/*
 * View holder for the my_module_asset layout that looks up the image views, text view and three
 * containers that MyItemModuleLiveTv switches between. The main card, listing and all-channels
 * listing each have their own image view, so a module can load its image into whichever mode is
 * visible.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class MyViewHolderCard extends ModuleAdapter.ViewHolderBase {
    
    public final AspectAwareImageView imageView;
    public final TextView textView;
    public final AspectAwareImageView imageViewListing;
    public final AspectAwareImageView imageViewAllChannelsListing;
    
    /**
     * Package-private so MyItemModuleLiveTv, in the same package, can toggle their visibility.
     */
    LinearLayout channelsMainLinearLayout,listingLinearLayout,listingAllChannelsLinearLayout;
    
    public MyViewHolderCard(ModuleView moduleView) {
        // The lookups below search itemView, so each id must exist in this layout; findViewById
        // returns null for an id that is absent.
        super(moduleView, R.layout.my_module_asset);
        imageView = (AspectAwareImageView) itemView.findViewById(R.id.imageView);
        textView = (TextView) itemView.findViewById(R.id.textView);
        imageViewListing = (AspectAwareImageView) itemView.findViewById(R.id.imageViewListing);
        channelsMainLinearLayout = (LinearLayout) itemView.findViewById(R.id.channelsMainLinearLayout);
        listingLinearLayout = (LinearLayout) itemView.findViewById(R.id.listingLinearLayout);
        listingAllChannelsLinearLayout = (LinearLayout) itemView.findViewById(R.id.listingAllChannelsLinearLayout);
        imageViewAllChannelsListing = (AspectAwareImageView) itemView.findViewById(R.id.imageViewAllChannelsListing);
    }
}
