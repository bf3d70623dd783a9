/*
 * Resolves the image and text views of the live channel layout once, after the base constructor
 * inflates it, so LiveChannelModule can set the image's aspect and load into it on each bind.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class LiveChannelViewHolder extends ModuleAdapter.ViewHolderBase {
    public final AspectAwareImageView imageView;
    public final TextView textView;

    public LiveChannelViewHolder(ModuleView parent) {
        super(parent, R.layout.layout_live_channel);
        imageView = (AspectAwareImageView) itemView.findViewById(R.id.imageView);
        textView = (TextView) itemView.findViewById(R.id.textView);
    }
}
