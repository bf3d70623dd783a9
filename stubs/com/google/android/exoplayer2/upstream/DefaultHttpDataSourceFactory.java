// Stand-in for ExoPlayer 2.8's upstream.DefaultHttpDataSourceFactory: HttpURLConnection sources.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;
import android.os.SystemClock;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates HTTP sources that send the user agent and report each transfer to the listener.
 */
public final class DefaultHttpDataSourceFactory implements HttpDataSource.Factory {

    private final String userAgent;
    private final TransferListener listener;

    public DefaultHttpDataSourceFactory(String userAgent, TransferListener listener) {
        this.userAgent = userAgent;
        this.listener = listener;
    }

    @Override
    public HttpDataSource createDataSource() {
        return new HttpDataSource() {
            private final Map<String, String> requestProperties = new HashMap<>();

            @Override
            public void setRequestProperty(String name, String value) {
                requestProperties.put(name, value);
            }

            @Override
            public InputStream open(Uri uri) throws IOException {
                return open(uri, null);
            }

            @Override
            public InputStream open(Uri uri, byte[] postBody) throws IOException {
                final long start = SystemClock.elapsedRealtime();
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                connection.setRequestProperty("User-Agent", userAgent);
                for (Map.Entry<String, String> property : requestProperties.entrySet()) {
                    connection.setRequestProperty(property.getKey(), property.getValue());
                }
                if (postBody != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(postBody);
                    }
                }
                int code = connection.getResponseCode();
                // A response outside 200 to 299 throws a plain IOException in this stub, where
                // ExoPlayer throws HttpDataSource.InvalidResponseCodeException.
                if (code < 200 || code > 299) {
                    connection.disconnect();
                    throw new IOException("Response code: " + code + " for " + uri);
                }
                return new FilterInputStream(connection.getInputStream()) {
                    private long bytes;

                    @Override
                    public int read() throws IOException {
                        int b = super.read();
                        bytes += b >= 0 ? 1 : 0;
                        return b;
                    }

                    @Override
                    public int read(byte[] buffer, int offset, int length) throws IOException {
                        int n = super.read(buffer, offset, length);
                        bytes += Math.max(n, 0);
                        return n;
                    }

                    // The listener hears of the transfer only on close, as one total of bytes and
                    // time since the request began, while ExoPlayer's HTTP source also reports the
                    // transfer's start and each read.
                    @Override
                    public void close() throws IOException {
                        super.close();
                        if (listener != null) {
                            listener.onTransferEnd(bytes, SystemClock.elapsedRealtime() - start);
                        }
                    }
                };
            }
        };
    }
}
