/*
 * Caches the views of the custom rail item layout so a module can fill them on each bind without
 * searching the view tree again. The base holder inflates the layout into itemView, and the
 * constructor then resolves every field from it by id, once. All fields are final and public, so
 * callers read them directly and none can be replaced after construction.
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

public class CustomRailsViewHolder extends ModuleAdapter.ViewHolderBase {
    public final AspectAwareImageView imageView;
    public final TextView seriesShowDate;
    public final LinearLayout lineaLayout_showDesc;

    /**
     * Favourite icon; favoriteProgress and rlFavoriteContainer are resolved alongside it from the
     * same item view.
     */
    public final ImageView favorite;

    public final ProgressBar favoriteProgress;

    public final ImageView shareImage;

    public final AspectAwareImageView channelImage;
    /**
     * Duration text; its container is the separate showDurationImageButtonBackground field, so the
     * two can be styled or shown independently.
     */
    public final TextView showDurationImageButtom;
    public final LinearLayout showDurationImageButtonBackground;

    public final AspectAwareImageView headerImage;

    public final RelativeLayout rlFavoriteContainer;

    /**
     * The three watch-more views are looked up separately, so a bind can change the label or the
     * parent containers without reaching into child views.
     */
    public final TextView watchMoreTextView;

    public final LinearLayout watchMoreLinearLayoutParent;

    public final LinearLayout watchMoreLinearLayout;

    public final LinearLayout newSerieslVideoParentLayout;

    public final TextView showName;
    
    public final TextView videoName;

    public final LinearLayout shpeDescParentLineaLayout;

    public final RelativeLayout newRailRelativeLayout1;

    public final LinearLayout headerImageLinearLayout;



    public CustomRailsViewHolder(ModuleView parent, int layout, boolean perSection) {

        // Must run first: itemView only exists after the base constructor inflates
        // layout_custom_rail, and every lookup below searches it.
        super(parent, R.layout.layout_custom_rail);

        // Each cast must match the view class declared for that id in the layout, or construction
        // throws ClassCastException; an id absent from the layout leaves its field null instead of
        // failing here.
        imageView = (AspectAwareImageView) itemView.findViewById(R.id.imageView);

        favorite = (ImageView) itemView.findViewById(R.id.favorite);

        favoriteProgress = (ProgressBar) itemView.findViewById(R.id.favoriteProgress);

        shareImage = (ImageView) itemView.findViewById(R.id.shareImage);

        channelImage = (AspectAwareImageView) itemView.findViewById(R.id.channelImage);
        showName = (TextView) itemView.findViewById(R.id.showName);


        seriesShowDate = (TextView) itemView.findViewById(R.id.seriesShowDate);
        lineaLayout_showDesc = (LinearLayout) itemView.findViewById(R.id.lineaLayout_showDesc);

        rlFavoriteContainer = (RelativeLayout) itemView.findViewById(R.id.rl_favoriteContainer);

        showDurationImageButtom = (TextView) itemView.findViewById(R.id.showDurationImageButtom);

        showDurationImageButtonBackground = (LinearLayout) itemView.findViewById(R.id.showDurationImageButtonBackground);

        headerImage = (AspectAwareImageView) itemView.findViewById(R.id.headerImage);

        watchMoreTextView = (TextView) itemView.findViewById(R.id.watchMoreTextView);

        watchMoreLinearLayoutParent = (LinearLayout) itemView.findViewById(R.id.watchMoreLinearLayoutParent);

        watchMoreLinearLayout = (LinearLayout) itemView.findViewById(R.id.watchMoreLinearLayout);

        newSerieslVideoParentLayout = (LinearLayout) itemView.findViewById(R.id.newSerieslVideoParentLayout);

        videoName = (TextView) itemView.findViewById(R.id.videoName);



        shpeDescParentLineaLayout = (LinearLayout) itemView.findViewById(R.id.shpeDescParentLineaLayout);

        newRailRelativeLayout1 = (RelativeLayout) itemView.findViewById(R.id.newRailRelativeLayout1);

        headerImageLinearLayout = (LinearLayout) itemView.findViewById(R.id.headerImageLinearLayout);


    }

}
