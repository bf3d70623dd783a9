// Stand-in for ExoPlayer 2.8's upstream.DefaultBandwidthMeter.
package com.google.android.exoplayer2.upstream;

/**
 * Estimates bandwidth from the transfers it is told about: the rate of the bytes of all transfers
 * so far over their total time.
 */
public class DefaultBandwidthMeter implements BandwidthMeter, TransferListener {

    private long totalBytes;
    private long totalMs;

    @Override
    public synchronized long getBitrateEstimate() {
        return totalMs > 0 ? totalBytes * 8000 / totalMs : NO_ESTIMATE;
    }

    @Override
    public synchronized void onTransferEnd(long bytes, long elapsedMs) {
        totalBytes += bytes;
        totalMs += Math.max(1, elapsedMs);
    }
}
