/*
 * Shows a paged grid of movie assets for one category, loading each page on demand. The fragment
 * keeps one ModuleAdapter for its whole lifetime and seeds it with a loading module for page 1.
 * When a loader's fetch succeeds, it adds one AssetModule per returned entry using the shared grid
 * layout. If more pages exist, it then appends a loader for the next page, and finally removes
 * itself. An empty page or a service error leaves the loader in place, showing a refresh view with
 * the no-content message.
 */
package com.alberix.pyoneplay.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.modules.atomic.AssetModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModule;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.utils.I18N;
import com.alberix.pyoneplay.utils.Tools;

import hu.sydator.commons.service.ovp.model.Asset;
import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.widgets.modular.ModuleLayoutManager;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;
import hu.sydator.commons.widgets.modular.layouts.GridModuleLayout;

public class CategoryFragment extends Fragment {
    /**
     * Key under which newInstance stores the category id and onCreateView reads it back.
     */
    private static final String ARG_CATEGORYID = "ARG_CATEGORYID";

    /**
     * Read by every CategoryLoadingModule when it builds its request, so it has to be set in
     * onCreateView before any loader fetches.
     */
    private String categoryId;
    /**
     * Created only once, so modules already loaded survive when the view is rebuilt.
     */
    private ModuleAdapter moduleAdapter;

    /**
     * Static, so every AssetModule from every instance of this fragment shares this one grid
     * layout, whose column count comes from the portrait column resource.
     */
    private static final ModuleLayoutManager.ModuleLayout moduleLayout = new GridModuleLayout(R.integer.column_count_portrait)
            .setDividers(R.dimen.module_asset_divider, R.dimen.module_asset_divider_half)
            .setPadding(R.dimen.module_asset_divider, R.dimen.module_asset_divider_half, R.dimen.module_asset_divider, R.dimen.module_asset_divider_half);


    public CategoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance, and with it categoryId and moduleAdapter, across configuration
        // changes such as rotation.
        setRetainInstance(true);
        if (getArguments() != null) {
            categoryId = getArguments().getString(ARG_CATEGORYID);
        }

        View mainView = inflater.inflate(R.layout.fragment_page, null);
        // Reusing an existing adapter means a rebuilt view shows the pages already loaded instead
        // of starting again from page 1.
        if(moduleAdapter == null){
            moduleAdapter = new ModuleAdapter();
            moduleAdapter.addModule(new CategoryLoadingModule(1));

        }

        final ModuleView moduleView = (ModuleView) mainView.findViewById(R.id.moduleView);
        moduleView.setAdapter(moduleAdapter);

        return mainView;
    }

    /**
     * Create a new instance of this fragment.
     *
     * @return A new instance of fragment CategoryFragment.
     */
    public static CategoryFragment newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORYID, categoryId);
        CategoryFragment fragment = new CategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inner (non-static) class, so each loader reads the enclosing fragment's categoryId;
     * pageNumber is fixed per loader and each page gets its own loader instance.
     */
    public class CategoryLoadingModule extends LoadingModule {
        private  int pageNumber;

        private CategoryLoadingModule(int pageNumber){
            super();
            this.pageNumber = pageNumber;
        }
        @Override
        public Cancellable fetch(final ViewHolderLoading viewHolder) {

            // Each request asks for at most 50 movies of this category, on the page this loader
            // was created for.
            return ServiceHolder.assetService.buildRequest()
                    .getMovies()
                    .byCategoryId(categoryId)
                    .setPageSize(50)
                    .setPageNumber(pageNumber)
                    .connectAsync(viewHolder.getContext(), new Callback<PagedResponse<Asset>>() {
                                @Override
                                public void execute(PagedResponse<Asset> response) {

                                    // An empty page keeps the loader in the list and shows the
                                    // refresh view instead of adding anything.
                                    if (response.getEntries().isEmpty()) {
                                        showRefreshView(viewHolder, I18N.getString(R.string.error_no_content));
                                    } else {
                                        AssetModule assetModule = null;
                                        for (Asset videoAsset : response.getEntries()) {
                                            assetModule = new AssetModule(videoAsset);
                                            assetModule.setModuleLayout(moduleLayout);
                                            addLoadedModule(assetModule);
                                        }
                                        // For example, if the page 1 loader gets 50 entries and
                                        // more pages remain, a page 2 loader is added after those
                                        // 50 assets, so it sits at the end of the list. Only then
                                        // is this loader removed.
                                        if (Tools.hasMorePages(response)) {
                                            addLoadedModule(new CategoryLoadingModule(pageNumber + 1));
                                        }
                                        removeThisLoader();

                                    }
                                }
                            }, new Callback<OvpException>() {
                                @Override
                                public void execute(OvpException ovpException) {

                                    // A failed request shows the same no-content message as an
                                    // empty page.
                                    showRefreshView(viewHolder, I18N.getString(R.string.error_no_content));
                                }
                            }
                    );
        }
    }
}
