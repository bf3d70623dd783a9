/*
 * Holds an episode list response: the main and related SeriesItemListParser arrays plus error,
 * paging, share and sponsor strings. Unlike the other response holders it has a setter for every
 * field, so code can build or adjust a response after it is filled. The two arrays are also
 * public, so they can be replaced without going through the setters.
 */
package com.alberix.pyoneplay.parsers;

import java.io.Serializable;

public class EpisodeParentParser implements Serializable {

    public SeriesItemListParser[] list;
    public SeriesItemListParser[] related_list;
    private String error;
    private String next_page_url;
    private String share_url;
    private String sponsor_title;
    private String sponsor_count;

    public String getError() {
        return error;
    }

    public void setError(String err) {
        this.error = err;
    }

    public String getNextPageUrl() {
        return next_page_url;
    }

    public void setNextPageUrl(String nextPageUrls) {
        this.next_page_url = nextPageUrls;
    }

    public SeriesItemListParser[] getList() {
        return list;
    }

    public void setList(SeriesItemListParser[] eItemList) {
        this.list = eItemList;
    }

    public SeriesItemListParser[] getRelatedList() {
        return related_list;
    }

    public void setRelatedList(SeriesItemListParser[] erList) {
        this.related_list = erList;
    }

    public String getSponsorTitle() {
        return sponsor_title;
    }

    public void setSponsorTitle(String sponsorTitles) {
        this.sponsor_title = sponsorTitles;
    }

    /**
     * sponsor_count is kept as text, so callers must parse it and handle null or non-numeric
     * values.
     */
    public String getSponsorCount() {
        return sponsor_count;
    }

    public void setSponsorCount(String sponsorCounts) {
        this.sponsor_count = sponsorCounts;
    }

    public String getShareUrl() {
        return share_url;
    }

    public void setShareUrl(String shareUrls) {
        this.share_url = shareUrls;
    }
}
