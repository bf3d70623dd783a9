/*
 * Stands in for the app's remote servers: the AppGrid configuration service, the web CMS and
 * identity backend, the ad decision server with its tracking pixels, and the player's video
 * catalogue. One local HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver), data in
 * stubs/server/data, images and media in stubs/server/static.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The local server. {@link #start(int)} starts it (port 0 = any free port; every URL it serves
 * then carries the real port), {@link #stop()} stops it, and it ends with the JVM that started
 * it: all its threads are daemons. {@link #main(String[])} starts it on 18765 (or args[0]) and
 * waits until the process is ended.
 *
 * <p>Test switches: POST /admin/status?value=MAINTENANCE|ACTIVE, POST /admin/expireTokens,
 * GET /admin/tracking, GET /admin/requests, GET /admin/events, POST /admin/reset.
 */
public class LocalServer {

    public static final int DEFAULT_PORT = 18765;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path serverDir;
    private final String base;

    StubData data;
    String status;
    final JsonArray requests = new JsonArray();
    final JsonArray tracking = new JsonArray();
    final JsonArray events = new JsonArray();

    private final AppGridApi appGrid = new AppGridApi(this);
    private final WebCmsApi webCms = new WebCmsApi(this);
    final IdentityApi identity = new IdentityApi(this);
    private final AdServer adServer = new AdServer(this);

    private LocalServer(HttpServer http, ExecutorService executor) throws IOException {
        this.http = http;
        this.executor = executor;
        this.serverDir = StubData.findServerDir();
        this.base = "http://127.0.0.1:" + http.getAddress().getPort();
        reset();
    }

    /** Starts the server on 127.0.0.1; port 0 takes any free port. */
    public static LocalServer start(int port) throws IOException {
        final HttpServer[] made = new HttpServer[1];
        final IOException[] failed = new IOException[1];
        // Created on a daemon thread so the server's dispatcher thread is a daemon as well.
        Thread starter = new Thread(() -> {
            try {
                made[0] = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
            } catch (IOException e) {
                failed[0] = e;
            }
        }, "local-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        if (failed[0] != null) {
            throw failed[0];
        }
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        });
        LocalServer server;
        try {
            server = new LocalServer(made[0], executor);
        } catch (IOException | RuntimeException e) {
            made[0].stop(0);
            executor.shutdownNow();
            throw e;
        }
        made[0].createContext("/", server::handle);
        made[0].setExecutor(executor);
        Thread runner = new Thread(made[0]::start, "local-server-run");
        runner.setDaemon(true);
        runner.start();
        try {
            runner.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, without a trailing slash. */
    public String baseUrl() {
        return base;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        LocalServer server = start(port);
        System.out.println("Local server on " + server.baseUrl() + " (data " + server.serverDir + ")");
        new CountDownLatch(1).await();
    }

    /** Data, status, users, tokens and logs back to what the data files say. */
    synchronized void reset() throws IOException {
        data = new StubData(serverDir, base);
        status = StubData.str(data.appgrid, "status");
        identity.reset();
        clear(requests);
        clear(tracking);
        clear(events);
    }

    private static void clear(JsonArray array) {
        while (array.size() > 0) {
            array.remove(0);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            log(ex, path);
            if (path.startsWith("/appgrid/")) {
                appGrid.handle(ex, path.substring("/appgrid/".length()));
            } else if (path.startsWith("/webcms/")) {
                String op = path.substring("/webcms/".length());
                if ("POST".equals(ex.getRequestMethod())) {
                    identity.handle(ex, op);
                } else {
                    webCms.handle(ex, op);
                }
            } else if (path.equals("/proxy/distributor/v2")) {
                adServer.session(ex);
            } else if (path.startsWith("/track/")) {
                adServer.track(ex, path);
            } else if (path.startsWith("/vast/")) {
                adServer.vast(ex, path);
            } else if (path.startsWith("/catalog/videos/")) {
                catalog(ex, decode(path.substring("/catalog/videos/".length())));
            } else if (path.startsWith("/static/")) {
                staticFile(ex, decode(path.substring("/static/".length())));
            } else if (path.startsWith("/web")) {
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html>\n<html><body><h1>" + path
                        + "</h1></body></html>\n").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/admin/")) {
                admin(ex, path.substring("/admin/".length()));
            } else {
                sendError(ex, 404, "Not found: " + path);
            }
        } catch (Exception e) {
            sendError(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private synchronized void log(HttpExchange ex, String path) {
        JsonObject entry = new JsonObject();
        entry.addProperty("time", System.currentTimeMillis());
        entry.addProperty("method", ex.getRequestMethod());
        entry.addProperty("path", path);
        entry.addProperty("query", ex.getRequestURI().getRawQuery());
        entry.addProperty("appKey", ex.getRequestHeaders().getFirst("X-Application-Key"));
        requests.add(entry);
    }

    private void admin(HttpExchange ex, String op) throws IOException {
        switch (op) {
            case "status": {
                String value = query(ex).get("value");
                if (!"ACTIVE".equals(value) && !"MAINTENANCE".equals(value)) {
                    sendError(ex, 400, "value must be ACTIVE or MAINTENANCE");
                    return;
                }
                synchronized (this) {
                    status = value;
                }
                sendJson(ex, 200, appGrid.statusJson());
                return;
            }
            case "expireTokens": {
                JsonObject out = new JsonObject();
                out.addProperty("expired", identity.expireAll());
                sendJson(ex, 200, out);
                return;
            }
            case "tracking":
                sendJson(ex, 200, snapshot(tracking));
                return;
            case "requests":
                sendJson(ex, 200, snapshot(requests));
                return;
            case "events":
                sendJson(ex, 200, snapshot(events));
                return;
            case "reset":
                reset();
                send(ex, 204, null, null);
                return;
            default:
                sendError(ex, 404, "Unknown admin operation: " + op);
        }
    }

    private synchronized JsonArray snapshot(JsonArray array) {
        return array.deepCopy();
    }

    /** The player's catalogue: playable data of a video or live stream by embed code or id. */
    private void catalog(HttpExchange ex, String id) throws IOException {
        JsonObject item = data.playable(id);
        if (item == null) {
            JsonObject err = new JsonObject();
            err.addProperty("error_code", "VIDEO_NOT_FOUND");
            err.addProperty("message", "No video with id " + id);
            sendJson(ex, 404, err);
            return;
        }
        if (item.has("_geo_blocked") && item.get("_geo_blocked").getAsBoolean()) {
            JsonObject err = new JsonObject();
            err.addProperty("error_code", "CLIENT_GEO");
            err.addProperty("error_subcode", "CLIENT_GEO");
            err.addProperty("message", "Video " + id + " is not available in your region");
            sendJson(ex, 403, err);
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", StubData.str(item, "embed_code"));
        out.addProperty("reference_id", StubData.str(item, "id"));
        out.addProperty("name", StubData.str(item, "name"));
        out.addProperty("description", StubData.str(item, "description"));
        String duration = StubData.str(item, "duration");
        out.addProperty("duration", duration == null ? 0 : Long.parseLong(duration));
        out.addProperty("poster", StubData.str(item, "preview_image_url"));
        out.addProperty("thumbnail", StubData.str(item, "s3_thumb_path"));
        out.addProperty("live", "lives".equals(StubData.str(item, "table_type")));
        JsonArray cuePoints = new JsonArray();
        String cues = StubData.str(item, "cue_point");
        if (cues != null) {
            for (String cue : cues.split(",")) {
                if (!cue.trim().isEmpty()) {
                    cuePoints.add(Double.parseDouble(cue.trim()));
                }
            }
        }
        out.add("cue_points", cuePoints);
        JsonArray sources = new JsonArray();
        JsonObject source = new JsonObject();
        source.addProperty("src", base + "/static/" + StubData.str(item, "_media"));
        source.addProperty("type", "video/mp4");
        sources.add(source);
        out.add("sources", sources);
        sendJson(ex, 200, out);
    }

    private void staticFile(HttpExchange ex, String name) throws IOException {
        Path file = data.staticDir.resolve(name).normalize();
        if (!file.startsWith(data.staticDir) || !Files.isRegularFile(file)) {
            sendError(ex, 404, "No static file " + name);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        String type = contentType(name);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] parts = range.substring(6).split("-", -1);
            try {
                int from = parts[0].isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(parts[1])) : Integer.parseInt(parts[0]);
                int to = parts[0].isEmpty() || parts[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(parts[1]), bytes.length - 1);
                if (from > to || from >= bytes.length) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                    send(ex, 416, null, null);
                    return;
                }
                byte[] part = new byte[to - from + 1];
                System.arraycopy(bytes, from, part, 0, part.length);
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
                send(ex, 206, type, part);
                return;
            } catch (NumberFormatException e) {
                // not a range this server reads: the whole file follows
            }
        }
        send(ex, 200, type, bytes);
    }

    static String contentType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- helpers for the handlers

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** The query parameters, decoded; the last value of a repeated name wins. */
    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> out = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            out.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return out;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = bytes == null || code == 204 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static void sendJson(HttpExchange ex, int code, JsonElement json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    static void sendError(HttpExchange ex, int code, String message) throws IOException {
        JsonObject err = new JsonObject();
        err.addProperty("error", true);
        err.addProperty("message", message);
        try {
            sendJson(ex, code, err);
        } catch (IOException | IllegalStateException e) {
            // headers already sent: nothing more can be said
        }
    }
}
