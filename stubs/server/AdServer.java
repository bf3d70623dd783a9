/*
 * Stands in for the video-ad decision server (GET /proxy/distributor/v2, answering the JSON
 * session that adsdk.internal.core.VastParser reads) and for the tracking-pixel endpoints the ad
 * SDK calls (/track/..., each hit recorded and listed by GET /admin/tracking).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Builds a session from data/ads.json for the request's category (first value of s) and tags (t):
 * an ad is chosen when its categories and tags are empty or share a value with the request
 * (spaces and underscores alike, case ignored). Each break is one insertion point holding its ads
 * in data order: preroll plays OnBeforeContent, postroll OnContentEnd, pause OnPause, and midroll
 * at PlaybackPosition &gt;= each position the request asks for (bp), else at the ad's own position;
 * tt (p, m, po, pa) limits the break types. An ad marked wrapper is served as a VAST wrapper whose
 * tag URL (GET /vast/&lt;session&gt;/&lt;ad&gt;) answers the inline ad as VAST XML. The session id depends
 * only on s, t and ci, so an extension request gets the same id back.
 */
class AdServer {

    private final LocalServer server;

    AdServer(LocalServer server) {
        this.server = server;
    }

    void session(HttpExchange ex) throws IOException {
        Map<String, String> q = LocalServer.query(ex);
        List<String> section = split(q.get("s"));
        String category = section.isEmpty() ? null : section.get(0);
        List<String> tags = split(q.get("t"));
        List<String> types = split(q.get("tt"));
        String tid = "sess-" + Integer.toHexString((q.get("s") + "|" + q.get("t") + "|" + q.get("ci")).hashCode());
        String track = server.baseUrl() + "/track/" + tid;

        JsonObject session = new JsonObject();
        session.addProperty("tid", tid);
        session.addProperty("lang", "en");
        session.addProperty("ts", System.currentTimeMillis());
        session.add("trackingEvents", tracking(track + "/session", "contentStart"));
        List<String> positions = split(q.get("bp"));
        Map<String, List<JsonObject>> breaks = new LinkedHashMap<>();
        for (JsonObject ad : StubData.list(server.data.ads)) {
            String kind = StubData.str(ad, "break");
            String code = "preroll".equals(kind) ? "p" : "midroll".equals(kind) ? "m" : "postroll".equals(kind) ? "po" : "pa";
            if ((!types.isEmpty() && !types.contains(code)) || !matches(ad, "categories", category == null
                    ? new ArrayList<>() : Arrays.asList(category)) || !matches(ad, "tags", tags)) {
                continue;
            }
            List<String> at = !"midroll".equals(kind) ? Arrays.asList("")
                    : positions.isEmpty() ? Arrays.asList(ad.get("position").getAsString()) : positions;
            for (String position : at) {
                breaks.computeIfAbsent(kind + (position.isEmpty() ? "" : "-" + position), k -> new ArrayList<>()).add(ad);
            }
        }
        JsonArray points = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> adBreak : breaks.entrySet()) {
            points.add(insertionPoint(adBreak.getKey(), adBreak.getValue(), track));
        }
        if (points.size() == 0) {
            // no ad for this content: one inventory slot, so the SDK reports "no ad" and plays on
            points.add(inventoryPoint(track + "/inventory"));
        }
        session.add("insertionPoint", points);
        LocalServer.sendJson(ex, 200, session);
    }

    void track(HttpExchange ex, String path) throws IOException {
        JsonObject hit = new JsonObject();
        hit.addProperty("time", System.currentTimeMillis());
        hit.addProperty("path", path);
        hit.addProperty("query", ex.getRequestURI().getRawQuery());
        String[] seg = path.split("/");
        if (seg.length >= 5) {
            hit.addProperty("session", seg[2]);
            hit.addProperty("ad", seg[3]);
            hit.addProperty("event", seg[4]);
        }
        synchronized (server) {
            server.tracking.add(hit);
        }
        LocalServer.send(ex, 204, null, null);
    }

    /** The inline ad a wrapper's tag URL names, as VAST XML. */
    void vast(HttpExchange ex, String path) throws IOException {
        String[] seg = path.split("/");
        JsonObject ad = null;
        for (JsonObject candidate : StubData.list(server.data.ads)) {
            if (seg.length == 4 && seg[3].equals(StubData.str(candidate, "id"))) {
                ad = candidate;
            }
        }
        if (ad == null) {
            LocalServer.sendError(ex, 404, "No ad " + path);
            return;
        }
        String track = xml(server.baseUrl() + "/track/" + seg[2] + "/" + StubData.str(ad, "id") + "-inline");
        StringBuilder events = new StringBuilder();
        for (String event : new String[]{"creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
            events.append("<Tracking event=\"").append(event).append("\">").append(track).append('/').append(event)
                    .append("?cb=[CACHEBUSTING]</Tracking>");
        }
        String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VAST version=\"3.0\"><Ad id=\"" + xml(StubData.str(ad, "id"))
                + "\"><InLine><AdSystem version=\"1\">Local</AdSystem><AdTitle>" + xml(StubData.str(ad, "title")) + "</AdTitle>"
                + "<Impression>" + track + "/impression?cb=[CACHEBUSTING]</Impression>"
                + "<Error>" + track + "/error?code=[ERRORCODE]&amp;cb=[CACHEBUSTING]</Error>"
                + "<Creatives><Creative id=\"" + xml(StubData.str(ad, "id")) + "-inline\" sequence=\"1\"><Linear>"
                + "<Duration>" + xml(StubData.str(ad, "duration")) + "</Duration><TrackingEvents>" + events + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough>" + xml(StubData.str(ad, "clickThrough")) + "</ClickThrough></VideoClicks>"
                + "<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\" bitrate=\"800\">"
                + xml(mediaUrl(ad)) + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>\n";
        LocalServer.send(ex, 200, "application/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** One break (kind, or midroll-position) with its ads in one slot. */
    private JsonObject insertionPoint(String adBreak, List<JsonObject> ads, String track) {
        String kind = adBreak.split("-")[0];
        JsonObject condition = new JsonObject();
        if ("midroll".equals(kind)) {
            condition.addProperty("type", "PROPERTY");
            condition.addProperty("name", "PlaybackPosition");
            condition.addProperty("value", adBreak.substring("midroll-".length()));
            condition.addProperty("operator", "GEQ");
        } else {
            condition.addProperty("type", "EVENT");
            condition.addProperty("name", "pause".equals(kind) ? "OnPause" : "postroll".equals(kind) ? "OnContentEnd" : "OnBeforeContent");
        }
        boolean pause = "pause".equals(kind);
        JsonArray slotAds = new JsonArray();
        for (JsonObject ad : ads) {
            String adTrack = track + "/" + StubData.str(ad, "id");
            JsonObject inner = pause ? pauseAd(ad, adTrack) : ad.has("wrapper") && ad.get("wrapper").getAsBoolean()
                    ? wrapperAd(ad, adTrack, track.replace("/track/", "/vast/")) : linearAd(ad, adTrack);
            JsonObject outer = new JsonObject();
            if (pause) {
                JsonObject nonLinear = new JsonObject();
                nonLinear.add("adParameters", adParameters(inner));
                outer.add("nonLinearAds", single("nonLinear", nonLinear));
            } else {
                JsonObject linear = new JsonObject();
                linear.add("mediaFiles", single("mediaFile", value(mediaUrl(ad))));
                linear.add("adParameters", adParameters(inner));
                outer.add("linear", linear);
            }
            JsonObject inLine = new JsonObject();
            inLine.add("creatives", single("creative", outer));
            JsonObject slotAd = new JsonObject();
            slotAd.addProperty("id", "slot-ad");
            slotAd.add("inLine", inLine);
            slotAds.add(slotAd);
        }
        JsonObject slot = new JsonObject();
        slot.add("trackingEvents", tracking(track + "/" + adBreak, "slotStart"));
        JsonObject vast = new JsonObject();
        vast.add("ad", slotAds);
        slot.add("vast", vast);
        JsonObject point = new JsonObject();
        point.add("conditions", single("condition", condition));
        point.add("slot", single(slot));
        return point;
    }

    private JsonObject inventoryPoint(String track) {
        JsonObject condition = new JsonObject();
        condition.addProperty("type", "EVENT");
        condition.addProperty("name", "OnBeforeContent");
        JsonObject inLine = new JsonObject();
        JsonArray impressions = new JsonArray();
        impressions.add(value(track + "/impression?cb=[CACHEBUSTING]"));
        inLine.add("impression", impressions);
        JsonObject slotAd = new JsonObject();
        slotAd.addProperty("id", "inventory");
        slotAd.add("inLine", inLine);
        JsonObject slot = new JsonObject();
        slot.add("trackingEvents", tracking(track, "slotStart"));
        slot.add("vast", single("ad", slotAd));
        JsonObject point = new JsonObject();
        point.add("conditions", single("condition", condition));
        point.add("slot", single(slot));
        return point;
    }

    private JsonObject linearAd(JsonObject ad, String track) {
        JsonObject media = value(mediaUrl(ad));
        media.addProperty("type", "video/mp4");
        media.addProperty("delivery", "progressive");
        media.addProperty("width", 640);
        media.addProperty("height", 360);
        media.addProperty("bitrate", 800);
        JsonObject clicks = new JsonObject();
        clicks.add("clickThrough", value(StubData.str(ad, "clickThrough")));
        clicks.add("clickTracking", single(value(track + "/click?cb=[CACHEBUSTING]")));
        JsonObject linear = new JsonObject();
        linear.addProperty("duration", StubData.str(ad, "duration"));
        linear.add("mediaFiles", single("mediaFile", media));
        linear.add("videoClicks", clicks);
        linear.add("trackingEvents", tracking(track, "creativeView", "start", "firstQuartile", "midpoint",
                "thirdQuartile", "complete", "pause", "resume", "skip", "close", "mute", "unmute"));
        JsonObject creative = new JsonObject();
        creative.addProperty("id", StubData.str(ad, "id") + "-creative");
        creative.addProperty("sequence", 1);
        creative.add("linear", linear);
        return innerAd(ad, track, spotInfo(ad, track), creative);
    }

    /** A wrapper whose tag URL serves the ad's inline VAST; it tracks its own impression, start and complete. */
    private JsonObject wrapperAd(JsonObject ad, String track, String vastBase) {
        JsonObject linear = new JsonObject();
        linear.add("trackingEvents", tracking(track, "start", "complete"));
        JsonObject creative = new JsonObject();
        creative.add("linear", linear);
        JsonObject out = innerAd(ad, track, spotInfo(ad, track), creative);
        JsonObject body = out.remove("inLine").getAsJsonObject();
        body.remove("adTitle");
        body.addProperty("vastadTagURI", vastBase + "/" + StubData.str(ad, "id"));
        out.add("wrapper", body);
        return out;
    }

    private JsonObject pauseAd(JsonObject ad, String track) {
        JsonObject resource = value(server.baseUrl() + "/static/" + StubData.str(ad, "image"));
        resource.addProperty("creativeType", LocalServer.contentType(StubData.str(ad, "image")));
        JsonObject nonLinear = new JsonObject();
        nonLinear.addProperty("width", ad.get("width").getAsInt());
        nonLinear.addProperty("height", ad.get("height").getAsInt());
        nonLinear.add("staticResource", resource);
        nonLinear.addProperty("nonLinearClickThrough", StubData.str(ad, "clickThrough"));
        JsonObject clickTracking = value(track + "/click?cb=[CACHEBUSTING]");
        clickTracking.addProperty("event", "click");
        nonLinear.add("nonLinearClickTracking", single(clickTracking));
        JsonObject nonLinearAds = new JsonObject();
        nonLinearAds.add("nonLinear", single(nonLinear));
        nonLinearAds.add("trackingEvents", tracking(track, "creativeView", "start", "close"));
        JsonObject creative = new JsonObject();
        creative.addProperty("id", StubData.str(ad, "id") + "-creative");
        creative.addProperty("sequence", 1);
        creative.add("nonLinearAds", nonLinearAds);
        return innerAd(ad, track, adInfo(ad, "splash_standard", track), creative);
    }

    private static JsonObject innerAd(JsonObject ad, String track, JsonObject adInfo, JsonObject creative) {
        JsonObject extension = new JsonObject();
        extension.add("adInfo", adInfo);
        JsonObject inLine = new JsonObject();
        inLine.addProperty("adTitle", StubData.str(ad, "title"));
        inLine.add("impression", single(value(track + "/impression?cb=[CACHEBUSTING]")));
        inLine.addProperty("error", track + "/error?code=[ERRORCODE]&cb=[CACHEBUSTING]");
        inLine.add("extensions", single("extension", extension));
        inLine.add("creatives", single("creative", creative));
        JsonObject out = new JsonObject();
        out.addProperty("id", StubData.str(ad, "id"));
        out.add("inLine", inLine);
        return out;
    }

    /** A video ad's adInfo, with its skip settings. */
    private static JsonObject spotInfo(JsonObject ad, String track) {
        JsonObject adInfo = adInfo(ad, "spot_standard", track);
        adInfo.addProperty("showSkipButton", StubData.str(ad, "showSkipButton"));
        adInfo.addProperty("skipOffset", StubData.str(ad, "skipOffset"));
        return adInfo;
    }

    private static JsonObject adInfo(JsonObject ad, String format, String track) {
        JsonObject adInfo = new JsonObject();
        adInfo.addProperty("format", format);
        adInfo.addProperty("timeout", "5");
        adInfo.addProperty("startAdTimeout", "4");
        adInfo.addProperty("variant", "normal");
        adInfo.addProperty("cid", StubData.str(ad, "id"));
        adInfo.addProperty("report", track + "/report?e=[PULSE_ERROR]&p=[PASSBACK_INDEX]");
        return adInfo;
    }

    private String mediaUrl(JsonObject ad) {
        return server.baseUrl() + "/static/" + StubData.str(ad, "media");
    }

    private static JsonObject adParameters(JsonObject inner) {
        JsonObject parameters = new JsonObject();
        parameters.add("ad", single(inner));
        return value(parameters.toString());
    }

    private static JsonObject tracking(String track, String... events) {
        JsonArray list = new JsonArray();
        for (String event : events) {
            JsonObject t = value(track + "/" + event + "?cb=[CACHEBUSTING]");
            t.addProperty("event", event);
            list.add(t);
        }
        JsonObject out = new JsonObject();
        out.add("tracking", list);
        return out;
    }

    private static boolean matches(JsonObject ad, String key, List<String> wanted) {
        JsonArray values = ad.has(key) ? ad.getAsJsonArray(key) : new JsonArray();
        if (values.size() == 0) {
            return true;
        }
        for (JsonElement v : values) {
            for (String w : wanted) {
                if (norm(v.getAsString()).equals(norm(w))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String norm(String s) {
        return s.trim().replace(' ', '_').toLowerCase(Locale.ROOT);
    }

    private static List<String> split(String csv) {
        List<String> out = new ArrayList<>();
        if (csv != null) {
            for (String s : csv.split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    private static JsonObject value(String v) {
        JsonObject o = new JsonObject();
        o.addProperty("value", v);
        return o;
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static JsonObject single(String key, JsonElement e) {
        JsonObject o = new JsonObject();
        o.add(key, single(e));
        return o;
    }
}
