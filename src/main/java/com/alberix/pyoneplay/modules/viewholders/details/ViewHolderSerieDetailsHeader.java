/*
 * Keeps the header image and the channel logo views of the series detail header layout, each found
 * once by id right after the base constructor has set itemView.
 */
package com.alberix.pyoneplay.modules.viewholders.details;

import android.widget.LinearLayout;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.AspectAwareImageView;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderSerieDetailsHeader extends ModuleAdapter.ViewHolderBase {


	public final AspectAwareImageView imageView;
	public final LinearLayout channelDetailsLinearLayout;
	public final LinearLayout channelImageMainLinearLayout;

	public final AspectAwareImageView channelImageDetails;

	public ViewHolderSerieDetailsHeader(ModuleView moduleView) {
		super(moduleView, R.layout.module_details_series_header);

		// Both images are cast to AspectAwareImageView, so the layout must declare that widget for
		// these ids rather than a plain ImageView, or construction throws ClassCastException.
		imageView = (AspectAwareImageView) itemView.findViewById(R.id.imageView);
		channelDetailsLinearLayout = (LinearLayout) itemView.findViewById(R.id.channelDetailsLinearLayout);
		channelImageDetails = (AspectAwareImageView) itemView.findViewById(R.id.channelImageDetails);
		channelImageMainLinearLayout = (LinearLayout) itemView.findViewById(R.id.channelImageMainLinearLayout);

	}

}
