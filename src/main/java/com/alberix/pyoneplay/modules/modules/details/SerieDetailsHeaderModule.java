/*
 * Shows the top image of a detail page in one of two modes fixed at construction. The series
 * constructor leaves fromChannelDetails false, so binding shows the main image layout and loading
 * reads the series parser; the channel constructor's flag, when true, switches to the channel
 * layout and the channel parser. Binding only sets visibility and aspect ratios, while the image
 * itself is loaded in onViewMeasured, after the view has been measured.
 */
package com.alberix.pyoneplay.modules.modules.details;

import android.view.View;

import androidx.annotation.NonNull;

import com.alberix.pyoneplay.modules.viewholders.details.ViewHolderSerieDetailsHeader;
import com.alberix.pyoneplay.parsers.ChannelDetailParser;
import com.alberix.pyoneplay.parsers.SeriesItemListParser;
import com.alberix.pyoneplay.pyoneplayimplementations.ImageDimensions;

import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

/**
 * Module used to display the header image of our series detail page, or the channel image
 * when opened from the channel details.
 */

public class SerieDetailsHeaderModule extends Module<ViewHolderSerieDetailsHeader> {

    /**
     * Set only by the series constructor and read only while fromChannelDetails is false.
     */
    private SeriesItemListParser asset;
    private boolean fromChannelDetails = false;
    /**
     * Set only by the channel constructor and read only while fromChannelDetails is true.
     */
    private ChannelDetailParser parser;

    public SerieDetailsHeaderModule(ChannelDetailParser parser, boolean fromChannelDetails) {
        this.parser = parser;
        this.fromChannelDetails = fromChannelDetails;
    }

    public SerieDetailsHeaderModule(SeriesItemListParser asset) {
        this.asset = asset;
    }

    @Override
    public void onBindViewHolder(ViewHolderSerieDetailsHeader viewHolder) {
        if (!fromChannelDetails) {
            viewHolder.channelImageMainLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.channelDetailsLinearLayout.setVisibility(View.GONE);

            viewHolder.imageView.setAspect(ImageDimensions.NEW_SERIES_VIDEO_);
        } else {
            viewHolder.channelImageMainLinearLayout.setVisibility(View.GONE);
            viewHolder.channelDetailsLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.channelImageDetails.setAspect(3.85f);
        }

    }

    @Override
    public void onViewMeasured(@NonNull ViewHolderSerieDetailsHeader viewHolder) {
        if (!fromChannelDetails) {
            // Prefers the landscape image and falls back to the S3 header path only when the
            // landscape value is null; an empty landscape string is still used instead of the
            // fallback.
            ImageLoader.load(asset.getLandscape_image() != null ? asset.getLandscape_image(): asset.getS3_header_path())
                    .placeholder(0)
                    .into(viewHolder.imageView);
        } else {
            ImageLoader.load(parser.getS3_thumb_path())
                    .placeholder(0)
                    .into(viewHolder.channelImageDetails);
        }
    }

    @NonNull
    @Override
    public ViewHolderSerieDetailsHeader onCreateViewHolder(ModuleView container) {
        return new ViewHolderSerieDetailsHeader(container);
    }
}
