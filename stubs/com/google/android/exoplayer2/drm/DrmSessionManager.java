// Stand-in for ExoPlayer 2.8's drm.DrmSessionManager: what the player asks for the keys of
// protected content.
package com.google.android.exoplayer2.drm;

/**
 * Manages the DRM sessions of a player.
 *
 * @param <T> The crypto type.
 */
public interface DrmSessionManager<T> {

    /**
     * Gets the keys for the content (blocking; called on the playback thread).
     */
    void acquireKeys(String contentId) throws Exception;
}
