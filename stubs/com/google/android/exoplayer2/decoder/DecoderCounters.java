// Stand-in for ExoPlayer 2.8's decoder.DecoderCounters.
package com.google.android.exoplayer2.decoder;

/**
 * Decoder statistics.
 */
public final class DecoderCounters {
    public int renderedOutputBufferCount;
    public int droppedBufferCount;
}
