/*
 * Holds a favorite videos response: error, count and next-page URL strings plus a
 * VideoItemListParser array, with package-private fields read through getters; any missing value
 * is null.
 */
package com.alberix.pyoneplay.parsers;

import java.io.Serializable;

public class FavoriteVideosParentParser implements Serializable {

    String error;
    String count;
    String next_page_url;


    VideoItemListParser[] list;


    public String getError() {
        return error;
    }


    public String getCount() {
        return count;
    }


    public String getNext_page_url() {
        return next_page_url;
    }


    public VideoItemListParser[] getList() {
        return list;
    }
}
