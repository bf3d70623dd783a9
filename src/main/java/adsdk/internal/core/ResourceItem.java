/*
 * A Creative that also carries a list of resources.
 */
package adsdk.internal.core;

import com.velmenix.pulse.Resource;

import java.util.List;

public class ResourceItem extends Creative {

    public List<Resource> resources;
}
