// Stand-in for ExoPlayer 2.8's source.TrackGroup: tracks of one kind that the player can switch
// between (e.g. the bit-rate variants of a video).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.Format;

/**
 * A group of tracks presenting the same content.
 */
public final class TrackGroup {

    public final int length;
    private final Format[] formats;

    public TrackGroup(Format... formats) {
        this.formats = formats;
        this.length = formats.length;
    }

    public Format getFormat(int index) {
        return formats[index];
    }

    /**
     * Returns the index of the format in this group, or {@code C.INDEX_UNSET}.
     */
    public int indexOf(Format format) {
        for (int i = 0; i < formats.length; i++) {
            if (formats[i] == format) {
                return i;
            }
        }
        return -1;
    }
}
