// Stand-in for ExoPlayer 2.8's source.TrackGroupArray.
package com.google.android.exoplayer2.source;

import java.util.Arrays;

/**
 * An array of {@link TrackGroup}s.
 */
public final class TrackGroupArray {

    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length;
    private final TrackGroup[] trackGroups;

    public TrackGroupArray(TrackGroup... trackGroups) {
        this.trackGroups = trackGroups;
        this.length = trackGroups.length;
    }

    public TrackGroup get(int index) {
        return trackGroups[index];
    }

    public int indexOf(TrackGroup group) {
        for (int i = 0; i < length; i++) {
            if (trackGroups[i] == group) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        // TrackGroup has no equals of its own in these stubs, so two arrays match only when they
        // hold the very same group objects; ExoPlayer's TrackGroup compares its formats.
        return obj instanceof TrackGroupArray && Arrays.equals(trackGroups, ((TrackGroupArray) obj).trackGroups);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(trackGroups);
    }
}
