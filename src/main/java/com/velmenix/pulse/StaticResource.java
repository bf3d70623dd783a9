package com.velmenix.pulse;

import java.net.URL;

/**
 * An image (or other static file) with its MIME type and click-through.
 */
public class StaticResource extends Resource {
    private final URL clickThrough;
    private final String mimeType;
    private final URL url;

    public StaticResource(URL clickThrough, String creativeType, URL url) {
        this.clickThrough = clickThrough;
        this.mimeType = creativeType;
        this.url = url;
    }

    public URL getClickThrough() { return clickThrough; }
    public String getMimeType() { return mimeType; }
    public URL getURL() { return url; }
}
