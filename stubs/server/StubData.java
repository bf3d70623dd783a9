/*
 * Stands in for the data stores behind the app's remote servers (configuration service, web CMS
 * and identity backend, ad decision server, video catalogue): reads the JSON files in
 * stubs/server/data, puts the server's own address where they say {base}, and answers look-ups.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The data files of the local server. Keys starting with "_" are the server's own notes (media
 * file, geo block, episode sections) and are left out of every answer.
 */
public class StubData {

    final Path dir;
    final Path staticDir;
    final String base;

    JsonObject appgrid;
    JsonArray entries;
    JsonArray categories;
    JsonArray channels;
    JsonArray lives;
    JsonArray shows;
    JsonArray videos;
    JsonArray faq;
    JsonArray users;
    JsonArray ads;

    StubData(Path serverDir, String base) throws IOException {
        this.dir = serverDir.resolve("data");
        this.staticDir = serverDir.resolve("static");
        this.base = base;
        appgrid = read("appgrid.json").getAsJsonObject();
        entries = read("cms_entries.json").getAsJsonArray();
        categories = read("categories.json").getAsJsonArray();
        channels = read("channels.json").getAsJsonArray();
        lives = read("lives.json").getAsJsonArray();
        shows = read("shows.json").getAsJsonArray();
        videos = read("videos.json").getAsJsonArray();
        faq = read("faq.json").getAsJsonArray();
        users = read("users.json").getAsJsonArray();
        ads = read("ads.json").getAsJsonArray();
    }

    /**
     * The folder stubs/server: -Dstubserver.dir, else stubs/server under the working directory or
     * one of its parents, else under a parent of the folder the class was loaded from.
     */
    static Path findServerDir() {
        String prop = System.getProperty("stubserver.dir");
        if (prop != null) {
            return Paths.get(prop);
        }
        List<Path> starts = new ArrayList<>();
        starts.add(Paths.get("").toAbsolutePath());
        try {
            starts.add(Paths.get(StubData.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // no code source: the working directory has to do
        }
        for (Path start : starts) {
            for (Path p = start; p != null; p = p.getParent()) {
                Path candidate = p.resolve("stubs").resolve("server");
                if (Files.isDirectory(candidate.resolve("data"))) {
                    return candidate;
                }
            }
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstubserver.dir");
    }

    JsonElement read(String name) throws IOException {
        String text = new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("{base}", base));
    }

    /** Bytes of a data file, with {base} filled in (assets). */
    byte[] readBytes(String name) throws IOException {
        return read(name).toString().getBytes(StandardCharsets.UTF_8);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A copy without the server's "_" keys. */
    static JsonObject pub(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return out;
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The first object whose key equals the value. */
    static JsonObject find(JsonArray array, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonElement e : array) {
            if (value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject show(String id) {
        JsonObject s = find(shows, "show_id", id);
        return s != null ? s : find(shows, "id", id);
    }

    JsonObject video(String id) {
        return find(videos, "id", id);
    }

    /** A video or live stream by its embed code or its id (the player's catalogue key). */
    JsonObject playable(String id) {
        for (JsonArray array : new JsonArray[]{videos, lives}) {
            JsonObject o = find(array, "embed_code", id);
            if (o == null) {
                o = find(array, "id", id);
            }
            if (o != null) {
                return o;
            }
        }
        return null;
    }

    JsonObject entry(String id) {
        for (JsonElement e : entries) {
            JsonObject meta = e.getAsJsonObject().getAsJsonObject("_meta");
            if (meta != null && id.equals(str(meta, "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
