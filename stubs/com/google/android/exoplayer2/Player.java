// Stand-in for ExoPlayer 2.8's Player: the abstract methods 2.8's interface has (the ones
// TrackSelectingExoPlayer implements), its listener and its constants.
package com.google.android.exoplayer2;

import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * A media player.
 */
public interface Player {

    /** Not prepared, stopped or failed. */
    int STATE_IDLE = 1;
    /** Loading media; cannot play from the current position yet. */
    int STATE_BUFFERING = 2;
    /** Can play from the current position (and plays while play-when-ready is set). */
    int STATE_READY = 3;
    /** Played to the end. */
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    /**
     * Receives player events on the main thread.
     */
    interface EventListener {
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }
    }

    /**
     * An {@link EventListener} that does nothing; override what is needed.
     */
    abstract class DefaultEventListener implements EventListener {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }
    }

    /** The video output of a player. */
    interface VideoComponent {
        void setVideoSurface(Surface surface);

        void clearVideoSurface();

        void setVideoTextureView(TextureView textureView);
    }

    /** The text output of a player. */
    interface TextComponent {
        void addTextOutput(TextOutput listener);

        void removeTextOutput(TextOutput listener);
    }

    VideoComponent getVideoComponent();

    TextComponent getTextComponent();

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    int getPlaybackState();

    ExoPlaybackException getPlaybackError();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void setRepeatMode(int repeatMode);

    int getRepeatMode();

    void setShuffleModeEnabled(boolean shuffleModeEnabled);

    boolean getShuffleModeEnabled();

    boolean isLoading();

    void seekToDefaultPosition();

    void seekToDefaultPosition(int windowIndex);

    void seekTo(long positionMs);

    void seekTo(int windowIndex, long positionMs);

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    PlaybackParameters getPlaybackParameters();

    void stop();

    void stop(boolean reset);

    void release();

    int getRendererCount();

    int getRendererType(int index);

    TrackGroupArray getCurrentTrackGroups();

    TrackSelectionArray getCurrentTrackSelections();

    Object getCurrentManifest();

    Timeline getCurrentTimeline();

    int getCurrentPeriodIndex();

    int getCurrentWindowIndex();

    int getNextWindowIndex();

    int getPreviousWindowIndex();

    Object getCurrentTag();

    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();

    int getBufferedPercentage();

    boolean isCurrentWindowDynamic();

    boolean isCurrentWindowSeekable();

    boolean isPlayingAd();

    int getCurrentAdGroupIndex();

    int getCurrentAdIndexInAdGroup();

    long getContentPosition();
}
