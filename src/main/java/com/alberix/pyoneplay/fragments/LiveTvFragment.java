/*
 * Shows the live TV channel listing, built once per fragment instance when its view is first
 * created. On that first call it reads a query and a menu name from the arguments, attaches a
 * ModuleAdapter to the layout's ModuleView, logs a page load and adds a ChannelsLoadingModule. The
 * loader fetches a JSON response asynchronously from the web CMS base URL plus the query, then
 * parses it with Gson, VideoParentParser and ParserToListItem. The resulting items go to
 * displayChannels, which builds phone or tablet modules and adds them to the adapter on the UI
 * thread.
 */
package com.alberix.pyoneplay.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.modules.modules.container.CarouselModule;
import com.alberix.pyoneplay.modules.modules.details.CustomMsgModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModule;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.ParserToListItem;
import com.alberix.pyoneplay.parsers.VideoParentParser;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItemModuleLiveTv;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.utils.I18N;
import com.google.gson.Gson;

import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;
import hu.sydator.commons.widgets.modular.layouts.GridModuleLayout;

import java.util.ArrayList;
import java.util.List;

public class LiveTvFragment extends Fragment implements View.OnClickListener {

    /**
     * Cached across onCreateView calls; once set, later calls return this same view without
     * reloading data.
     */
    View view;
    private ModuleAdapter moduleAdapter;
    private String menuName;

    public static LiveTvFragment newInstance() {
        return new LiveTvFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup runs only on the first call, so the loader module is added once per fragment
        // instance.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_live_tv_menu_listing, null);
            // Both values are null when the fragment was created without arguments.
            String query = (getArguments() != null) ? getArguments().getString("query") : null;
            menuName = (getArguments() != null) ? getArguments().getString("menuName") : null;
            ModuleView moduleViewLiveListing = (ModuleView) view.findViewById(R.id.moduleViewLiveListing);
            if (moduleAdapter == null) {
                moduleAdapter = new ModuleAdapter();
            }
            moduleViewLiveListing.setAdapter(moduleAdapter);
            FirebaseAnalyticsService.logPageLoad(FirebaseAnalyticsService.getmFirebaseAnalytics(getActivity()), LiveTvFragment.class.getSimpleName(), "liveChannelsListing");
            // The loader sits in the adapter until its fetch returns, then removes itself.
            moduleAdapter.addModule(new ChannelsLoadingModule(getUrl(query)));
        }
        return view;
    }


    /**
     * The argument is appended directly to the base URL with no separator added.
     */
    private String getUrl(String url) {
        return ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + url;
    }

    private void displayChannels(List<MyItem> myItems) {
        // The two-column grid layout is applied only on phones; tablets place every item in one
        // carousel instead.
        final GridModuleLayout moduleLayout = new GridModuleLayout().setFixedColumnCount(2);
        final List modules = new ArrayList();
        // An empty list yields a single localized no-data message module instead of channels.
        if (myItems.size() > 0) {
            if (!getResources().getBoolean(R.bool.isTablet)) {
                // Menu name "All Channels" matches case-insensitively; for example "all channels"
                // gives aspect 3.8 on phones and 3.9 on tablets, any other name gives 2.1 and
                // 1.78.
                float appendNumber = (menuName != null && menuName.equalsIgnoreCase("All Channels")) ? 3.8f : 2.1f;
                for (MyItem item : myItems) {
                    modules.add(new MyItemModuleLiveTv(item).setAspect(appendNumber).setFromLiveListing(true).setModuleLayout(moduleLayout));
                }
            } else {
                CarouselModule module = new CarouselModule().setLiveTvModule(true);
                float appendNumber = (menuName != null && menuName.equalsIgnoreCase("All Channels")) ? 3.9f : 1.78f;
                for (MyItem item : myItems) {
                    module.addModule(new MyItemModuleLiveTv(item).setAspect(appendNumber).setFromLiveListing(true));
                }
                modules.add(module);
            }
        } else {
            modules.add(new CustomMsgModule(I18N.getString(R.string.noData), "liveTvListingItemsTags"));
        }
        // Runs from the network callback; the modules are posted to the UI thread, and they are
        // dropped if the fragment is no longer attached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    moduleAdapter.addModules(modules);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Adapter module that performs the channel request and swaps itself for either the channel
     * modules or a refresh view.
     */
    private class ChannelsLoadingModule extends LoadingModule {
        String url;
        List<MenuItem> menuItems;

        private ChannelsLoadingModule(String url) {
            this.url = url;
        }

        @Override
        public Cancellable fetch(final ViewHolderLoading viewHolder) {
            return ServiceHolder.myAssetService.buildRequest().getTvShows().all().connectAsync(viewHolder.getContext(), url, new Callback<String>() {
                @Override
                public void execute(String tvShows) {
                    // The loader is removed before parsing, so it disappears whether or not
                    // parsing succeeds.
                    removeThisLoader();
                    Gson gson = new Vson().toGson();
                    VideoParentParser parentResultModel = gson.fromJson(tvShows, VideoParentParser.class);
                    try {
                        List<MyItem> listItem = ParserToListItem.getListItem(parentResultModel);
                        displayChannels(listItem);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Callback<OvpException>() {
                @Override
                public void execute(OvpException e) {
                    // On request failure the loader is replaced by a refresh view showing the
                    // localized error message.
                    showRefreshView(viewHolder, I18N.getErrorMessage(e), "replayResultItemsTags");
                }
            });
        }

    }

}
