// Stand-in for ExoPlayer 2.8's upstream.DefaultDataSourceFactory: http(s) through the given
// factory, files, app assets ("asset:///name") and content URIs directly.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Creates sources that read any URI scheme the app plays from.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final DataSource.Factory baseDataSourceFactory;

    /**
     * @param listener Told about transfers; the base factory reports its own, so it is not used
     *                 again here.
     */
    public DefaultDataSourceFactory(Context context, TransferListener listener, DataSource.Factory baseDataSourceFactory) {
        this.context = context.getApplicationContext();
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            @Override
            public InputStream open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                if (scheme == null || "file".equals(scheme)) {
                    return new FileInputStream(uri.getPath());
                } else if ("asset".equals(scheme)) {
                    return context.getAssets().open(uri.getPath().replaceFirst("^/(android_asset/)?", ""));
                } else if ("content".equals(scheme)) {
                    InputStream in = context.getContentResolver().openInputStream(uri);
                    if (in == null) {
                        throw new IOException("Cannot open " + uri);
                    }
                    return in;
                }
                return baseDataSourceFactory.createDataSource().open(uri);
            }
        };
    }
}
