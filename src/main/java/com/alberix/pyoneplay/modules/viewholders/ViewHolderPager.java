/*
 * Holds an auto-scrolling view pager, its looped page indicator and the aspect-aware frame that is
 * the root of the module_pager layout.
 */
package com.alberix.pyoneplay.modules.viewholders;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.components.AutoScrollViewPager;

import hu.sydator.commons.widgets.AspectAwareFrameLayout;
import hu.sydator.commons.widgets.LoopedCirclePageIndicator;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderPager extends ModuleAdapter.ViewHolderBase {

	public final AspectAwareFrameLayout aspectAwareFrameLayout;
	public final AutoScrollViewPager viewPager;
	public final LoopedCirclePageIndicator loopedCirclePageIndicator;

	public ViewHolderPager(ModuleView moduleView) {
		super(moduleView, R.layout.module_pager);

		// The layout root is itself the aspect-aware frame, so itemView is cast rather than looked
		// up.
		aspectAwareFrameLayout = (AspectAwareFrameLayout) itemView;
		viewPager = itemView.findViewById(R.id.viewPager);

		/*On tablets, pad the pager so neighbouring pages show beside the current one*/
		if(getContext().getResources().getBoolean(R.bool.isTablet)){

			int widthOfScreen= (int) VikiApplication.getWidth();

			// Padding each side by a quarter of the width leaves the middle half for the current
			// page; a width of 1200 gives an offset of 300 and a 600-wide page if the pager spans
			// that width, and clipToPadding false lets neighbouring pages draw inside the padding.
			int offset=widthOfScreen/4;
			viewPager.setClipToPadding(false);
			viewPager.setPadding(offset,0,offset,0);
		}
		loopedCirclePageIndicator = itemView.findViewById(R.id.circlePageIndicator);
	}

}
