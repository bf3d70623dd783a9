// Stand-in for ExoPlayer 2.8's trackselection.MappingTrackSelector: maps the media's track groups
// to the player's renderers by track type; the subclass picks the tracks.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of track selectors that map track groups to renderers.
 */
public abstract class MappingTrackSelector {

    /** Told when the selection must be made again (e.g. new parameters). */
    public interface InvalidationListener {
        void onTrackSelectionsInvalidated();
    }

    /**
     * The track groups each renderer can play.
     */
    public static final class MappedTrackInfo {
        private final int[] rendererTypes;
        private final TrackGroupArray[] rendererTrackGroups;

        MappedTrackInfo(int[] rendererTypes, TrackGroupArray[] rendererTrackGroups) {
            this.rendererTypes = rendererTypes;
            this.rendererTrackGroups = rendererTrackGroups;
        }

        public int getRendererCount() {
            return rendererTypes.length;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererTrackGroups[rendererIndex];
        }
    }

    private MappedTrackInfo currentMappedTrackInfo;
    private InvalidationListener listener;

    /**
     * Called by the player that uses this selector.
     */
    public final void init(InvalidationListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the mapping of the current media, or null before the player has its tracks.
     */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    /**
     * Maps each group to the first renderer of its type and selects one track (selection) per
     * renderer. Null groups clear the mapping.
     */
    public final TrackSelectionArray selectTracks(int[] rendererTypes, TrackGroupArray trackGroups) {
        if (trackGroups == null) {
            currentMappedTrackInfo = null;
            return new TrackSelectionArray(new TrackSelection[rendererTypes.length]);
        }
        TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[rendererTypes.length];
        for (int renderer = 0; renderer < rendererTypes.length; renderer++) {
            List<TrackGroup> groups = new ArrayList<>();
            boolean first = true;
            for (int earlier = 0; earlier < renderer; earlier++) {
                first &= rendererTypes[earlier] != rendererTypes[renderer];
            }
            for (int i = 0; i < trackGroups.length && first; i++) {
                TrackGroup group = trackGroups.get(i);
                if (group.length > 0 && MimeTypes.getTrackType(group.getFormat(0).sampleMimeType) == rendererTypes[renderer]) {
                    groups.add(group);
                }
            }
            rendererTrackGroups[renderer] = new TrackGroupArray(groups.toArray(new TrackGroup[0]));
        }
        currentMappedTrackInfo = new MappedTrackInfo(rendererTypes, rendererTrackGroups);
        return new TrackSelectionArray(selectTracks(currentMappedTrackInfo));
    }

    /**
     * Returns one selection (or null) per renderer of the mapping.
     */
    protected abstract TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo);

    /**
     * Asks the player to select again.
     */
    protected final void invalidate() {
        if (listener != null) {
            listener.onTrackSelectionsInvalidated();
        }
    }

}
