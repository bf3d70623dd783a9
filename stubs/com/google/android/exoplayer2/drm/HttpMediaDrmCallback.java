// Stand-in for ExoPlayer 2.8's drm.HttpMediaDrmCallback: POSTs key requests to the license server.
package com.google.android.exoplayer2.drm;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends key requests to a license URL, with the key request properties as headers.
 */
public final class HttpMediaDrmCallback {

    private final String defaultLicenseUrl;
    private final HttpDataSource.Factory dataSourceFactory;
    private final Map<String, String> keyRequestProperties = new HashMap<>();

    public HttpMediaDrmCallback(String defaultLicenseUrl, HttpDataSource.Factory dataSourceFactory) {
        this.defaultLicenseUrl = defaultLicenseUrl;
        this.dataSourceFactory = dataSourceFactory;
    }

    public void setKeyRequestProperty(String name, String value) {
        keyRequestProperties.put(name, value);
    }

    /**
     * POSTs the request and returns the license server's answer.
     */
    public byte[] executeKeyRequest(byte[] request) throws IOException {
        if (defaultLicenseUrl == null) {
            throw new IOException("No license URL");
        }
        HttpDataSource dataSource = dataSourceFactory.createDataSource();
        // Content-Type is always application/octet-stream in this stub, whereas ExoPlayer sends
        // text/xml and adds a SOAPAction header for PlayReady.
        dataSource.setRequestProperty("Content-Type", "application/octet-stream");
        for (Map.Entry<String, String> property : keyRequestProperties.entrySet()) {
            dataSource.setRequestProperty(property.getKey(), property.getValue());
        }
        // The stub always posts to defaultLicenseUrl, whereas ExoPlayer uses a URL carried in the
        // key request and falls back to the default only when that is empty.
        try (InputStream in = dataSource.open(Uri.parse(defaultLicenseUrl), request)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
