// Stand-in for ExoPlayer 2.8's util.MimeTypes: the track type of a MIME type, which the stand-in
// player and track selector map tracks to renderers by.
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.C;

/**
 * MIME type helpers.
 */
public final class MimeTypes {

    private MimeTypes() {
    }

    /**
     * Returns the {@code C.TRACK_TYPE_*} of a MIME type: "video/..." video, "audio/..." audio,
     * "text/..." and the subtitle application types text, "application/id3" metadata.
     */
    public static int getTrackType(String mimeType) {
        if (mimeType == null) {
            return C.TRACK_TYPE_UNKNOWN;
        } else if (mimeType.startsWith("video/")) {
            return C.TRACK_TYPE_VIDEO;
        } else if (mimeType.startsWith("audio/")) {
            return C.TRACK_TYPE_AUDIO;
        } else if (mimeType.startsWith("text/") || mimeType.equals("application/ttml+xml")
                || mimeType.equals("application/x-subrip") || mimeType.equals("application/cea-608")) {
            return C.TRACK_TYPE_TEXT;
        } else if (mimeType.equals("application/id3")) {
            return C.TRACK_TYPE_METADATA;
        }
        return C.TRACK_TYPE_UNKNOWN;
    }
}
