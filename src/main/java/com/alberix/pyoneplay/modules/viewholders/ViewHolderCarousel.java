/*
 * Holds a nested ModuleView from the carousel layout and fixes its height from a dimension
 * resource chosen by the caller.
 */
package com.alberix.pyoneplay.modules.viewholders;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderCarousel extends ModuleAdapter.ViewHolderBase {

	public final ModuleView moduleView;

	public ViewHolderCarousel(ModuleView moduleView, int heightResId) {
		super(moduleView, R.layout.module_carousel);

		// The field refers to the inner view from the layout; the moduleView argument is the
		// parent handed to the base class.
		this.moduleView = itemView.findViewById(R.id.moduleView);

		this.moduleView.getLayoutParams().height = getContext().getResources().getDimensionPixelSize(heightResId);
	}

}
