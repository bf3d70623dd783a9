// Stand-in for the Brightcove player SDK (com.brightcove.player): the video view.
package com.brightcove.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

/**
 * A view that plays its video by moving a playhead on the main looper: it handles play and pause
 * (emitting didPlay and didPause), emits progress with the playhead every
 * {@link #PROGRESS_INTERVAL_MS} and completed at the video's end. Listeners may hold back play and
 * pause with preventDefault. An ad player can take the view over while an ad plays.
 */
public class BaseVideoView extends FrameLayout {

    public static final long PROGRESS_INTERVAL_MS = 500;

    private final EventEmitter eventEmitter = new EventEmitter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private final BrightcoveMediaController mediaController;

    private Video video;
    private long playhead;
    private boolean playing;
    private boolean completed;
    private boolean fullScreen;
    private boolean adPlaying;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        eventEmitter.setDefaultListener(EventType.PLAY, event -> {
            if (!adPlaying) {
                startPlayback();
            }
        });
        eventEmitter.setDefaultListener(EventType.PAUSE, event -> {
            if (playing) {
                stopPlayback();
                eventEmitter.emit(EventType.DID_PAUSE);
            }
        });
        eventEmitter.setDefaultListener(EventType.ENTER_FULL_SCREEN, event -> fullScreen = true);
        eventEmitter.setDefaultListener(EventType.EXIT_FULL_SCREEN, event -> fullScreen = false);
        mediaController = new BrightcoveMediaController(this);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public BrightcoveMediaController getBrightcoveMediaController() {
        return mediaController;
    }

    /**
     * Makes the video current, after a willChangeVideo event that carries it as nextVideo.
     */
    public void add(Video next) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("currentVideo", video);
        properties.put("nextVideo", next);
        eventEmitter.emit(EventType.WILL_CHANGE_VIDEO, properties);
        stopPlayback();
        video = next;
        playhead = 0;
        completed = false;
    }

    public void start() {
        eventEmitter.emit(EventType.PLAY);
    }

    public void pause() {
        eventEmitter.emit(EventType.PAUSE);
    }

    /**
     * Stops playback and drops the current video.
     */
    public void clear() {
        stopPlayback();
        video = null;
        playhead = 0;
        completed = false;
    }

    /**
     * Moves the playhead of the current video to the position in milliseconds.
     */
    public void seekTo(int msec) {
        playhead = msec;
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public Video getCurrentVideo() {
        return video;
    }

    public long getCurrentPosition() {
        return playhead;
    }

    /**
     * Stops the content without events while an ad plays.
     */
    public void suspendForAd() {
        adPlaying = true;
        stopPlayback();
    }

    /**
     * Plays the content again after ads, unless it has none or has ended.
     */
    public void resumeAfterAd() {
        adPlaying = false;
        if (!completed) {
            startPlayback();
        }
    }

    private void startPlayback() {
        if (video == null || playing) {
            return;
        }
        if (completed) {
            playhead = 0;
            completed = false;
        }
        playing = true;
        eventEmitter.emit(EventType.DID_PLAY);
        if (playing) {
            handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
        }
    }

    private void stopPlayback() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    private void tick() {
        long duration = video.getDuration();
        playhead += PROGRESS_INTERVAL_MS;
        if (duration > 0) {
            playhead = Math.min(playhead, duration);
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put(Event.PLAYHEAD_POSITION, (int) playhead);
        properties.put("duration", (int) duration);
        eventEmitter.emit(EventType.PROGRESS, properties);
        if (!playing) {
            return;
        }
        if (duration > 0 && playhead >= duration) {
            stopPlayback();
            completed = true;
            eventEmitter.emit(EventType.COMPLETED);
        } else {
            handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlayback();
        super.onDetachedFromWindow();
    }
}
