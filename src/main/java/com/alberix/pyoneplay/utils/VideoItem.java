package com.alberix.pyoneplay.utils;

import java.util.List;

/**
 * The ad targeting data of the content being played: its code, the ad category and the tags.
 */
public class VideoItem {

    private String contentCode;
    private String category;
    private List<String> tags;

    public void setContentCode(String contentCode) {
        this.contentCode = contentCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
