/*
 * Flat data holder for one channel record: every field is a String with a getter, and nothing in
 * the class sets them, so values arrive from outside and any absent one reads as null. Values such
 * as sort_order, status and created_at stay text, so callers must parse them and handle empty or
 * non-numeric input. With no declared serialVersionUID, adding or removing a field changes the
 * computed one, and copies serialized earlier no longer read back.
 */
package com.alberix.pyoneplay.parsers;

import java.io.Serializable;

public class ChannelDetailParser implements Serializable {


    /**
     * The only public field, so unlike the rest it can also be written directly, not just read
     * through its getter.
     */
    public String z_description;
    private String id;
    private String channel_id;
    private String name;
    private String full_name;
    private String url_name;
    /**
     * Image locations come as several name and path pairs (plain, thumb, header, center) plus two
     * s3 paths; which one a screen uses is decided by its callers.
     */
    private String file_name;
    private String file_path;
    private String sort_order;
    private String status;
    private String thumb_file_name;
    private String thumb_file_path;
    private String header_file_path;
    private String header_file_name;
    private String center_file_path;
    private String center_file_name;
    private String s3_file_path;
    private String s3_thumb_path;
    private String created_by;
    private String created_at;
    private String updated_at;
    private String table_type;
    private String description;
    private String ad_sense_unit_id;
    private String ad_mob_id;
    private String live_id;


    public String getId() {
        return id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getName() {
        return name;
    }

    public String getUrl_name() {
        return url_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public String getSort_order() {
        return sort_order;
    }

    public String getStatus() {
        return status;
    }

    public String getThumb_file_name() {
        return thumb_file_name;
    }

    public String getThumb_file_path() {
        return thumb_file_path;
    }

    public String getHeader_file_path() {
        return header_file_path;
    }

    public String getHeader_file_name() {
        return header_file_name;
    }

    public String getCenter_file_path() {
        return center_file_path;
    }

    public String getCenter_file_name() {
        return center_file_name;
    }

    public String getS3_file_path() {
        return s3_file_path;
    }

    public String getS3_thumb_path() {
        return s3_thumb_path;
    }

    public String getCreated_by() {
        return created_by;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getDescription() {
        return description;
    }

    public String getTable_type() {
        return table_type;
    }

    public String getAd_sense_unit_id() {
        return ad_sense_unit_id;
    }

    public String getAd_mob_id() {
        return ad_mob_id;
    }

    public String getLive_id() {
        return live_id;
    }

    public String getZ_description() {
        return z_description;
    }
}
