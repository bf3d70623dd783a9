/*
 * View holder for the new_series_list_asset layout that looks up its image view and text view for
 * NewSeriesListModule to fill.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class NewSeriesListViewHolderCard extends ModuleAdapter.ViewHolderBase {
    
    public final AspectAwareImageView imageView;
    public final TextView textView;
    
    public NewSeriesListViewHolderCard(ModuleView moduleView, int viewHeightRes) {
        // The lookups below search itemView for ids in this layout; an id missing from it leaves
        // the field null.
        super(moduleView, R.layout.new_series_list_asset);
        imageView = (AspectAwareImageView) itemView.findViewById(R.id.imageView);
        textView = (TextView) itemView.findViewById(R.id.textView);
    }
}
