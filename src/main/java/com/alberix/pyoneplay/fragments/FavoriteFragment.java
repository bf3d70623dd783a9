/*
 * Hosts two tabs, favourite shows and favourite videos, each a FavoritePageFragment that is given
 * the same favourites endpoint URL. The TabPagerAdapter is created in onCreate and bound to the
 * ViewPager and TabLayout in onCreateView, after which its pages are set. Each resume sends a
 * local favoriteStateChangeBroadcast. invalidateCurrentPage asks the visible tab to re-filter its
 * modules.
 */
package com.alberix.pyoneplay.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.components.adapters.TabPagerAdapter;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {
    private ViewPager viewPager;
    private TabPagerAdapter tabPagerAdapter;

    public FavoriteFragment() {
        // Required empty public constructor
    }

    public static FavoriteFragment newInstance() {
        FavoriteFragment fragment = new FavoriteFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the child fragment manager because the tab fragments are nested inside this one.
        tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_favorite, null);
        viewPager = (ViewPager) mainView.findViewById(R.id.viewPager);
        viewPager.setAdapter(tabPagerAdapter);

        FirebaseAnalyticsService.logPageLoad(FirebaseAnalyticsService.getmFirebaseAnalytics(getActivity()), FavoriteFragment.class.getSimpleName(), "Replay");

        TabLayout tabLayout = (TabLayout) mainView.findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // Pages are set after the TabLayout is linked, and each onCreateView builds new page
        // fragments through getPages.
        tabPagerAdapter.setPages(getPages());

        return mainView;

    }
    @Override
    public void onResume() {
        super.onResume();
        // Sent through LocalBroadcastManager, so only receivers registered with it in this app get
        // the message.
        Intent i = new Intent("favoriteStateChangeBroadcast");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
    }
    private List<TabPagerAdapter.Page> getPages() {
        List<TabPagerAdapter.Page> pages = new ArrayList<>();
        pages.add(new TabPagerAdapter.Page(FavoritePageFragment.newInstance(getFavoriteUrl("getFavorites"), FavoritePageFragment.FavoriteType.SHOWS), R.string.favorite_shows_title));
        pages.add(new TabPagerAdapter.Page(FavoritePageFragment.newInstance(getFavoriteUrl("getFavorites"), FavoritePageFragment.FavoriteType.VIDEOS), R.string.favorite_videos_title));
        return pages;
    }

    /**
     * Appends the path to the web CMS base URL as-is, with no separator added, so the base URL
     * must supply any trailing slash.
     */
    public static String getFavoriteUrl(String path)
    {
        return ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + path;
    }


    /**
     * Casts the current tab's item to FavoritePageFragment and passes the one key that its
     * refreshModuleView acts on.
     */
    public void invalidateCurrentPage(){
        FavoritePageFragment currentFavoritePageFragment = (FavoritePageFragment)tabPagerAdapter.getItem(viewPager.getCurrentItem());
        if(currentFavoritePageFragment != null) {
            currentFavoritePageFragment.refreshModuleView("favoriteResultItemsTags");
        }
    }
}
