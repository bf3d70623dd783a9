package hu.sydator.commons.widgets.exowrapper.wrappers;

import android.os.Looper;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * Every ExoPlayer call is forwarded to getExoPlayer(). When it returns null, setters do nothing
 * and getters fall back to 0, false or null, except getRepeatMode, which gives
 * Player.REPEAT_MODE_OFF. Each method calls getExoPlayer() twice, once to test it and once to use
 * it, so it should return the same player for both calls.
 */
public abstract class TrackSelectingExoPlayer implements ExoPlayer {
    /**
     * May return null; every forwarding method treats null as having no player rather than
     * failing.
     */
    public abstract ExoPlayer getExoPlayer();

    public abstract DefaultTrackSelector getDefaultTrackSelector();

    /**
     * Returns the same object as getDefaultTrackSelector(), typed as its MappingTrackSelector
     * superclass.
     */
    @Deprecated
    public MappingTrackSelector getMappingTrackSelector() {
        return getDefaultTrackSelector();
    }

    @Override
    public int getPlaybackState() {
        return getExoPlayer() != null ? getExoPlayer().getPlaybackState() : 0;
    }

    @Override
    public void prepare(MediaSource mediaSource) {
        if (getExoPlayer() != null) {
            getExoPlayer().prepare(mediaSource);
        }
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        if (getExoPlayer() != null) {
            getExoPlayer().prepare(mediaSource, resetPosition, resetState);
        }
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (getExoPlayer() != null) {
            getExoPlayer().setPlayWhenReady(playWhenReady);
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return getExoPlayer() != null && getExoPlayer().getPlayWhenReady();
    }

    @Override
    public boolean isLoading() {
        return getExoPlayer() != null && getExoPlayer().isLoading();
    }

    @Override
    public void seekToDefaultPosition() {
        if (getExoPlayer() != null) {
            getExoPlayer().seekToDefaultPosition();
        }
    }

    @Override
    public void seekToDefaultPosition(int windowIndex) {
        if (getExoPlayer() != null) {
            getExoPlayer().seekToDefaultPosition(windowIndex);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        if (getExoPlayer() != null) {
            getExoPlayer().seekTo(positionMs);
        }
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        if (getExoPlayer() != null) {
            getExoPlayer().seekTo(windowIndex, positionMs);
        }
    }

    @Override
    public void stop() {
        if (getExoPlayer() != null) {
            getExoPlayer().stop();
        }
    }

    @Override
    public void release() {
        if (getExoPlayer() != null) {
            getExoPlayer().release();
        }
    }

    @Override
    public void sendMessages(ExoPlayerMessage... exoPlayerMessages) {
        if (getExoPlayer() != null) {
            getExoPlayer().sendMessages(exoPlayerMessages);
        }
    }

    @Override
    public void blockingSendMessages(ExoPlayerMessage... exoPlayerMessages) {
        if (getExoPlayer() != null) {
            getExoPlayer().blockingSendMessages(exoPlayerMessages);
        }
    }

    @Override
    public int getRendererCount() {
        return getExoPlayer() != null ? getExoPlayer().getRendererCount() : 0;
    }

    @Override
    public int getRendererType(int index) {
        return getExoPlayer() != null ? getExoPlayer().getRendererType(index) : 0;
    }

    @Override
    public TrackGroupArray getCurrentTrackGroups() {
        return getExoPlayer() != null ? getExoPlayer().getCurrentTrackGroups() : null;
    }

    @Override
    public TrackSelectionArray getCurrentTrackSelections() {
        return getExoPlayer() != null ? getExoPlayer().getCurrentTrackSelections() : null;
    }

    @Override
    public Object getCurrentManifest() {
        return getExoPlayer() != null ? getExoPlayer().getCurrentManifest() : null;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return getExoPlayer() != null ? getExoPlayer().getCurrentTimeline() : null;
    }

    @Override
    public int getCurrentPeriodIndex() {
        return getExoPlayer() != null ? getExoPlayer().getCurrentPeriodIndex() : 0;
    }

    @Override
    public int getCurrentWindowIndex() {
        return getExoPlayer() != null ? getExoPlayer().getCurrentWindowIndex() : 0;
    }

    @Override
    public int getNextWindowIndex() {
        return getExoPlayer() != null ? getExoPlayer().getNextWindowIndex() : 0;
    }

    @Override
    public int getPreviousWindowIndex() {
        return getExoPlayer() != null ? getExoPlayer().getPreviousWindowIndex() : 0;
    }

    @Override
    public long getDuration() {
        return getExoPlayer() != null ? getExoPlayer().getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return getExoPlayer() != null ? getExoPlayer().getCurrentPosition() : 0;
    }

    @Override
    public long getBufferedPosition() {
        return getExoPlayer() != null ? getExoPlayer().getBufferedPosition() : 0;
    }

    @Override
    public int getBufferedPercentage() {
        return getExoPlayer() != null ? getExoPlayer().getBufferedPercentage() : 0;
    }

    @Override
    public Looper getPlaybackLooper() {
        return getExoPlayer() != null ? getExoPlayer().getPlaybackLooper() : null;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (getExoPlayer() != null) {
            getExoPlayer().setRepeatMode(repeatMode);
        }
    }

    @Override
    public int getRepeatMode() {
        return getExoPlayer() != null ? getExoPlayer().getRepeatMode() : Player.REPEAT_MODE_OFF;
    }

    @Override
    public void setShuffleModeEnabled(boolean shuffleModeEnabled) {
        if (getExoPlayer() != null) {
            getExoPlayer().setShuffleModeEnabled(shuffleModeEnabled);
        }
    }

    @Override
    public boolean getShuffleModeEnabled() {
        return getExoPlayer() != null && getExoPlayer().getShuffleModeEnabled();
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        if (getExoPlayer() != null) {
            getExoPlayer().setPlaybackParameters(playbackParameters);
        }
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return getExoPlayer() != null ? getExoPlayer().getPlaybackParameters() : null;
    }

    @Override
    public boolean isCurrentWindowDynamic() {
        return getExoPlayer() != null && getExoPlayer().isCurrentWindowDynamic();
    }

    @Override
    public boolean isCurrentWindowSeekable() {
        return getExoPlayer() != null && getExoPlayer().isCurrentWindowSeekable();
    }

    @Override
    public boolean isPlayingAd() {
        return getExoPlayer() != null && getExoPlayer().isPlayingAd();
    }

    @Override
    public int getCurrentAdGroupIndex() {
        return getExoPlayer() != null ? getExoPlayer().getCurrentAdGroupIndex() : 0;
    }

    @Override
    public int getCurrentAdIndexInAdGroup() {
        return getExoPlayer() != null ? getExoPlayer().getCurrentAdIndexInAdGroup() : 0;
    }

    @Override
    public long getContentPosition() {
        return getExoPlayer() != null ? getExoPlayer().getContentPosition() : 0;
    }

    @Override
    public PlayerMessage createMessage(PlayerMessage.Target target) {
        return getExoPlayer() != null ? getExoPlayer().createMessage(target) : null;
    }

    @Override
    public void setSeekParameters(SeekParameters seekParameters) {
        if (getExoPlayer() != null) {
            getExoPlayer().setSeekParameters(seekParameters);
        }
    }

    @Override
    public Player.VideoComponent getVideoComponent() {
        return getExoPlayer() != null ? getExoPlayer().getVideoComponent() : null;
    }

    @Override
    public Player.TextComponent getTextComponent() {
        return getExoPlayer() != null ? getExoPlayer().getTextComponent() : null;
    }

    @Override
    public void stop(boolean reset) {
        if (getExoPlayer() != null) {
            getExoPlayer().stop(reset);
        }
    }

    @Override
    public ExoPlaybackException getPlaybackError() {
        return getExoPlayer() != null ? getExoPlayer().getPlaybackError() : null;
    }

    @Override
    public Object getCurrentTag() {
        return getExoPlayer() != null ? getExoPlayer().getCurrentTag() : null;
    }

    /**
     * Looks only at the first renderer of trackType that has at least one track group. Returns -1
     * if that renderer is disabled, the group index of its selection override if one is set, and 0
     * otherwise. A result of 0 also covers having no player, no mapped track info or no matching
     * renderer. Example: with renderers for video (1 group), audio (3 groups) and text (2 groups),
     * setSelectedTrack(audio, 2) makes this return 2 for audio, and setSelectedTrack(audio, -1)
     * makes it return -1.
     */
    public int getSelectedTrack(final int trackType) {
        // Get the track selector
        DefaultTrackSelector trackSelector = getDefaultTrackSelector();
        // Get the track groups and other info about the mapping of renderers to tracks
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector != null ? trackSelector.getCurrentMappedTrackInfo() : null;
        // Check if we have everything we need to branch off
        if (getExoPlayer() != null && mappedTrackInfo != null) {
            // For each renderer...
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                // Get the type & the tracks
                TrackGroupArray groups = mappedTrackInfo.getTrackGroups(rendererIndex);
                // If we got tracks for this renderer, and it's the type we're looking for...
                if (groups.length > 0 && getExoPlayer().getRendererType(rendererIndex) == trackType) {
                    // If the renderer is disabled return -1
                    if (trackSelector.getParameters().getRendererDisabled(rendererIndex)) {
                        // -1 is the same value setSelectedTrack takes to disable a renderer, so
                        // the two round-trip. The disabled check comes before the override is
                        // read, so an override left in place by disabling is not reported.
                        return -1;
                    }
                    // Get the selection override (if there is anything)
                    DefaultTrackSelector.SelectionOverride selection = trackSelector.getParameters().getSelectionOverride(rendererIndex, groups);
                    // Return the currently selected track index
                    return selection != null ? selection.groupIndex : 0;
                }
            }
        }
        return 0;
    }

    /**
     * Changes only the first renderer of trackType that has track groups; other renderers of the
     * same type keep their settings. The builder starts from the current parameters, so other
     * renderers' settings are kept. track == -1 disables the renderer and leaves any earlier
     * override in place. Any other value enables it and replaces the override with track group
     * `track`, always at track 0 inside that group, which is the format getTrackFormat reports.
     * track should lie in 0 to getTrackCount(trackType) - 1 and is passed on unchecked. Nothing
     * happens when there is no player, no selector or no mapped track info yet.
     */
    public void setSelectedTrack(final int trackType, final int track) {
        // Get the player; if there isn't one, the get/set calls are a no-op
        ExoPlayer exoPlayer = getExoPlayer();
        if (exoPlayer == null) return;
        // Get the track selector; if there isn't one, the get/set calls are a no-op
        DefaultTrackSelector trackSelector = getDefaultTrackSelector();
        if (trackSelector == null) return;
        // Get the track groups and other info about the mapping of renderers to tracks
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Check if we have everything we need to branch off
        if (mappedTrackInfo == null) return;
        // For each renderer...
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
            // Get the type & the tracks
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(rendererIndex);
            // If we got tracks for this renderer, and it's the type we're looking for...
            if (groups.length > 0 && getExoPlayer().getRendererType(rendererIndex) == trackType) {
                // Get a builder based on the current parameters
                DefaultTrackSelector.ParametersBuilder params = trackSelector.buildUponParameters();
                // Check if it's supposed to disable the renderer
                if (track == -1) {
                    // Disable the renderer
                    params.setRendererDisabled(rendererIndex, true);
                } else {
                    // Enable the renderer
                    params.setRendererDisabled(rendererIndex, false);
                    // Override the renderer with an explicit track group, always selecting its first track
                    params.setSelectionOverride(rendererIndex, groups, new DefaultTrackSelector.SelectionOverride(track, 0));
                }
                // Set the modified parameters object
                trackSelector.setParameters(params);
                // No need to check any more renderer
                return;
            }
        }
    }

    /**
     * Counts track groups, not the tracks inside them, for the first renderer of trackType that
     * has at least one group. This is the index range that setSelectedTrack and getTrackFormat
     * accept; in the example above, audio gives 3. Returns 0 when there is no selector, no player,
     * no mapped track info, or no renderer of that type has groups.
     */
    public int getTrackCount(final int trackType) {
        // Get the track selector; if there isn't one, the get/set calls are a no-op
        DefaultTrackSelector trackSelector = getDefaultTrackSelector();
        if (trackSelector == null) return 0;
        // Get the track groups and other info about the mapping of renderers to tracks
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Check if we have everything we need to branch off
        if (getExoPlayer() != null && mappedTrackInfo != null) {
            // For each renderer...
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                // Get the type & the tracks
                TrackGroupArray groups = mappedTrackInfo.getTrackGroups(rendererIndex);
                // If we got tracks for this renderer, and it's the type we're looking for...
                if (groups.length > 0 && getExoPlayer().getRendererType(rendererIndex) == trackType) {
                    // Return the number of tracks for this type
                    return groups.length;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the format of the first track in track group `track` of the first renderer of
     * trackType. setSelectedTrack picks that same track for this group.
     */
    public Format getTrackFormat(final int trackType, int track) {
        // Get the track selector
        DefaultTrackSelector trackSelector = getDefaultTrackSelector();
        // Get the track groups and other info about the mapping of renderers to tracks
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector != null ? trackSelector.getCurrentMappedTrackInfo() : null;
        // Check if we have everything we need to branch off
        if (getExoPlayer() != null && mappedTrackInfo != null) {
            // For each renderer...
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                // Get the type & the tracks
                TrackGroupArray groups = mappedTrackInfo.getTrackGroups(rendererIndex);
                // If we got tracks for this renderer, and it's the type we're looking for...
                if (groups.length > 0 && getExoPlayer().getRendererType(rendererIndex) == trackType) {
                    // track must be in 0 to getTrackCount(trackType) - 1; an index outside that
                    // range is not caught here.
                    TrackGroup trackGroup = groups.get(track);
                    // A group with no tracks gives null, the same result as when no renderer
                    // matches.
                    return trackGroup.length > 0 ? trackGroup.getFormat(0) : null;
                }
            }
        }
        // Null when there is no player, no mapped track info, or no renderer of trackType has
        // groups.
        return null;
    }
}
