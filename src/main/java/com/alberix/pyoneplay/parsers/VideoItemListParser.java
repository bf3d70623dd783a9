/*
 * Holds one video entry as public String fields plus a private login_status and a private Gson
 * JsonObject in show, with pass-through getters and setters over most fields. Counts, orders,
 * dates, durations and flags are all text, so any arithmetic, ordering or truth test on them needs
 * an explicit parse. Java serialization uses a custom writeObject and readObject pair that takes
 * show out of the default field write and sends it afterwards as JSON text. Both methods must
 * handle that extra value at the same point in the stream.
 */
package com.alberix.pyoneplay.parsers;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Used as the element type of the video arrays that SeriesVideoParentParser returns, so its
 * serialized shape is part of theirs. With no explicit serialVersionUID the JVM derives one from
 * the class shape, so changing fields or methods makes earlier serialized instances unreadable.
 */
public class VideoItemListParser implements Serializable {
    /**
     * Fields are public as well as wrapped by accessors that neither validate nor convert, so a
     * value may be null, empty or in whatever format it arrived in.
     */
    public String id;
    public String channel_id;
    public String show_id;
    public String asset_type;
    public String description;
    public String z_description;
    /**
     * Duration is text with no unit fixed by this class, so adding durations needs a parse first.
     */
    public String duration;
    public String embed_code;
    public String external_id;
    public String name;
    public String myan_name;
    public String myan_z_name;
    public String preview_image_url;
    public String s3_file_path;
    public String status;
    /**
     * Stored as given. Nothing here compares start_date with end_date or applies
     * time_restrictions, so an entry outside its window is not filtered at this level.
     */
    public String time_restrictions;
    public String start_date;
    public String end_date;
    public String original_file_name;
    public String publishing_rule_id;
    public String hosted_at;
    public String ad_set_id;
    public String player_id;
    public String highlight_status;
    public String show_highlight_status;
    /**
     * Counts and orders are Strings, so sorting them as-is is lexical: "10" sorts before "9"
     * unless both are parsed as numbers first.
     */
    public String view_count;
    public String popular_view_count;
    public String popular_status;
    public String popular_order;
    /**
     * created_date/updated_date and created_at/updated_at are independent pairs; neither is
     * derived from or kept in step with the other.
     */
    public String created_date;
    public String updated_date;
    public String created_by;
    public String created_at;
    public String updated_at;
    public String tags;
    public String video_sort_order;
    public String show_name;
    public String ad_mod_id;
    /**
     * Storage paths and thumbnail URLs are separate fields; no accessor builds one from the other.
     */
    public String s3_header_path;
    public String s3_center_path;
    public String s3_thumb_path;
    public String channel_thumbnail_url;
    public String header_thumbnail_url;
    public String center_thumbnail_url;
    public String first_airing_date;
    public String episode_number;
    public String season_number;
    public String thematics;
    public String actors;
    public String hosts;
    public String highlight_order;
    /**
     * A String rather than a boolean. No conversion happens here, so a truth test must compare the
     * text.
     */
    public String is_replay;
    public String table_type;
    public String channel_s3_file_path;
    public String channel_s3_thumb_path;
    public String eng_show_name;
    public String cue_point;
    public String ad_sense_unit_id;

    /**
     * Private with a getter and no setter, so in this class it is only assigned when
     * deserialization or reflection writes the field.
     */
    private String login_status;

    public String getLogin_status() {
        return login_status;
    }

    /**
     * Private with no accessor; besides the serialization hooks below, nothing in this class reads
     * or writes it.
     */
    private JsonObject show;

    /**
     * Called by ObjectOutputStream in place of default serialization. Example: with show holding
     * {"tag":"x"}, the stream gets the default fields with show null, then the String {"tag":"x"}.
     * With show null, it gets the default fields, then a null reference.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonObject current = show;
        // Cleared first because defaultWriteObject writes every non-transient field, and a Gson
        // JsonObject is not Serializable, so it would raise NotSerializableException.
        show = null;
        try {
            out.defaultWriteObject();
        } finally {
            // Put back in finally so the live entry keeps show even if the default write throws.
            show = current;
        }
        // The single extra object after the default fields. A null show goes out as a null
        // reference, not the text null, so it reads back as null instead of a JSON null.
        out.writeObject(current == null ? null : current.toString());
    }

    /**
     * Reads in the order writeObject wrote: default fields, which leave show null, then the one
     * extra object.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // The cast relies on writeObject writing only a String or null at this point in the
        // stream.
        String json = (String) in.readObject();
        // Builds a new JsonObject equal in content to the one written, not the same instance.
        // getAsJsonObject throws IllegalStateException on text that is not a JSON object.
        show = json == null ? null : new JsonParser().parse(json).getAsJsonObject();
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

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getAsset_type() {
        return asset_type;
    }

    public void setAsset_type(String asset_type) {
        this.asset_type = asset_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getZ_description() {
        return z_description;
    }

    public void setZ_description(String z_description) {
        this.z_description = z_description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getEmbed_code() {
        return embed_code;
    }

    public void setEmbed_code(String embed_code) {
        this.embed_code = embed_code;
    }

    public String getExternal_id() {
        return external_id;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPreview_image_url() {
        return preview_image_url;
    }

    public void setPreview_image_url(String preview_image_url) {
        this.preview_image_url = preview_image_url;
    }

    public String getS3_file_path() {
        return s3_file_path;
    }

    public void setS3_file_path(String s3_file_path) {
        this.s3_file_path = s3_file_path;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime_restrictions() {
        return time_restrictions;
    }

    public void setTime_restrictions(String time_restrictions) {
        this.time_restrictions = time_restrictions;
    }

    /**
     * getStart_date and getEpisode_number keep the snake_case form, while SeriesItemListParser
     * names them getStartDate and getEpisodeNumber, so code handling both types cannot call one
     * shared accessor name.
     */
    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getOriginal_file_name() {
        return original_file_name;
    }

    public void setOriginal_file_name(String original_file_name) {
        this.original_file_name = original_file_name;
    }

    public String getPublishing_rule_id() {
        return publishing_rule_id;
    }

    public void setPublishing_rule_id(String publishing_rule_id) {
        this.publishing_rule_id = publishing_rule_id;
    }

    public String getHosted_at() {
        return hosted_at;
    }

    public void setHosted_at(String hosted_at) {
        this.hosted_at = hosted_at;
    }

    public String getAd_set_id() {
        return ad_set_id;
    }

    public void setAd_set_id(String ad_set_id) {
        this.ad_set_id = ad_set_id;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    /**
     * highlight_status and show_highlight_status are separate fields; setting one leaves the other
     * unchanged.
     */
    public String getHighlight_status() {
        return highlight_status;
    }

    public void setHighlight_status(String highlight_status) {
        this.highlight_status = highlight_status;
    }

    public String getShow_highlight_status() {
        return show_highlight_status;
    }

    public void setShow_highlight_status(String show_highlight_status) {
        this.show_highlight_status = show_highlight_status;
    }

    public String getView_count() {
        return view_count;
    }

    public void setView_count(String view_count) {
        this.view_count = view_count;
    }

    public String getPopular_view_count() {
        return popular_view_count;
    }

    public void setPopular_view_count(String popular_view_count) {
        this.popular_view_count = popular_view_count;
    }

    public String getPopular_status() {
        return popular_status;
    }

    public void setPopular_status(String popular_status) {
        this.popular_status = popular_status;
    }

    public String getPopular_order() {
        return popular_order;
    }

    public void setPopular_order(String popular_order) {
        this.popular_order = popular_order;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getUpdated_date() {
        return updated_date;
    }

    public void setUpdated_date(String updated_date) {
        this.updated_date = updated_date;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getVideo_sort_order() {
        return video_sort_order;
    }

    public void setVideo_sort_order(String video_sort_order) {
        this.video_sort_order = video_sort_order;
    }

    public String getShow_name() {
        return show_name;
    }

    public void setShow_name(String show_name) {
        this.show_name = show_name;
    }

    public String getAd_mod_id() {
        return ad_mod_id;
    }

    public void setAd_mod_id(String ad_mod_id) {
        this.ad_mod_id = ad_mod_id;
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

    public String getS3_thumb_path() {
        return s3_thumb_path;
    }

    public void setS3_thumb_path(String s3_thumb_path) {
        this.s3_thumb_path = s3_thumb_path;
    }

    public String getChannel_thumbnail_url() {
        return channel_thumbnail_url;
    }

    public void setChannel_thumbnail_url(String channel_thumbnail_url) {
        this.channel_thumbnail_url = channel_thumbnail_url;
    }

    public String getHeader_thumbnail_url() {
        return header_thumbnail_url;
    }

    public void setHeader_thumbnail_url(String header_thumbnail_url) {
        this.header_thumbnail_url = header_thumbnail_url;
    }

    public String getCenter_thumbnail_url() {
        return center_thumbnail_url;
    }

    public void setCenter_thumbnail_url(String center_thumbnail_url) {
        this.center_thumbnail_url = center_thumbnail_url;
    }

    public String getFirst_airing_date() {
        return first_airing_date;
    }

    public void setFirst_airing_date(String first_airing_date) {
        this.first_airing_date = first_airing_date;
    }

    public String getEpisode_number() {
        return episode_number;
    }

    public void setEpisode_number(String episode_number) {
        this.episode_number = episode_number;
    }

    public String getSeason_number() {
        return season_number;
    }

    public void setSeason_number(String season_number) {
        this.season_number = season_number;
    }

    public String getThematics() {
        return thematics;
    }

    public void setThematics(String thematics) {
        this.thematics = thematics;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getHosts() {
        return hosts;
    }

    public void setHosts(String hosts) {
        this.hosts = hosts;
    }

    public String getHighlight_order() {
        return highlight_order;
    }

    public void setHighlight_order(String highlight_order) {
        this.highlight_order = highlight_order;
    }

    public String getIs_replay() {
        return is_replay;
    }

    public void setIs_replay(String is_replay) {
        this.is_replay = is_replay;
    }

    public String getTable_type() {
        return table_type;
    }

    public void setTable_type(String table_type) {
        this.table_type = table_type;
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

    /**
     * cue_point and ad_sense_unit_id have getters but no setters; they change only through their
     * public fields.
     */
    public String getCue_point() {
        return cue_point;
    }

    public String getAd_sense_unit_id() {
        return ad_sense_unit_id;
    }

    public String getEng_show_name() {
        return eng_show_name;
    }

    public void setEng_show_name(String eng_show_name) {
        this.eng_show_name = eng_show_name;
    }
}
