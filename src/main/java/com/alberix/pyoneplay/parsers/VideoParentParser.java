/*
 * Holds one decoded list response: an error text, an item count and a next-page URL kept as
 * strings, and four arrays of VideoItemListParser items stored under different keys. Every field
 * is public and also has a getter, and all but episode_videos have a setter. Fields stay null
 * until something assigns them.
 */
package com.alberix.pyoneplay.parsers;

import java.io.Serializable;

public class VideoParentParser implements Serializable {

    public String error;
    public String count;
    public String next_page_url;
    /**
     * The four arrays share one item type, so a caller picks the one its response filled and must
     * null-check it.
     */
    public VideoItemListParser[] list;
    public VideoItemListParser[] data;
    public VideoItemListParser[] episode_videos;
    public VideoItemListParser[] related_list;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getNext_page_url() {
        return next_page_url;
    }

    public void setNext_page_url(String next_page_url) {
        this.next_page_url = next_page_url;
    }

    public VideoItemListParser[] getList() {
        return list;
    }

    public void setList(VideoItemListParser[] list) {
        this.list = list;
    }

    public VideoItemListParser[] getData() {
        return data;
    }

    public void setData(VideoItemListParser[] data) {
        this.data = data;
    }

    public VideoItemListParser[] getRelated_list() {
        return related_list;
    }

    public void setRelated_list(VideoItemListParser[] related_list) {
        this.related_list = related_list;
    }

    public VideoItemListParser[] getEpisode_videos() {
        return episode_videos;
    }


}
