// Stand-in for ExoPlayer 2.8's trackselection.TrackSelectionArray.
package com.google.android.exoplayer2.trackselection;

/**
 * The selection of each renderer, null for a renderer that plays nothing.
 */
public final class TrackSelectionArray {

    public final int length;
    private final TrackSelection[] trackSelections;

    public TrackSelectionArray(TrackSelection... trackSelections) {
        this.trackSelections = trackSelections;
        this.length = trackSelections.length;
    }

    public TrackSelection get(int index) {
        return trackSelections[index];
    }
}
