// Stand-in for ExoPlayer 2.8's SimpleExoPlayer. A plain renderer stand-in: prepare loads the
// sources' manifests (and the DRM keys) on the playback thread; the player then stays buffering
// for the load control's buffer time, becomes ready and advances its position by the clock of the
// thread it was made on while it plays, moves to the next window at a window's end and ends after
// the last. Listeners hear of state changes, tracks, errors and the video format and size.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A player with video, audio, text and metadata renderers.
 */
public class SimpleExoPlayer implements ExoPlayer, Player.VideoComponent, Player.TextComponent,
        MappingTrackSelector.InvalidationListener {

    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT, C.TRACK_TYPE_METADATA};
    private static final AtomicInteger AUDIO_SESSION_IDS = new AtomicInteger();

    private final MappingTrackSelector trackSelector;
    private final LoadControl loadControl;
    private final DrmSessionManager<FrameworkMediaCrypto> drmSessionManager;
    private final Handler handler;
    private final HandlerThread playbackThread;
    private final Handler playbackHandler;
    /**
     * Counted up per player from 1, whereas ExoPlayer reports the audio session the system gives
     * it, and leaves it unset until audio is set up.
     */
    private final int audioSessionId = AUDIO_SESSION_IDS.incrementAndGet();

    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<AnalyticsListener> analyticsListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<TextOutput> textOutputs = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<MetadataOutput> metadataOutputs = new CopyOnWriteArraySet<>();
    private VideoRendererEventListener videoDebugListener;
    private AudioRendererEventListener audioDebugListener;

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean shuffleModeEnabled;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private SeekParameters seekParameters = SeekParameters.DEFAULT;
    private ExoPlaybackException playbackError;
    private float volume = 1f;
    private Surface surface;
    private TextureView textureView;

    /** Increased by each prepare and stop, so that the answer of an older load is dropped. */
    private int generation;
    private boolean loading;
    private List<BaseMediaSource> windows;
    private BaseMediaSource.Manifest[] manifests;
    private Timeline timeline = Timeline.EMPTY;
    private int windowIndex;
    /** The position at {@link #baseRealtimeMs}. */
    private long positionMs;
    private long baseRealtimeMs;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private TrackSelectionArray trackSelections = new TrackSelectionArray(new TrackSelection[RENDERER_TYPES.length]);

    private final Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            rebase();
            setState(STATE_READY);
            scheduleEnd();
        }
    };

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            rebase();
            int next = getNextWindowIndex();
            if (next != C.INDEX_UNSET) {
                seekTo(next, 0);
            } else {
                positionMs = getDuration();
                setState(STATE_ENDED);
            }
        }
    };

    protected SimpleExoPlayer(Context context, MappingTrackSelector trackSelector, LoadControl loadControl,
                              DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        this.trackSelector = trackSelector;
        this.loadControl = loadControl;
        this.drmSessionManager = drmSessionManager;
        this.handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        playbackThread = new HandlerThread("ExoPlayerImplInternal:Handler");
        playbackThread.start();
        playbackHandler = new Handler(playbackThread.getLooper());
        trackSelector.init(this);
    }

    // Listeners and outputs.

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        analyticsListeners.remove(listener);
    }

    @Override
    public void addTextOutput(TextOutput listener) {
        // Text and metadata outputs are only kept and never called, so no cues or metadata ever
        // arrive, unlike in ExoPlayer.
        textOutputs.add(listener);
    }

    @Override
    public void removeTextOutput(TextOutput listener) {
        textOutputs.remove(listener);
    }

    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    public void removeMetadataOutput(MetadataOutput output) {
        metadataOutputs.remove(output);
    }

    @Deprecated
    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    @Deprecated
    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    // Video, audio.

    @Override
    public VideoComponent getVideoComponent() {
        return this;
    }

    @Override
    public TextComponent getTextComponent() {
        return this;
    }

    @Override
    public void setVideoSurface(Surface surface) {
        // The surface, texture view and volume are only stored; nothing is drawn or heard, whereas
        // ExoPlayer hands them to its renderers.
        this.surface = surface;
    }

    @Override
    public void clearVideoSurface() {
        setVideoSurface(null);
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    // Preparation and playback.

    @Override
    public void prepare(MediaSource mediaSource) {
        prepare(mediaSource, true, true);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (mediaSource == null) {
            return;
        }
        rebase();
        final int prepared = ++generation;
        handler.removeCallbacks(readyRunnable);
        handler.removeCallbacks(endRunnable);
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        // Takes only BaseMediaSource trees and throws ClassCastException for any other source,
        // which ExoPlayer would accept as a MediaSource.
        final List<BaseMediaSource> sources = ((BaseMediaSource) mediaSource).getWindowSources();
        windows = sources;
        manifests = null;
        playbackError = null;
        loading = true;
        setState(STATE_BUFFERING);
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                final BaseMediaSource.Manifest[] loaded = new BaseMediaSource.Manifest[sources.size()];
                ExoPlaybackException error = null;
                try {
                    for (int i = 0; i < loaded.length; i++) {
                        loaded[i] = sources.get(i).load(i);
                    }
                    // Keys are fetched once, for the first window's address, before the player can
                    // be ready; ExoPlayer's renderers open DRM sessions when they meet protected
                    // content.
                    if (drmSessionManager != null && loaded.length > 0) {
                        drmSessionManager.acquireKeys(String.valueOf(loaded[0].uri));
                    }
                } catch (IOException e) {
                    error = ExoPlaybackException.createForSource(e);
                } catch (Exception e) {
                    error = ExoPlaybackException.createForRenderer(e);
                }
                final ExoPlaybackException failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (prepared == generation) {
                            onLoaded(loaded, failure);
                        }
                    }
                });
            }
        });
    }

    private void onLoaded(BaseMediaSource.Manifest[] loaded, ExoPlaybackException error) {
        loading = false;
        if (error != null) {
            playbackError = error;
            setState(STATE_IDLE);
            for (EventListener listener : listeners) {
                listener.onPlayerError(error);
            }
            return;
        }
        manifests = loaded;
        long[] durations = new long[loaded.length];
        for (int i = 0; i < loaded.length; i++) {
            durations[i] = loaded[i].durationMs;
        }
        // Listeners hear nothing of the new timeline here, where ExoPlayer calls
        // onTimelineChanged.
        timeline = new Timeline(durations);
        windowIndex = Math.min(windowIndex, Math.max(0, loaded.length - 1));
        updateTracks();
        // Ready after a fixed delay, not once enough media has been loaded as with ExoPlayer's
        // load control.
        handler.postDelayed(readyRunnable, loadControl.getBufferForPlaybackMs());
    }

    @Override
    public void onTrackSelectionsInvalidated() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (manifests != null) {
                    updateTracks();
                }
            }
        });
    }

    private void updateTracks() {
        trackGroups = manifests[windowIndex].trackGroups;
        trackSelections = trackSelector.selectTracks(RENDERER_TYPES, trackGroups);
        for (EventListener listener : listeners) {
            listener.onTracksChanged(trackGroups, trackSelections);
        }
        for (int renderer = 0; renderer < trackSelections.length; renderer++) {
            TrackSelection selection = trackSelections.get(renderer);
            if (selection == null) {
                continue;
            }
            Format format = selection.getSelectedFormat();
            AnalyticsListener.EventTime eventTime = new AnalyticsListener.EventTime(
                    SystemClock.elapsedRealtime(), windowIndex, getCurrentPosition());
            for (AnalyticsListener listener : analyticsListeners) {
                listener.onDecoderInputFormatChanged(eventTime, RENDERER_TYPES[renderer], format);
            }
            if (RENDERER_TYPES[renderer] == C.TRACK_TYPE_VIDEO) {
                if (videoDebugListener != null) {
                    videoDebugListener.onVideoInputFormatChanged(format);
                }
                if (format.width > 0 && format.height > 0) {
                    for (AnalyticsListener listener : analyticsListeners) {
                        listener.onVideoSizeChanged(eventTime, format.width, format.height, 0, 1f);
                    }
                    if (videoDebugListener != null) {
                        videoDebugListener.onVideoSizeChanged(format.width, format.height, 0, 1f);
                    }
                }
            } else if (RENDERER_TYPES[renderer] == C.TRACK_TYPE_AUDIO && audioDebugListener != null) {
                audioDebugListener.onAudioInputFormatChanged(format);
            }
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public ExoPlaybackException getPlaybackError() {
        return playbackError;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        rebase();
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        // Listeners are not told, unlike ExoPlayer's onRepeatModeChanged; the same holds for
        // shuffle mode below.
        this.repeatMode = repeatMode;
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        this.shuffleModeEnabled = shuffleModeEnabled;
    }

    @Override
    public boolean getShuffleModeEnabled() {
        return shuffleModeEnabled;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void seekToDefaultPosition() {
        seekTo(windowIndex, C.TIME_UNSET);
    }

    @Override
    public void seekToDefaultPosition(int windowIndex) {
        seekTo(windowIndex, C.TIME_UNSET);
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    /**
     * Moves to the position ({@link C#TIME_UNSET}: the window's start); a prepared player buffers
     * again before it is ready.
     */
    @Override
    public void seekTo(int windowIndex, long positionMs) {
        boolean windowChanged = windowIndex != this.windowIndex;
        this.windowIndex = windowIndex;
        // TIME_UNSET gives 0, not the window's default position that ExoPlayer seeks to, which can
        // lie past the start, as in a live window.
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs);
        baseRealtimeMs = SystemClock.elapsedRealtime();
        if (manifests == null) {
            return;
        }
        // A window past the end throws IllegalArgumentException here, where ExoPlayer throws
        // IllegalSeekPositionException.
        if (this.windowIndex >= manifests.length) {
            throw new IllegalArgumentException("No window " + windowIndex);
        }
        if (getDuration() != C.TIME_UNSET) {
            this.positionMs = Math.min(this.positionMs, getDuration());
        }
        handler.removeCallbacks(readyRunnable);
        handler.removeCallbacks(endRunnable);
        if (windowChanged) {
            updateTracks();
        }
        // No onPositionDiscontinuity is sent for the seek or for the move to the next window, both
        // of which ExoPlayer reports.
        setState(STATE_BUFFERING);
        handler.postDelayed(readyRunnable, loadControl.getBufferForPlaybackMs());
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        rebase();
        // Only speed is used, pitch changes nothing, and no listener hears of it, unlike
        // ExoPlayer's onPlaybackParametersChanged.
        this.playbackParameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        scheduleEnd();
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    @Override
    public void setSeekParameters(SeekParameters seekParameters) {
        this.seekParameters = seekParameters != null ? seekParameters : SeekParameters.DEFAULT;
    }

    @Override
    public void stop() {
        stop(false);
    }

    @Override
    public void stop(boolean reset) {
        rebase();
        generation++;
        loading = false;
        handler.removeCallbacks(readyRunnable);
        handler.removeCallbacks(endRunnable);
        if (reset) {
            windows = null;
            manifests = null;
            timeline = Timeline.EMPTY;
            windowIndex = 0;
            positionMs = 0;
            trackGroups = TrackGroupArray.EMPTY;
            trackSelections = trackSelector.selectTracks(RENDERER_TYPES, null);
            for (EventListener listener : listeners) {
                listener.onTracksChanged(trackGroups, trackSelections);
            }
        }
        setState(STATE_IDLE);
    }

    /**
     * Stops without telling the listeners and ends the playback thread; the player is not usable
     * afterwards.
     */
    @Override
    public void release() {
        listeners.clear();
        analyticsListeners.clear();
        textOutputs.clear();
        metadataOutputs.clear();
        stop(false);
        surface = null;
        textureView = null;
        playbackThread.quitSafely();
    }

    @Override
    public Looper getPlaybackLooper() {
        return playbackThread.getLooper();
    }

    @Override
    public PlayerMessage createMessage(PlayerMessage.Target target) {
        return new PlayerMessage(target);
    }

    @Override
    @Deprecated
    public void sendMessages(final ExoPlayerMessage... messages) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                blockingSendMessages(messages);
            }
        });
    }

    @Override
    @Deprecated
    public void blockingSendMessages(ExoPlayerMessage... messages) {
        for (ExoPlayerMessage message : messages) {
            try {
                // Runs each target on the calling thread, while ExoPlayer delivers messages on its
                // playback thread and, for the blocking call, waits for that.
                message.target.handleMessage(message.messageType, message.message);
            } catch (ExoPlaybackException e) {
                // The error is reported but the state stays as it was, whereas ExoPlayer stops and
                // goes idle on such an error.
                playbackError = e;
                for (EventListener listener : listeners) {
                    listener.onPlayerError(e);
                }
            }
        }
    }

    // Renderers, tracks and timeline.

    @Override
    public int getRendererCount() {
        return RENDERER_TYPES.length;
    }

    @Override
    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    @Override
    public TrackGroupArray getCurrentTrackGroups() {
        return trackGroups;
    }

    @Override
    public TrackSelectionArray getCurrentTrackSelections() {
        return trackSelections;
    }

    @Override
    public Object getCurrentManifest() {
        return manifests != null ? manifests[windowIndex] : null;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentPeriodIndex() {
        return windowIndex;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public int getNextWindowIndex() {
        // Shuffle mode is ignored: the next and previous windows follow list order, not the
        // shuffle order ExoPlayer uses when it is on.
        int count = timeline.getWindowCount();
        if (repeatMode == REPEAT_MODE_ONE) {
            return windowIndex;
        } else if (windowIndex + 1 < count) {
            return windowIndex + 1;
        }
        return repeatMode == REPEAT_MODE_ALL && count > 0 ? 0 : C.INDEX_UNSET;
    }

    @Override
    public int getPreviousWindowIndex() {
        int count = timeline.getWindowCount();
        if (repeatMode == REPEAT_MODE_ONE) {
            return windowIndex;
        } else if (windowIndex > 0) {
            return windowIndex - 1;
        }
        return repeatMode == REPEAT_MODE_ALL && count > 0 ? count - 1 : C.INDEX_UNSET;
    }

    /**
     * The stand-in sources carry no tag.
     */
    @Override
    public Object getCurrentTag() {
        return null;
    }

    @Override
    public long getDuration() {
        return manifests != null ? manifests[windowIndex].durationMs : C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (playbackState == STATE_READY && playWhenReady) {
            position += (long) ((SystemClock.elapsedRealtime() - baseRealtimeMs) * playbackParameters.speed);
        }
        long duration = getDuration();
        return duration != C.TIME_UNSET ? Math.min(position, duration) : position;
    }

    /**
     * Everything up to the end counts as buffered once the player is ready.
     */
    @Override
    public long getBufferedPosition() {
        long duration = getDuration();
        return (playbackState == STATE_READY || playbackState == STATE_ENDED) && duration != C.TIME_UNSET
                ? duration : getCurrentPosition();
    }

    @Override
    public int getBufferedPercentage() {
        long duration = getDuration();
        return duration != C.TIME_UNSET && duration > 0 ? (int) (getBufferedPosition() * 100 / duration) : 0;
    }

    @Override
    public boolean isCurrentWindowDynamic() {
        // Both flags come from whether the duration is known; ExoPlayer reads the window's own
        // dynamic and seekable flags, which can differ.
        return manifests != null && getDuration() == C.TIME_UNSET;
    }

    @Override
    public boolean isCurrentWindowSeekable() {
        return manifests != null && getDuration() != C.TIME_UNSET;
    }

    @Override
    public boolean isPlayingAd() {
        return false;
    }

    @Override
    public int getCurrentAdGroupIndex() {
        return C.INDEX_UNSET;
    }

    @Override
    public int getCurrentAdIndexInAdGroup() {
        return C.INDEX_UNSET;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }

    // The clock.

    /**
     * Fixes the position reached so far before the state, play flag or speed changes.
     */
    private void rebase() {
        positionMs = getCurrentPosition();
        baseRealtimeMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    /**
     * While playing a window of known length, schedules the move on at its end.
     */
    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        long duration = getDuration();
        if (playbackState == STATE_READY && playWhenReady && duration != C.TIME_UNSET && playbackParameters.speed > 0) {
            handler.postDelayed(endRunnable, (long) ((duration - positionMs) / playbackParameters.speed));
        }
    }
}
