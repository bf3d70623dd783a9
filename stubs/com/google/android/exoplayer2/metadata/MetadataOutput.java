// Stand-in for ExoPlayer 2.8's metadata.MetadataOutput. The stand-in player has no metadata
// renderer, so nothing is ever output and the type carries no method here.
package com.google.android.exoplayer2.metadata;

/**
 * Receives timed metadata.
 */
public interface MetadataOutput {
}
