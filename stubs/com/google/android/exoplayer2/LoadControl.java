// Stand-in for ExoPlayer 2.8's LoadControl: how much media the player buffers before it plays.
package com.google.android.exoplayer2;

/**
 * Controls buffering.
 */
public interface LoadControl {

    /**
     * Milliseconds the stand-in player stays buffering after a prepare or seek before it is ready.
     */
    long getBufferForPlaybackMs();
}
