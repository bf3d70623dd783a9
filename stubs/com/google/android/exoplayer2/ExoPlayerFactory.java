// Stand-in for ExoPlayer 2.8's ExoPlayerFactory.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

/**
 * Creates players.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    /**
     * @param drmSessionManager May be null for clear content.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, MappingTrackSelector trackSelector, LoadControl loadControl,
                                                    DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
        // Takes only a MappingTrackSelector, where ExoPlayer accepts any TrackSelector.
        return new SimpleExoPlayer(context, trackSelector, loadControl, drmSessionManager);
    }
}
