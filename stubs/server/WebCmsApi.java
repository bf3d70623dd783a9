/*
 * Stands in for the web CMS backend under the metadata's webcmsBaseUrl (GET): show, video, live
 * and channel lists and look-ups, date and episode lists of a show, categories, search, FAQ, with
 * paging through absolute next_page_url links.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * GET routes under /webcms/ (page and pageSize page every list; pageSize defaults to 4):
 * all_shows[?byId=|showType=|categoryId=|channelId=], show_by_channel/&lt;channel&gt;,
 * category_shows/&lt;genre&gt; (0 = all), category_channel_shows/&lt;channel&gt;/&lt;genre&gt;,
 * categories, channels[?byId=], lives[?byId=|channelId=],
 * videos[?byId=|byEmbedCode=|showId=|channelId=|sort=latest|popular],
 * show_videos/&lt;show&gt;[?byLatestDateNumber=N|byDate=yyyy-MM-dd|byEpisodeList=1|byEpisodeSection=id],
 * search?keyword=&amp;byType=show|video, faq.
 * The framework OVP catalogue (pageSize, 1-based pageNumber, answer {entries, pageNumber, pageSize,
 * totalCount}): category (the categories as {id, title}), category/&lt;id&gt;/&lt;type&gt; (the
 * category's shows for tvshow or movie, its channels' for channel, as assets {id, type, title,
 * publishedDate, images}).
 */
class WebCmsApi {

    static final int DEFAULT_PAGE_SIZE = 4;

    private final LocalServer server;

    WebCmsApi(LocalServer server) {
        this.server = server;
    }

    void handle(HttpExchange ex, String op) throws IOException {
        StubData data = server.data;
        Map<String, String> q = LocalServer.query(ex);
        String[] seg = op.split("/");
        switch (seg[0]) {
            case "all_shows": {
                List<JsonObject> shows = StubData.list(data.shows);
                if (q.containsKey("byId")) {
                    JsonObject show = data.show(q.get("byId"));
                    shows = new ArrayList<>();
                    if (show != null) {
                        shows.add(show);
                    }
                }
                shows = filter(shows, eq("show_type", q.get("showType")).and(eq("category_id", q.get("categoryId")))
                        .and(eq("channel_id", q.get("channelId"))));
                page(ex, op, q, shows, "list", null);
                return;
            }
            case "show_by_channel":
                if (seg.length == 2) {
                    page(ex, op, q, filter(StubData.list(data.shows), eq("channel_id", seg[1])), "list", null);
                    return;
                }
                break;
            case "category_shows":
                if (seg.length == 2) {
                    page(ex, op, q, filter(StubData.list(data.shows), eq("category_id", genre(seg[1]))), "list", null);
                    return;
                }
                break;
            case "category_channel_shows":
                if (seg.length == 3) {
                    page(ex, op, q, filter(StubData.list(data.shows), eq("channel_id", seg[1]).and(eq("category_id", genre(seg[2])))),
                            "list", null);
                    return;
                }
                break;
            case "categories":
                LocalServer.sendJson(ex, 200, data.categories);
                return;
            case "category":
                if (seg.length == 1) {
                    ovpPage(ex, q, StubData.list(data.categories).stream().map(WebCmsApi::ovpCategory).collect(Collectors.toList()));
                    return;
                } else if (seg.length == 3) {
                    ovpPage(ex, q, ovpAssets(seg[1], seg[2]));
                    return;
                }
                break;
            case "channels":
                page(ex, op, q, filter(StubData.list(data.channels), eq("channel_id", q.get("byId"))), "list", null);
                return;
            case "lives":
                page(ex, op, q, filter(StubData.list(data.lives), eq("id", q.get("byId")).and(eq("channel_id", q.get("channelId")))),
                        "list", null);
                return;
            case "videos": {
                List<JsonObject> videos = filter(StubData.list(data.videos), eq("id", q.get("byId"))
                        .and(eq("embed_code", q.get("byEmbedCode"))).and(eq("show_id", q.get("showId")))
                        .and(eq("channel_id", q.get("channelId"))));
                if ("popular".equals(q.get("sort"))) {
                    videos.sort(Comparator.comparingLong((JsonObject v) -> num(v, "view_count")).reversed());
                } else {
                    videos.sort(LATEST);
                }
                page(ex, op, q, videos, "list", null);
                return;
            }
            case "show_videos":
                if (seg.length == 2) {
                    showVideos(ex, op, q, seg[1]);
                    return;
                }
                break;
            case "search":
                search(ex, op, q);
                return;
            case "faq": {
                JsonObject out = new JsonObject();
                out.addProperty("count", data.faq.size());
                out.add("list", data.faq);
                LocalServer.sendJson(ex, 200, out);
                return;
            }
            default:
                break;
        }
        LocalServer.sendError(ex, 404, "Unknown web CMS call " + op);
    }

    private void showVideos(HttpExchange ex, String op, Map<String, String> q, String showId) throws IOException {
        StubData data = server.data;
        JsonObject show = data.show(showId);
        if (show == null) {
            LocalServer.sendError(ex, 404, "No show " + showId);
            return;
        }
        List<JsonObject> all = filter(StubData.list(data.videos), eq("show_id", StubData.str(show, "show_id")));
        all.sort(LATEST);
        List<JsonObject> videos = all;
        JsonObject extra = new JsonObject();
        String[][] showFields = {{"show_name", "show_name"}, {"show_description", "description"},
                {"show_image_url", "portrait_image"}, {"show_header_image_url", "landscape_image"},
                {"show_center_image_ur", "s3_center_path"}, {"show_center_image_url", "s3_center_path"},
                {"landscape_image", "landscape_image"}, {"portrait_image", "portrait_image"},
                {"tv_show_header", "tv_show_header"}, {"tv_show_colorcode", "tv_show_colorcode"}};
        for (String[] f : showFields) {
            extra.addProperty(f[0], StubData.str(show, f[1]));
        }
        extra.addProperty("share_url", StubData.str(data.appgrid.getAsJsonObject("metadata"), "webUrl")
                + "/" + StubData.str(show, "show_type") + "/" + StubData.str(show, "show_id"));
        extra.addProperty("total_count", String.valueOf(all.size()));
        extra.addProperty("related_count", String.valueOf(filter(StubData.list(data.shows),
                eq("category_id", StubData.str(show, "category_id"))).size() - 1));
        if (q.containsKey("byLatestDateNumber")) {
            int n = parseInt(q.get("byLatestDateNumber"), 5);
            TreeSet<String> dates = new TreeSet<>(Comparator.reverseOrder());
            for (JsonObject v : all) {
                dates.add(day(v));
            }
            JsonArray dateLists = new JsonArray();
            for (String d : dates) {
                if (dateLists.size() == n) {
                    break;
                }
                JsonObject item = new JsonObject();
                item.addProperty("name", dayName(d));
                item.addProperty("date", d);
                dateLists.add(item);
            }
            extra.add("date_lists", dateLists);
        } else if (q.containsKey("byDate")) {
            String d = q.get("byDate");
            videos = filter(all, v -> d.equals(day(v)));
        } else if (q.containsKey("byEpisodeList")) {
            JsonArray lists = new JsonArray();
            for (JsonObject section : sections(show)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", StubData.str(section, "id"));
                item.addProperty("name", StubData.str(section, "name"));
                item.addProperty("video_count", String.valueOf(filter(all, inSection(section)).size()));
                lists.add(item);
            }
            extra.add("episodes_lists", lists);
        } else if (q.containsKey("byEpisodeSection")) {
            JsonObject section = StubData.find(show.has("_sections") ? show.getAsJsonArray("_sections") : new JsonArray(),
                    "id", q.get("byEpisodeSection"));
            videos = section == null ? new ArrayList<>() : filter(all, inSection(section));
            videos.sort(Comparator.comparingLong(v -> num(v, "episode_number")));
        }
        page(ex, op, q, videos, "list", extra);
    }

    private void search(HttpExchange ex, String op, Map<String, String> q) throws IOException {
        String keyword = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        String type = q.get("byType");
        Predicate<JsonObject> matches = o -> !keyword.isEmpty() && (contains(o, "show_name", keyword)
                || contains(o, "name", keyword) || contains(o, "myan_name", keyword));
        if ("show".equals(type)) {
            page(ex, op, q, filter(StubData.list(server.data.shows), matches), "shows", null);
        } else if ("video".equals(type)) {
            List<JsonObject> videos = filter(StubData.list(server.data.videos), matches);
            videos.sort(LATEST);
            page(ex, op, q, videos, "list", null);
        } else {
            LocalServer.sendError(ex, 400, "byType must be show or video");
        }
    }

    /** One page of the items as {error, count, next_page_url, &lt;key&gt;: [...]} plus extra fields. */
    private void page(HttpExchange ex, String op, Map<String, String> q, List<JsonObject> items, String key, JsonObject extra)
            throws IOException {
        int size = Math.max(1, parseInt(q.get("pageSize"), DEFAULT_PAGE_SIZE));
        int page = Math.max(1, parseInt(q.get("page"), 1));
        int from = Math.min(items.size(), (page - 1) * size);
        int to = Math.min(items.size(), from + size);
        JsonObject out = new JsonObject();
        out.addProperty("error", false);
        out.addProperty("count", String.valueOf(items.size()));
        if (to < items.size()) {
            Map<String, String> next = new LinkedHashMap<>(q);
            next.put("page", String.valueOf(page + 1));
            out.addProperty("next_page_url", server.baseUrl() + "/webcms/" + op + "?" + next.entrySet().stream()
                    .map(e -> enc(e.getKey()) + "=" + enc(e.getValue())).collect(Collectors.joining("&")));
        } else {
            out.add("next_page_url", null);
        }
        JsonArray list = new JsonArray();
        for (JsonObject item : items.subList(from, to)) {
            list.add(StubData.pub(item));
        }
        out.add(key, list);
        if (extra != null) {
            for (String k : extra.keySet()) {
                out.add(k, extra.get(k));
            }
        }
        LocalServer.sendJson(ex, 200, out);
    }

    /** The shows (tvshow, movie) or the channels (channel) of a category as OVP assets. */
    private List<JsonObject> ovpAssets(String categoryId, String type) {
        List<JsonObject> shows = filter(StubData.list(server.data.shows), eq("category_id", categoryId));
        List<JsonObject> out = new ArrayList<>();
        if ("channel".equals(type)) {
            for (JsonObject channel : StubData.list(server.data.channels)) {
                if (shows.stream().anyMatch(eq("channel_id", StubData.str(channel, "channel_id")))) {
                    out.add(ovpAsset(channel, "channel_id", "channel", "name", null, "s3_file_path", "s3_file_path"));
                }
            }
        } else if ("tvshow".equals(type) || "movie".equals(type)) {
            for (JsonObject show : shows) {
                out.add(ovpAsset(show, "show_id", "tvshow", "show_name", StubData.str(show, "start_date"), "portrait_image", "landscape_image"));
            }
        }
        return out;
    }

    private static JsonObject ovpAsset(JsonObject o, String idKey, String type, String titleKey, String date, String portraitKey,
            String landscapeKey) {
        JsonObject asset = new JsonObject();
        asset.addProperty("id", StubData.str(o, idKey));
        asset.addProperty("type", type);
        asset.addProperty("title", StubData.str(o, titleKey));
        try {
            asset.addProperty("publishedDate", date == null ? 0 : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime());
        } catch (ParseException e) {
            asset.addProperty("publishedDate", 0);
        }
        JsonArray images = new JsonArray();
        images.add(image(StubData.str(o, portraitKey), 400, 600));
        images.add(image(StubData.str(o, landscapeKey), 1280, 720));
        asset.add("images", images);
        return asset;
    }

    private static JsonObject image(String url, int width, int height) {
        JsonObject image = new JsonObject();
        image.addProperty("url", url);
        image.addProperty("width", width);
        image.addProperty("height", height);
        return image;
    }

    private static JsonObject ovpCategory(JsonObject category) {
        JsonObject out = new JsonObject();
        out.addProperty("id", StubData.str(category, "id"));
        out.addProperty("title", StubData.str(category, "name"));
        return out;
    }

    /** One OVP page: {entries, pageNumber, pageSize, totalCount}, pageNumber 1-based. */
    private static void ovpPage(HttpExchange ex, Map<String, String> q, List<JsonObject> items) throws IOException {
        int size = Math.max(1, parseInt(q.get("pageSize"), 10));
        int page = Math.max(1, parseInt(q.get("pageNumber"), 1));
        int from = Math.min(items.size(), (page - 1) * size);
        JsonArray entries = new JsonArray();
        items.subList(from, Math.min(items.size(), from + size)).forEach(entries::add);
        JsonObject out = new JsonObject();
        out.add("entries", entries);
        out.addProperty("pageNumber", page);
        out.addProperty("pageSize", size);
        out.addProperty("totalCount", items.size());
        LocalServer.sendJson(ex, 200, out);
    }

    private static final Comparator<JsonObject> LATEST = Comparator.comparing((JsonObject v) -> String.valueOf(StubData.str(v, "first_airing_date")))
            .thenComparingLong(v -> num(v, "id")).reversed();

    private static List<JsonObject> sections(JsonObject show) {
        return show.has("_sections") ? StubData.list(show.getAsJsonArray("_sections")) : new ArrayList<>();
    }

    private static Predicate<JsonObject> inSection(JsonObject section) {
        long from = section.get("from").getAsLong();
        long to = section.get("to").getAsLong();
        return v -> num(v, "episode_number") >= from && num(v, "episode_number") <= to;
    }

    /** A filter on key == value; no value, no filter. */
    private static Predicate<JsonObject> eq(String key, String value) {
        return o -> value == null || value.equals(StubData.str(o, key));
    }

    private static String genre(String id) {
        return "0".equals(id) ? null : id;
    }

    private static List<JsonObject> filter(List<JsonObject> items, Predicate<JsonObject> p) {
        return items.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
    }

    private static boolean contains(JsonObject o, String key, String keyword) {
        String v = StubData.str(o, key);
        return v != null && v.toLowerCase(Locale.ROOT).contains(keyword);
    }

    private static String day(JsonObject video) {
        String d = StubData.str(video, "first_airing_date");
        return d == null || d.length() < 10 ? "" : d.substring(0, 10);
    }

    private static String dayName(String day) {
        try {
            return new SimpleDateFormat("MMM dd", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day));
        } catch (ParseException e) {
            return day;
        }
    }

    private static long num(JsonObject o, String key) {
        try {
            return Long.parseLong(StubData.str(o, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }
}
