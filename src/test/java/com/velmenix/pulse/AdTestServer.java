/*
 * Runs a loopback HTTP server for the ad SDK tests and builds the session JSON it serves. The
 * constructor binds a free port and one handler. That handler answers the distributor path with
 * session and records its query, answers /vast with vast, and logs every other request into hits
 * with an empty body. The builders put base in front of every tracking URL, so pixels the SDK
 * fires come back as entries in hits. Tests set session or vast before starting a session, then
 * wait on hits with awaitHits, which polls through await.
 */
package com.velmenix.pulse;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Loopback ad server for the SDK tests: answers the session request with {@link #session}, serves
 * {@link #vast} at /vast and records every other request (tracking pixels) as path?query.
 */
final class AdTestServer {
    final HttpServer server;
    final String base;
    /**
     * The server thread appends while the test thread streams, so the list must tolerate
     * concurrent reads and writes.
     */
    final List<String> hits = new CopyOnWriteArrayList<>();
    /**
     * Written by the test thread and read by the server's handler thread, so these fields are
     * volatile.
     */
    volatile String session = "{}";
    volatile String vast = "<VAST/>";
    volatile String lastSessionQuery;

    AdTestServer() throws IOException {
        // Port 0 lets the system pick any free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            String body = "";
            if (path.equals("/proxy/distributor/v2")) {
                lastSessionQuery = query;
                body = session;
            } else if (path.equals("/vast")) {
                body = vast;
            } else {
                // The query is appended only when present, so prefixes such as
                // "/t/err-f1?code=403" can match.
                hits.add(query == null ? path : path + "?" + query);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // With HttpServer a length of -1 means no body, whereas 0 would mean a chunked body of
            // unknown length.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    /** Runs main-thread callbacks until the condition holds (or fails after 5 s). */
    static void await(BooleanSupplier condition) {
        await(condition, "");
    }

    static void await(BooleanSupplier condition, Object state) {
        // Each round idles the main looper so posted callbacks run, then sleeps 5 ms so server and
        // background threads can progress; after 5 s it fails and prints state.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; " + state);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    void awaitHits(String... paths) {
        // Each path only has to prefix some hit, and order is not checked; the hits list is the
        // state shown on timeout.
        await(() -> {
            for (String p : paths) {
                if (hits.stream().noneMatch(h -> h.startsWith(p))) {
                    return false;
                }
            }
            return true;
        }, hits);
    }

    // --- session JSON in the form VastParser reads (single quotes become double quotes) ---

    /** A video ad; adInfo holds extra adInfo members, e.g. "'skipOffset':'25%',". */
    String videoAd(String id, String duration, String adInfo) {
        // adInfo is spliced in before 'format', so a non-empty value must end with a comma. Every
        // pixel URL is base plus /t/ plus name-id, e.g. id "a1" gives /t/imp-a1, /t/click-a1 and
        // eight event pixels such as /t/start-a1.
        return q("{'id':'" + id + "','inLine':{'adTitle':'Ad " + id + "',"
                + "'impression':[{'value':'" + base + "/t/imp-" + id + "'}],"
                + "'error':'" + base + "/t/err-" + id + "?code=[ERRORCODE]',"
                + "'extensions':{'extension':[{'adInfo':{" + adInfo + "'format':'spot_standard','showSkipButton':'always',"
                + "'report':'" + base + "/t/rep-" + id + "?e=[PULSE_ERROR]&p=[PASSBACK_INDEX]'}}]},"
                + "'creatives':{'creative':[{'id':'c-" + id + "','linear':{'duration':'" + duration + "',"
                + "'mediaFiles':{'mediaFile':[{'value':'" + base + "/static/ad.mp4','type':'video/mp4','delivery':'progressive','width':640,'height':360,'bitrate':800}]},"
                + "'videoClicks':{'clickThrough':{'value':'" + base + "/landing'},'clickTracking':[{'value':'" + base + "/t/click-" + id + "'}]},"
                + tracking(id, "creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip", "close") + "}}]}}}");
    }

    String tracking(String id, String... events) {
        StringBuilder sb = new StringBuilder();
        for (String e : events) {
            // The comma goes only between entries, so tracking("slot", "slotStart") gives a single
            // entry pointing at base/t/slotStart-slot.
            sb.append(sb.length() > 0 ? "," : "").append("{'event':'").append(e).append("','value':'").append(base).append("/t/").append(e).append('-').append(id).append("'}");
        }
        return "'trackingEvents':{'tracking':[" + sb + "]}";
    }

    /** An insertion point with one slot holding the given ads, each wrapped in its own slot ad. */
    String insertionPoint(String condition, String... innerAds) {
        StringBuilder slotAds = new StringBuilder();
        for (String inner : innerAds) {
            // an ad without creatives is a no-ad: the spot selector marks it so
            String spot = inner.contains("\"creatives\"") ? "/spot" : "/spot_selector";
            // The inner ads are wrapped as {"ad":[...]} and escaped by JSONObject.quote into the
            // adParameters string, so the outer q pass treats them as quoted text and leaves them
            // untouched.
            slotAds.append(slotAds.length() > 0 ? "," : "").append("{'inLine':{'creatives':{'creative':[{'linear':{"
                    + "'mediaFiles':{'mediaFile':[{'value':'" + base + spot + "'}]},'adParameters':{'value':"
                    + JSONObject.quote("{\"ad\":[" + inner + "]}") + "}}}]}}}");
        }
        return q("{'conditions':{'condition':[" + condition + "]},'slot':[{" + tracking("slot", "slotStart") + ","
                + "'vast':{'ad':[" + slotAds + "]}}]}");
    }

    String session(String... insertionPoints) {
        // Adds a fixed tid and ts and a contentStart pixel for the session, then joins the
        // insertion points with commas.
        return q("{'tid':'s1','ts':1700000000000," + tracking("session", "contentStart") + ",'insertionPoint':[" + String.join(",", insertionPoints) + "]}");
    }

    static final String PREROLL = "{'type':'EVENT','name':'OnBeforeContent'}";
    static final String POSTROLL = "{'type':'EVENT','name':'OnContentEnd'}";
    static final String PAUSE = "{'type':'EVENT','name':'OnPause'}";

    static String midroll(int seconds) {
        // Holds once the playback position is at least the given number of seconds.
        return "{'type':'PROPERTY','name':'PlaybackPosition','value':'" + seconds + "','operator':'GEQ'}";
    }

    /** Quote style of the templates: ' becomes ", except inside an already quoted JSON string. */
    static String q(String template) {
        StringBuilder out = new StringBuilder();
        boolean inQuoted = false;
        for (int i = 0; i < template.length(); i++) {
            char c = template.charAt(i);
            // A double quote not preceded by a backslash flips the quoted state. For example,
            // q("{'a':\"it's\"}") gives {"a":"it's"}, because the apostrophe sits inside a quoted
            // string.
            if (c == '"' && (i == 0 || template.charAt(i - 1) != '\\')) {
                inQuoted = !inQuoted;
            }
            out.append(c == '\'' && !inQuoted ? '"' : c);
        }
        return out.toString();
    }
}
