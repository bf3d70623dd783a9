/*
 * Connects Brightcove player events to a Pulse ad session that decides when ads play. On the first
 * play of a video, if a Listener is set and no session exists, it builds a session through
 * Listener.onCreatePulseSession, starts it and installs a pause-ad handler. That play event, and
 * later the first completed event, is held and cancelled so the player waits. The session then
 * drives DefaultPulseSessionListener: ad breaks get a PulseAdPlayer, and startContentPlayback or
 * sessionEnded re-emit the held event so the player resumes. willChangeVideo and errors stop the
 * session and release the ad player and the pause-ad handler.
 */
package com.brightcove.pulse;

import android.util.Log;

import com.brightcove.player.ads.AdPlayer;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.mediacontroller.buttons.PlayButtonController;
import com.brightcove.player.model.Video;
import com.brightcove.player.util.Objects;
import com.brightcove.player.view.BaseVideoView;
import com.brightcove.pulse.exception.PulseIllegalOperationException;
import com.brightcove.pulse.exception.PulsePlaybackException;
import com.velmenix.pulse.ContentMetadata;
import com.velmenix.pulse.PulseAdBreak;
import com.velmenix.pulse.PulseAdError;
import com.velmenix.pulse.PulsePauseAd;
import com.velmenix.pulse.PulseSession;
import com.velmenix.pulse.PulseSessionListener;
import com.velmenix.pulse.PulseVideoAd;
import com.velmenix.pulse.RequestSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Base component for Pulse Ads in Brightcove Android SDK.
 */

@Emits(events = {
    "adError",
    "adBreakCompleted",
    "willResumeContent",
    "play"})
@ListensFor(events = {"willChangeVideo",
    "progress",
    "pause",
    "didPause",
    "completed",
    "play",
    "didPlay"})
public class PulseComponent extends AbstractComponent {

    private static final String TAG = PulseComponent.class.getSimpleName();

    public interface Listener {
        PulseSession onCreatePulseSession(String pulseHost, Video currentVideo, ContentMetadata metadata, RequestSettings requestSettings);
        void onOpenClickthrough(PulseVideoAd pulseVideoAd);
    }

    private final String mPulseHost;
    private final BaseVideoView mBaseVideoView;
    private final EventEmitter mEventEmitter;
    private final PulseSessionListener mPulseSessionListener;

    // Play or completed event held back until the session lets content go on;
    // emitEventHolderIfAvailable sends it again and clears it.
    private Event mEventHolder;
    private Listener mListener;
    private Video mCurrentVideo;
    private PulseSession mPulseSession;
    private PauseAdHandler mPauseAdHandler;
    private PulseAdPlayer mPulseAdPlayer;

    // Set on completed and cleared on play and didPlay; it stops a second completed from being
    // held, and stops handleError from restarting a finished video.
    private boolean mIsVideoCompleted;
    // True from didPause to didPlay; while it is set, progress is not forwarded and contentPaused
    // is not sent again.
    private boolean mIsContentPaused;
    // True only when the latest pause came from the play button; showPauseAd needs it and then
    // resets it, so pauses from any other source show no pause ad.
    private boolean mWasPausedByUser;

    public PulseComponent(String pulseHost, EventEmitter eventEmitter, BaseVideoView baseVideoView) {
        super(eventEmitter, PulseComponent.class);
        mPulseHost = Objects.requireNonNull(pulseHost, "PulseHost parameter cannot be null");
        mBaseVideoView = Objects.requireNonNull(baseVideoView, "BaseVideoView cannot be null");
        mEventEmitter = Objects.requireNonNull(eventEmitter, "EventEmitter cannot be null");
        mPulseSessionListener = new DefaultPulseSessionListener();

        // Stops any running session and releases the ad player and the pause-ad handler, so the
        // next play creates a new session for the stored video. A missing nextVideo keeps the
        // previous one.
        mEventEmitter.on("willChangeVideo", event -> {
            Video nextVideo = event.getProperty("nextVideo", Video.class);
            if (nextVideo != null) {
                mCurrentVideo = nextVideo;
            }
            if (mPulseSession != null) {
                mPulseSession.stopSession();
                mPulseSession = null;
            }
            release();
        });

        mEventEmitter.on("progress", event -> {
            if (!mIsContentPaused) {
                // The playhead is in milliseconds, and integer division sends whole seconds; for
                // example, 12750 becomes 12.
                int playheadTime = event.getIntegerProperty("playheadPosition");
                if (mPulseSession != null) {
                    mPulseSession.contentPositionChanged(playheadTime / 1000);
                }
            }
        });

        mEventEmitter.on("pause", event -> {
            PlayButtonController eventSource = event.getProperty("eventSource", PlayButtonController.class);
            mWasPausedByUser = eventSource != null;
        });

        mEventEmitter.on("didPause", event -> {
            if (mPulseSession != null && !mIsContentPaused) {
                mPulseSession.contentPaused();
                mIsContentPaused = true;
            }
        });

        mEventEmitter.on("play", event -> {
            mIsVideoCompleted = false;
            // The error property marks the play that handleError emits, so recovering from an ad
            // failure does not start a new session. With no Listener or no video, no session is
            // made and play passes through untouched.
            if (mPulseSession == null && mListener != null && mCurrentVideo != null && !event.properties.containsKey("error")) {
                mWasPausedByUser = false;
                mPulseSession = mListener.onCreatePulseSession(mPulseHost, mCurrentVideo, new ContentMetadata(), new RequestSettings());
                mPulseSession.startSession(mPulseSessionListener);
                mPauseAdHandler = PauseAdHandler.create(mBaseVideoView, new PauseAdHandler.Listener() {
                    @Override
                    public void onPauseAdDisplayed(PulsePauseAd pauseAd) {
                        pauseAd.adDisplayed();
                    }

                    @Override
                    public void onPauseAdClosed(PulsePauseAd pauseAd) {
                        pauseAd.adClosed();
                    }

                    @Override
                    public void onPauseAdError(PulsePauseAd pauseAd) {
                        pauseAd.adFailed(PulseAdError.NO_SUPPORTED_MEDIA_FILE);
                    }
                });
                // Holding this play leaves the player waiting until startContentPlayback or
                // sessionEnded re-emits it. On that second pass the session already exists, so the
                // event is not held again.
                saveEvent(event);
            }
        });

        mEventEmitter.on("didPlay", event -> {
            mIsVideoCompleted = false;
            if (mPulseSession != null) {
                mPulseSession.contentStarted();
            }
            mIsContentPaused = false;
        });

        mEventEmitter.on("completed", event -> {
            if (mPulseSession != null) {
                mPulseSession.contentFinished();
            }

            // Only the first completed seen with a live session is held, so post-roll ads can play
            // before the player finishes. The re-emitted completed finds mIsVideoCompleted already
            // true and passes through.
            if (!mIsVideoCompleted && mPulseSession != null) {
                saveEvent(event);
            }
            mIsVideoCompleted = true;
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    // Leaves the session itself running; callers that end it stop it separately.
    public void release() {
        releaseAdPlayer();
        if (mPauseAdHandler != null) {
            mPauseAdHandler.release();
            mPauseAdHandler = null;
        }
    }

    private void saveEvent(Event event) {
        mEventHolder = event;
        // stopPropagation keeps later listeners from seeing the event, and preventDefault keeps
        // the player from acting on it.
        event.stopPropagation();
        event.preventDefault();
    }

    private void emitEventHolderIfAvailable() {
        if (mEventHolder != null) {
            // A new event is built from the saved type and properties, so it passes through every
            // listener again, this component's included.
            mEventEmitter.emit(mEventHolder.getType(), mEventHolder.getProperties());
            mEventHolder = null;
        }
    }

    private void releaseAdPlayer() {
        if (mPulseAdPlayer != null) {
            mPulseAdPlayer.release();
            mPulseAdPlayer = null;
        }
    }

    private void handleError(Exception exception) {
        if (mPulseSession != null) {
            // Cleared before stopping: a stop that reports an illegal operation comes back here.
            PulseSession session = mPulseSession;
            mPulseSession = null;
            session.stopSession();
        }
        release();
        // Emits adError with the exception, then adBreakCompleted and willResumeContent. Last
        // comes play with the same properties, unless the content had completed; its error key
        // keeps the play listener from building a new session.
        Map<String, Object> properties = new HashMap<>();
        properties.put("error", exception);
        mEventEmitter.emit("adError", properties);
        mEventEmitter.emit("adBreakCompleted");
        mEventEmitter.emit("willResumeContent");
        if (!mIsVideoCompleted) {
            mEventEmitter.emit("play", properties);
        }
    }

    private class DefaultPulseSessionListener implements PulseSessionListener {

        @Override
        public void startContentPlayback() {
            releaseAdPlayer();
            emitEventHolderIfAvailable();
        }

        @Override
        public void startAdBreak(PulseAdBreak adBreak) {
            // A break with playable ads drops any held event, and the ad player takes over. A
            // break with none queues a plain play event if nothing is held, so the next
            // startContentPlayback or sessionEnded restarts content.
            if (adBreak.getPlayableAdsTotal() > 0) {
                mEventHolder = null;
                mPulseAdPlayer = PulseAdPlayer.createWithExoplayer(mBaseVideoView,
                        adBreak, new AdPlayer.Listener<PulseVideoAd>() {

                            @Override
                            public void onAdStarted(PulseVideoAd pulseVideoAd) {
                                pulseVideoAd.adStarted();
                            }

                            @Override
                            public void onAdProgress(long millis, PulseVideoAd pulseVideoAd) {
                                // Pulse takes whole seconds, so 4999 ms reports 4.
                                pulseVideoAd.adPositionChanged(millis / 1000L);

                            }
                            @Override
                            public void onAdCompleted(PulseVideoAd pulseVideoAd) {
                                pulseVideoAd.adFinished();
                            }

                            @Override
                            public void onAdPaused(PulseVideoAd pulseVideoAd) {
                                pulseVideoAd.adPaused();
                            }

                            @Override
                            public void onAdResumed(PulseVideoAd pulseVideoAd) {
                                pulseVideoAd.adResumed();
                            }

                            @Override
                            public void onAdSkipped(PulseVideoAd pulseVideoAd) {
                                pulseVideoAd.adSkipped();
                            }

                            @Override
                            public void onError(Exception exception) {
                                // A playback failure of any ad ends the whole session through
                                // handleError.
                                handleError(new PulsePlaybackException(exception));
                            }

                            @Override
                            public void onDurationChanged(long millis) {
                                //Unused
                            }
                        }, ad -> {
                            if (mListener != null) {
                                mListener.onOpenClickthrough(ad);
                            }
                        });
            } else if (mEventHolder == null) {
                mEventHolder = new Event("play");
            }
        }

        @Override
        public void startAdPlayback(PulseVideoAd pulseVideoAd, float timeoutSeconds) {
            // Loads into the player made by startAdBreak; with no player, the request does
            // nothing.
            if (mPulseAdPlayer != null) {
                mPulseAdPlayer.loadAd(pulseVideoAd);
            }
        }

        // The ad player fetches each ad's media when the ad is loaded, so nothing is preloaded.
        @Override
        public void preloadNextAd(PulseVideoAd pulseVideoAd) {
        }

        @Override
        public void showPauseAd(PulsePauseAd pulsePauseAd) {
            // The ad shows only after a user pause and while a handler exists. The flag is cleared
            // either way, so one pause gives at most one pause ad.
            if (mPauseAdHandler != null && mWasPausedByUser && pulsePauseAd != null) {
                mPauseAdHandler.showPauseAd(pulsePauseAd);
            }
            mWasPausedByUser = false;
        }

        @Override
        public void sessionEnded() {
            // The session has already ended, so the reference is cleared without calling
            // stopSession. The held event is then released so content can go on, such as a
            // completed that was held for post-rolls.
            releaseAdPlayer();
            if (mPauseAdHandler != null) {
                mPauseAdHandler.release();
                mPauseAdHandler = null;
            }
            mPulseSession = null;
            emitEventHolderIfAvailable();
        }

        @Override
        public void illegalOperationOccurred(com.velmenix.pulse.Error error) {
            // Logged, then handled as a failure that tears the session down.
            Log.e(TAG, "illegalOperationOccurred: " + error.getMessage());
            handleError(new PulseIllegalOperationException(error));
        }
    }
}
