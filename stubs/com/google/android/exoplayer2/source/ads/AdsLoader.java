// Stand-in for ExoPlayer 2.8's source.ads.AdsLoader. The stand-in ads source plays the content
// only, so the loader is only kept.
package com.google.android.exoplayer2.source.ads;

/**
 * Loads ads for an {@link AdsMediaSource}.
 */
public interface AdsLoader {
}
