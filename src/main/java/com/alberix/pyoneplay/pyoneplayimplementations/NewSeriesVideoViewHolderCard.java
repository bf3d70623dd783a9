/*
 * Inflates the new_series_video_asset layout and looks up each child view once, keeping them in
 * final public fields. NewSeriesVideoRailModule writes into these fields directly on each bind
 * instead of searching the layout itself.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class NewSeriesVideoViewHolderCard extends ModuleAdapter.ViewHolderBase {
    public final AspectAwareImageView imageView;
    public final TextView seriesShowDate;
    public final LinearLayout lineaLayout_showDesc;
    public final RelativeLayout rlFavoriteContainer;
    public final ImageView favorite;
    /**
     * Shown while a favourite request is running. The module treats its visibility as a busy flag
     * and ignores favourite clicks until it is hidden.
     */
    public final ProgressBar favoriteProgress;
    public final ImageView shareImage;
    public final AspectAwareImageView channelImage;
    public final TextView showDurationImageButtom;
    public final LinearLayout showDurationImageButtonBackground;
    public final LinearLayout newSerieslVideoParentLayout;
    public final TextView showName;
    public final TextView videoName;
    public final LinearLayout shpeDescParentLineaLayout;
    /**
     * Root of the card, which receives the tap listener that opens episode details.
     */
    public final  RelativeLayout newRailRelativeLayout1;

    public NewSeriesVideoViewHolderCard(ModuleView moduleView, int heightRes, boolean isTab) {
        super(moduleView, R.layout.new_series_video_asset);
        // findViewById returns null for an id missing from the layout. The module's bind would
        // then throw when it uses that field, and its catch logs the error.
        imageView = (AspectAwareImageView) itemView.findViewById(R.id.imageView);
        seriesShowDate = (TextView) itemView.findViewById(R.id.seriesShowDate);
        lineaLayout_showDesc = (LinearLayout) itemView.findViewById(R.id.lineaLayout_showDesc);
        rlFavoriteContainer = (RelativeLayout) itemView.findViewById(R.id.rl_favoriteContainer);
        favorite = (ImageView) itemView.findViewById(R.id.favorite);
        favoriteProgress = (ProgressBar) itemView.findViewById(R.id.favoriteProgress);
        shareImage = (ImageView) itemView.findViewById(R.id.shareImage);
        channelImage = (AspectAwareImageView) itemView.findViewById(R.id.channelImage);
        // Holds the duration text. Its parent background, looked up next, takes the duration
        // colour from the colour config.
        showDurationImageButtom = (TextView)itemView.findViewById(R.id.showDurationImageButtom);
        showDurationImageButtonBackground = (LinearLayout)itemView.findViewById(R.id.showDurationImageButtonBackground);
        newSerieslVideoParentLayout = (LinearLayout) itemView.findViewById(R.id.newSerieslVideoParentLayout);
        showName =  (TextView)itemView.findViewById(R.id.showName);
        videoName =  (TextView)itemView.findViewById(R.id.videoName);
        shpeDescParentLineaLayout= (LinearLayout)itemView.findViewById(R.id.shpeDescParentLineaLayout);
        newRailRelativeLayout1 = (RelativeLayout) itemView.findViewById(R.id.newRailRelativeLayout1);
    }

}
