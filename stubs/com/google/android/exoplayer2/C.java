// Stand-in for ExoPlayer 2.8's C: the constants the exowrapper code and the app read.
package com.google.android.exoplayer2;

import java.util.UUID;

/**
 * Constants shared by the player, its sources and its track selection.
 */
public final class C {

    /** A time or duration that is not known. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;
    /** An index that is not set. */
    public static final int INDEX_UNSET = -1;

    /** Media types, as {@code Util.inferContentType} gives them. */
    public static final int TYPE_DASH = 0;
    public static final int TYPE_SS = 1;
    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    /** Track (and renderer) types. */
    public static final int TRACK_TYPE_UNKNOWN = -1;
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;
    public static final int TRACK_TYPE_METADATA = 4;

    /** DRM system ids (the common PSSH system ids). */
    public static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    public static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

    private C() {
    }
}
