/*
 * Extends VideoParentParser with show-level image and colour fields, and overrides its list
 * accessors so one getList call yields whichever inherited video array is filled. setList writes
 * related_list, the first array getList checks. A non-null array passed to setList is therefore
 * what the next getList returns, regardless of list, data or episode_videos.
 */
package com.alberix.pyoneplay.parsers;

import java.io.Serializable;

public class SeriesVideoParentParser extends VideoParentParser implements Serializable {
    public String show_image_url;
    public String show_header_image_url;
    public String show_center_image_ur;
    public String landscape_image;
    public String portrait_image;
    public String tv_show_header;
    public String tv_show_colorcode;

    private String objectResponse;
    private String path;

    private String related_count;

    // Returns the first non-null of related_list, list, data, episode_videos
    @Override
    public VideoItemListParser[] getList() {
        // Example: related_list and list are null, data holds 3 items and episode_videos holds 5;
        // this returns data, because data is checked before episode_videos.
        if (related_list != null) {
            return related_list;
        } else if (list != null) {
            return list;
        } else if (data != null) {
            return data;
        } else if (episode_videos != null) {
            return episode_videos;
        } else {
            // Reached only when all four arrays are null, so this returns null and callers must
            // check for it.
            return related_list;
        }
    }

    @Override
    public void setList(VideoItemListParser[] list) {
        // Stores into related_list rather than list, so getList's first branch returns it; the
        // inherited list field keeps its old value.
        this.related_list = list;
    }

    public String getRelated_count() {
        return related_count;
    }

    public void setRelated_count(String related_count) {
        this.related_count = related_count;
    }

    @Override
    public VideoItemListParser[] getRelated_list() {
        return related_list;
    }

    @Override
    public void setRelated_list(VideoItemListParser[] related_list) {
        this.related_list = related_list;
    }

    @Override
    public VideoItemListParser[] getData() {
        return data;
    }

    @Override
    public void setData(VideoItemListParser[] data) {
        this.data = data;
    }

    public String getObjectResponse() {
        return objectResponse;
    }

    public void setObjectResponse(String objectResponse) {
        this.objectResponse = objectResponse;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getShow_image_url() {
        return show_image_url;
    }

    public String getShow_header_image_url() {
        return show_header_image_url;
    }

    public String getShow_center_image_ur() {
        return show_center_image_ur;
    }

    public String getPortrait_image() {
        return portrait_image;
    }

    public String getLandscape_image() {
        return landscape_image;
    }

    public String getTv_show_header() {
        return tv_show_header;
    }

    public String getTv_show_colorcode() {
        return tv_show_colorcode;
    }
}
