// Stand-in for ExoPlayer 2.8's Format: the description of one track, as the stand-in sources read
// it from a manifest.
package com.google.android.exoplayer2;

/**
 * Describes one track of a media.
 */
public final class Format {

    /** A value that is not known. */
    public static final int NO_VALUE = -1;

    /** The track's id in the manifest (or its name), may be null. */
    public final String id;
    /** The MIME type of the samples, e.g. "video/avc", "audio/mp4a-latm", "text/vtt". */
    public final String sampleMimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    /** The language code, may be null. */
    public final String language;

    public Format(String id, String sampleMimeType, int bitrate, int width, int height, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.language = language;
    }

    @Override
    public String toString() {
        return "Format(" + id + ", " + sampleMimeType + ", " + bitrate + ", [" + width + ", " + height + "], " + language + ")";
    }
}
