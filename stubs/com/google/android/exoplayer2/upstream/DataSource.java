// Stand-in for ExoPlayer 2.8's upstream.DataSource: reads the bytes behind a URI.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads data from a URI. The caller closes the returned stream.
 */
public interface DataSource {

    /** Creates {@link DataSource}s. */
    interface Factory {
        DataSource createDataSource();
    }

    InputStream open(Uri uri) throws IOException;
}
