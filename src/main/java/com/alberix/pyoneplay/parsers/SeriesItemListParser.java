/*
 * Holds one show or series entry as a flat set of public String fields plus one Gson JsonObject in
 * show, with pass-through accessors over most of the fields. Every scalar is kept as text,
 * including numeric-looking ones such as year, show_order and episode_number, so comparisons on
 * them are by characters unless a caller parses them first. Java serialization goes through a
 * custom writeObject and readObject pair. The default fields go out with show cleared, and show
 * follows as its JSON text, so the two methods must write and read that extra value at the same
 * point.
 */
package com.alberix.pyoneplay.parsers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Used as the element type of every array in SeriesParentParser, so changing the serialized shape
 * here changes theirs too. With no explicit serialVersionUID the JVM derives one from the class
 * shape, so adding, removing or renaming a field or method makes instances serialized earlier fail
 * to load.
 */
public class SeriesItemListParser implements Serializable {
    /**
     * Fields are public and also reachable through accessors that only read or assign them.
     * Nothing validates or trims values, so any field may be null or empty.
     */
    public String id;
    public String channel_id;
    public String show_name;
    public String myan_name;
    public String myan_z_name;
    public String full_name;
    public String show_id;
    public String description;
    public String z_description;
    public String file_name;
    /**
     * Paths and file names are separate fields, and nothing in this class joins a path with a
     * name, so a caller needing a full location combines them itself.
     */
    public String header_file_path;
    public String header_file_name;
    public String center_file_path;
    public String center_file_name;
    public String s3_file_path;
    public String s3_header_path;
    public String s3_center_path;
    /**
     * Ranges are stored as given; no parsing into days or times happens here.
     */
    public String day_range;
    public String time_range;
    public String sponsor_title;
    public String sponsor_videos;
    public String highlight_status;
    public String highlight_sort_order;
    /**
     * Timestamps are text, so ordering them compares characters rather than instants unless they
     * are parsed first.
     */
    public String created_at;
    public String updated_at;
    public String ad_mod_id;
    public String category_id;
    public String genre;
    public String show_type;
    public String table_type;
    public String landscape_image;
    public String portrait_image;
    public String show_directors;
    public String show_actors;
    public String show_order;
    public String thematics;
    public String year;
    public String tv_show_colorcode;
    public String tv_show_header;
    public String channel_s3_file_path;
    public String channel_s3_thumb_path;
    public String hosts;
    public String embed_code;
    public String eng_show_name;
    public String show_sort_order;
    public String player_id;
    public String cue_point;
    public String ad_sense_unit_id;
    public String channel_name;
    /**
     * name sits beside show_name, full_name and eng_show_name. No getter falls back from one to
     * another, so each returns only its own field and may be null while the others are set.
     */
    public String name;
    public String show_hosts;
    /**
     * The accessors for episode_number and start_date are named getEpisodeNumber and getStartDate,
     * in camelCase unlike the rest, so code that derives an accessor from the snake_case field
     * name will not find them.
     */
    public String episode_number;
    public String start_date;

    /**
     * The only field that is not a String. writeObject keeps it out of the default field write and
     * sends it afterwards as JSON text.
     */
    private JsonObject show;

    public String getEmbed_code() {
        return embed_code;
    }

    public void setEmbed_code(String embed_code) {
        this.embed_code = embed_code;
    }

    /**
     * eng_show_name and channel_name have getters but no setters here; code that changes them
     * assigns the public field.
     */
    public String getEng_show_name() {
        return eng_show_name;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getMyan_name() {
        return myan_name;
    }

    public void setMyan_name(String myan_name) {
        this.myan_name = myan_name;
    }

    public String getMyan_z_name() {
        return myan_z_name;
    }

    public void setMyan_z_name(String myan_z_name) {
        this.myan_z_name = myan_z_name;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getHeader_file_path() {
        return header_file_path;
    }

    public void setHeader_file_path(String header_file_path) {
        this.header_file_path = header_file_path;
    }

    public String getHeader_file_name() {
        return header_file_name;
    }

    public void setHeader_file_name(String header_file_name) {
        this.header_file_name = header_file_name;
    }

    public String getCenter_file_path() {
        return center_file_path;
    }

    public void setCenter_file_path(String center_file_path) {
        this.center_file_path = center_file_path;
    }

    public String getCenter_file_name() {
        return center_file_name;
    }

    public void setCenter_file_name(String center_file_name) {
        this.center_file_name = center_file_name;
    }

    public String getS3_file_path() {
        return s3_file_path;
    }

    public void setS3_file_path(String s3_file_path) {
        this.s3_file_path = s3_file_path;
    }

    public String getS3_header_path() {
        return s3_header_path;
    }

    public void setS3_header_path(String s3_header_path) {
        this.s3_header_path = s3_header_path;
    }

    public String getS3_center_path() {
        return s3_center_path;
    }

    public void setS3_center_path(String s3_center_path) {
        this.s3_center_path = s3_center_path;
    }

    public String getDay_range() {
        return day_range;
    }

    public void setDay_range(String day_range) {
        this.day_range = day_range;
    }

    public String getTime_range() {
        return time_range;
    }

    public void setTime_range(String time_range) {
        this.time_range = time_range;
    }

    public String getSponsor_title() {
        return sponsor_title;
    }

    public void setSponsor_title(String sponsor_title) {
        this.sponsor_title = sponsor_title;
    }

    public String getSponsor_videos() {
        return sponsor_videos;
    }

    public void setSponsor_videos(String sponsor_videos) {
        this.sponsor_videos = sponsor_videos;
    }

    public String getHighlight_status() {
        return highlight_status;
    }

    public void setHighlight_status(String highlight_status) {
        this.highlight_status = highlight_status;
    }

    public String getHighlight_sort_order() {
        return highlight_sort_order;
    }

    public void setHighlight_sort_order(String highlight_sort_order) {
        this.highlight_sort_order = highlight_sort_order;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getAd_mod_id() {
        return ad_mod_id;
    }

    public void setAd_mod_id(String ad_mod_id) {
        this.ad_mod_id = ad_mod_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getShow_sort_order() {
        return show_sort_order;
    }

    public void setShow_sort_order(String show_sort_order) {
        this.show_sort_order = show_sort_order;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getShow_type() {
        return show_type;
    }

    public void setShow_type(String show_type) {
        this.show_type = show_type;
    }

    public String getTable_type() {
        return table_type;
    }

    public void setTable_type(String table_type) {
        this.table_type = table_type;
    }

    public String getLandscape_image() {
        return landscape_image;
    }

    public void setLandscape_image(String landscape_image) {
        this.landscape_image = landscape_image;
    }

    public String getPortrait_image() {
        return portrait_image;
    }

    public void setPortrait_image(String portrait_image) {
        this.portrait_image = portrait_image;
    }

    public String getShow_directors() {
        return show_directors;
    }

    public void setShow_directors(String show_directors) {
        this.show_directors = show_directors;
    }

    public String getShow_actors() {
        return show_actors;
    }

    public void setShow_actors(String show_actors) {
        this.show_actors = show_actors;
    }

    public String getShow_order() {
        return show_order;
    }

    public void setShow_order(String show_order) {
        this.show_order = show_order;
    }

    public String getThematics() {
        return thematics;
    }

    public void setThematics(String thematics) {
        this.thematics = thematics;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getTv_show_colorcode() {
        return tv_show_colorcode;
    }

    public void setTv_show_colorcode(String tv_show_colorcode) {
        this.tv_show_colorcode = tv_show_colorcode;
    }

    public String getTv_show_header() {
        return tv_show_header;
    }

    public void setTv_show_header(String tv_show_header) {
        this.tv_show_header = tv_show_header;
    }

    public String getChannel_s3_file_path() {
        return channel_s3_file_path;
    }

    public void setChannel_s3_file_path(String channel_s3_file_path) {
        this.channel_s3_file_path = channel_s3_file_path;
    }

    public String getChannel_s3_thumb_path() {
        return channel_s3_thumb_path;
    }

    public void setChannel_s3_thumb_path(String channel_s3_thumb_path) {
        this.channel_s3_thumb_path = channel_s3_thumb_path;
    }

    public String getHosts() {
        return hosts;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public String getEpisodeNumber() {
        return episode_number;
    }

    public void setEpisodeNumber(String episode_number) {
        this.episode_number = episode_number;
    }

    public String getStartDate() {
        return start_date;
    }

    public void setStartDate(String start_date) {
        this.start_date = start_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * player_id, cue_point, ad_sense_unit_id, show_hosts and z_description are likewise read
     * through getters and written only through their public fields.
     */
    public String getPlayer_id() {
        return player_id;
    }

    public String getCue_point() {
        return cue_point;
    }

    public String getAd_sense_unit_id() {
        return ad_sense_unit_id;
    }

    public String getShow_hosts() {
        return show_hosts;
    }

    public String getZ_description() {
        return z_description;
    }

    /**
     * Returns the live JsonObject rather than a copy, so edits a caller makes to it change this
     * entry and whatever writeObject writes next.
     */
    public JsonObject getShow() {
        return show;
    }

    /**
     * Called by ObjectOutputStream in place of default serialization. Example: with show holding
     * {"id":"5"}, the stream gets the default fields with show null, then the String {"id":"5"}.
     * With show null, it gets the default fields, then a null reference.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonObject current = show;
        // Cleared because defaultWriteObject writes every non-transient field, and a Gson
        // JsonObject is not Serializable, so leaving it set would throw NotSerializableException.
        show = null;
        try {
            out.defaultWriteObject();
        } finally {
            // Restored in finally so the live entry keeps its show even when the default write
            // throws.
            show = current;
        }
        // Exactly one extra object follows the default fields. A null show is written as a null
        // reference, not the text null, so it reads back as null rather than as a JSON null.
        out.writeObject(current == null ? null : current.toString());
    }

    /**
     * Mirrors writeObject: default fields first, which leaves show null since it was written
     * cleared, then the one extra object.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The cast holds for streams made by writeObject, which writes only a String or null at
        // this point.
        String json = (String) in.readObject();
        // Parsing builds a new JsonObject equal in content to the one written but not the same
        // instance. getAsJsonObject would throw IllegalStateException on text that is not a JSON
        // object.
        show = json == null ? null : new JsonParser().parse(json).getAsJsonObject();
    }
}
