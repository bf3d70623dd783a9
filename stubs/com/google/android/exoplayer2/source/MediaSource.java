// Stand-in for ExoPlayer 2.8's source.MediaSource.
package com.google.android.exoplayer2.source;

import android.os.Handler;

/**
 * Media the player can prepare. The stand-in sources all extend {@link BaseMediaSource}.
 */
public interface MediaSource {

    /**
     * Identifies a part (period) of a source's media.
     */
    final class MediaPeriodId {
        public final int periodIndex;

        public MediaPeriodId(int periodIndex) {
            this.periodIndex = periodIndex;
        }
    }

    /**
     * Adds a listener told about the source's loads on the handler's thread.
     */
    void addEventListener(Handler handler, MediaSourceEventListener eventListener);
}
