/*
 * Holds a show's episode-listing response: episodes and dates as Gson JsonArray values plus show
 * metadata in private Strings with no accessors here. Gson arrays are not Serializable, so
 * writeObject sends both as JSON text after the default fields and readObject parses them back.
 * Both methods handle episodes first and dates second.
 */
package com.alberix.pyoneplay.parsers;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ShowsViaDataParentParser implements Serializable {

    private JsonArray episodes_lists;
    private JsonArray date_lists;

    private String share_url;
    private String total_count;
    private String show_name;
    private String error;
    private String next_page_url;
    private String show_image_url;
    private String show_header_image_url;
    private String show_center_image_url;
    private String landscape_image;
    private String portrait_image;
    private String tv_show_header;
    private String tv_show_colorcode;
    private String show_description;

    private String related_count;

    public JsonArray getDate_lists() {
        return date_lists;
    }

    public void setDate_lists(JsonArray date_lists) {
        this.date_lists = date_lists;
    }

    public JsonArray getEpisodes_lists() {
        return episodes_lists;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        JsonArray episodes = episodes_lists;
        JsonArray dates = date_lists;
        // Both arrays are cleared before the default write, which would otherwise fail on them,
        // and restored in finally even if that write throws.
        episodes_lists = null;
        date_lists = null;
        try {
            out.defaultWriteObject();
        } finally {
            episodes_lists = episodes;
            date_lists = dates;
        }
        // Swapping these two writes, or the two reads in readObject, would restore each array into
        // the other's field.
        out.writeObject(episodes == null ? null : episodes.toString());
        out.writeObject(dates == null ? null : dates.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        episodes_lists = toJsonArray((String) in.readObject());
        date_lists = toJsonArray((String) in.readObject());
    }

    private static JsonArray toJsonArray(String json) {
        // A null written for an absent array comes back as null. Otherwise a fresh JsonArray is
        // parsed, and getAsJsonArray throws IllegalStateException for non-array text.
        return json == null ? null : new JsonParser().parse(json).getAsJsonArray();
    }
}
