/*
 * Runs a keyword search whose results appear in one of two tabs built from the app-init search
 * menu. onCreate sets up the result adapter and sends the keyboard search action to searchClicked.
 * It then builds the tab bar through fetchAndShowSearchMenu. searchClicked checks and stores the
 * keyword, and executeSearch turns the tab index into a series or video search URL through
 * encodeUrl. executeWithPaging wraps that URL in a Container and adds the factory-made paging
 * module to the shared adapter on the UI thread. Switching tabs removes modules tagged
 * "searchResultItemsTags" and repeats the search with the stored keyword and the new tabPos.
 */
package com.alberix.pyoneplay.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.modules.modules.details.CustomMsgModule;
import com.alberix.pyoneplay.modules.modules.details.SerieDetailsTabsModule;
import com.alberix.pyoneplay.modules.modules.favorite.FavoriteModule;
import com.alberix.pyoneplay.parsers.SearchParentParser;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.FavoriteClickInterface;
import com.alberix.pyoneplay.service.definition.OnFavoriteResult;
import com.alberix.pyoneplay.utils.I18N;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.service.vikimap.model.Menu;
import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.SingleModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchPage extends AppCompatActivity implements FavoriteClickInterface {

    /**
     * Holds every module shown in the result list. It is filled by executeWithPaging, emptied by
     * searchClicked and trimmed by tag when the tab changes.
     */
    private ModuleAdapter moduleAdapter;

    /**
     * Tab definitions from the search menu, indexed by tabPos. It starts empty so the size check
     * in searchClicked still works when no menu is available.
     */
    private List<MenuItem> searchMenuItems = new ArrayList<>();
    private SingleModuleView moduleViewTabBar;
    /**
     * Selected tab index; executeSearch maps 0 to series and 1 to videos. Only the tab listener
     * changes it.
     */
    private int tabPos = 0;
    /**
     * Last accepted trimmed keyword. While it is empty, switching tabs clears results without
     * searching.
     */
    String searchKeyword = "";

    private EditText searchInputEditText;

    private LinearLayout parentLayout;

    private InputMethodManager inputManager;

    private FirebaseAnalytics mFirebaseAnalytics;

    private boolean isTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Orientation is locked before super.onCreate: landscape on tablets, portrait on phones.
        if(getResources().getBoolean(R.bool.isTablet)){
            isTab=true;
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else {
            isTab=false;
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_activity);

        parentLayout = (LinearLayout) findViewById(R.id.parentLayout);

        ModuleView moduleView = (ModuleView) findViewById(R.id.moduleViewSearch);
        moduleViewTabBar = (SingleModuleView) findViewById(R.id.moduleViewTabBar);

        moduleView.setVerticalScrollBarEnabled(false);

        searchInputEditText = (EditText) findViewById(R.id.searchInputEditText);

        inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Asks for the keyboard implicitly so typing can start at once. The manager may be null,
        // so every later hide call checks it first.
        if (inputManager != null) {
            inputManager.showSoftInput(parentLayout, InputMethodManager.SHOW_IMPLICIT);
        }


        // Creates the adapter only if none exists, then attaches it to the list view before any
        // tab or search can add modules.
        if (moduleAdapter == null) {
            moduleAdapter = new ModuleAdapter();
        }

        moduleView.setAdapter(moduleAdapter);

        mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(this);
        FirebaseAnalyticsService.logPageLoad(mFirebaseAnalytics, SearchPage.class.getSimpleName(), "Search");

        // The keyboard's search action takes the same path as a search button. Other actions
        // return false so the default handling still runs.
        searchInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchClicked(v);
                    return true;
                }
                return false;
            }
        });

        // The tab bar is built last, after the adapter exists, because selecting a tab removes
        // modules from moduleAdapter.
        fetchAndShowSearchMenu();

    }


    /**
     * Handles favorite toggles from result items: checked adds and unchecked removes. Both calls
     * pass the same arguments plus this screen's analytics instance.
     */
    @Override
    public void favoriteClicked(MyItem item, View favorite, boolean isChecked, final Object parent, final OnFavoriteResult callback, String type, String name, String videoId_adhash) {

        if (isChecked) {
            FavoriteModule.addToFavoriteHelper(this, item, favorite, parent, callback, mFirebaseAnalytics, type, name, videoId_adhash);
        } else {
            FavoriteModule.removeFromFavoriteHelper(this, item, favorite, parent, callback, mFirebaseAnalytics, type, name, videoId_adhash);
        }
    }


    /**
     * Replaces searchMenuItems with the menu's items when the menu and its list are both non-null.
     * Otherwise the list stays cleared and no tab bar module is set, so searchClicked will reject
     * every search.
     */
    private void fetchAndShowSearchMenu() {
        searchMenuItems.clear();
        Menu searchMenu = ServiceHolder.appInitService.getSearchMenu();
        if (searchMenu != null && searchMenu.getItems() != null) {
            searchMenuItems = searchMenu.getItems();
        }
        if (searchMenuItems != null && searchMenuItems.size() > 0) {
            // The listener attached here is what reruns the search when the user changes tab.
            moduleViewTabBar.setModule(new SerieDetailsTabsModule(searchMenuItems,true).setOnTabSelectedListener(onTabSelectedListener));

        }
    }

    /**
     * Clears the input and hides the keyboard. The stored searchKeyword and the results already
     * shown are left unchanged.
     */
    public void closeButtonClick(View view) {
        searchInputEditText.setText("");
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(parentLayout.getWindowToken(), 0);
        }

    }

    /**
     * On a tab change, drops earlier results by tag and, if a keyword was already accepted,
     * searches again for the new tab.
     */
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Handle tab selection
            VikiApplication.isPaging=false;
            // Uses the same tag that executeWithPaging gives its modules, so the new tab's results
            // don't pile up under the old ones.
            moduleAdapter.removeModules("searchResultItemsTags");

            int tabposeed=tab.getPosition();
            // Only positions 0 and 1 update tabPos. Any other position keeps the previous index,
            // so the search reruns for the earlier tab.
            switch (tabposeed) {
                case 0:
                    tabPos = 0;
                    break;
                case 1:
                    tabPos = 1;
                    break;
            }
            // Example: after searching "news" on tab 0, switching to tab 1 reruns with the
            // byType=video URL. Before any accepted search, a switch only clears results.
            if (!TextUtils.isEmpty(searchKeyword))
            executeSearch(tabPos, searchKeyword, searchMenuItems.get(tabPos).getQuery());
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Checks the menu and the input, runs the search for the current tab, then logs the keyword
     * with the user id.
     */
    public void searchClicked(View v) {
        // Guards searchMenuItems.get(tabPos) below; with zero menu items the toast shows and
        // nothing runs.
        if (searchMenuItems.size() <= tabPos) {
            Toast.makeText(this, I18N.getString(getString(R.string.searchEmptyKeywordError)), Toast.LENGTH_SHORT).show();
            return;
        }
        // Reset before checking, so a rejected blank entry also stops later tab switches from
        // searching with an older keyword.
        searchKeyword = "";
        if (searchInputEditText.getText() == null || searchInputEditText.getText().toString().trim().equals("")) {
            Toast.makeText(this, I18N.getString(getString(R.string.searchEmptyKeywordError)), Toast.LENGTH_SHORT).show();
            return;
        }

        // Trimmed, so "  news " is sent as "news".
        searchKeyword = searchInputEditText.getText().toString().trim();

        // Removes every module, not only tagged results, before the new result module is added.
        moduleAdapter.clear();
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(parentLayout.getWindowToken(), 0);
        }




        executeSearch(tabPos, searchKeyword, searchMenuItems.get(tabPos).getQuery());


        FirebaseAnalyticsService.logSearchEvent(mFirebaseAnalytics, VikiApplication.userid, searchKeyword);


    }

    /**
     * Builds the base URL followed by "search", with keyword and byType query parameters.
     * Uri.Builder percent-encodes both values, so "a b" becomes "a%20b". The base string is joined
     * to "search" with no separator added.
     */
    private String encodeUrl(String type, String keyword) {
        String apiKey = "keyword";
        String searchby = "byType";
        Uri builtUri = Uri.parse(ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + "search")
                .buildUpon()
                .appendQueryParameter(apiKey, keyword)//the keyword from the search input
                .appendQueryParameter(searchby, type)//"show" for series, "video" for videos
                .build();
        return builtUri.toString();
    }

    /**
     * Tab 0 requests series with type "show" and tab 1 requests videos with type "video". Any
     * other index does nothing, so no modules are added.
     */
    private void executeSearch(int tabSelected, String searchkeyword, String code) {
        switch (tabSelected) {
            case 1:
                executeWithPaging("videos", encodeUrl("video", searchkeyword));
                break;
            case 0:

                executeWithPaging("series", encodeUrl("show", searchkeyword));
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard before finishing so it doesn't linger over the previous screen.
     */
    public void backButtonClick(View view) {

        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(parentLayout.getWindowToken(), 0);
        }

        finishActivity();
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Finishes directly without calling super.
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }




    SearchParentParser searchResult;
    /**
     * Modules for the current request. They are shared between executeWithPaging and its UI-thread
     * runnable and cleared at the start of each request.
     */
    ArrayList<Module> result = new ArrayList<>();

    /**
     * Builds one paging module for the given type and tags it so tab changes can remove it. It
     * then adds the module to the adapter, or a no-results message if none was built.
     */
    private void executeWithPaging(String type, String url) {
        // The global paging flag is cleared here and again right before each factory call.
        VikiApplication.isPaging=false;

        result.clear();
        String title = "";
        // Any exception from building the container or module is printed and swallowed. result
        // then stays empty, so the no-results branch runs.
        try {
            switch (type) {
                case "series":
                    title = "series";

                    // Describes the result block: template "series_paging", the search URL as its
                    // query, and this class as both source and origin.
                    Container container = new Container();
                    container.setTitle(title);
                    container.setTemplate("series_paging");
                    container.setQuery(url);
                    container.setType(title);
                    container.setContainerTag("searchResultItemsTags");
                    container.setSource(SearchPage.class.getSimpleName());
                    container.setOriginClass(SearchPage.class.getSimpleName());
                    container.setContext(this);
                    VikiApplication.isPaging=false;
                    Module module = ServiceHolder.vikimapModuleFactory.getModule(container);
                    module.setTag("searchResultItemsTags");
                    result.add(module);
                    break;

                case "shows":
                    title = "series";
                    container = new Container();
                    container.setTitle(title);
                    container.setTemplate("series_paging");
                    container.setQuery(url);
                    container.setType(title);
                    container.setContainerTag("searchResultItemsTags");
                    container.setSource(SearchPage.class.getSimpleName());
                    container.setOriginClass(SearchPage.class.getSimpleName());
                    VikiApplication.isPaging=false;
                    module = ServiceHolder.vikimapModuleFactory.getModule(container);
                    module.setTag("searchResultItemsTags");
                    result.add(module);
                    break;

                // Videos use the "videos_paging" template, with "video" as both title and type.
                case "videos":
                    title = "video";
                    container = new Container();
                    container.setTitle(title);
                    container.setTemplate("videos_paging");
                    container.setQuery(url);
                    container.setType(title);
                    container.setContainerTag("searchResultItemsTags");
                    container.setSource(SearchPage.class.getSimpleName());
                    container.setOriginClass(SearchPage.class.getSimpleName());
                    VikiApplication.isPaging=false;
                    module = ServiceHolder.vikimapModuleFactory.getModule(container);
                    module.setTag("searchResultItemsTags");
                    result.add(module);
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Adapter changes go through runOnUiThread; if already on the UI thread, the runnable runs
        // at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-empty result is added and logged as "Search_Success". An empty one shows
                // the localized no-results message under the result tag and logs an error event.
                if (result.size() > 0) {
                    moduleAdapter.addModules(result);
                    FirebaseAnalyticsService.logSearchResultEvent(mFirebaseAnalytics, "Search_Success", VikiApplication.userid, searchKeyword);
                } else {
                    moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.noSearchFound),"searchResultItemsTags"));
                    errorEvent("No Search Results Found");
                }
            }
        });


    }

    /**
     * Logs a search error together with the user id and the current keyword.
     */
    private void errorEvent(String errorMsg) {
        FirebaseAnalyticsService.logSearchErrorEvent(mFirebaseAnalytics, errorMsg, VikiApplication.userid, searchKeyword);
    }

}
