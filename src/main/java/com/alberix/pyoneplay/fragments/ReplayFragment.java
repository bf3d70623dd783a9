/*
 * Builds the replay screen. It shows a tab bar made from the replay menu, a genre picker and a
 * paged list of series for the chosen tab and genre. Control runs from onCreateView to
 * fetchAndShowSearchMenu and checkDynamiclist. From there it may pass through FetchMenuList, which
 * turns a channel-list menu entry into one tab per channel, then through ShowsLoadingModule and
 * GenreLoadingModule, and finally to executeWithPaging. Tab changes and genre picks both go back
 * through loadData. The fields replayMenuItems, currentTabPos, selectedCategory, genreDataList and
 * genresHashMap are shared by all these steps. Every result module is tagged
 * "replayResultItemsTags" so it can be removed before the next load.
 */
package com.alberix.pyoneplay.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.modules.modules.details.CustomMsgModule;
import com.alberix.pyoneplay.modules.modules.details.SerieDetailsTabsModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModule;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.ChannelDetailParser;
import com.alberix.pyoneplay.parsers.ChannelParentParser;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.utils.I18N;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplayFragment extends Fragment implements View.OnClickListener {

    private final String TAG = ReplayFragment.class.getSimpleName();

    /**
     * Cached root view: onCreateView inflates and wires it only while this is null, so a recreated
     * view keeps the same adapters and already loaded modules.
     */
    View view;
    private ModuleAdapter moduleAdapter;
    private ModuleAdapter tabBarAdapter;
    private LinearLayout genresLayout;
    private TextView genresTextView;
    /**
     * Tab list; currentTabPos indexes into it, and FetchMenuList refills it in place once channel
     * tabs are known.
     */
    private List<MenuItem> replayMenuItems = new ArrayList<>();
    /**
     * One single-entry map (genre name to id) per genre, index-aligned with genreDataList; index 0
     * is the "all genres" entry with id "0".
     */
    private List<HashMap<String, String>> genresHashMap = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Index of the selected tab in replayMenuItems; 0 is treated by loadData as the tab without a
     * channel.
     */
    private int currentTabPos = 0;

    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Clears the previous tab's results before the new position is stored and the list
            // reloaded.
            moduleAdapter.removeModules("replayResultItemsTags");
            currentTabPos = tab.getPosition();
            loadData();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


    public static ReplayFragment newInstance() {
        return new ReplayFragment();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Skips inflation and the start of the menu fetch when the view already exists, so a
        // returning fragment does not add a second tab bar.
        if (view == null){
            view = inflater.inflate(R.layout.layout_replay, null);
            ModuleView moduleView = (ModuleView) view.findViewById(R.id.moduleViewReplay);
            ModuleView tabBarView = (ModuleView) view.findViewById(R.id.moduleViewTabBar);

            genresLayout = (LinearLayout) view.findViewById(R.id.genresLayout);
            genresTextView = (TextView) view.findViewById(R.id.genresTextView);
            LinearLayout genreClickEventLinearLayout = (LinearLayout) view.findViewById(R.id.genreClickEventLinearLayout);
            genreClickEventLinearLayout.setOnClickListener(this);

            // Adapters are created once and survive view reuse, so their modules are not lost.
            if (tabBarAdapter == null)
                tabBarAdapter = new ModuleAdapter();

            tabBarView.setAdapter(tabBarAdapter);

            if (moduleAdapter == null)
                moduleAdapter = new ModuleAdapter();

            moduleView.setAdapter(moduleAdapter);

            //firebase analytics
            mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(getActivity());
            FirebaseAnalyticsService.logPageLoad(mFirebaseAnalytics, ReplayFragment.class.getSimpleName(), "Replay");

            // Starts the load chain; everything else on screen is added asynchronously by loading
            // modules.
            fetchAndShowSearchMenu();
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the genre selector row is registered with this listener.
        switch (v.getId()) {
            case R.id.genreClickEventLinearLayout:
                genreClickEvent();
                break;
        }
    }

    private void fetchAndShowSearchMenu() {
        // The old list is cleared before the field is pointed at the menu service's list. If that
        // list is null or empty, no tab bar module is added and nothing loads.
        replayMenuItems.clear();
        replayMenuItems = ServiceHolder.appInitService.getReplayMenu().getItems();
        if (replayMenuItems != null && replayMenuItems.size()>0)
            checkDynamiclist(replayMenuItems);

    }

    /**
     * Looks for menu items whose action data is "<channel_list>"; the loop does not stop at the
     * first match, so the URL comes from the last such item. For example, items [Home (no action
     * data), Channels ("<channel_list>", query "channels")] lead to FetchMenuList with base +
     * "channels"; with no match the list goes straight to ShowsLoadingModule.
     */
    private void checkDynamiclist(List<MenuItem> menuItemList){
        boolean isActiondata = false;
        String url = "";
        for (MenuItem  menuItem : menuItemList){
            if (menuItem.getActionData()!=null){
                if (menuItem.getActionData().equals("<channel_list>")){
                    url = getUrl(menuItem.getQuery());
                    isActiondata = true;
                }
            }
        }
        if (isActiondata)
            tabBarAdapter.addModule(new FetchMenuList(url, menuItemList));
        else
            tabBarAdapter.addModule(new ShowsLoadingModule(menuItemList));
    }

    /**
     * Plain concatenation with no separator added, so the CMS base URL and the query together must
     * already form the full address.
     */
    private String getUrl(String query){
        return ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl()+query;
    }

    /**
     * Shared between executeWithPaging and the Runnable it posts, which reads these lists later on
     * the UI thread.
     */
    ArrayList<Module> result = new ArrayList<>();
    ArrayList<String> genreDataList = new ArrayList<>();
    /**
     * Builds at most one container module for the given template. "series" and "shows" produce
     * identical series paging containers, and "videos" produces a video paging container. Any
     * other template, or an exception from the module factory, leaves result empty and leads to
     * the no-data message.
     */
    private void executeWithPaging(final String template, final String url) {
        VikiApplication.isPaging = false;
        // The list is a reused field, so modules from an earlier call are dropped here.
        result.clear();
        try {
            switch (template) {
                case "series":
                    Container container = new Container();
                    container.setTitle("series");
                    container.setTemplate("series_paging");
                    container.setQuery(url);
                    container.setType("series");
                    container.setContainerTag("replayResultItemsTags");
                    container.setSource(ReplayFragment.class.getSimpleName());
                    container.setOriginClass(ReplayFragment.class.getSimpleName());
                    VikiApplication.isPaging = false;

                    // Module from internal module factory
                    Module typeModule = ServiceHolder.vikimapModuleFactory.getModule(container);
                    typeModule.setTag("replayResultItemsTags");
                    result.add(typeModule);
                    break;
                case "shows":
                    container = new Container();
                    container.setTitle("series");
                    container.setTemplate("series_paging");
                    container.setQuery(url);
                    container.setType("series");
                    container.setContainerTag("replayResultItemsTags");
                    container.setSource(ReplayFragment.class.getSimpleName());
                    container.setOriginClass(ReplayFragment.class.getSimpleName());
                    VikiApplication.isPaging = false;

                    // Module from internal module factory
                    typeModule = ServiceHolder.vikimapModuleFactory.getModule(container);
                    typeModule.setTag("replayResultItemsTags");
                    result.add(typeModule);
                    break;
                case "videos":
                    container = new Container();
                    container.setTitle("video");
                    container.setTemplate("videos_paging");
                    container.setQuery(url);
                    container.setType("video");
                    container.setContainerTag("replayResultItemsTags");
                    container.setSource(ReplayFragment.class.getSimpleName());
                    container.setOriginClass(ReplayFragment.class.getSimpleName());
                    VikiApplication.isPaging = false;

                    // Module from internal module factory
                    typeModule = ServiceHolder.vikimapModuleFactory.getModule(container);
                    typeModule.setTag("replayResultItemsTags");
                    result.add(typeModule);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Modules are only shown while the fragment is attached; otherwise the built list is
        // discarded.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (result.size() > 0) {
                            // Modules are added before the analytics lookup. If genreDataList or
                            // genresHashMap has no entry at selectedCategory, the exception is
                            // caught below, and the results still show.
                            moduleAdapter.addModules(result);

                            // The selected genre id with analytics
                            FirebaseAnalyticsService.logGenreClickSuccessEvent(mFirebaseAnalytics, VikiApplication.userid, "Replay Page", genreDataList.get(selectedCategory), genresHashMap.get(selectedCategory).get(genreDataList.get(selectedCategory)));

                        } else {
                            // The message carries the result tag, so the next loadData removes it
                            // with the old results.
                            moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.noData), "replayResultItemsTags"));

                            // Error no data analytics
                            FirebaseAnalyticsService.logGenreClickErrorEvent(mFirebaseAnalytics, "Error No Data", VikiApplication.userid, "Replay Page", genreDataList.get(selectedCategory), genresHashMap.get(selectedCategory).get(genreDataList.get(selectedCategory)));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        L.d(TAG, "Execute Paging runOnUiThread Replay excep :" + e.toString());
                    }
                }
            });
        }

    }

    /**
     * Index into genreDataList/genresHashMap; 0 means all genres.
     */
    int selectedCategory = 0;
    private void genreClickEvent() {
        CustomDialogClass cdc=new CustomDialogClass(getActivity());
        cdc.setCancelable(true);
        cdc.show();
    }

    /**
     * Inner, non-static class so the dialog can read the fragment's genre lists and change its
     * selection directly.
     */
    public class CustomDialogClass extends Dialog  {

        public Dialog dialog;
        private ListView genresListView;
        public Activity activity;

        private CustomDialogClass(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_genre_dialog);

            genresListView = (ListView) findViewById(R.id.genresListView);

            // The adapter is backed by genreDataList itself, so the dialog lists whatever genres
            // were last loaded.
            ArrayAdapter mAdapter = new ArrayAdapter(activity.getBaseContext(), R.layout.layout_list_view_text, R.id.genresListTextView, genreDataList);
            genresListView.setAdapter(mAdapter);
            genresListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The index is stored before loadData, which reads it to build the genre URL;
                    // the label update, reload and dismiss follow in that order.
                    selectedCategory = position;
                    genresTextView.setText(genreDataList.get(selectedCategory));
                    loadData();
                    dismiss();

                    // Analytics runs last and inside its own try, so a failed lookup cannot block
                    // the reload or the dismiss.
                    try {
                        // The selected genre id with analytics
                        FirebaseAnalyticsService.logGenreClickEvent(mFirebaseAnalytics, VikiApplication.userid, ReplayFragment.class.getSimpleName(), genreDataList.get(selectedCategory), genresHashMap.get(selectedCategory).get(genreDataList.get(selectedCategory)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        L.d(TAG, "genre click analytics excep :" + e.toString());
                    }
                }
            });
        }
    }

    /**
     * Loads the tab bar for a menu list. The request goes to the first item's query only as a
     * gate: the response body is unused. On success the tabs module is added, this loader is
     * removed and genre loading starts. Callers pass a non-empty list, so get(0) has an item.
     */
    private class ShowsLoadingModule extends LoadingModule {

        List<MenuItem> menuItems;
        String query;

        private ShowsLoadingModule(List<MenuItem> menuItems) {
            this.menuItems = menuItems;
            this.query = getUrl(menuItems.get(0).getQuery());
        }

        @Override
        public Cancellable fetch(final ViewHolderLoading viewHolder) {
            return ServiceHolder.myAssetService.buildRequest().getTvShows().all().connectAsync(viewHolder.getContext(), query, new Callback<String>() {

                @Override
                public void execute(String data) {
                    // Tabs
                    addLoadedModule(new SerieDetailsTabsModule(menuItems).setOnTabSelectedListener(onTabSelectedListener));

                    removeThisLoader();

                    // Genre list
                    moduleAdapter.addModule(new GenreLoadingModule(menuItems, "categories"));
                }

            }, new Callback<OvpException>() {
                @Override
                public void execute(OvpException exception) {
                    // On failure a refresh view takes this loader's place, tagged like the results
                    // so a later reload removes it.
                    showRefreshView(viewHolder, I18N.getErrorMessage(exception), "replayResultItemsTags");
                }
            });
        }
    }

    /**
     * Fetches the genre list, expected as a JSON array of objects with "name" and "id". It
     * rebuilds the two index-aligned genre lists, then loads the first tab with all genres.
     */
    private class GenreLoadingModule extends LoadingModule {

        List<MenuItem> menuItems;
        String url;

        private GenreLoadingModule(List<MenuItem> menuItems, String query) {
            this.menuItems = menuItems;
            this.url = getUrl(query);
        }

        @Override
        public Cancellable fetch(final ViewHolderLoading viewHolder) {

            return ServiceHolder.myAssetService.buildRequest().getTvShows().all().connectAsync(viewHolder.getContext(), url, new Callback<String>() {

                @Override
                public void execute(String data) {
                    removeThisLoader();

                    genresLayout.setVisibility(View.VISIBLE);
                    genresTextView.setText(I18N.getString(R.string.allGenres));
                    // Both lists are cleared and "all genres" is put back at index 0, so index 0
                    // always means no genre filter.
                    genresHashMap.clear();
                    genreDataList.clear();

                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put(getString(R.string.allGenres), "0");
                    genresHashMap.add(hashMap);
                    genreDataList.add(I18N.getString(R.string.allGenres));

                    // For the response [{"name":"Drama","id":"7"}], genreDataList becomes [all
                    // genres, "Drama"] and genresHashMap becomes [{all genres: "0"}, {"Drama":
                    // "7"}].
                    if (data != null){
                        try {
                            JSONArray responseJsonArray = new JSONArray(data);
                            if (responseJsonArray.length()>0){
                                for (int i = 0; i < responseJsonArray.length(); i++) {
                                    JSONObject object = responseJsonArray.getJSONObject(i);
                                    hashMap = new HashMap<String, String>();
                                    hashMap.put(object.getString("name"), object.getString("id"));
                                    genresHashMap.add(hashMap);

                                    genreDataList.add(object.getString("name"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The first load always uses tab 0 and no genre filter, matching the initial
                    // currentTabPos and selectedCategory of 0.
                    executeWithPaging("series", getUrl(menuItems.get(0).getQuery()));
                }

            }, new Callback<OvpException>() {
                @Override
                public void execute(OvpException exception) {
                    showRefreshView(viewHolder, I18N.getErrorMessage(exception), "replayResultItemsTags");
                }
            });
        }
    }



    /**
     * Chooses the URL from the selected tab and genre. With no genre it uses the tab's own query.
     * With a genre on tab 0 it uses "category_shows/<genre id>". On another tab it uses
     * "category_channel_shows/<channel id>/<genre id>", where the channel id is the text after the
     * tab query's last "/". For example, query "show_by_channel/15" with genre id "7" gives base +
     * "category_channel_shows/15/7". A query without "/" is used whole.
     */
    private void loadData(){
        VikiApplication.isPaging = false;
        moduleAdapter.removeModules("replayResultItemsTags");
        if (selectedCategory == 0) {
            executeWithPaging("series", getUrl(replayMenuItems.get(currentTabPos).getQuery()));
        } else {
            if (currentTabPos == 0)
                executeWithPaging("series", getUrl("category_shows/" + genresHashMap.get(selectedCategory).get(genreDataList.get(selectedCategory))));
            else {
                String genre_id = genresHashMap.get(selectedCategory).get(genreDataList.get(selectedCategory));
                String channelQuery = replayMenuItems.get(currentTabPos).getQuery();
                String channelId = channelQuery.substring(channelQuery.lastIndexOf("/")+1, channelQuery.length());
                executeWithPaging("series", getUrl("category_channel_shows/" + channelId + "/" + genre_id));
            }
        }
    }


    /**
     * Fetches the channel list and rebuilds the tabs. Each "<channel_list>" menu item becomes one
     * copy per channel with query "show_by_channel/<channel id>", and every other item stays at
     * its place in the order. The result then goes to ShowsLoadingModule.
     */
    private class FetchMenuList extends LoadingModule {

        String url;
        List<MenuItem> menuItems;
        private FetchMenuList(String url, List<MenuItem> menuItemList) {
            this.url = url;
            menuItems = menuItemList;
        }
        @Override
        public Cancellable fetch(final ViewHolderLoading viewHolder) {

            return ServiceHolder.myAssetService.buildRequest().getTvShows().all().connectAsync(viewHolder.getContext(), url, new Callback<String>() {

                @Override
                public void execute(String data) {
                    // The loader is removed before parsing. If the response has no channels or
                    // fails to parse, no tabs are added and nothing further loads.
                    removeThisLoader();

                    try {
                        final Gson gson = new Vson().toGson();
                        ChannelParentParser parentParser = gson.fromJson(data, ChannelParentParser.class);
                        if (parentParser != null) {
                            ChannelDetailParser[] channelDetailParsers = parentParser.getList();

                            if (channelDetailParsers != null && channelDetailParsers.length > 0) {
                                ArrayList<MenuItem> items = new ArrayList<>();

                                for (MenuItem menuItem : menuItems) {
                                    if (menuItem.getActionData() != null) {
                                        if (menuItem.getActionData().equals("<channel_list>")) {
                                            for (ChannelDetailParser item : channelDetailParsers) {
                                                MenuItem parserMenuItem = new MenuItem(menuItem);
                                                // Action data is cleared on the copies so they are
                                                // not treated as channel-list entries again.
                                                parserMenuItem.setActiondata("");
                                                parserMenuItem.setQuery("show_by_channel/" + item.getChannel_id());
                                                parserMenuItem.setDisplaytext(item.getName());
                                                parserMenuItem.setTitle(item.getName());
                                                items.add(parserMenuItem);
                                            }
                                        } else {
                                            items.add(menuItem);
                                        }
                                    } else {
                                        items.add(menuItem);
                                    }
                                }

                                // The list is refilled in place rather than replaced, so this same
                                // list object is what ShowsLoadingModule receives and loadData
                                // indexes with currentTabPos.
                                replayMenuItems.clear();
                                replayMenuItems.addAll(items);
                                tabBarAdapter.addModule(new ShowsLoadingModule(replayMenuItems));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, new Callback<OvpException>() {
                @Override
                public void execute(OvpException exception) {
                    L.e(TAG, "fetchDateList excep:" + exception.toString());
                    showRefreshView(viewHolder, I18N.getErrorMessage(exception), "replayResultItemsTags");
                }
            });
        }
    }
}
