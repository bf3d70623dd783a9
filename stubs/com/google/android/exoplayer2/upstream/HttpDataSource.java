// Stand-in for ExoPlayer 2.8's upstream.HttpDataSource.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * A {@link DataSource} over HTTP(S).
 */
public interface HttpDataSource extends DataSource {

    /** Creates {@link HttpDataSource}s. */
    interface Factory extends DataSource.Factory {
        @Override
        HttpDataSource createDataSource();
    }

    void setRequestProperty(String name, String value);

    /**
     * POSTs the body and opens the response; a non-2xx answer throws an {@link IOException}.
     */
    InputStream open(Uri uri, byte[] postBody) throws IOException;
}
