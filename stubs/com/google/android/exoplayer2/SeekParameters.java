// Stand-in for ExoPlayer 2.8's SeekParameters.
package com.google.android.exoplayer2;

/**
 * How far a seek may move from the requested position to reach a sync point. The stand-in player
 * seeks exactly, so only the tolerances are kept.
 */
public final class SeekParameters {

    public static final SeekParameters EXACT = new SeekParameters(0, 0);
    public static final SeekParameters DEFAULT = EXACT;

    public final long toleranceBeforeUs;
    public final long toleranceAfterUs;

    public SeekParameters(long toleranceBeforeUs, long toleranceAfterUs) {
        this.toleranceBeforeUs = toleranceBeforeUs;
        this.toleranceAfterUs = toleranceAfterUs;
    }
}
