/*
 * Shows one video's page. A loader fetches the video's metadata by embed code; displayEpisode then
 * adds the details and the episode menu's tabs and calls completePlayerSetup. That method looks
 * the video up in the Brightcove catalog and plays it in the embedded player, with a Pulse ad
 * session built for each video. onCreate and onNewIntent both go through nextVideoPlay, which
 * stops the current video, clears the page and starts a new loader. Static full-screen flags, also
 * used by LiveTvActivity, are set by setupFullScreenPlayer and cleared by fullScreenModeChanged.
 * The VideoEvent callbacks only log analytics.
 */
package com.alberix.pyoneplay.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.CatalogError;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.pulse.PulseAdView;
import com.brightcove.pulse.PulseComponent;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.modules.modules.details.CustomMsgModule;
import com.alberix.pyoneplay.modules.modules.details.SerieDetailsModule;
import com.alberix.pyoneplay.modules.modules.details.SerieDetailsTabsModule;
import com.alberix.pyoneplay.modules.modules.favorite.FavoriteModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModule;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.EpisodeParentParser;
import com.alberix.pyoneplay.parsers.SeriesItemListParser;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.pyoneplayimplementations.VideoEvent;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.FavoriteClickInterface;
import com.alberix.pyoneplay.service.definition.OnFavoriteResult;
import com.alberix.pyoneplay.service.definition.SeeMoreInterface;
import com.alberix.pyoneplay.service.definition.ShareClickInterface;
import com.alberix.pyoneplay.utils.AppUtils;
import com.alberix.pyoneplay.utils.Constants;
import com.alberix.pyoneplay.utils.I18N;
import com.alberix.pyoneplay.utils.ToastUtil;
import com.alberix.pyoneplay.utils.VideoItem;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velmenix.pulse.ContentMetadata;
import com.velmenix.pulse.Pulse;
import com.velmenix.pulse.PulseSession;
import com.velmenix.pulse.PulseVideoAd;
import com.velmenix.pulse.RequestSettings;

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
import java.util.List;

/**
 * A video's page for the extra "embedCode" (or "FCM_PAYLOAD_ID", which wins): the video plays with
 * its Pulse ads above its details and the episode menu's tabs. The player's full-screen control
 * opens {@link BrightcovePlayerActivity} at the current position.
 */
public class EpisodeDetailsActivity extends AbstractHookActivityLatest implements SeeMoreInterface, FavoriteClickInterface, ShareClickInterface, VideoEvent {
    /**
     * Used as the analytics page name, the container source and origin, and the log tag.
     */
    private final String TAG = EpisodeDetailsActivity.class.getSimpleName();
    public static final String EMBED_CODE = "embedCode";

    /**
     * Shared with LiveTvActivity, which changes them when this screen was the last player resumed
     * (fromLive false).
     */
    public static boolean fullscreenClicked = false;
    /**
     * True from the moment setupFullScreenPlayer opens the full-screen activity until an
     * EXIT_FULL_SCREEN event. While true, it blocks a second launch and makes onResume emit the
     * exit.
     */
    public static boolean isPlayerFullscreen = false;
    public static boolean screenRotated = false;

    private ModuleAdapter moduleAdapter;
    /**
     * Null between nextVideoPlay and displayEpisode. getUrl, getVideoItem and videoAnalytics all
     * check for that.
     */
    private SeriesItemListParser episode;
    private List<MenuItem> episodeMenuItems = new ArrayList<>();
    private Toolbar toolbar;
    /**
     * Looked up once in completePlayerSetup; it stays null before the first metadata answer
     * arrives.
     */
    private BrightcoveExoPlayerVideoView brightcoveExoPlayerVideoView;
    /**
     * A null emitter is how completePlayerSetup knows its one-time listener and ad setup has not
     * run yet.
     */
    private EventEmitter eventEmitter;
    private TextView videoErrorView;
    /**
     * The embed code that was requested. videoId below is the embed code the answer carries, and
     * the catalog and full-screen player use that one.
     */
    private String embedCode;
    private String videoId;
    /**
     * The show name, or the video name when there is none; it is sent with every analytics event.
     */
    private String title;
    private FirebaseAnalytics mFirebaseAnalytics;
    private TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Only tab content carries this tag, so the details module added in displayEpisode
            // stays.
            moduleAdapter.removeModules(Constants.EPISODE_DETAILS_ITEM_TAGS);
            if (episodeMenuItems.size() > tab.getPosition()) {
                MenuItem item = episodeMenuItems.get(tab.getPosition());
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
        // Full screen is a separate activity, so the page keeps the details orientation.
        setRequestedOrientation(getResources().getBoolean(R.bool.isTablet)
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);
        // Keeps the screen awake for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        ModuleView moduleView = (ModuleView) findViewById(R.id.moduleViewLiveTv);
        moduleView.setNestedScrollingEnabled(false);
        if (moduleAdapter == null) {
            moduleAdapter = new ModuleAdapter();
        }
        // The layout shared with the live TV screen holds both the module list and the player
        // view.
        moduleView.setAdapter(moduleAdapter);
        mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(this);
        // The id logged here is the same one that nextVideoPlay loads.
        String id = getEpisodeId();
        FirebaseAnalyticsService.logPageLoad(mFirebaseAnalytics, TAG, "Episode_Detail", "embed_code", id);
        nextVideoPlay(id);
    }

    private String getEpisodeId() {
        String payloadId = getIntent().getStringExtra(Constants.FCM_PAYLOAD_ID_KEY);
        // Example: payload "A" with embedCode "B" gives "A". An empty or missing payload gives
        // "B", which may itself be null.
        return !TextUtils.isEmpty(payloadId) ? payloadId : getIntent().getStringExtra(EMBED_CODE);
    }

    /**
     * Callers start this screen with REORDER_TO_FRONT, so a running page shows the new video.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This must come before the reload, because getEpisodeId reads getIntent(). Without it,
        // the old video would load again.
        setIntent(intent);
        nextVideoPlay(getEpisodeId());
    }

    /**
     * The CMS base URL + query, with the episode's show and category ids filled in when known.
     */
    private String getUrl(String query) {
        String url = ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + query;
        if (episode != null && episode.getShow_id() != null) url = url.replace("<show_id>", episode.getShow_id());
        if (episode != null && episode.getCategory_id() != null) url = url.replace("<category_id>", episode.getCategory_id());
        return url;
    }

    /**
     * Loads the video of this embed code into the page, stopping the one playing.
     */
    @Override
    void nextVideoPlay(String nextEmbedCode) {
        // Null on the first call from onCreate, because the player is only looked up in
        // completePlayerSetup.
        if (brightcoveExoPlayerVideoView != null) {
            brightcoveExoPlayerVideoView.pause();
            brightcoveExoPlayerVideoView.clear();
        }
        embedCode = nextEmbedCode;
        // Cleared before getUrl runs, so the old episode's show and category ids cannot fill in
        // the new request's placeholders.
        episode = null;
        moduleAdapter.clear();
        // Clearing first removes the old details, tabs and lists; this loader is then the only
        // module until the answer arrives.
        moduleAdapter.addModule(new EpisodeMetaData(getUrl("videos?byEmbedCode=" + nextEmbedCode)));
    }

    private void displayEpisode(SeriesItemListParser item) {
        episode = item;
        // The catalog lookup and the full-screen intent use this id, not the requested embedCode.
        videoId = item.getEmbed_code();
        // Example: show name "S" and name "N" give "S"; an empty show name gives "N".
        title = !TextUtils.isEmpty(item.getShow_name()) ? item.getShow_name() : item.getName();
        getSupportActionBar().setTitle(title);
        TextView headerText = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView imageView = (ImageView) toolbar.findViewById(R.id.toolbar_image);
        headerText.setText(title);
        imageView.setVisibility(View.GONE);
        headerText.setVisibility(View.VISIBLE);

        // The favorite mark is only shown to a logged-in user. It is looked up by the item's id in
        // the favorites set kept by MainActivity.
        boolean isFav = MainActivity.isLoggedIn && MainActivity.favoriteVideosHashSet.contains(item.getId());
        moduleAdapter.addModule(new SerieDetailsModule(item, this, true, isFav, embedCode));
        if (ServiceHolder.appInitService.getEpisodeMenu() != null && ServiceHolder.appInitService.getEpisodeMenu().getItems() != null
                && ServiceHolder.appInitService.getEpisodeMenu().getItems().size() > 0) {
            episodeMenuItems = ServiceHolder.appInitService.getEpisodeMenu().getItems();
            // Adding the tabs fires no selection, so the first tab is loaded here.
            moduleAdapter.addModule(new SerieDetailsTabsModule(episodeMenuItems).setOnTabSelectedListener(onTabSelectedListener));
            executeWithPaging(episodeMenuItems.get(0).getType(), getUrl(episodeMenuItems.get(0).getQuery()));
        }
        // The player starts only after the metadata arrives, because videoId comes from that
        // answer.
        completePlayerSetup();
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
            container.setContainerTag(Constants.EPISODE_DETAILS_ITEM_TAGS);
            container.setSource(TAG);
            container.setOriginClass(TAG);
            module = ServiceHolder.vikimapModuleFactory.getModule(container);
        }
        // A factory result of null falls through to a tagged "no data" message, which the next tab
        // change removes.
        if (module != null) {
            module.setTag(Constants.EPISODE_DETAILS_ITEM_TAGS);
            moduleAdapter.addModule(module);
        } else {
            moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.noData), Constants.EPISODE_DETAILS_ITEM_TAGS));
        }
    }

    /**
     * Sets the player and its ads up once, then looks the current video up in the catalog and
     * plays it.
     */
    @Override
    void completePlayerSetup() {
        // Looked up on every call, outside the one-time block below.
        videoErrorView = (TextView) findViewById(R.id.video_error);
        // First call only; otherwise the listeners and the Pulse component would be registered
        // again for every video loaded into the page.
        if (eventEmitter == null) {
            brightcoveExoPlayerVideoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_exoplayer_videoview);
            eventEmitter = brightcoveExoPlayerVideoView.getEventEmitter();
            // Entering full screen opens a separate player activity instead of enlarging this
            // view.
            eventEmitter.on(EventType.ENTER_FULL_SCREEN, new EventListener() {
                @Override
                public void processEvent(Event event) {
                    setupFullScreenPlayer();
                }
            });
            // Leaving full screen only clears the static flags; nothing else on the page changes.
            eventEmitter.on(EventType.EXIT_FULL_SCREEN, new EventListener() {
                @Override
                public void processEvent(Event event) {
                    fullScreenModeChanged(false);
                }
            });
            // Ties Pulse ads to this player's events, using the ad host constant inherited from
            // the base activity.
            PulseComponent pulseComponent = new PulseComponent(PULSE_HOST_URL, eventEmitter, brightcoveExoPlayerVideoView);
            pulseComponent.setListener(new PulseComponent.Listener() {
                // Called by the Pulse component to build the ad session for a video. Its category
                // and tags come from the current episode through getVideoItem.
                @Override
                public PulseSession onCreatePulseSession(String pulseHost, Video video, ContentMetadata contentMetadata, RequestSettings requestSettings) {
                    VideoItem videoItem = getVideoItem();
                    contentMetadata.setCategory(videoItem.getCategory());
                    contentMetadata.setTags(videoItem.getTags());

                    // Stays null if the advertising id lookup throws, and Pulse.setPulseHost then
                    // receives null.
                    String advertisingId = null;
                    try {
                        AdvertisingIdClient adInfo = new AdvertisingIdClient(EpisodeDetailsActivity.this);
                        adInfo.start();
                        // With limited ad tracking on, the app's own pulseUUID is sent in place of
                        // the device's advertising id.
                        if (adInfo.getInfo().isLimitAdTrackingEnabled()) {
                            advertisingId = VikiApplication.pulseUUID;
                        } else {
                            advertisingId = adInfo.getInfo().getId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The same single linear break position, 60, is requested for every video.
                    List<Float> positions = new ArrayList<>();
                    positions.add((float) 60);
                    requestSettings.setLinearPlaybackPositions(positions);

                    // The host and id are set before the session is created, so the new session
                    // uses them.
                    Pulse.setPulseHost(pulseHost, null, advertisingId);
                    return Pulse.createSession(contentMetadata, requestSettings);
                }

                @Override
                public void onOpenClickthrough(PulseVideoAd ad) {
                    // With a clickthrough URL, any ACTION_VIEW handler opens it and the ad records
                    // the click. Without one, the learn-more view is hidden and a toast says there
                    // is nothing to open.
                    if (ad.getClickthroughURL() != null) {
                        startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ad.getClickthroughURL().toString())));
                        ad.adClickThroughTriggered();
                    } else {
                        PulseAdView pulseAdView = (PulseAdView) brightcoveExoPlayerVideoView.findViewById(R.id.pulse_ad_view);
                        TextView learnMoreButton = (TextView) pulseAdView.findViewById(R.id.pulse_ad_learn_more_view);
                        learnMoreButton.setVisibility(View.GONE);
                        ToastUtil.makeText(getApplicationContext(), "Ad detail does not exist to learn more.");
                    }
                }
            });
        }
        // Reset on every call, so an error shown for the previous video is cleared before the new
        // lookup.
        brightcoveExoPlayerVideoView.setVisibility(View.VISIBLE);
        videoErrorView.setVisibility(View.GONE);

        // The account id and policy key come from string resources; the catalog reports through
        // the player's event emitter.
        Catalog catalog = new Catalog(eventEmitter, getString(R.string.accountId), getString(R.string.policyCode));
        catalog.findVideoByID(videoId, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                brightcoveExoPlayerVideoView.add(video);
                brightcoveExoPlayerVideoView.start();
                brightcoveExoPlayerVideoView.setVisibility(View.VISIBLE);
                videoErrorView.setVisibility(View.GONE);
            }

            @Override
            public void onError(List<CatalogError> errors) {
                // Every error overwrites the text, so only the last one stays visible. A geo
                // restriction shows the localized country message, and any other error shows its
                // own message.
                for (CatalogError catalogError : errors) {
                    brightcoveExoPlayerVideoView.setVisibility(View.INVISIBLE);
                    if ("CLIENT_GEO".equals(catalogError.getCatalogErrorSubcode())) {
                        videoErrorView.setText(Html.fromHtml(getString(R.string.countryCodeError)));
                    } else {
                        videoErrorView.setText(catalogError.getMessage());
                    }
                    videoErrorView.setVisibility(View.VISIBLE);
                }
                // Passes the errors on to the default handling after the page has shown them.
                super.onError(errors);
            }
        });
    }

    /**
     * Opens the full-screen player on this video at the current position (in seconds), pausing the
     * page's player.
     */
    private void setupFullScreenPlayer() {
        // Ignores a second enter event while the full-screen activity is already open.
        if (isPlayerFullscreen) return;
        fullscreenClicked = true;
        screenRotated = false;
        fullScreenModeChanged(true);
        brightcoveExoPlayerVideoView.pause();
        Intent intent = new Intent(this, BrightcovePlayerActivity.class);
        intent.putExtra("video_id", videoId);
        // The position in milliseconds is cut down to whole seconds; for example, 61500 becomes
        // 61.
        intent.putExtra("current_progress", (int) (brightcoveExoPlayerVideoView.getCurrentPosition() / 1000));
        startActivity(intent);
    }

    /**
     * Entering sets only isPlayerFullscreen. Leaving clears both flags, which lets the next enter
     * event launch the full-screen player again.
     */
    @Override
    void fullScreenModeChanged(boolean isFullScreen) {
        isPlayerFullscreen = isFullScreen;
        if (!isFullScreen) fullscreenClicked = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The full-screen handlers of LiveTvActivity change this screen's flags while it is the
        // last player resumed.
        fromLive = false;
        // Back from the full-screen player: the page's player leaves full screen.
        if (isPlayerFullscreen && eventEmitter != null) {
            // This fires the exit listener registered in completePlayerSetup, which calls
            // fullScreenModeChanged(false) and clears both flags.
            eventEmitter.emit(EventType.EXIT_FULL_SCREEN);
        }
    }

    @Override
    public void onBackPressed() {
        // The player is paused and emptied before the activity closes, so playback does not
        // outlive the page.
        if (brightcoveExoPlayerVideoView != null) {
            brightcoveExoPlayerVideoView.pause();
            brightcoveExoPlayerVideoView.clear();
        }
        super.onBackPressed();
    }

    /**
     * Pulse targeting: the content code, "<channel name>_vod" as category, and the metadata's
     * pulse tags filled from the episode.
     */
    public VideoItem getVideoItem() {
        // May run before the metadata arrives, so each episode field is read with a null check or
        // a fallback.
        VideoItem videoItem = new VideoItem();
        videoItem.setContentCode(embedCode);
        String channelName = episode != null ? episode.getChannel_name() : null;
        // Channel "C" gives "C_vod"; an empty or unknown channel gives "_vod".
        videoItem.setCategory(TextUtils.isEmpty(channelName) ? "_vod" : channelName + "_vod");
        videoItem.setTags(AppUtils.getPulseTags(episode));
        return videoItem;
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
        // activity's analytics instance.
        if (state) FavoriteModule.addToFavoriteHelper(this, view, itemView, originModule, onFavoriteResult, mFirebaseAnalytics, provider, platformName, pageName);
        else FavoriteModule.removeFromFavoriteHelper(this, view, itemView, originModule, onFavoriteResult, mFirebaseAnalytics, provider, platformName, pageName);
    }

    /**
     * The share itself is sent by the details module; the page's player is paused meanwhile.
     */
    @Override
    public void shareClicked() {
        if (brightcoveExoPlayerVideoView != null) brightcoveExoPlayerVideoView.pause();
    }

    @Override
    public void started() {
        // Each playback callback logs through videoAnalytics. The second argument is the string
        // "true" for ad events and "false" for content.
        videoAnalytics("Start", "false");
    }

    @Override
    public void resume() {
        videoAnalytics("Resume", "false");
    }

    @Override
    public void pause() {
        videoAnalytics("Pause", "false");
    }

    @Override
    public void completed() {
        videoAnalytics("Completed", "false");
    }

    @Override
    public void adStarted() {
        videoAnalytics("Start", "true");
    }

    @Override
    public void adCompleted() {
        videoAnalytics("Completed", "true");
    }

    @Override
    public void adSkipped() {
        videoAnalytics("Skipped", "true");
    }

    @Override
    public void videoPlayingError() {
        // Every playback error is logged under the single label "Authorization Error", together
        // with the current embed code and title.
        FirebaseAnalyticsService.logVideosErrorEvent(mFirebaseAnalytics, "Authorization Error", VikiApplication.userid, embedCode, title, "Video", "false");
    }

    /**
     * Show id and show name fall back to empty strings while episode is still null.
     */
    private void videoAnalytics(String action, String isAd) {
        FirebaseAnalyticsService.logVideosEvent(mFirebaseAnalytics, action, VikiApplication.userid, embedCode, title, "Video", isAd,
                episode != null ? episode.getShow_id() : "", episode != null ? episode.getShow_name() : "", true);
    }

    /**
     * Loads the video by embed code; the first video of the answer fills the page and plays.
     */
    private class EpisodeMetaData extends LoadingModule {
        String url;

        private EpisodeMetaData(String url) {
            this.url = url;
        }

        @Override
        public Cancellable fetch(final ViewHolderLoading viewHolder) {
            return ServiceHolder.myAssetService.buildRequest().getTvShows().all().connectAsync(EpisodeDetailsActivity.this, url,
                    new Callback<String>() {
                        @Override
                        public void execute(String response) {
                            // The loader is removed before parsing, so the spinner is gone
                            // whatever the parse yields.
                            removeThisLoader();
                            EpisodeParentParser parentParser = new Vson().toGson().fromJson(response, EpisodeParentParser.class);
                            if (parentParser != null && parentParser.getList() != null && parentParser.getList().length > 0) {
                                // Only the first video of the answer is shown; it also starts the
                                // player through displayEpisode.
                                displayEpisode(parentParser.getList()[0]);
                            } else {
                                // No video: a tagged "no content" message is added, and no player
                                // setup happens.
                                moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.error_no_content), Constants.EPISODE_DETAILS_ITEM_TAGS));
                            }
                        }
                    },
                    new Callback<OvpException>() {
                        @Override
                        public void execute(OvpException e) {
                            L.d(TAG, "Inside fetch EpisodeMetaData OvpException :" + e.toString());
                            // A failure is logged, and the retry view shows a generic "try again"
                            // text rather than the error's own message.
                            showRefreshView(viewHolder, I18N.getString(R.string.error_tryagain), Constants.EPISODE_DETAILS_ITEM_TAGS);
                        }
                    });
        }
    }
}
