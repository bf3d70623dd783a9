/*
 * Full-screen Brightcove player that loads a video by ID from the Catalog and starts it at a given
 * position, adding Pulse ads only for some start positions. The launching intent supplies video_id
 * and current_progress in seconds. onCreate wires the view's event emitter, optionally attaches a
 * PulseComponent, registers listeners for exiting full screen and for progress, then fetches the
 * video, adds it, seeks and starts. Immersive flags are applied again each time the window regains
 * focus.
 */
package com.alberix.pyoneplay.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.CatalogError;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.brightcove.pulse.PulseComponent;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.velmenix.pulse.ContentMetadata;
import com.velmenix.pulse.Pulse;
import com.velmenix.pulse.PulseSession;
import com.velmenix.pulse.PulseVideoAd;
import com.velmenix.pulse.RequestSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BrightcovePlayerActivity extends BrightcovePlayer {

  String videoId;
  int currentProgress;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_brightcove_player);
    // Without extras, videoId stays null and currentProgress stays 0, so no ads are set up and
    // playback starts from the beginning.
    if (getIntent().getExtras() != null) {
      videoId = getIntent().getStringExtra("video_id");
      currentProgress = getIntent().getIntExtra("current_progress", 0);
    }

    // Assigns the field declared further down, which the listeners below read when their events
    // arrive.
    brightcoveExoPlayerVideoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_exoplayer_videoview);
    EventEmitter eventEmitter = brightcoveExoPlayerVideoView.getEventEmitter();
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    int width = displayMetrics.widthPixels;
    // The minimum width is the display width in pixels, and full screen is requested at once.
    brightcoveExoPlayerVideoView.setMinimumWidth(width);
    eventEmitter.emit(EventType.ENTER_FULL_SCREEN);
    String pulseHost = ServiceHolder.appInitService.getAppgridMetadata().getPulseUrl();
    // Ads are attached only when the start position is 1 to 14 seconds inclusive: 10 gets ads,
    // while 0 or 15 does not.
    if (currentProgress > 0 && currentProgress < 15) {
      new PulseComponent(pulseHost, eventEmitter, brightcoveExoPlayerVideoView) 
          .setListener(new PulseComponent.Listener() {
            @Override public PulseSession onCreatePulseSession(String pulseHost, Video video,
                 ContentMetadata metaData, RequestSettings settings) {
              metaData.setCategory("MRTV-4_vod");
              metaData.setTags(Collections.singletonList("Health_Fix"));
              // If the advertising-ID lookup throws, id stays null and null is passed as the ID to
              // setPulseHost.
              String id = null;
              try {
                AdvertisingIdClient adInfo = new AdvertisingIdClient(BrightcovePlayerActivity.this);
                adInfo.start();
                // When the user limits ad tracking, the app-wide pulseUUID replaces the device
                // advertising ID.
                if (adInfo.getInfo().isLimitAdTrackingEnabled()) {
                  id = VikiApplication.pulseUUID;
                } else {
                  id = adInfo.getInfo().getId();
                }
              } catch (Exception e) {
                e.printStackTrace();
              }

              // A single mid-roll position, 60, is set before the session is created.
              List<Float> midRollData = new ArrayList<Float>();
              midRollData.add((float) 60);
              settings.setLinearPlaybackPositions(midRollData);

              // The host and ID must be set before createSession, which uses them.
              Pulse.setPulseHost(pulseHost, null, id);
              return Pulse.createSession(metaData, settings);
            }

            @Override
            public void onOpenClickthrough(PulseVideoAd ad) {
              // Opens the ad's clickthrough URL with an ACTION_VIEW intent, then tells the ad the
              // click happened.
              Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(ad.getClickthroughURL().toString()));
              brightcoveExoPlayerVideoView.getContext().startActivity(browserIntent);
              ad.adClickThroughTriggered();
            }
          });

    }

    // Leaving full screen closes the player through the normal back path.
    eventEmitter.on(EventType.EXIT_FULL_SCREEN, new EventListener() {
      @Override public void processEvent(Event event) {
        onBackPressed();
      }
    });
    // Every PROGRESS event sets the seek bar to the event's playhead position.
    eventEmitter.on(EventType.PROGRESS, new EventListener() {
      @Override public void processEvent(Event event) {
        BrightcoveMediaController brightcoveMediaController =
            brightcoveExoPlayerVideoView.getBrightcoveMediaController();
        brightcoveMediaController.getBrightcoveSeekBar().setFitsSystemWindows(true);
        brightcoveMediaController.getBrightcoveSeekBar().setProgress(event.getIntegerProperty(Event.PLAYHEAD_POSITION));
      }
    });

    // The account ID and policy key come from string resources.
    Catalog catalog = new Catalog(eventEmitter, getString(R.string.accountId), getString(R.string.policyCode));
    catalog.findVideoByID(videoId, new VideoListener() {
      @Override public void onVideo(Video video) {
        brightcoveExoPlayerVideoView.add(video);
        // The position is in seconds and seekTo takes milliseconds, so 12 becomes 12000.
        brightcoveExoPlayerVideoView.seekTo(currentProgress * 1000);
        brightcoveExoPlayerVideoView.start();
      }

      @Override public void onError(List<CatalogError> errors) {
        // Errors go only to the base listener; this screen shows nothing, and the video never
        // starts.
        super.onError(errors);
      }
    });
  }

  BrightcoveExoPlayerVideoView brightcoveExoPlayerVideoView;

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    if (hasFocus) {
      // Applied again on each regain of focus, for example after a dialog closes, because the
      // system can show the bars again.
      getWindow().getDecorView().setSystemUiVisibility(
          View.SYSTEM_UI_FLAG_IMMERSIVE
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
              | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
              | View.SYSTEM_UI_FLAG_FULLSCREEN
              | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
    super.onWindowFocusChanged(hasFocus);
  }
}
