/*
 * Holds direct references to the child views of the live TV details module layout, so an adapter
 * can fill them without searching the view tree again. The constructor passes the layout to the
 * base holder and then finds each child by id. The fields are final, so each holder looks up its
 * views once.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderLiveTvDetails extends ModuleAdapter.ViewHolderBase {

    public final TextView textViewDescription, watchLiveTvTextView,seeMoreClicked;
    public final AspectAwareImageView channelImageViewSeriesDetails;
    public final ImageView shareImageSeriesDetails;
    public final LinearLayout channelImageLinearLyout;

    public ViewHolderLiveTvDetails(ModuleView moduleView) {
        // The base constructor has to run first, because every lookup below reads itemView. A
        // lookup whose id is missing from the layout returns null into its field.
        super(moduleView, R.layout.layout_live_tv_details_module);
        textViewDescription = (TextView) itemView.findViewById(R.id.textViewDescription);
        channelImageViewSeriesDetails = (AspectAwareImageView) itemView.findViewById(R.id.channelImageViewSeriesDetails);
        shareImageSeriesDetails = (ImageView) itemView.findViewById(R.id.shareImageSeriesDetails);
        watchLiveTvTextView = (TextView) itemView.findViewById(R.id.watchLiveTvTextView);
        seeMoreClicked = (TextView) itemView.findViewById(R.id.seeMoreClicked);
        channelImageLinearLyout = (LinearLayout) itemView.findViewById(R.id.channelImageLinearLyout);


    }
}
