package com.velmenix.pulse;

import java.net.URL;

/**
 * A page to show in an iframe.
 */
public class IFrameResource extends Resource {
    public final URL url;

    public IFrameResource(URL url) {
        this.url = url;
    }
}
