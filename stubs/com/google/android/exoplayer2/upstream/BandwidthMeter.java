// Stand-in for ExoPlayer 2.8's upstream.BandwidthMeter.
package com.google.android.exoplayer2.upstream;

/**
 * Estimates the available bandwidth.
 */
public interface BandwidthMeter {

    long NO_ESTIMATE = -1;

    /** Bits per second, or {@link #NO_ESTIMATE}. */
    long getBitrateEstimate();
}
