/*
 * Wraps one page of show results: an error value, a count, a next-page link and four separate
 * arrays of SeriesItemListParser entries. Each array has its own pass-through accessor and none
 * falls back to another, so a caller reads the one the response filled. Arrays never filled stay
 * null rather than empty.
 */
package com.alberix.pyoneplay.parsers;

import java.io.Serializable;

public class SeriesParentParser implements Serializable {
    public String error;
    /**
     * count is text and is not checked against the length of any array; next_page_url is stored as
     * given.
     */
    public String count;
    public String next_page_url;
    public SeriesItemListParser[] list;
    public SeriesItemListParser[] data;
    public SeriesItemListParser[] related_list;
    public SeriesItemListParser[] shows;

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

    public SeriesItemListParser[] getList() {
        return list;
    }

    public void setList(SeriesItemListParser[] list) {
        this.list = list;
    }

    public SeriesItemListParser[] getData() {
        return data;
    }

    public void setData(SeriesItemListParser[] data) {
        this.data = data;
    }

    public SeriesItemListParser[] getRelated_list() {
        return related_list;
    }

    public void setRelated_list(SeriesItemListParser[] related_list) {
        this.related_list = related_list;
    }

    public String getNext_page_url() {
        return next_page_url;
    }

    public void setNext_page_url(String next_page_url) {
        this.next_page_url = next_page_url;
    }

    public SeriesItemListParser[] getShows() {
        return shows;
    }

    public void setShows(SeriesItemListParser[] shows) {
        this.shows = shows;
    }
}
