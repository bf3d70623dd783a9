/*
 * Shows an FAQ page as a list of modules built from the Page argument, and on tablets a panel that
 * renders the selected answer as HTML. The selection lives in two public static fields, so it is
 * shared by all instances and can be changed from outside this class. refreshModuleView re-renders
 * the answer panel from the static answer string and then redraws the list. When the view is
 * recreated, the first FAQ item becomes the selection again. The search action is hidden while
 * this fragment is shown.
 */
package com.alberix.pyoneplay.fragments;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.pyoneplayimplementations.FaqListItemModule;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;

import hu.sydator.commons.service.vikimap.model.Page;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.util.List;

public class FaqHelpFragment extends Fragment {
    private static final String ARG_PAGE = "ARG_PAGE";
    private ModuleAdapter moduleAdapter;
    /**
     * HTML of the answer shown in the tablet panel; an empty string hides the panel.
     */
    public static String selectedFaqAnswerString = "";
    /**
     * Stays 0 until a selection is stored; onCreateView sets it from the first FAQ item when the
     * view is rebuilt.
     */
    public static int selectedItemId = 0;
    /**
     * Assigned only on tablets, so refreshModuleView touches it only when isTab is true.
     */
    private TextView tvFaqAnswerDescription;
    private boolean isTab;

    public ModuleAdapter.Filter itemReDrawFilter = new ModuleAdapter.Filter() {
        @Override
        public boolean isModuleAllowed(Module module) {
            return  true;
        }
    };

    public FaqHelpFragment() {}

    public static FaqHelpFragment newInstance(Page page) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAGE, page);
        FaqHelpFragment fragment = new FaqHelpFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onPrepareOptionsMenu is called and can hide the search item.
        setHasOptionsMenu(true);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRetainInstance(true);
        Page page = null;
        if (getArguments() != null) {
            page = (Page) getArguments().getSerializable(ARG_PAGE);
        }
        View mainView = inflater.inflate(R.layout.fragment_faq_help, null);

        FirebaseAnalyticsService.logPageLoad(FirebaseAnalyticsService.getmFirebaseAnalytics(getActivity()), FaqHelpFragment.class.getSimpleName(), "FAQ");

        // A boolean resource decides whether the tablet answer panel is used.
        isTab = mainView.getResources().getBoolean(R.bool.isTablet);

        if(isTab){
            tvFaqAnswerDescription = mainView.findViewById(R.id.tv_FaqAnswerDescription);
            // The flag-taking fromHtml overload exists only from API 24; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvFaqAnswerDescription.setText(Html.fromHtml(FaqHelpFragment.selectedFaqAnswerString, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvFaqAnswerDescription.setText(Html.fromHtml(FaqHelpFragment.selectedFaqAnswerString));
            }
            tvFaqAnswerDescription.setVisibility(FaqHelpFragment.selectedFaqAnswerString.isEmpty() ? View.GONE : View.VISIBLE);
        }


        // The first view builds the modules and leaves the static selection as it is, so the panel
        // shows whatever answer was already stored, or nothing if it is empty.
        if(moduleAdapter == null){
            List<Module> modules = ServiceHolder.vikimapModuleFactory.getModules(page.getContainers());
            moduleAdapter = new ModuleAdapter();
            moduleAdapter.addModules(modules);
            moduleAdapter.setFilter(itemReDrawFilter);
        } else {
            // On a rebuilt view, the first module, if it is an FaqListItemModule, becomes the
            // selection. The statics are written before refreshModuleView because that method
            // reads them. tvFaqAnswerDescription already points at the new view here.
            if(moduleAdapter.getItemCount()>0 && moduleAdapter.getModule(0) instanceof FaqListItemModule){
                FaqHelpFragment.selectedItemId = ((FaqListItemModule) moduleAdapter.getModule(0)).getItem().getId();
                FaqHelpFragment.selectedFaqAnswerString = ((FaqListItemModule) moduleAdapter.getModule(0)).getItem().getAnswer();
                refreshModuleView();

            }

        }

        final ModuleView moduleView = (ModuleView) mainView.findViewById(R.id.moduleView);
        moduleView.setAdapter(moduleAdapter);

        return mainView;
    }
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);
    }

    /**
     * Updates the tablet answer panel from the static answer, then re-filters and redraws the
     * list. Does nothing before the adapter exists.
     */
    public void refreshModuleView() {
        if(moduleAdapter != null){

            if(isTab) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tvFaqAnswerDescription.setText(Html.fromHtml(FaqHelpFragment.selectedFaqAnswerString, Html.FROM_HTML_MODE_COMPACT));
                } else {
                    tvFaqAnswerDescription.setText(Html.fromHtml(FaqHelpFragment.selectedFaqAnswerString));
                }
                tvFaqAnswerDescription.setVisibility(FaqHelpFragment.selectedFaqAnswerString.isEmpty() ? View.GONE : View.VISIBLE);
            }

            moduleAdapter.notifyFilteringChanged();
            moduleAdapter.notifyDataSetChanged();
        }
    }
}
