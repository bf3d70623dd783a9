// Stand-in for ExoPlayer 2.8's source.MediaSourceEventListener (the load error event).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import java.io.IOException;

/**
 * Receives the events of a {@link MediaSource}.
 */
public interface MediaSourceEventListener {

    /** The load an event is about. */
    final class LoadEventInfo {
        public final Uri uri;
        public final long elapsedRealtimeMs;

        public LoadEventInfo(Uri uri, long elapsedRealtimeMs) {
            this.uri = uri;
            this.elapsedRealtimeMs = elapsedRealtimeMs;
        }
    }

    /** The data a load was for. */
    final class MediaLoadData {
        /** Loads of the stand-in sources are manifests. */
        public static final int DATA_TYPE_MANIFEST = 4;

        public final int dataType;

        public MediaLoadData(int dataType) {
            this.dataType = dataType;
        }
    }

    void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled);
}
