// Stand-in for ExoPlayer 2.8's drm.UnsupportedDrmException.
package com.google.android.exoplayer2.drm;

/**
 * The DRM scheme is not supported on this device.
 */
public final class UnsupportedDrmException extends Exception {

    public static final int REASON_UNSUPPORTED_SCHEME = 1;

    public final int reason;

    public UnsupportedDrmException(int reason) {
        super("Unsupported DRM scheme");
        this.reason = reason;
    }
}
