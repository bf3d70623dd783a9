// Stand-in for ExoPlayer 2.8's source.DefaultMediaSourceEventListener.
package com.google.android.exoplayer2.source;

import java.io.IOException;

/**
 * A {@link MediaSourceEventListener} that does nothing; override what is needed.
 */
public abstract class DefaultMediaSourceEventListener implements MediaSourceEventListener {
    @Override
    public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
    }
}
