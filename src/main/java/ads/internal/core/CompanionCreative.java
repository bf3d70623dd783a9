package ads.internal.core;

import com.velmenix.pulse.Resource;

import java.util.List;

/**
 * Data for one companion creative, tracked like any other TrackedItem.
 */
public class CompanionCreative extends TrackedItem {
    public List<Resource> resources;
    public String creativeType;
    public String altText;
    public int width;
    public String url;
}
