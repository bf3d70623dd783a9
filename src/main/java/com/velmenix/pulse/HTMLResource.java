package com.velmenix.pulse;

/**
 * An HTML snippet to show.
 */
public class HTMLResource extends Resource {
    public final String html;

    public HTMLResource(String html) {
        this.html = html;
    }
}
