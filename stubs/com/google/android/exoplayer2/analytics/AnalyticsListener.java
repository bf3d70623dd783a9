// Stand-in for ExoPlayer 2.8's analytics.AnalyticsListener (the events the wrapper listens to).
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.Format;

/**
 * Receives detailed playback events.
 */
public interface AnalyticsListener {

    /**
     * When an event happened.
     */
    final class EventTime {
        public final long realtimeMs;
        public final int windowIndex;
        public final long currentPlaybackPositionMs;

        public EventTime(long realtimeMs, int windowIndex, long currentPlaybackPositionMs) {
            this.realtimeMs = realtimeMs;
            this.windowIndex = windowIndex;
            this.currentPlaybackPositionMs = currentPlaybackPositionMs;
        }
    }

    void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format);

    void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
