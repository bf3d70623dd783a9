/*
 * Displays a CMS page received as a serializable Page argument. The shared module factory turns
 * the page's containers into modules, which are shown in a ModuleView. The adapter is built on the
 * first view creation and kept, because the instance is retained. refreshModuleView lets outside
 * code re-run filtering and redraw the list after state it depends on has changed.
 */
package com.alberix.pyoneplay.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.service.ServiceHolder;

import hu.sydator.commons.service.vikimap.model.Page;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.util.List;

public class CmsPageFragment extends Fragment {
    private static final String ARG_PAGE = "ARG_PAGE";

    private ModuleAdapter moduleAdapter;


    /**
     * Allows every module, so installing it keeps all factory-built modules visible.
     */
    public ModuleAdapter.Filter itemReDrawFilter = new ModuleAdapter.Filter() {
        @Override
        public boolean isModuleAllowed(Module module) {
            return true;
        }
    };

    public CmsPageFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Retaining the instance keeps moduleAdapter, so modules are not rebuilt from the page on
        // rotation.
        setRetainInstance(true);
        Page page = null;
        if (getArguments() != null) {
            page = (Page) getArguments().getSerializable(ARG_PAGE);
        }

        View mainView = inflater.inflate(R.layout.fragment_page, null);


        // Only the first view creation converts the page's containers into modules; later views
        // reuse the same adapter.
        if (moduleAdapter == null) {
            Log.d("Category::", page.getContainers().toString());
            List<Module> modules = ServiceHolder.vikimapModuleFactory.getModules(page.getContainers());
            moduleAdapter = new ModuleAdapter();
            moduleAdapter.addModules(modules);
            moduleAdapter.setFilter(itemReDrawFilter);
        }


        final ModuleView moduleView = (ModuleView) mainView.findViewById(R.id.moduleView);
        moduleView.setAdapter(moduleAdapter);


        return mainView;

    }

    /**
     * Create a new instance of this fragment.
     *
     * @return A new instance of fragment CmsPageFragment.
     */
    public static CmsPageFragment newInstance(Page page) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE, page);
        CmsPageFragment fragment = new CmsPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing until onCreateView has built the adapter. Filtering is re-evaluated before the
     * data-set change so that the redraw uses the updated set of allowed modules.
     */
    public void refreshModuleView() {
        if(moduleAdapter != null){
            moduleAdapter.notifyFilteringChanged();
            moduleAdapter.notifyDataSetChanged();
        }
    }
}
