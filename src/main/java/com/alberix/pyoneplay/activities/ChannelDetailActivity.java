/*
 * Builds a channel page as a stack of modules in one ModuleAdapter. onCreate reads the channel id
 * and adds a ChannelMetaData loader. When its request answers, displayChannel clears the adapter
 * and adds the header and details; if the app's channel menu has items, it also adds a tabs module
 * and the first tab's paging list. Each later tab selection drops the modules tagged
 * CHANNEL_DETAILS_ITEM_TAGS and adds the new tab's list, so the untagged header and details stay.
 * Every request URL passes through getUrl, which fills the channel id into the query.
 */
package com.alberix.pyoneplay.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.modules.modules.details.CustomMsgModule;
import com.alberix.pyoneplay.modules.modules.details.SerieDetailsHeaderModule;
import com.alberix.pyoneplay.modules.modules.details.SerieDetailsTabsModule;
import com.alberix.pyoneplay.modules.modules.favorite.FavoriteModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModule;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.ChannelDetailParser;
import com.alberix.pyoneplay.parsers.ChannelParentParser;
import com.alberix.pyoneplay.pyoneplayimplementations.LiveTvDetailsModule;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.FavoriteClickInterface;
import com.alberix.pyoneplay.service.definition.OnFavoriteResult;
import com.alberix.pyoneplay.service.definition.SeeMoreInterface;
import com.alberix.pyoneplay.utils.Constants;
import com.alberix.pyoneplay.utils.I18N;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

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
import java.util.List;

/**
 * A channel's page for the extra "channelId": the channel image, its description with the link to
 * its live stream, and one tab per channel menu item, whose query has the channel id filled in.
 */
public class ChannelDetailActivity extends AppCompatActivity implements SeeMoreInterface, FavoriteClickInterface {

    /**
     * Shared by the loader, the tab listener and displayChannel; every module of the page lives in
     * this one adapter.
     */
    private ModuleAdapter moduleAdapter;
    private String channelId;
    /**
     * Starts empty so the listener's size check works before any menu is loaded. displayChannel
     * replaces it with the app menu's list, and tab positions index into that list.
     */
    private List<MenuItem> channelMenuItems = new ArrayList<>();
    private FirebaseAnalytics mFirebaseAnalytics;
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The header and details are untagged, so only the previous tab's content goes.
            moduleAdapter.removeModules(Constants.CHANNEL_DETAILS_ITEM_TAGS);
            // A tab position past the end of the list adds nothing, which leaves the content area
            // empty after the removal above.
            if (channelMenuItems.size() > tab.getPosition()) {
                MenuItem item = channelMenuItems.get(tab.getPosition());
                executeWithPaging(item.getType(), getUrl(item.getQuery()));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Same orientation rule as the series details: landscape on tablets, portrait otherwise.
        setRequestedOrientation(getResources().getBoolean(R.bool.isTablet)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        // May be null when the extra is missing. getUrl then leaves any placeholder as it is, and
        // the id request below ends in "byId=null" through string concatenation.
        channelId = getIntent().getStringExtra(Constants.CHANNEL_DETAILS_CHANNEL_ID_KEY);
        setContentView(R.layout.activity_details);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        ModuleView moduleView = (ModuleView) findViewById(R.id.moduleView);
        // The adapter is only assigned here, so each activity instance keeps a single adapter for
        // its life.
        if (moduleAdapter == null) {
            moduleAdapter = new ModuleAdapter();
        }
        moduleView.setAdapter(moduleAdapter);
        mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(this);
        // Logs the page load with the channel id as the parameter value.
        FirebaseAnalyticsService.logPageLoad(mFirebaseAnalytics, ChannelDetailActivity.class.getSimpleName(), "Channel_Detail", "channel_id", channelId);
        // Until the channel answers, this loader is the only module; its success callback hands
        // the first channel to displayChannel.
        moduleAdapter.addModule(new ChannelMetaData(getUrl("channels?byId=" + channelId)));
    }

    /**
     * The CMS base URL + query, with the channel id placeholder filled in.
     */
    private String getUrl(String query) {
        // Example: base "B" and query "channels?byId=42" give "Bchannels?byId=42". String.replace
        // changes every "<channel_id>" occurrence, not only the first.
        String url = ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + query;
        return channelId != null ? url.replace("<channel_id>", channelId) : url;
    }

    /**
     * Called from the loader's success callback. It sets the toolbar's text title in place of its
     * image, then rebuilds the page from scratch.
     */
    private void displayChannel(ChannelDetailParser channel) {
        String title = channel.getName();
        getSupportActionBar().setTitle(title);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView navText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView navImage = (ImageView) toolbar.findViewById(R.id.toolbar_image);
        navText.setText(title);
        navImage.setVisibility(View.GONE);
        navText.setVisibility(View.VISIBLE);

        // Clears everything, including any earlier message modules, so the page holds only what
        // this channel produces.
        moduleAdapter.clear();
        moduleAdapter.addModule(new SerieDetailsHeaderModule(channel, true));
        moduleAdapter.addModule(new LiveTvDetailsModule(channel, this, true));
        hu.sydator.commons.service.vikimap.model.Menu channelMenu = ServiceHolder.appInitService.getChannelMenu();
        // With no menu items, no tabs and no list are added, and the page shows only the header
        // and the details.
        if (channelMenu != null && channelMenu.getItems() != null && channelMenu.getItems().size() > 0) {
            channelMenuItems = channelMenu.getItems();
            // Adding the tabs fires no selection, so the first tab is loaded here.
            moduleAdapter.addModule(new SerieDetailsTabsModule(channelMenuItems).setOnTabSelectedListener(onTabSelectedListener));
            executeWithPaging(channelMenuItems.get(0).getType(), getUrl(channelMenuItems.get(0).getQuery()));
        }
    }

    /**
     * Adds the paging container of a tab: "videos" gives a video list, "series" or "shows" a show
     * list; any other type shows the "no data" message.
     */
    private void executeWithPaging(String type, String query) {
        // Resets the app-wide paging flag before a new paging module is built.
        VikiApplication.isPaging = false;
        Module module = null;
        // "series" and "shows" produce the same series container, so either menu type gives one
        // show list.
        if ("videos".equals(type) || "series".equals(type) || "shows".equals(type)) {
            boolean videos = "videos".equals(type);
            Container container = new Container();
            container.setTitle(videos ? "video" : "series");
            container.setTemplate(videos ? "videos_paging" : "series_paging");
            container.setQuery(query);
            container.setType(videos ? "video" : "series");
            // This tag, set again on the module below, is what onTabSelected removes on the next
            // tab change.
            container.setContainerTag(Constants.CHANNEL_DETAILS_ITEM_TAGS);
            container.setSource(ChannelDetailActivity.class.getSimpleName());
            container.setOriginClass(ChannelDetailActivity.class.getSimpleName());
            module = ServiceHolder.vikimapModuleFactory.getModule(container);
        }
        // A factory result of null falls through to the tagged "no data" message, which the next
        // tab change also removes.
        if (module != null) {
            module.setTag(Constants.CHANNEL_DETAILS_ITEM_TAGS);
            moduleAdapter.addModule(module);
        } else {
            moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.noData), Constants.CHANNEL_DETAILS_ITEM_TAGS));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the shared main menu and tints its search icon black to match this page's toolbar.
        getMenuInflater().inflate(R.menu.main, menu);
        Drawable drawable = menu.findItem(R.id.action_search).getIcon();
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.black));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves exactly like Back.
                onBackPressed();
                return true;
            case R.id.action_search:
                startActivity(new Intent(this, SearchPage.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void seeMoreClicked() {
        // Only redraws the existing modules; nothing is fetched again.
        if (moduleAdapter != null) moduleAdapter.notifyDataSetChanged();
    }

    @Override
    public void favoriteClicked(MyItem view, View itemView, boolean state, Object originModule, OnFavoriteResult onFavoriteResult, String provider, String platformName, String pageName) {
        // A state of true adds the item to favorites and false removes it. Both helpers get this
        // activity's analytics instance for their logging.
        if (state) FavoriteModule.addToFavoriteHelper(this, view, itemView, originModule, onFavoriteResult, mFirebaseAnalytics, provider, platformName, pageName);
        else FavoriteModule.removeFromFavoriteHelper(this, view, itemView, originModule, onFavoriteResult, mFirebaseAnalytics, provider, platformName, pageName);
    }

    /**
     * Loads the channel by id and builds the page from the first channel of the answer.
     */
    private class ChannelMetaData extends LoadingModule {
        /**
         * The full channel request URL, already built by getUrl.
         */
        String url;

        private ChannelMetaData(String url) {
            this.url = url;
        }

        @Override
        public Cancellable fetch(final ViewHolderLoading viewHolder) {
            // Fetches the channel asynchronously. The returned Cancellable lets the loading
            // framework stop the request.
            return ServiceHolder.myAssetService.buildRequest().getTvShows().all().connectAsync(ChannelDetailActivity.this, url,
                    new Callback<String>() {
                        @Override
                        public void execute(String response) {
                            // The loader is removed before parsing, so the spinner is gone
                            // whatever the parse yields.
                            removeThisLoader();
                            // Gson returns null for an empty response body, and that case falls to
                            // the else branch below.
                            ChannelParentParser parentParser = new Vson().toGson().fromJson(response, ChannelParentParser.class);
                            if (parentParser != null && parentParser.getList() != null && parentParser.getList().length > 0) {
                                // Only the first channel of the list is shown; any other entries
                                // are ignored.
                                displayChannel(parentParser.getList()[0]);
                            } else {
                                // No channel: a "no data" message is added. Tabs are only created
                                // by displayChannel, so nothing removes this message later.
                                moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.noData), Constants.CHANNEL_DETAILS_ITEM_TAGS));
                            }
                        }
                    },
                    new Callback<OvpException>() {
                        @Override
                        public void execute(OvpException e) {
                            // On a failed request, the loader swaps itself for a retry view that
                            // shows the localized text of the error.
                            showRefreshView(viewHolder, I18N.getErrorMessage(e), Constants.CHANNEL_DETAILS_ITEM_TAGS);
                        }
                    });
        }
    }
}
