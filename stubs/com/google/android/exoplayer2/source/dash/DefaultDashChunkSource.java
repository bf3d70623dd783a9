// Stand-in for ExoPlayer 2.8's source.dash.DefaultDashChunkSource: only its Factory, which gives
// the data source factory for media segments.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Loads DASH media chunks.
 */
public final class DefaultDashChunkSource {

    /** Creates chunk sources reading through the data source factory. */
    public static final class Factory {
        final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }

    private DefaultDashChunkSource() {
    }
}
