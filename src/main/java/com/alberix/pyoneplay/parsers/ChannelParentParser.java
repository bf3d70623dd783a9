/*
 * Holds a paged channel response: id, error, count and next-page URL as strings plus three
 * ChannelDetailParser arrays, each null when absent. Unlike most of the parsers here it is not
 * Serializable, so Java serialization of it throws NotSerializableException.
 */
package com.alberix.pyoneplay.parsers;

public class ChannelParentParser {

    private String id;
    private String error;
    private String count;
    private String next_page_url;

    private ChannelDetailParser[] list;
    private ChannelDetailParser[] related_list;
    private ChannelDetailParser[] data;


    public String getId() {
        return id;
    }

    public String getError() {
        return error;
    }

    public String getCount() {
        return count;
    }

    public String getNext_page_url() {
        return next_page_url;
    }

    public ChannelDetailParser[] getList() {
        return list;
    }

    public ChannelDetailParser[] getData() {
        return data;
    }

    public ChannelDetailParser[] getRelated_list() {

        return related_list;
    }
}
