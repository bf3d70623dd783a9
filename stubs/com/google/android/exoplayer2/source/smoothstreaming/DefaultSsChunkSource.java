// Stand-in for ExoPlayer 2.8's source.smoothstreaming.DefaultSsChunkSource: only its Factory.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Loads Smooth Streaming media chunks.
 */
public final class DefaultSsChunkSource {

    /** Creates chunk sources reading through the data source factory. */
    public static final class Factory {
        final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }
    }

    private DefaultSsChunkSource() {
    }
}
