// Stand-in for ExoPlayer 2.8's upstream.TransferListener.
package com.google.android.exoplayer2.upstream;

/**
 * Told about each finished transfer.
 */
public interface TransferListener {
    void onTransferEnd(long bytes, long elapsedMs);
}
