/*
 * Builds a tab bar with one tab per item in the given list, labelled with the item's display text
 * and tagged with the item itself, so the selection listener can read the chosen item back from
 * the tab. Binding stores the list on the row view and skips the rebuild when the same list
 * instance is bound again. The listener must be set through the chained setter before the first
 * bind. The search flag picks fixed tabs, and the default picks scrollable ones.
 */
package com.alberix.pyoneplay.modules.modules.details;

import com.alberix.pyoneplay.modules.viewholders.ViewHolderTabBar;
import com.google.android.material.tabs.TabLayout;

import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;

import java.util.List;

public class SerieDetailsTabsModule extends Module<ViewHolderTabBar> {

    private List<MenuItem> tvSeasons;
    private TabLayout.OnTabSelectedListener onTabSelectedListener;
    /**
     * Defaults to false, so the single-list constructor gives scrollable tabs.
     */
    private boolean search = false;

    public SerieDetailsTabsModule(List<MenuItem> tvSeasons) {
        this.tvSeasons = tvSeasons;
    }

    public SerieDetailsTabsModule(List<MenuItem> filteredData, boolean search) {
        this.tvSeasons = filteredData;
        this.search = search;
    }


    /**
     * Returns this so it can be chained after the constructor. The listener is only attached
     * during a rebuild, so changing it after tabs were built for this list has no effect on them.
     */
    public SerieDetailsTabsModule setOnTabSelectedListener(TabLayout.OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;

        return this;
    }

    @Override
    public void onBindViewHolder(final ViewHolderTabBar viewHolder) {
        // Tabs were already built for this season list
        if (viewHolder.itemView.getTag() == tvSeasons) {
            return;
        }

        // The check above compares by identity, so an equal but separate list instance still
        // triggers a full rebuild.
        try {

            // Clearing listeners first stops repeated rebuilds from stacking old listeners on the
            // shared TabLayout.
            viewHolder.tabLayout.clearOnTabSelectedListeners();
            viewHolder.tabLayout.removeAllTabs();

            for (int i = 0; i < tvSeasons.size(); i++) {
                MenuItem map = tvSeasons.get(i);
                String season = map.getDisplayText();
                TabLayout.Tab tab = viewHolder.tabLayout.newTab().setTag(map).setText(season);
                viewHolder.tabLayout.addTab(tab);
            }
            // Attached only after the loop, so the automatic selection of the first added tab is
            // not reported to the listener.
            viewHolder.tabLayout.addOnTabSelectedListener(onTabSelectedListener);
            viewHolder.itemView.setTag(tvSeasons);


            if (search) {
                viewHolder.tabLayout.setTabMode(TabLayout.MODE_FIXED);
            } else {
                viewHolder.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            }


        } catch (Exception ex) {
            // Failures are only logged. If one happens before the tag is set, the next bind tries
            // the build again.
            ex.printStackTrace();
        }
    }

    @Override
    public void onViewMeasured(final ViewHolderTabBar viewHolder) {
        super.onViewMeasured(viewHolder);
    }

    @Override
    public ViewHolderTabBar onCreateViewHolder(ModuleView moduleView) {
        return new ViewHolderTabBar(moduleView);
    }

}
