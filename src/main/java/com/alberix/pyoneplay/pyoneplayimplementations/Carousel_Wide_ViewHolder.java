/*
 * Inflates layout_carousel_wide inside the given ModuleView and keeps references to its image,
 * caption and parent layout for Carousel_Wide_Adapter to fill.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class Carousel_Wide_ViewHolder extends ModuleAdapter.ViewHolderBase{

    public final AspectAwareImageView imageView;
    public final LinearLayout parentLayout;
    public final TextView textView;
    public Carousel_Wide_ViewHolder(ModuleView container) {
        super(container, R.layout.layout_carousel_wide);
        // Views are looked up once here; an id missing from the layout leaves the field null.
        imageView = itemView.findViewById(R.id.imageView);
        textView = itemView.findViewById(R.id.textView);
        parentLayout = itemView.findViewById(R.id.parent);

    }
}
