/*
 * Plain data holder for a companion creative: resources, type, alt text, size and URL, with no
 * behavior.
 */
package ads.internal.core;

import com.velmenix.pulse.Resource;

import adsdk.internal.core.Creative;

import java.util.List;

public class CompanionCreative extends Creative {
    public List<Resource> resources;
    public String creativeType;
    public String altText;
    public int width;
    public int height;
    public String url;
}
