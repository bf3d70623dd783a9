// Stand-in for ExoPlayer 2.8's trackselection.DefaultTrackSelector: per-renderer disabled flags
// and selection overrides, otherwise the first group of each renderer.
package com.google.android.exoplayer2.trackselection;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Selects tracks by its {@link Parameters}.
 */
public class DefaultTrackSelector extends MappingTrackSelector {

    /**
     * Plays the given tracks of the group at groupIndex instead of the default choice.
     */
    public static final class SelectionOverride {
        public final int groupIndex;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int... tracks) {
            this.groupIndex = groupIndex;
            this.tracks = tracks;
        }
    }

    /**
     * Immutable selection parameters.
     */
    public static final class Parameters {
        private final SparseBooleanArray rendererDisabledFlags;
        private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides;

        Parameters(SparseBooleanArray rendererDisabledFlags, SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides) {
            this.rendererDisabledFlags = rendererDisabledFlags;
            this.selectionOverrides = selectionOverrides;
        }

        public boolean getRendererDisabled(int rendererIndex) {
            return rendererDisabledFlags.get(rendererIndex);
        }

        /**
         * Returns the override for the renderer's groups, or null.
         */
        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            return overrides != null ? overrides.get(groups) : null;
        }

        public ParametersBuilder buildUpon() {
            return new ParametersBuilder(this);
        }
    }

    /**
     * Builds {@link Parameters}.
     */
    public static final class ParametersBuilder {
        private final SparseBooleanArray rendererDisabledFlags;
        private final SparseArray<Map<TrackGroupArray, SelectionOverride>> selectionOverrides = new SparseArray<>();

        public ParametersBuilder() {
            this(new Parameters(new SparseBooleanArray(), new SparseArray<Map<TrackGroupArray, SelectionOverride>>()));
        }

        private ParametersBuilder(Parameters initial) {
            rendererDisabledFlags = initial.rendererDisabledFlags.clone();
            for (int i = 0; i < initial.selectionOverrides.size(); i++) {
                selectionOverrides.put(initial.selectionOverrides.keyAt(i), new HashMap<>(initial.selectionOverrides.valueAt(i)));
            }
        }

        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            rendererDisabledFlags.put(rendererIndex, disabled);
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
            Map<TrackGroupArray, SelectionOverride> overrides = selectionOverrides.get(rendererIndex);
            if (overrides == null) {
                overrides = new HashMap<>();
                selectionOverrides.put(rendererIndex, overrides);
            }
            overrides.put(groups, override);
            return this;
        }

        public Parameters build() {
            return new Parameters(rendererDisabledFlags.clone(), selectionOverrides.clone());
        }
    }

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private Parameters parameters = new ParametersBuilder().build();

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public ParametersBuilder buildUponParameters() {
        return parameters.buildUpon();
    }

    /**
     * Sets new parameters; the player selects its tracks again.
     */
    public void setParameters(ParametersBuilder parametersBuilder) {
        parameters = parametersBuilder.build();
        // Invalidates on every call, whereas ExoPlayer's selector does so only when the new
        // parameters differ from the current ones.
        invalidate();
    }

    @Override
    protected TrackSelection[] selectTracks(MappedTrackInfo mappedTrackInfo) {
        TrackSelection[] selections = new TrackSelection[mappedTrackInfo.getRendererCount()];
        for (int renderer = 0; renderer < selections.length; renderer++) {
            TrackGroupArray groups = mappedTrackInfo.getTrackGroups(renderer);
            if (groups.length == 0 || parameters.getRendererDisabled(renderer)) {
                continue;
            }
            SelectionOverride override = parameters.getSelectionOverride(renderer, groups);
            // Without an override, the first mapped group is always taken; ExoPlayer picks the
            // group by renderer capabilities and language preferences, and for text plays only
            // forced or default tracks unless a language is preferred.
            TrackGroup group = groups.get(override != null ? override.groupIndex : 0);
            int[] tracks = override != null ? override.tracks : new int[group.length];
            if (override == null) {
                for (int i = 0; i < tracks.length; i++) {
                    tracks[i] = i;
                }
            }
            // The adaptive factory is used even for an override of a single track, where ExoPlayer
            // creates a fixed selection.
            selections[renderer] = adaptiveTrackSelectionFactory.createTrackSelection(group, tracks);
        }
        return selections;
    }
}
