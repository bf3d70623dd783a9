/*
 * Extracts favorite show and favorite video ids from a JSON response into a VikiFavorites. The ids
 * are the keys of profiles.favoriteShows.favorites and profiles.favoriteVideos.favorites; their
 * values are not read. Any missing level leaves the matching list empty rather than null, and
 * malformed JSON throws.
 */
package com.alberix.pyoneplay.parsers;

import com.alberix.pyoneplay.service.model.VikiFavorites;

import hu.sydator.commons.net.ThrowingParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class VikiFavoritesListParser implements ThrowingParser<String, VikiFavorites, Exception> {
    private String refreshToken = null;

    @Override
    public VikiFavorites parse(String str) throws Exception {
        try {
            List<String> outputShows = new ArrayList<>();
            List<String> outputVideos = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("profiles")) {
                // profiles is fetched as a string and parsed a second time, so its content is
                // expected to be a JSON-encoded object.
                String string = jsonObject.getString("profiles");
                JSONObject profiles = new JSONObject(string);
                if (profiles.has("favoriteShows")) {
                    jsonObject = profiles.getJSONObject("favoriteShows");

                    if (jsonObject.has("favorites")) {
                        jsonObject = jsonObject.getJSONObject("favorites");
                        // Key order follows the JSONObject's own iteration, which need not match
                        // the order in the response text.
                        Iterator<?> keys = jsonObject.keys();

                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            outputShows.add(key);
                            if (jsonObject.get(key) instanceof JSONObject) {
                            }
                        }

                    }
                }
                // This reads from profiles, not the reassigned jsonObject, so the shows branch
                // above does not affect it.
                if (profiles.has("favoriteVideos")) {
                    jsonObject = profiles.getJSONObject("favoriteVideos");
                    if (jsonObject.has("favorites")) {
                        jsonObject = jsonObject.getJSONObject("favorites");
                        Iterator<?> keys = jsonObject.keys();

                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            outputVideos.add(key);
                            if (jsonObject.get(key) instanceof JSONObject) {
                            }
                        }
                    }
                }
            }

            return new VikiFavorites(outputShows, outputVideos);


        } catch (Exception e) {
            throw e;
        }
    }
}
