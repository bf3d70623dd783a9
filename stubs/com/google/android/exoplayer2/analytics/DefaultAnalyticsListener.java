// Stand-in for ExoPlayer 2.8's analytics.DefaultAnalyticsListener.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.Format;

/**
 * An {@link AnalyticsListener} that does nothing; override what is needed.
 */
public abstract class DefaultAnalyticsListener implements AnalyticsListener {
    @Override
    public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {
    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
    }
}
