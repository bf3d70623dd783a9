// Stand-in for ExoPlayer 2.8's drm.FrameworkMediaCrypto: the crypto type of framework DRM.
package com.google.android.exoplayer2.drm;

/**
 * Decryption state of a framework DRM session.
 */
public final class FrameworkMediaCrypto {
}
