// Stand-in for ExoPlayer 2.8's trackselection.TrackSelection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;

/**
 * The tracks of one group a renderer may play, and the one it plays now.
 */
public interface TrackSelection {

    /** Creates {@link TrackSelection}s. */
    interface Factory {
        TrackSelection createTrackSelection(TrackGroup group, int... tracks);
    }

    TrackGroup getTrackGroup();

    int getSelectedIndexInTrackGroup();

    Format getSelectedFormat();
}
