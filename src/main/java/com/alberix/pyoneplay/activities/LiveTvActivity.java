/*
 * Shows one live channel and plays it. onCreate picks the live id from the notification payload
 * extra or the LIVE_TV_ID extra and queues a loading module that fetches the channel. When the
 * response holds exactly one item, displayLiveTvDetails fills the toolbar and detail modules and
 * then either calls completePlayerSetup or asks the user to log in, with a login-success local
 * broadcast re-entering completePlayerSetup. completePlayerSetup wires full-screen events, the ad
 * session and the catalog lookup, and it reads videoId, embedCode and videoItemListParser, so it
 * must run after displayLiveTvDetails. On phones, accelerometer tilt unlocks sensor orientation,
 * and onConfigurationChanged turns rotations into full-screen enter and exit through static flags
 * shared with the full-screen handlers.
 */
package com.alberix.pyoneplay.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModule;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderLoading;
import com.alberix.pyoneplay.parsers.VideoItemListParser;
import com.alberix.pyoneplay.parsers.VideoParentParser;
import com.alberix.pyoneplay.pyoneplayimplementations.LiveTvDetailsModule;
import com.alberix.pyoneplay.pyoneplayimplementations.VideoEvent;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.SeeMoreInterface;
import com.alberix.pyoneplay.utils.AppUtils;
import com.alberix.pyoneplay.utils.I18N;
import com.alberix.pyoneplay.utils.ToastUtil;
import com.alberix.pyoneplay.utils.VideoItem;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonParseException;
import com.velmenix.pulse.ContentMetadata;
import com.velmenix.pulse.Pulse;
import com.velmenix.pulse.PulseSession;
import com.velmenix.pulse.PulseVideoAd;
import com.velmenix.pulse.RequestSettings;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.service.ovp.tools.OvpException;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;
import hu.sydator.commons.widgets.modular.modules.LayoutModule;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class LiveTvActivity extends AbstractHookActivityLatest implements SeeMoreInterface, VideoEvent {
    private final String TAG = LiveTvActivity.class.getSimpleName();
    /**
     * Intent extra key for the channel id, used only when the notification payload id is null or
     * empty.
     */
    public static final String LIVE_TV_ID = "liveTvid";

    private ModuleAdapter moduleAdapter;
    private VideoItemListParser videoItemListParser;
    private Toolbar toolbar;
    /**
     * These three flags are static, so they live beyond this instance. fullscreenClicked marks a
     * button-driven mode change so the rotation it causes is not handled again. screenRotated
     * marks a rotation-driven change so the full-screen handlers skip their own orientation
     * request once.
     */
    public static boolean fullscreenClicked = false;
    public static boolean isPlayerFullscreen = false;
    public static boolean screenRotated = false;
    private String playerId;
    private String channelName;
    private int height;
    private int width;
    private boolean isTablet = false;
    BrightcoveExoPlayerVideoView brightcoveExoPlayerVideoView;
    EventEmitter eventEmitter;
    TextView videoErrorView;
    /**
     * Filled by displayLiveTvDetails from the comma-separated cue_point field, for example
     * "10,20.5" gives 10.0 and 20.5.
     */
    private List<Float> cuePointsList = new ArrayList<>();
    PulseSession pulseSession;

    /**
     * Accelerometer
     */
    private SensorManager mSensorManager;
    private Sensor mOrientation;
    /**
     * Set far outside normal accelerometer readings, so the first sensor event always differs from
     * both stored values and is processed.
     */
    private float value_0 = -10000;
    private float value_1 = -10000;
    /**
     * Latch that makes the sensor listener request sensor orientation once per tilt instead of on
     * every event.
     */
    private boolean sensonLandcape = false;
    /**
     * Scrolling is turned off while the player is full screen and back on when it leaves.
     */
    private CustomScrollView myScrollView;
    /**
     * videoId is the catalog lookup key, and embedCode feeds the ad content code and analytics,
     * but both hold the item's embed code.
     */
    private String videoId;
    private FirebaseAnalytics mFirebaseAnalytics;
    private String embedCode;
    private boolean shareClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so tablets are locked to landscape and phones get an
        // accelerometer before any layout exists.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (!isTablet) {
            // Only phones ask for the sensor. mOrientation stays null on tablets or on devices
            // without an accelerometer, and onResume and onPause check it before registering or
            // unregistering.
            mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            if (mSensorManager != null)
                mOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays while the
        // stream plays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        Intent intent = getIntent();

        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle. A non-empty payload id wins, and otherwise the LIVE_TV_ID string extra is used.
        String liveId = !(getIntent().getExtras().getString("FCM_PAYLOAD_ID") == null) && !getIntent().getExtras().getString("FCM_PAYLOAD_ID").isEmpty() ? getIntent().getExtras().getString("FCM_PAYLOAD_ID") : intent.getStringExtra(LIVE_TV_ID);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // One receiver serves both login actions. It is unregistered only in onDestroy, so a login
        // finished in another activity still reaches this screen while it is paused.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(broadcastReceiver, new IntentFilter("broadcast_login_success"));
        LocalBroadcastManager.getInstance(this).
                registerReceiver(broadcastReceiver, new IntentFilter("broadcast_login-failed"));
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        ModuleView moduleView = (ModuleView) findViewById(R.id.moduleViewLiveTv);
        moduleView.setNestedScrollingEnabled(false);
        myScrollView = (CustomScrollView) findViewById(R.id.myScrollView);
        if (moduleAdapter == null) {
            moduleAdapter = new ModuleAdapter();
        }
        moduleView.setAdapter(moduleAdapter);
        // The request URL is the CMS base URL, then "lives?byId=", then the id. For example, id 42
        // gives "<base>lives?byId=42".
        String tvShowUrl = getUrl("lives?byId=");
        moduleAdapter.addModule(new LiveTvMetaData(tvShowUrl + liveId));
        mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(LiveTvActivity.this);
        FirebaseAnalyticsService.logPageLoad(mFirebaseAnalytics, LiveTvActivity.class.getSimpleName(), "LiveTv", "liveId", liveId);
    }

    private String getUrl(String queryParams) {
        return ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl() + queryParams;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.details, menu);
        // The menu item with id favorite only has its icon tinted here, and selecting it opens the
        // search screen.
        MenuItem item = menu.findItem(R.id.favorite);
        final Drawable drawable = item.getIcon();
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.primaryText));
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.favorite:
                startActivity(new Intent(this, SearchPage.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // The player is assigned only in completePlayerSetup, which may never run if the fetch
        // failed or login is pending, hence the null check before pausing and clearing.
        if (brightcoveExoPlayerVideoView != null) {
            brightcoveExoPlayerVideoView.pause();
            brightcoveExoPlayerVideoView.clear();
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        try {
            // Unregistering mirrors the registration in onResume. Any exception is logged and
            // swallowed so that super.onPause still runs.
            if (!isTablet) {
                if (mOrientation != null) {
                    mSensorManager.unregisterListener(mOrientationSensorListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, "Inside onPause excep:" + e.toString());
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // fromLive makes the full-screen handlers use this class's static flags rather than those
        // of EpisodeDetailsActivity.
        fromLive = true;
        if (!isTablet) {
            if (mOrientation != null) {
                // The sensor is registered at SENSOR_DELAY_GAME each time the screen resumes and
                // dropped again in onPause.
                mSensorManager.registerListener(mOrientationSensorListener, mOrientation, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        shareClicked = true;
    }


    /**
     * values[0] is acceleration along the device's x axis. Beyond +5 or below -5 the device counts
     * as tilted sideways, and sensor orientation is requested once until the latch resets. A
     * reading between -3 and 3 resets the latch, and readings from 3 to 5 leave it alone. For
     * example, the sequence 6, 4, 2, 6 requests orientation at the first 6, does nothing at 4,
     * resets at 2 and requests again at the last 6.
     */
    private SensorEventListener mOrientationSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (!isTablet) {
                // Events whose x and y both match the previous reading are ignored.
                if (value_0 != event.values[0] || value_1 != event.values[1]) {
                    if (event.values[0] > 5) {
                        if (!sensonLandcape) {
                            sensonLandcape = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    } else if (event.values[0] < -5) {
                        if (!sensonLandcape) {
                            sensonLandcape = true;
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        }
                    } else if (event.values[0] >= -3 && event.values[0] <= 3) {
                        sensonLandcape = false;
                    }
                    value_0 = event.values[0];
                    value_1 = event.values[1];
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @Override
    void nextVideoPlay(String next_video_embed_code) {

    }

    @Override
    void completePlayerSetup() {

        // getVideoItem reads the fields set by displayLiveTvDetails, so calling this earlier
        // yields null category parts and tags.
        final VideoItem videoItem = getVideoItem();
        brightcoveExoPlayerVideoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_exoplayer_videoview);
        videoErrorView = (TextView) findViewById(R.id.video_error);

        brightcoveExoPlayerVideoView.setVisibility(View.VISIBLE);
        videoErrorView.setVisibility(View.GONE);

        eventEmitter = brightcoveExoPlayerVideoView.getEventEmitter();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        height = metrics.heightPixels;
        // The player's own full-screen events drive the layout changes. Exiting also restores the
        // 210 minimum height.
        eventEmitter.on(EventType.ENTER_FULL_SCREEN, new EventListener() {
            @Override
            public void processEvent(Event event) {
                setupFullScreenPlayer();
            }
        });

        eventEmitter.on(EventType.EXIT_FULL_SCREEN, new EventListener() {
            @Override
            public void processEvent(Event event) {
                setupNonFullScreenPlayer();
                brightcoveExoPlayerVideoView.setMinimumHeight(210);
            }
        });

        // The ad component builds its session through the listener below, after the catalog video
        // is added.
        PulseComponent pulseComponent = new PulseComponent(PULSE_HOST_URL, eventEmitter, brightcoveExoPlayerVideoView);
        pulseComponent.setListener(new PulseComponent.Listener() {
            @Override
            public PulseSession onCreatePulseSession(String pulseHost, Video video, ContentMetadata contentMetadata, RequestSettings requestSettings) {
                contentMetadata.setCategory(videoItem.getCategory());
                contentMetadata.setTags(videoItem.getTags());

                // When limit-ad-tracking is on, VikiApplication.pulseUUID is sent instead of the
                // device advertising id. Any failure leaves the id null and the session is still
                // created.
                String advertisingId = null;
                try {
                    AdvertisingIdClient adInfo = new AdvertisingIdClient(LiveTvActivity.this);
                    adInfo.start();
                    if (adInfo.getInfo().isLimitAdTrackingEnabled()) {
                        advertisingId = VikiApplication.pulseUUID;
                    } else {
                        advertisingId = adInfo.getInfo().getId();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A single linear ad playback position of 60 is requested.
                List<Float> positions = new ArrayList<>();
                positions.add((float) 60);
                requestSettings.setLinearPlaybackPositions(positions);

                Pulse.setPulseHost(pulseHost, null, advertisingId);
                return Pulse.createSession(contentMetadata, requestSettings);
            }

            @Override
            public void onOpenClickthrough(PulseVideoAd ad) {
                // With a clickthrough URL, it opens in a VIEW intent and the click is reported.
                // Without one, the learn-more button is hidden and a toast explains why.
                if (ad.getClickthroughURL() != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ad.getClickthroughURL().toString()));
                    startActivity(intent);
                    ad.adClickThroughTriggered();
                } else {
                    PulseAdView pulseAdView = (PulseAdView) brightcoveExoPlayerVideoView.findViewById(R.id.pulse_ad_view);
                    TextView learnMoreButton = (TextView) pulseAdView.findViewById(R.id.pulse_ad_learn_more_view);
                    learnMoreButton.setVisibility(View.GONE);

                    ToastUtil.makeText(getApplicationContext(), "Ad detail does not exist to learn more.");
                }
            }
        });
        // The catalog looks up videoId with the account id and policy string resources. On success
        // the video is added, started and shown.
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
                // Each error hides the player and overwrites the error text, so with several
                // errors the last one's message is what remains. The CLIENT_GEO subcode shows the
                // localized country-restriction HTML instead of the raw message.
                for (CatalogError catalogError : errors) {
                    if (catalogError.getCatalogErrorSubcode().equals("CLIENT_GEO")) {
                        brightcoveExoPlayerVideoView.setVisibility(View.INVISIBLE);
                        videoErrorView.setText(Html.fromHtml(getString(R.string.countryCodeError)));
                        videoErrorView.setVisibility(View.VISIBLE);
                    } else {
                        brightcoveExoPlayerVideoView.setVisibility(View.INVISIBLE);
                        videoErrorView.setText(catalogError.getMessage());
                        videoErrorView.setVisibility(View.VISIBLE);
                    }
                }
                super.onError(errors);
            }
        });
    }

    /**
     * Phones only. fromLive picks which class's static flags are used. When screenRotated is set,
     * the change came from a rotation, so portrait is not requested again and the flags are not
     * toggled. screenRotated is cleared either way.
     */
    private void setupNonFullScreenPlayer() {
        fullScreenModeChanged(false);

        if (!isTablet) {
            if (!fromLive) {
                if (!EpisodeDetailsActivity.screenRotated) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    EpisodeDetailsActivity.fullscreenClicked = false;
                    EpisodeDetailsActivity.isPlayerFullscreen = !EpisodeDetailsActivity.isPlayerFullscreen;
                }
                EpisodeDetailsActivity.screenRotated = false;
            } else {
                if (!screenRotated) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    fullscreenClicked = true;
                    isPlayerFullscreen = !isPlayerFullscreen;
                }
                screenRotated = false;
            }
        }
    }

    /**
     * Mirror of setupNonFullScreenPlayer. A button-driven entry requests landscape and sets
     * fullscreenClicked, so the rotation that follows is ignored by onConfigurationChanged.
     */
    private void setupFullScreenPlayer() {
        fullScreenModeChanged(true);
        if (!isTablet) {
            if (!fromLive) {
                if (!EpisodeDetailsActivity.screenRotated) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    EpisodeDetailsActivity.fullscreenClicked = true;
                    EpisodeDetailsActivity.isPlayerFullscreen = !EpisodeDetailsActivity.isPlayerFullscreen;
                }
                EpisodeDetailsActivity.screenRotated = false;
            } else {
                if (!screenRotated) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fullscreenClicked = true;
                    isPlayerFullscreen = !isPlayerFullscreen;
                }
                screenRotated = false;
            }
        }
    }

    @Override
    void fullScreenModeChanged(boolean isFullScreen) {
        switchFullScreen(isFullScreen);
    }

    /**
     * Full screen hides the toolbar and freezes the scroll view. Leaving full screen on a tablet
     * also refreshes the adapter so the modules lay out again.
     */
    private void switchFullScreen(boolean enterFull) {
        if(!enterFull && getResources().getBoolean(R.bool.isTablet)) {
            moduleAdapter.notifyDataSetChanged();
        }
        toolbar.setVisibility(enterFull ? View.GONE : View.VISIBLE);
        myScrollView.setEnableScrolling(!enterFull);
    }

    public VideoItem getVideoItem() {
        VideoItem videoItem = new VideoItem();
        videoItem.setContentCode(embedCode);
        // The ad category is the channel name plus "_live", for example "News" gives "News_live".
        // An empty or null name gives just "_live".
        String categeory = TextUtils.isEmpty(channelName) ? "_live" : channelName + "_live";
        L.i("LiveTvActivity", "pulse category : " + categeory);
        videoItem.setCategory(categeory);
        videoItem.setTags(AppUtils.getPulseTags(videoItemListParser));
        return videoItem;
    }

    /**
     * Loading module whose fetch requests the channel URL. Success either hands the raw JSON to
     * displayLiveTvDetails or shows a no-content message.
     */
    private class LiveTvMetaData extends LoadingModule {
        String url;

        private LiveTvMetaData(String url) {
            this.url = url;
        }

        @Override
        public Cancellable fetch(final ViewHolderLoading viewHolder) {
            return ServiceHolder.myAssetService.
                    buildRequest().
                    getTvShows().
                    all().
                    connectAsync(
                            LiveTvActivity.this,
                            url,
                            new Callback<String>() {
                                @Override
                                public void execute(String responseString) {
                                    VideoParentParser parentObject = null;
                                    try {
                                        // A JsonParseException leaves parentObject null, which
                                        // falls through to the no-content module below.
                                        parentObject = new Vson().toGson().fromJson(responseString, VideoParentParser.class);
                                    } catch (JsonParseException e) {
                                        L.d(TAG, "Inside fetch LiveTvMetaData parse excep:" + e.toString());
                                    }
                                    // Only a count of exactly "1" counts as success. A count of
                                    // "0" or "2" shows the no-content message, and the loader is
                                    // removed in both cases.
                                    if (parentObject != null && parentObject.getCount().equals("1")) {
                                        displayLiveTvDetails(responseString);
                                    } else {
                                        moduleAdapter.addModule(new CustomMsgModule(I18N.getString(R.string.error_no_content), "LiveTvDetailsItemsTags"));
                                    }
                                    removeThisLoader();
                                }

                            }, new Callback<OvpException>() {
                                @Override
                                public void execute(OvpException e) {
                                    L.d(TAG, "Inside fetch LiveTvMetaData OvpException :" + e.toString());
                                    // On a network failure the loader stays and shows a retry view
                                    // instead of being removed.
                                    showRefreshView(viewHolder, I18N.getString(R.string.error_tryagain), "EpisodeDetailsItemsTags");
                                }
                            }
                    );
        }
    }

    @Override
    public void seeMoreClicked() {
        if (moduleAdapter != null) {
            // The spacer tagged liveTvEmptyModuleTags is removed in both branches and added back
            // only when seeMoreLiveTvEnabled is false, followed by a full refresh.
            if (LiveTvDetailsModule.seeMoreLiveTvEnabled) {
                moduleAdapter.removeModules("liveTvEmptyModuleTags");
            } else {
                moduleAdapter.removeModules("liveTvEmptyModuleTags");
                moduleAdapter.addModule(new LayoutModule(R.layout.layout_empty_space).setTag("liveTvEmptyModuleTags"));
            }
            moduleAdapter.notifyDataSetChanged();
        }
    }

    public void shareClicked() {

    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action would break the string switch, so such intents are dropped first.
            if (intent.getAction() == null)
                return;
            switch (intent.getAction()) {
                case "broadcast_login_success":
                    // Completes the flow started by the login dialog in displayLiveTvDetails: once
                    // login succeeds, the player is set up without refetching.
                    completePlayerSetup();
                    break;

                case "broadcast_login-failed":
                    Toast.makeText(LiveTvActivity.this, I18N.getString(R.string.loginFailed), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private void displayLiveTvDetails(String jsonString) {
        try {
            // Clearing drops any earlier content before the detail and spacer modules are added.
            // The JSON is parsed again and only the first list item is used.
            moduleAdapter.clear();
            VideoParentParser parentObject = new Vson().toGson().fromJson(jsonString, VideoParentParser.class);
            videoItemListParser = parentObject.getList()[0];
            if (videoItemListParser != null) {
                String cuePoint = videoItemListParser.getCue_point();
                if (cuePoint != null && !cuePoint.trim().equals("")) {
                    // Each comma-separated token is parsed as a float. A non-numeric token throws,
                    // the outer catch logs it, and the title, ids and player setup below are all
                    // skipped.
                    StringTokenizer cuePointString = new StringTokenizer(cuePoint, ",");
                    while (cuePointString.hasMoreElements()) {
                        String cue_point = cuePointString.nextToken();
                        cuePointsList.add(Float.parseFloat(cue_point));
                    }
                }
                channelName = videoItemListParser.getName();
                getSupportActionBar().setTitle(channelName);
                TextView headerText = (TextView) toolbar.findViewById(R.id.toolbar_title);
                ImageView imageView = (ImageView) toolbar.findViewById(R.id.toolbar_image);
                headerText.setText(channelName);
                imageView.setVisibility(View.GONE);
                headerText.setVisibility(View.VISIBLE);
                playerId = videoItemListParser.getPlayer_id();
                videoId = videoItemListParser.getEmbed_code();
                // Both ids come from the same embed code, and completePlayerSetup and getVideoItem
                // depend on them being set here first.
                embedCode = videoItemListParser.getEmbed_code();
                moduleAdapter.addModule(new LiveTvDetailsModule(videoItemListParser, LiveTvActivity.this, "LiveTvDetailsItemsTags"));
                moduleAdapter.addModule(new LayoutModule(R.layout.layout_empty_space).setTag("liveTvEmptyModuleTags"));

                String loginStatus = videoItemListParser.getLogin_status();
                L.i(TAG, "Api channel login status : " + loginStatus);
                // Only a login_status of "true", in any case, gates playback. Null, empty or any
                // other value starts the player at once. A logged-out user gets a dialog whose
                // login button opens LoginActivity, and the success broadcast later calls
                // completePlayerSetup.
                if (!TextUtils.isEmpty(loginStatus) && loginStatus.equalsIgnoreCase("true")) {
                    if (ServiceHolder.authService.isLoggedIn()) {
                        completePlayerSetup();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(LiveTvActivity.this);
                        builder.setTitle(I18N.getString(R.string.loginRequired));
                        builder.setMessage(I18N.getString(R.string.login_to_watch_live_msg));
                        builder.setCancelable(true);
                        builder.setPositiveButton(I18N.getString(R.string.login), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                LoginActivity.startActivity(LiveTvActivity.this);
                            }
                        });
                        builder.setNegativeButton(I18N.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else {
                    completePlayerSetup();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, "Inside displayLiveTvDetails excep:" + e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the two registrations in onCreate, since the receiver stays active until the
        // activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void started() {
        // Content playback callbacks log with isAd "false", and the ad callbacks below log the
        // same statuses with "true".
        videoAnalytics("Start", embedCode, channelName,"false");
    }

    @Override
    public void completed() {
        videoAnalytics("Completed", embedCode, channelName,"false");
    }

    @Override
    public void pause() {
        videoAnalytics("Pause", embedCode, channelName,"false");
    }

    @Override
    public void resume() {
        videoAnalytics("Resume", embedCode, channelName,"false");
    }

    @Override
    public void adStarted() {
        videoAnalytics("Start", embedCode, channelName,"true");
    }

    @Override
    public void adCompleted() {
        videoAnalytics("Completed", embedCode, channelName,"true");
    }

    @Override
    public void adSkipped() {
        videoAnalytics("Skipped", embedCode, channelName,"true");
    }

    @Override
    public void videoPlayingError() {
        // Every playback error is logged with the fixed reason "Authorization Error" under the
        // "Live" type.
        FirebaseAnalyticsService.logVideosErrorEvent(mFirebaseAnalytics,"Authorization Error", VikiApplication.userid,  embedCode, channelName, "Live", "false");
    }


    private void videoAnalytics(String videostartcompleteStatus, String embedcode, String videoTitle, String isAd) {
        // All events carry the current user id, the "Live" type and empty values for the two
        // string slots after isAd.
        FirebaseAnalyticsService.logVideosEvent(mFirebaseAnalytics,videostartcompleteStatus, VikiApplication.userid,  embedcode, videoTitle, "Live", isAd,"", "", false);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Phones only. A physical rotation finds fullscreenClicked false, so setLandscapeConfig or
        // setPortraitConfig marks screenRotated and emits the full-screen event, whose handler
        // then skips its own orientation request. A rotation caused by the full-screen button
        // finds fullscreenClicked true and is skipped. Either way fullscreenClicked is reset
        // afterwards.
        if (!isTablet) {
            try {
                switch (newConfig.orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        setPortraitConfig();
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        setLandscapeConfig();
                        break;
                    default:
                        // Any other orientation value just clears screenRotated.
                        screenRotated = false;
                        break;
                }
                fullscreenClicked = false;
            } catch (Exception e) {
                e.printStackTrace();
                L.d(TAG, "OnConfigurationChanged excep:" + e.toString());
            }
        }
    }

    /**
     * Marks the change as rotation-driven before emitting ENTER_FULL_SCREEN, then hides the status
     * and navigation bars in immersive mode over a stable full-screen layout.
     */
    private void setLandscapeConfig() {
        if (!fullscreenClicked) {
            screenRotated = true;
            isPlayerFullscreen = true;
            switchFullScreen(true);
            eventEmitter.emit(EventType.ENTER_FULL_SCREEN);
            brightcoveExoPlayerVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    /**
     * Portrait counterpart: marks the change as rotation-driven, emits EXIT_FULL_SCREEN and
     * restores the 210 minimum height.
     */
    private void setPortraitConfig() {
        if (!fullscreenClicked) {
            screenRotated = true;
            isPlayerFullscreen = false;
            switchFullScreen(false);
            eventEmitter.emit(EventType.EXIT_FULL_SCREEN);
            brightcoveExoPlayerVideoView.setMinimumHeight(210);
        }
    }

}
