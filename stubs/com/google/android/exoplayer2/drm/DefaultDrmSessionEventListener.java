// Stand-in for ExoPlayer 2.8's drm.DefaultDrmSessionEventListener.
package com.google.android.exoplayer2.drm;

/**
 * Receives DRM session events.
 */
public interface DefaultDrmSessionEventListener {
    void onDrmKeysLoaded();

    void onDrmSessionManagerError(Exception error);
}
