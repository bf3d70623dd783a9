/*
 * Stands in for the AppGrid configuration service that the framework's AppGridServiceImpl talks
 * to: application status, metadata, assets (the language pack), CMS entries, profile and the
 * start/quit logging events, under /appgrid/ of the local server.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

/**
 * The configuration protocol: every request carries the header X-Application-Key, one of the
 * data's applicationKeys.
 * GET status, metadata, assets, asset/&lt;name&gt;, entries[?ids=a,b], entry/&lt;id&gt;, profile;
 * POST event/start, event/quit?seconds=N. CMS entries whose _meta.draft is true are served only
 * with preview=true.
 */
class AppGridApi {

    private final LocalServer server;

    AppGridApi(LocalServer server) {
        this.server = server;
    }

    void handle(HttpExchange ex, String op) throws IOException {
        String key = ex.getRequestHeaders().getFirst("X-Application-Key");
        if (key == null || key.trim().isEmpty()) {
            LocalServer.sendError(ex, 401, "X-Application-Key missing");
            return;
        }
        StubData data = server.data;
        if (!data.appgrid.getAsJsonArray("applicationKeys").contains(new JsonPrimitive(key))) {
            LocalServer.sendError(ex, 403, "Unknown application key " + key);
            return;
        }
        Map<String, String> q = LocalServer.query(ex);
        boolean preview = "true".equals(q.get("preview"));
        if (op.equals("status")) {
            LocalServer.sendJson(ex, 200, statusJson());
        } else if (op.equals("metadata")) {
            LocalServer.sendJson(ex, 200, data.appgrid.getAsJsonObject("metadata"));
        } else if (op.equals("assets")) {
            JsonObject out = new JsonObject();
            for (String name : data.appgrid.getAsJsonObject("assets").keySet()) {
                out.addProperty(name, server.baseUrl() + "/appgrid/asset/" + name);
            }
            LocalServer.sendJson(ex, 200, out);
        } else if (op.startsWith("asset/")) {
            String name = LocalServer.decode(op.substring("asset/".length()));
            JsonElement file = data.appgrid.getAsJsonObject("assets").get(name);
            if (file == null || !Files.isRegularFile(data.dir.resolve(file.getAsString()))) {
                LocalServer.sendError(ex, 404, "No asset " + name);
                return;
            }
            LocalServer.send(ex, 200, LocalServer.contentType(file.getAsString()), data.readBytes(file.getAsString()));
        } else if (op.equals("entries")) {
            JsonArray out = new JsonArray();
            String ids = q.get("ids");
            if (ids == null) {
                for (JsonElement e : data.entries) {
                    if (visible(e.getAsJsonObject(), preview)) {
                        out.add(e);
                    }
                }
            } else {
                for (String id : ids.split(",")) {
                    JsonObject e = data.entry(id.trim());
                    if (e != null && visible(e, preview)) {
                        out.add(e);
                    }
                }
            }
            LocalServer.sendJson(ex, 200, out);
        } else if (op.startsWith("entry/")) {
            JsonObject e = data.entry(LocalServer.decode(op.substring("entry/".length())));
            if (e == null || !visible(e, preview)) {
                LocalServer.sendError(ex, 404, "No entry " + op.substring("entry/".length()));
                return;
            }
            LocalServer.sendJson(ex, 200, e);
        } else if (op.equals("profile")) {
            JsonElement profile = data.appgrid.get("profile");
            LocalServer.sendJson(ex, 200, profile != null ? profile : new JsonObject());
        } else if (op.equals("event/start") || op.equals("event/quit")) {
            if (!"POST".equals(ex.getRequestMethod())) {
                LocalServer.sendError(ex, 405, "POST only");
                return;
            }
            JsonObject event = new JsonObject();
            event.addProperty("time", System.currentTimeMillis());
            event.addProperty("event", op.substring("event/".length()));
            event.addProperty("appKey", key);
            if (op.equals("event/quit")) {
                try {
                    event.addProperty("seconds", Integer.parseInt(q.get("seconds")));
                } catch (NumberFormatException e) {
                    LocalServer.sendError(ex, 400, "seconds must be a number");
                    return;
                }
            }
            synchronized (server) {
                server.events.add(event);
            }
            LocalServer.send(ex, 204, null, null);
        } else {
            LocalServer.sendError(ex, 404, "Unknown configuration call " + op);
        }
    }

    JsonObject statusJson() {
        JsonObject out = new JsonObject();
        synchronized (server) {
            out.addProperty("status", server.status);
            if ("MAINTENANCE".equals(server.status)) {
                out.addProperty("message", StubData.str(server.data.appgrid, "maintenanceMessage"));
            }
        }
        return out;
    }

    private static boolean visible(JsonObject entry, boolean preview) {
        JsonObject meta = entry.getAsJsonObject("_meta");
        return preview || meta == null || !meta.has("draft") || !meta.get("draft").getAsBoolean();
    }
}
