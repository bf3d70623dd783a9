/*
 * Supplies a list of fragment pages with translated tab titles to a fragment-state pager. setPages
 * swaps the whole list and refreshes the pager, and the adapter neither keeps page positions nor
 * restores saved state.
 */
package com.alberix.pyoneplay.components.adapters;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alberix.pyoneplay.utils.I18N;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private List<Page> pages = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Replaces all pages, and null clears them. Returns this for chaining.
     */
    public TabPagerAdapter setPages(List<Page> pages) {
        this.pages.clear();
        if (pages != null) {
            this.pages.addAll(pages);
        }
        notifyDataSetChanged();
        return this;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up from resource ids through I18N each time the pager asks.
        return I18N.getString(pages.get(position).titleResId);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager recreate every page after notifyDataSetChanged, so a new
        // page list is shown in full.
        return POSITION_NONE;
    }

    /**
     * Empty, so saved fragment state is discarded and pages come only from setPages.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public static class Page {
        public final Fragment fragment;
        public final int titleResId;

        public Page(Fragment fragment, int titleResId) {
            this.fragment = fragment;
            this.titleResId = titleResId;
        }
    }

}
