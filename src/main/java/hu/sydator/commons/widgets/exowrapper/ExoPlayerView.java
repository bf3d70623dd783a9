package hu.sydator.commons.widgets.exowrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsListener;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import hu.sydator.commons.widgets.exowrapper.components.AspectAwareDelegate;
import hu.sydator.commons.widgets.exowrapper.components.AspectAwareSurfaceView;
import hu.sydator.commons.widgets.exowrapper.components.AspectAwareTextureView;
import hu.sydator.commons.widgets.exowrapper.mediasource.DrmBuilder;
import hu.sydator.commons.widgets.exowrapper.mediasource.MediaSourceBuilder;
import hu.sydator.commons.widgets.exowrapper.mediasource.Utils;
import hu.sydator.commons.widgets.exowrapper.wrappers.TrackSelectingExoPlayer;

import java.util.HashSet;
import java.util.List;

/**
 * A {@link FrameLayout} that wraps an {@link com.google.android.exoplayer2.ExoPlayer}.
 */
public class ExoPlayerView extends FrameLayout implements MediaController.MediaPlayerControl {

    /**
     * A builder interface for {@link MediaSource}.
     */
    public interface MediaSourceFactory {

        /**
         * Returns a {@link MediaSource} for {@link ExoPlayerView}.
         *
         * @param context A {@link Context}.
         * @return The built MediaSource.
         */
        MediaSource getMediaSource(Context context);

        /**
         * Returns a {@link LoadControl} for MediaSource.
         *
         * @param context A {@link Context}.
         * @return The built LoadControl.
         */
        LoadControl getLoadControl(Context context);
    }

    /**
     * A builder interface for {@link DrmSessionManager}.
     */
    public interface DrmSessionFactory {
        /**
         * Returns a {@link DrmSessionManager} for the player.
         *
         * @param context A {@link Context}.
         * @return The built DrmSessionManager.
         */
        DrmSessionManager<FrameworkMediaCrypto> getDrmSessionManager(Context context);
    }

    /**
     * Defines the way the render target region is filled or not filled by the rendered video.
     */
    public enum ScaleType {
        FIT_XY,
        FIT_CENTER,
        CENTER_CROP
    }

    private static final int SURFACE_TYPE_SURFACE_VIEW = 0;
    private static final int SURFACE_TYPE_TEXTURE_VIEW = 1;

    /**
     * Listeners are kept here as well as on the player so that preparePlayer can attach them to
     * every newly created player; a HashSet stores a repeated listener only once.
     */
    private HashSet<Player.EventListener> eventListeners = new HashSet<>();
    private HashSet<AnalyticsListener> analyticsListeners = new HashSet<>();
    private HashSet<TextOutput> textOutputs = new HashSet<>();
    private HashSet<MetadataOutput> metadataOutputs = new HashSet<>();

    protected SimpleExoPlayer player;
    protected SubtitleView subtitleView;
    protected AspectAwareDelegate aspectAwareDelegate;
    protected View view;
    protected DefaultTrackSelector trackSelector;
    protected MediaSourceFactory mediaSourceFactory;
    protected DrmSessionFactory drmSessionFactory;
    protected int videoWidth;
    protected int videoHeight;
    /**
     * Outlives the player: it is filled on hide, save or reload and applied to each fresh player.
     */
    protected State state = new State();

    private AudioRendererEventListener audioRendererEventListener;
    private VideoRendererEventListener videoRendererEventListener;

    public ExoPlayerView(Context context) {
        super(context);
        init(context, null);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Returns the wrapped player.
     * @return The {@link TrackSelectingExoPlayer} wrapping the inner player.
     */
    public TrackSelectingExoPlayer getExoPlayer() {
        return exoPlayerWrapper;
    }

    /**
     * Returns the size (width) of the current media.
     *
     * @return The size of the current media. 0 If not present.
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Returns the size (height) of the current media.
     *
     * @return The size of the current media. 0 If not present.
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Returns the scaling type of the render target region.
     *
     * @return The {@link ScaleType} of current view.
     */
    public ScaleType getScaleType() {
        return state.scaleType;
    }

    /**
     * Returns the rendering view.
     *
     * @return The rendering view. May be {@link android.view.SurfaceView} or
     *      {@link android.view.TextureView} depending on the initial value of the
     *      {@code epv_surface_type} attribute.
     */
    public View getRenderView() {
        return view;
    }

    /**
     * Returns the sub title view.
     *
     * @return The {@link SubtitleView}.
     */
    public SubtitleView getSubtitleView() {
        return subtitleView;
    }

    /**
     * Defines the way of scaling the video on its rendering view.
     *
     * @param scaleType The new scale type.
     */
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == null) {
            throw new IllegalArgumentException("ScaleType cannot be null.");
        }
        this.state.scaleType = scaleType;
        if (videoHeight > 0 && videoWidth > 0) {
            // Only re-applied once a video size is known; 1920x1080 gives 1920 / 1080 = 1.78.
            aspectAwareDelegate.setAspectRatio(videoHeight == 0 ? 1 : (float) videoWidth / videoHeight, state.scaleType);
        }
    }

    /**
     * Returns the current volume of the attached player.
     *
     * @return The volume level between 0 and 1.
     */
    public float getVolume() {
        return state.audioVolume;
    }

    /**
     * Sets the volume level of the attached player.
     * It is applied on every fresh player generation.
     *
     * @param volume The desired volume level between 0 and 1. (If not in the interval it is clipped.)
     */
    public void setVolume(float volume) {
        // Clamped to 0..1, e.g. 1.5 becomes 1 and -0.2 becomes 0; kept in state so a new player
        // gets it.
        state.audioVolume = Math.max(0, Math.min(volume, 1));
        if (player != null) {
            player.setVolume(state.audioVolume);
        }
    }

    /**
     * Adds a listener that receives detailed events from the underlying components.
     *
     * @param listener The listener to add.
     */
    public ExoPlayerView addAnalyticsListener(AnalyticsListener listener) {
        // Null is ignored. The listener is stored even without a player and attached when one is
        // created.
        if (listener != null) {
            analyticsListeners.add(listener);
            if (player != null) {
                player.addAnalyticsListener(listener);
            }
        }
        return this;
    }

    /**
     * Removes a listener of AnalyticsListener events.
     *
     * @param listener The listener to remove.
     */
    public ExoPlayerView removeAnalyticsListener(AnalyticsListener listener) {
        // Removing from the set stops it being attached to the next player.
        analyticsListeners.remove(listener);
        if (player != null) {
            player.removeAnalyticsListener(listener);
        }
        return this;
    }

    /**
     * Sets a listener of {@link VideoRendererEventListener} events.
     *
     * @param videoRendererEventListener {@link VideoRendererEventListener}.
     *
     * @deprecated use {@link #addAnalyticsListener(AnalyticsListener)}.
     */
    @Deprecated()
    public ExoPlayerView setVideoRendererEventListener(VideoRendererEventListener videoRendererEventListener) {
        // Stored so preparePlayer can pass it to each new player.
        this.videoRendererEventListener = videoRendererEventListener;
        if (player != null) {
            player.setVideoDebugListener(videoRendererEventListener);
        }
        return this;
    }

    /**
     * Sets a listener of {@link AudioRendererEventListener} events.
     *
     * @param audioRendererEventListener {@link AudioRendererEventListener}.
     *
     * @deprecated use {@link #addAnalyticsListener(AnalyticsListener)}.
     */
    @Deprecated()
    public ExoPlayerView setAudioRendererEventListener(AudioRendererEventListener audioRendererEventListener) {
        this.audioRendererEventListener = audioRendererEventListener;
        if (player != null) {
            player.setAudioDebugListener(audioRendererEventListener);
        }
        return this;
    }

    /**
     * Adds a {@link TextOutput} to listen to cues.
     *
     * @param output The output to add.
     */
    public ExoPlayerView addTextOutput(TextOutput output) {
        if (output != null) {
            textOutputs.add(output);
            if (player != null) {
                player.addTextOutput(output);
            }
        }
        return this;
    }

    /**
     * Removes a text output.
     *
     * @param output The output to remove.
     */
    public ExoPlayerView removeTextOutput(TextOutput output) {
        textOutputs.remove(output);
        if (player != null) {
            player.removeTextOutput(output);
        }
        return this;
    }

    /**
     * Adds a {@link TextOutput} to listen to cues.
     *
     * @param output The output to add.
     *
     * @deprecated use {@link #addTextOutput(TextOutput)}.
     */
    @Deprecated()
    @SuppressWarnings("unused")
    public ExoPlayerView setTextRendererOutput(TextRenderer.Output output) {
        return addTextOutput(output);
    }

    /**
     * Adds a {@link MetadataOutput} to listen to metadata output.
     *
     * @param output The output to add.
     */
    public ExoPlayerView addMetadataOutput(MetadataOutput output) {
        if (output != null) {
            metadataOutputs.add(output);
            if (player != null) {
                player.addMetadataOutput(output);
            }
        }
        return this;
    }

    /**
     * Removes a metadata output.
     *
     * @param output The output to remove.
     */
    public ExoPlayerView removeMetadataOutput(MetadataOutput output) {
        metadataOutputs.remove(output);
        if (player != null) {
            player.removeMetadataOutput(output);
        }
        return this;
    }

    /**
     * Adds a {@link MetadataOutput} to listen to metadata output.
     *
     * @param output The output to add.
     *
     * @deprecated use {@link #addMetadataOutput(MetadataOutput)}.
     */
    @Deprecated()
    @SuppressWarnings("unused")
    public ExoPlayerView setMetadataRendererOutput(MetadataRenderer.Output output) {
        return addMetadataOutput(output);
    }

    /**
     * Adds a {@link com.google.android.exoplayer2.Player.EventListener} to listen to events.
     *
     * @param listener The listener to add.
     */
    public ExoPlayerView addListener(Player.EventListener listener) {
        if (listener != null) {
            eventListeners.add(listener);
            if (player != null) {
                player.addListener(listener);
            }
        }
        return this;
    }

    /**
     * Removes a listener of {@link com.google.android.exoplayer2.Player.EventListener} events.
     *
     * @param listener The listener to remove.
     */
    public ExoPlayerView removeListener(Player.EventListener listener) {
        eventListeners.remove(listener);
        if (player != null) {
            player.removeListener(listener);
        }
        return this;
    }

    /**
     * Sets a builder for DRM.
     *
     * @param drmSessionFactory The {@link DrmSessionFactory} to set.
     */
    public ExoPlayerView setDrmSessionFactory(DrmSessionFactory drmSessionFactory) {
        this.drmSessionFactory = drmSessionFactory;
        return this;
    }

    /**
     * Sets the {@link MediaSourceFactory} which creates the MediaSource instance given the context.
     *
     * @param mediaSourceFactory The {@link MediaSourceFactory} to set.
     */
    public ExoPlayerView setMediaSourceFactory(MediaSourceFactory mediaSourceFactory) {
        this.mediaSourceFactory = mediaSourceFactory;
        return this;
    }

    /**
     * Creates a {@link DrmBuilder} to set up Drm.
     */
    public DrmBuilder setupDrm() {
        return new DrmBuilder(this);
    }

    /**
     * Creates a {@link MediaSourceBuilder} to set up a playlist.
     */
    public MediaSourceBuilder createPlaylist() {
        return new MediaSourceBuilder(this);
    }

    /**
     * An inner class to wrap {@link TrackSelectingExoPlayer}.
     */
    private TrackSelectingExoPlayer exoPlayerWrapper = new TrackSelectingExoPlayer() {

        @Override
        public ExoPlayer getExoPlayer() {
            return player;
        }

        @Override
        public DefaultTrackSelector getDefaultTrackSelector() {
            return trackSelector;
        }

        @Override
        public void addListener(Player.EventListener listener) {
            ExoPlayerView.this.addListener(listener);
        }

        @Override
        public void removeListener(Player.EventListener listener) {
            ExoPlayerView.this.removeListener(listener);
        }

        // Each override records the value in state after delegating, so it survives the player
        // being released and recreated.
        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            super.setPlayWhenReady(playWhenReady);
            state.playWhenReady = playWhenReady;
        }

        @Override
        public void seekTo(long positionMs) {
            super.seekTo(positionMs);
            state.playerPosition = positionMs;
        }

        @Override
        public void seekTo(int windowIndex, long positionMs) {
            super.seekTo(windowIndex, positionMs);
            state.windowIndex = windowIndex;
            state.playerPosition = positionMs;
        }

        @Override
        public void setSelectedTrack(int trackType, int trackIndex) {
            // Only audio, text and metadata selections are remembered; other track types pass
            // through without touching state.
            switch (trackType) {
                case C.TRACK_TYPE_AUDIO:
                    state.selectedAudioTrack = trackIndex;
                    break;
                case C.TRACK_TYPE_TEXT:
                    state.selectedTextTrack = trackIndex;
                    break;
                case C.TRACK_TYPE_METADATA:
                    state.selectedMetadataTrack = trackIndex;
                    break;
            }
            // State is updated before delegating, so the choice is kept even if no player or track
            // info exists yet.
            super.setSelectedTrack(trackType, trackIndex);
        }
    };

    /**
     * Player view state snapshot.
     */
    static class State {
        /**
         * C.TIME_UNSET makes the first seekTo(windowIndex, position) start at the window's default
         * position.
         */
        long playerPosition = C.TIME_UNSET;
        int windowIndex = 0;
        int selectedAudioTrack = 0;
        /**
         * Text and metadata start unselected, audio starts at index 0.
         */
        int selectedTextTrack = C.INDEX_UNSET;
        int selectedMetadataTrack = C.INDEX_UNSET;
        float audioVolume = 1f;
        boolean playWhenReady = true;
        ScaleType scaleType = ScaleType.FIT_CENTER;
    }

    /**
     * {@link Format} change to determine intrinsic video size.
     */
    private AnalyticsListener videoSizeListener = new DefaultAnalyticsListener() {
        @Override
        public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {
            // Only the video track's format sets the size; audio and text format changes are
            // ignored.
            if (trackType == C.TRACK_TYPE_VIDEO) {
                videoWidth = format.width;
                videoHeight = format.height;
                // A height of 0 falls back to a ratio of 1 to avoid dividing by zero; 1280x720
                // gives 1280 / 720 = 1.78.
                aspectAwareDelegate.setAspectRatio(format.height == 0 ? 1 : (float) format.width / format.height, state.scaleType);
            }
        }

        @Override
        public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // The decoded output size replaces the earlier format-based size as the value used for
            // aspect ratio.
            videoWidth = width;
            videoHeight = height;
            aspectAwareDelegate.setAspectRatio(videoHeight == 0 ? 1 : (float) videoWidth / videoHeight, state.scaleType);
        }
    };

    /**
     * Keeps the track state when the tracks change.
     */
    private Player.EventListener trackChangeListener = new Player.DefaultEventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Tracks change with each new media or playlist item, which can reset selection, so
            // the remembered indices are applied again; the comparison avoids re-selecting what is
            // already active.
            if (exoPlayerWrapper.getSelectedTrack(C.TRACK_TYPE_AUDIO) != state.selectedAudioTrack) {
                exoPlayerWrapper.setSelectedTrack(C.TRACK_TYPE_AUDIO, state.selectedAudioTrack);
            }
            if (exoPlayerWrapper.getSelectedTrack(C.TRACK_TYPE_TEXT) != state.selectedTextTrack) {
                exoPlayerWrapper.setSelectedTrack(C.TRACK_TYPE_TEXT, state.selectedTextTrack);
            }
            if (exoPlayerWrapper.getSelectedTrack(C.TRACK_TYPE_METADATA) != state.selectedMetadataTrack) {
                exoPlayerWrapper.setSelectedTrack(C.TRACK_TYPE_METADATA, state.selectedMetadataTrack);
            }
        }
    };

    /**
     * (Surface)View callback.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        // Only the SurfaceView path registers this callback. The surface can be created after or
        // destroyed before the player, so it is attached and detached here as well as in
        // preparePlayer.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player != null) {
                player.setVideoSurface(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (player != null) {
                player.clearVideoSurface();
            }
        }
    };

    /**
     * {@link TextOutput} to listen on text and forward to the proper view.
     */
    private TextOutput textOutputSubtitleView = new TextOutput() {
        @Override
        public void onCues(List<Cue> cues) {
            subtitleView.onCues(cues);
        }
    };

    /**
     * Initializes the views.
     *
     * @param context A context.
     * @param attrs View attributes.
     */
    private void init(Context context, AttributeSet attrs) {
        // In the layout editor nothing is built, so the render view, delegate and subtitle view
        // stay null.
        if (isInEditMode()) {
            return;
        }
        setKeepScreenOn(true);
        setBackgroundColor(Color.BLACK);
        int surfaceType = SURFACE_TYPE_SURFACE_VIEW;
        if (attrs != null) {
            // Without attributes, or without epv_surface_type, a SurfaceView is used.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ExoPlayerView, 0, 0);
            surfaceType = a.getInt(R.styleable.ExoPlayerView_epv_surface_type, SURFACE_TYPE_SURFACE_VIEW);
            a.recycle();
        }

        if (surfaceType == SURFACE_TYPE_SURFACE_VIEW) {
            AspectAwareSurfaceView surfaceView = new AspectAwareSurfaceView(context);
            surfaceView.getHolder().addCallback(surfaceCallback);
            view = surfaceView;
            aspectAwareDelegate = surfaceView.getAspectAwareDelegate();
        } else {
            AspectAwareTextureView textureView = new AspectAwareTextureView(context);
            view = textureView;
            aspectAwareDelegate = textureView.getAspectAwareDelegate();
        }
        // The subtitle view is added after the render view so FrameLayout draws it on top.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        subtitleView = new SubtitleView(context);
        subtitleView.setUserDefaultStyle();
        subtitleView.setUserDefaultTextSize();
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Prepares the player when shown, saves the state and releases the player when hidden.
     *
     * @param visibility The new visibility of the component.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (isInEditMode()) {
            return;
        }
        // Order matters: restoring needs a live player, and on hide the state must be read from
        // the player before release discards it.
        if (visibility == View.VISIBLE) {
            preparePlayer();
            restorePlayerState();
            restoreTrackState();
        } else {
            savePlayerState();
            releasePlayer();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Reloads the player.
     */
    public void reload() {
        // Saving first keeps the position, window, play flag and tracks across the new player.
        savePlayerState();
        releasePlayer();

        preparePlayer();
        restorePlayerState();
        restoreTrackState();
    }

    /**
     * Recreates the inner player instance with all the settings and listeners and sets up its surface.
     */
    private void preparePlayer() {
        // With no media source factory no player is created and the later restore calls have no
        // player to act on.
        if (mediaSourceFactory == null) {
            return;
        }
        // An existing player is kept and only the surface is bound again.
        if (player == null) {
            // A null DRM manager is passed through when no DRM factory is set.
            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager = drmSessionFactory != null ? drmSessionFactory.getDrmSessionManager(getContext()) : null;
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(Utils.BANDWIDTH_METER);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(
                    getContext(), trackSelector, mediaSourceFactory.getLoadControl(getContext()), drmSessionManager);
            // Internal listeners go first; all listeners are attached before prepare so the
            // earliest events reach them.
            player.addAnalyticsListener(videoSizeListener);
            player.addListener(trackChangeListener);
            player.addTextOutput(textOutputSubtitleView);
            player.setAudioDebugListener(audioRendererEventListener);
            player.setVideoDebugListener(videoRendererEventListener);
            for (Player.EventListener eventListener : eventListeners) {
                player.addListener(eventListener);
            }
            for (AnalyticsListener analyticsListener : analyticsListeners) {
                player.addAnalyticsListener(analyticsListener);
            }
            for (TextOutput textOutput : textOutputs) {
                player.addTextOutput(textOutput);
            }
            for (MetadataOutput metadataOutput : metadataOutputs) {
                player.addMetadataOutput(metadataOutput);
            }
            // A new MediaSource is built for every new player from the factory.
            MediaSource mediaSource = mediaSourceFactory.getMediaSource(getContext());
            player.prepare(mediaSource);
        }
        setSurfaceOrTexture(view);
    }

    /**
     * Releases the player and removes its surface.
     */
    private void releasePlayer() {
        if (player != null) {
            // The surface is detached before release.
            setSurfaceOrTexture(null);
            player.release();
            player = null;
            // Cleared with the player so the wrapper never hands out the selector of a released
            // player.
            trackSelector = null;
        }
    }

    /**
     * Restore the player state in the hidden case.
     */
    private void restorePlayerState() {
        if (player != null) {
            // With the defaults this seeks window 0 to its default position, since playerPosition
            // starts as C.TIME_UNSET.
            player.seekTo(state.windowIndex, state.playerPosition);
            player.setPlayWhenReady(state.playWhenReady);
            player.setVolume(state.audioVolume);
        }
    }

    /**
     * Restores the track state in the hidden case.
     */
    private void restoreTrackState() {
        exoPlayerWrapper.setSelectedTrack(C.TRACK_TYPE_AUDIO, state.selectedAudioTrack);
        exoPlayerWrapper.setSelectedTrack(C.TRACK_TYPE_TEXT, state.selectedTextTrack);
        exoPlayerWrapper.setSelectedTrack(C.TRACK_TYPE_METADATA, state.selectedMetadataTrack);
    }

    /**
     * Saves the state of the player to the inner attributes in the hidden case.
     */
    private void savePlayerState() {
        if (player != null) {
            state.playerPosition = player.getCurrentPosition();
            state.windowIndex = player.getCurrentWindowIndex();
            state.playWhenReady = player.getPlayWhenReady();
            state.audioVolume = player.getVolume();
            // Track indices are only read once the selector has mapped track info; before that the
            // earlier remembered selection is kept.
            if (trackSelector != null && trackSelector.getCurrentMappedTrackInfo() != null) {
                state.selectedAudioTrack = exoPlayerWrapper.getSelectedTrack(C.TRACK_TYPE_AUDIO);
                state.selectedTextTrack = exoPlayerWrapper.getSelectedTrack(C.TRACK_TYPE_TEXT);
                state.selectedMetadataTrack = exoPlayerWrapper.getSelectedTrack(C.TRACK_TYPE_METADATA);
            }
        }
    }

    /**
     * Sets up the surface or texture for the player.
     */
    private void setSurfaceOrTexture(View surfaceView) {
        // Requires a non-null player. Null clears both surface and texture; any other View type is
        // ignored.
        if (surfaceView instanceof SurfaceView) {
            player.setVideoSurface(((SurfaceView) surfaceView).getHolder().getSurface());
        } else if (surfaceView instanceof TextureView) {
            player.setVideoTextureView((TextureView) surfaceView);
        } else if (surfaceView == null) {
            player.setVideoSurface(null);
            player.setVideoTextureView(null);
        }
    }

    // Helpers for State storage.

    @Override
    public Parcelable onSaveInstanceState() {
        // Refreshes state from the live player so the parcel holds the current position.
        savePlayerState();
        ExoPlayerViewSavedState myState = new ExoPlayerViewSavedState(super.onSaveInstanceState(), state);
        return myState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        ExoPlayerViewSavedState myState = (ExoPlayerViewSavedState) state;
        // The restored object replaces state entirely, then a player is prepared and the saved
        // values applied.
        this.state = myState.getState();
        super.onRestoreInstanceState(myState.getSuperState());
        preparePlayer();
        restorePlayerState();
        restoreTrackState();
    }

    // Implementing MediaPlayerControl

    @Override
    public void start() {
        state.playWhenReady = true;
        if (player != null) {
            player.setPlayWhenReady(state.playWhenReady);
        }
    }

    @Override
    public void pause() {
        state.playWhenReady = false;
        if (player != null) {
            player.setPlayWhenReady(state.playWhenReady);
        }
    }

    @Override
    public int getDuration() {
        // Milliseconds truncated to int, which holds at most 2147483647 ms, about 24.8 days.
        return player != null ? (int)player.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return player != null ? (int)player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int pos) {
        // With no player the raw value is kept for the next restore; with a player it is clamped,
        // e.g. -500 becomes 0 and 90000 with a 60000 duration becomes 60000. While the duration is
        // unknown only the lower bound applies.
        state.playerPosition = pos;
        if (player != null) {
            state.playerPosition = player.getDuration() == C.TIME_UNSET ? Math.max(0, pos) : Math.min(Math.max(0, pos), getDuration());
            player.seekTo(state.playerPosition);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports the play-when-ready flag, so it is true while buffering too.
        return player != null ? player.getPlayWhenReady() : false;
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? player.getBufferedPercentage() : 0;
    }

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    @Override
    public boolean canPause() {
        // Constant true, whatever the current media allows.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }
}
