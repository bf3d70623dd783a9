// Stand-in for ExoPlayer 2.8's ExoPlaybackException: what the player reports to onPlayerError.
package com.google.android.exoplayer2;

import java.io.IOException;

/**
 * A fatal playback error.
 */
public final class ExoPlaybackException extends Exception {

    /** The media could not be loaded. */
    public static final int TYPE_SOURCE = 0;
    /** A renderer (here: DRM) failed. */
    public static final int TYPE_RENDERER = 1;

    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }

    public static ExoPlaybackException createForRenderer(Exception cause) {
        return new ExoPlaybackException(TYPE_RENDERER, cause);
    }
}
