/*
 * Shows one list of the user's favourites, either shows or videos, fetched from the given API URL
 * by a single FavoriteModule. newInstance passes the URL and the type to onCreateView through the
 * arguments bundle. favoriteItemFilter decides which modules stay visible, based on login state
 * and MainActivity's static sets of favourite ids. refreshModuleView applies the filter to a lone
 * carousel's inner adapter when the list holds just one CarouselModule, and otherwise re-filters
 * the top-level adapter.
 */
package com.alberix.pyoneplay.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.modules.modules.container.CarouselModule;
import com.alberix.pyoneplay.modules.modules.favorite.FavoriteModule;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItemModule;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesListModule;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesVideoRailModule;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FavoritePageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FavoritePageFragment extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    private static final String ARG_API_URL = "ARG_API_URL";
    private static final String ARG_FAVORITE_TYPE = "ARG_ASSETTYPE";

    /**
     * Built once per instance. This fragment does not retain itself, so the adapter lives only as
     * long as the instance.
     */
    private ModuleAdapter moduleAdapter;
    private FavoriteType favoriteType;

    public FavoritePageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String apiUrl = null;
        if (getArguments() != null) {
            apiUrl = getArguments().getString(ARG_API_URL);
        }
        favoriteType = (FavoritePageFragment.FavoriteType) getArguments().getSerializable(ARG_FAVORITE_TYPE);

        View mainView = inflater.inflate(R.layout.fragment_page, container, false);


        // On the first view only, the single FavoriteModule is created with this adapter so it can
        // add loaded content to it.
        if (moduleAdapter == null) {
            moduleAdapter = new ModuleAdapter();
            moduleAdapter.addModule(getFavoriteModule(moduleAdapter, apiUrl, favoriteType));
        }

        final ModuleView moduleView = (ModuleView) mainView.findViewById(R.id.moduleView);
        moduleView.setAdapter(moduleAdapter);

        return mainView;
    }

    public static FavoritePageFragment newInstance(String apiUrl, FavoriteType favoriteType) {
        Bundle args = new Bundle();
        args.putString(ARG_API_URL, apiUrl);
        args.putSerializable(ARG_FAVORITE_TYPE, favoriteType);
        FavoritePageFragment fragment = new FavoritePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Maps SHOWS to the "series" kind and VIDEOS to the "videos" kind, both using the same URL.
     */
    private Module getFavoriteModule(ModuleAdapter moduleAdapter, String apiUrl, FavoriteType favoriteType) {
        switch (favoriteType) {
            case SHOWS:
                return new FavoriteModule(getActivity(), moduleAdapter, apiUrl, "series");
            case VIDEOS:
                return new FavoriteModule(getActivity(), moduleAdapter, apiUrl, "videos");
            default:
                return null;
        }
    }

    /**
     * While logged out, nothing is shown. Items with a null table type are always kept. Types
     * "videos", "video" and "series-video", matched in any letter case, are kept when the item id
     * is in favoriteVideosHashSet. Any other type is kept when its show id is in
     * favoriteShowsHashSet. For example, a "Series-Video" item whose id is a favourite video is
     * shown, while a "series" item is checked by show_id.
     */
    public ModuleAdapter.Filter favoriteItemFilter = new ModuleAdapter.Filter() {
        @Override
        public boolean isModuleAllowed(Module module) {
            if (!MainActivity.isLoggedIn) {
                return false;
            } else {

                if (module instanceof NewSeriesVideoRailModule) {
                    NewSeriesVideoRailModule newSeriesVideoRailModule = (NewSeriesVideoRailModule) module;

                    String tableType = newSeriesVideoRailModule.getItem().getTable_type();
                    if (tableType == null) return true;
                    if (tableType.equalsIgnoreCase("videos") || tableType.equalsIgnoreCase("video") || tableType.equalsIgnoreCase("series-video")) {
                        if (MainActivity.favoriteVideosHashSet.contains(newSeriesVideoRailModule.getItem().getId())) {
                            return true;
                        }
                    } else {
                        if (MainActivity.favoriteShowsHashSet.contains(newSeriesVideoRailModule.getItem().getShow_id())) {
                            return true;
                        }
                    }

                } else if (module instanceof NewSeriesListModule) {
                    // Same rules as the rail module, applied to list items.
                    NewSeriesListModule newSeriesListModule = (NewSeriesListModule) module;

                    String tableType = newSeriesListModule.getItem().getTable_type();
                    if (tableType == null) return true;
                    if (tableType.equalsIgnoreCase("videos") || tableType.equalsIgnoreCase("video") || tableType.equalsIgnoreCase("series-video")) {
                        if (MainActivity.favoriteVideosHashSet.contains(newSeriesListModule.getItem().getId())) {
                            return true;
                        }
                    } else {
                        if (MainActivity.favoriteShowsHashSet.contains(newSeriesListModule.getItem().getShow_id())) {
                            return true;
                        }
                    }
                } else if (module instanceof MyItemModule) {
                    // Same rules again, applied to MyItemModule items.
                    MyItemModule myItemModule = (MyItemModule) module;

                    String tableType = myItemModule.getItem().getTable_type();
                    if (tableType == null) return true;
                    if (tableType.equalsIgnoreCase("videos") || tableType.equalsIgnoreCase("video") || tableType.equalsIgnoreCase("series-video")) {
                        if (MainActivity.favoriteVideosHashSet.contains(myItemModule.getItem().getId())) {
                            return true;
                        }
                    } else {
                        if (MainActivity.favoriteShowsHashSet.contains(myItemModule.getItem().getShow_id())) {
                            return true;
                        }
                    }
                } else if (module instanceof CarouselModule) {
                    // Carousels are always kept, so the items inside them can be filtered by their
                    // own adapter.
                    return true;
                }

                // When logged in, any module of another type, or an item that is not a favourite,
                // is hidden.
                return false;
            }
        }
    };
    public void refreshModuleView(String key) {
        // Only the "favoriteResultItemsTags" key triggers a refresh; any other key is ignored.
        if (key.equalsIgnoreCase("favoriteResultItemsTags")) {

            if (moduleAdapter != null) {
                // When the list is a single carousel, the filter is installed on the carousel's
                // inner adapter on every refresh, and that inner adapter is re-filtered and
                // redrawn; the top-level adapter is left alone.
                if (moduleAdapter.getItemCount() == 1 && moduleAdapter.getModule(0) instanceof CarouselModule) {
                    CarouselModule carouselModule = (CarouselModule) moduleAdapter.getModule(0);

                    carouselModule.getModuleAdapter().setFilter(favoriteItemFilter);
                    carouselModule.getModuleAdapter().notifyFilteringChanged();
                    carouselModule.getModuleAdapter().notifyDataSetChanged();
                } else {
                    // Otherwise the top-level adapter is re-filtered with whatever filter it
                    // already has; this method does not set one on it.
                    moduleAdapter.notifyFilteringChanged();
                    moduleAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    public FavoriteType getFavoriteType() {
        return favoriteType;
    }

    public enum FavoriteType {
        SHOWS,
        VIDEOS

    }
}
