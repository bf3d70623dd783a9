package com.alberix.pyoneplay.pyoneplayimplementations;

import java.io.Serializable;

/**
 * The image URLs of one {@link MyItem}: the main picture plus the header, centre and channel
 * variants the parsers copy from the web CMS. Serializable because MyItem travels in a Bundle.
 */
public class MYMedia implements Serializable {
    private String fileUrl;
    private String file_header_url;
    private String file_center_url;
    private String file_channel_url;
    private String channel_s3_file_path;
    private String channel_s3_thumb_path;

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFile_header_url(String file_header_url) {
        this.file_header_url = file_header_url;
    }

    public void setFile_center_url(String file_center_url) {
        this.file_center_url = file_center_url;
    }

    public String getFile_channel_url() {
        return file_channel_url;
    }

    public void setFile_channel_url(String file_channel_url) {
        this.file_channel_url = file_channel_url;
    }

    public String getChannel_s3_file_path() {
        return channel_s3_file_path;
    }

    public void setChannel_s3_file_path(String channel_s3_file_path) {
        this.channel_s3_file_path = channel_s3_file_path;
    }

    public void setChannel_s3_thumb_path(String channel_s3_thumb_path) {
        this.channel_s3_thumb_path = channel_s3_thumb_path;
    }
}
