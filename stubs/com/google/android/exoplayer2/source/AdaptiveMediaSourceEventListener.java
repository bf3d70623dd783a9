// Stand-in for ExoPlayer 2.8's source.AdaptiveMediaSourceEventListener.
package com.google.android.exoplayer2.source;

/**
 * @deprecated use {@link MediaSourceEventListener}.
 */
@Deprecated
public interface AdaptiveMediaSourceEventListener extends MediaSourceEventListener {
}
