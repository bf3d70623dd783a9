/*
 * Holds the TabLayout from the series-details tab bar layout, found once so a module can configure
 * its tabs directly.
 */
package com.alberix.pyoneplay.modules.viewholders;

import com.alberix.pyoneplay.R;
import com.google.android.material.tabs.TabLayout;

import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

public class ViewHolderTabBar extends ModuleAdapter.ViewHolderBase {

	public final TabLayout tabLayout;

	public ViewHolderTabBar(ModuleView moduleView) {
		super(moduleView, R.layout.module_details_series_tabbar);

		this.tabLayout = itemView.findViewById(R.id.tabLayout);
	}
}
