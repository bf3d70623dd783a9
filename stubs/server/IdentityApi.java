/*
 * Stands in for the identity backend under the metadata's webcmsBaseUrl (POST JSON): sign-in
 * (authorise), token refresh, account details, favourites per user and the FCM token register.
 * Tokens are issued here, expire, and are checked on every call.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * POST routes under /webcms/: authorise {token, name, birthdate, gender, phone_number}, where the
 * token is a Facebook token of the sign-in stand-in ("fb.&lt;Facebook user id&gt;.&lt;random&gt;") and finds
 * the user with that facebookId (a new user at the first sign-in);
 * refreshAuth {refreshToken}, getAccountDetails {accessToken}, updateAccountDetails {accessToken,
 * name, birthdate, gender, phone_number}, getFavorites {accessToken, type}, addToFavorites and
 * removeFromFavorites {accessToken, type, id} with type favoriteShows|favoriteVideos,
 * registerFcmToken {token}. An unknown or expired token answers {"error":true,"message":"Unauthorized"}.
 */
class IdentityApi {

    private static final String[] PROFILE_KEYS = {"name", "birthdate", "gender", "phone_number"};
    private static final String[] FAVORITE_TYPES = {"favoriteShows", "favoriteVideos"};

    private final LocalServer server;
    private final SecureRandom random = new SecureRandom();

    /** Users by sub; each holds its claims, facebookId and favoriteShows/favoriteVideos maps. */
    private final Map<String, JsonObject> users = new HashMap<>();
    /** Access token to {sub, expiresAt}. */
    private final Map<String, Object[]> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final List<String> fcmTokens = new ArrayList<>();

    IdentityApi(LocalServer server) {
        this.server = server;
    }

    synchronized void reset() {
        users.clear();
        accessTokens.clear();
        refreshTokens.clear();
        fcmTokens.clear();
        for (JsonObject u : StubData.list(server.data.users)) {
            JsonObject user = u.deepCopy();
            for (String type : FAVORITE_TYPES) {
                JsonObject favorites = new JsonObject();
                if (u.has(type)) {
                    for (JsonElement id : u.getAsJsonArray(type)) {
                        favorites.add(id.getAsString(), entry());
                    }
                }
                user.add(type, favorites);
            }
            users.put(StubData.str(user, "sub"), user);
        }
    }

    /** Makes every access token issued so far expired; returns how many there were. */
    synchronized int expireAll() {
        for (Object[] token : accessTokens.values()) {
            token[1] = 0L;
        }
        return accessTokens.size();
    }

    void handle(HttpExchange ex, String op) throws IOException {
        JsonObject in;
        try {
            in = JsonParser.parseString(new String(LocalServer.body(ex), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            LocalServer.sendError(ex, 400, "Body must be a JSON object");
            return;
        }
        JsonObject out;
        synchronized (this) {
            out = answer(op, in);
        }
        if (out == null) {
            LocalServer.sendError(ex, 404, "Unknown identity call " + op);
        } else {
            LocalServer.sendJson(ex, out.has("_status") ? out.remove("_status").getAsInt() : 200, out);
        }
    }

    private JsonObject answer(String op, JsonObject in) {
        switch (op) {
            case "authorise":
                return authorise(in);
            case "refreshAuth": {
                String sub = refreshTokens.get(StubData.str(in, "refreshToken"));
                if (sub == null) {
                    return unauthorized();
                }
                String token = issue(sub);
                JsonObject out = new JsonObject();
                out.addProperty("accessToken", token);
                out.addProperty("IdToken", "id-" + sub);
                out.addProperty("TokenType", "Bearer");
                out.addProperty("expiresIn", lifetime());
                return out;
            }
            case "registerFcmToken": {
                String token = StubData.str(in, "token");
                if (token == null || token.isEmpty()) {
                    return badRequest("token is required");
                }
                if (!fcmTokens.contains(token)) {
                    fcmTokens.add(token);
                }
                return success();
            }
            case "getAccountDetails":
            case "updateAccountDetails":
            case "getFavorites":
            case "addToFavorites":
            case "removeFromFavorites":
                break;
            default:
                return null;
        }
        JsonObject user = userOf(StubData.str(in, "accessToken"));
        if (user == null) {
            return unauthorized();
        }
        switch (op) {
            case "getAccountDetails": {
                JsonObject out = new JsonObject();
                out.addProperty("sub", StubData.str(user, "sub"));
                for (String key : PROFILE_KEYS) {
                    claim(out, user, key);
                }
                claim(out, user, "custom:tenant");
                return out;
            }
            case "updateAccountDetails": {
                for (String key : PROFILE_KEYS) {
                    if (in.has(key)) {
                        user.addProperty(key, StubData.str(in, key));
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("error", false);
                out.addProperty("message", "Account details updated");
                return out;
            }
            case "getFavorites": {
                String type = StubData.str(in, "type");
                if (!isType(type)) {
                    return error("Unknown favorites type " + type);
                }
                com.google.gson.JsonArray list = new com.google.gson.JsonArray();
                for (String id : user.getAsJsonObject(type).keySet()) {
                    JsonObject item = item(type, id);
                    if (item != null) {
                        list.add(StubData.pub(item));
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("error", false);
                out.addProperty("count", String.valueOf(list.size()));
                out.add("list", list);
                return out;
            }
            default: {
                String type = StubData.str(in, "type");
                String id = StubData.str(in, "id");
                if (!isType(type)) {
                    return error("Unknown favorites type " + type);
                }
                JsonObject favorites = user.getAsJsonObject(type);
                if (op.equals("addToFavorites")) {
                    if (item(type, id) == null) {
                        return error("ItemNotFoundError: no item " + id);
                    }
                    if (favorites.has(id)) {
                        return error("DuplicatedItemIdError: " + id + " is already a favorite");
                    }
                    favorites.add(id, entry());
                } else {
                    if (id == null || !favorites.has(id)) {
                        return error("Could not find the profile item " + id);
                    }
                    favorites.remove(id);
                }
                return success();
            }
        }
    }

    private JsonObject authorise(JsonObject in) {
        String signIn = StubData.str(in, "token");
        if (signIn == null || signIn.isEmpty()) {
            return badRequest("token is required");
        }
        String[] parts = signIn.split("\\.");
        if (parts.length != 3 || !parts[0].equals("fb") || parts[1].isEmpty()) {
            return unauthorized();
        }
        String facebookId = parts[1];
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (facebookId.equals(StubData.str(u, "facebookId"))) {
                user = u;
            }
        }
        if (user == null) {
            user = new JsonObject();
            String sub = "user-" + (users.size() + 1);
            user.addProperty("sub", sub);
            user.addProperty("facebookId", facebookId);
            JsonObject pool = server.data.appgrid.getAsJsonObject("metadata").getAsJsonObject("identityPoolSetting");
            user.addProperty("custom:tenant", pool == null ? null : StubData.str(pool, "tenant"));
            for (String type : FAVORITE_TYPES) {
                user.add(type, new JsonObject());
            }
            users.put(sub, user);
        }
        for (String key : PROFILE_KEYS) {
            String value = StubData.str(in, key);
            String stored = StubData.str(user, key);
            if (value != null && !value.isEmpty() && (stored == null || stored.isEmpty())) {
                user.addProperty(key, value);
            }
        }
        String sub = StubData.str(user, "sub");
        String refresh = "rt-" + hex();
        refreshTokens.put(refresh, sub);
        JsonObject profiles = new JsonObject();
        for (String type : FAVORITE_TYPES) {
            JsonObject holder = new JsonObject();
            holder.add("favorites", user.getAsJsonObject(type).deepCopy());
            profiles.add(type, holder);
        }
        JsonObject out = new JsonObject();
        out.addProperty("accessToken", issue(sub));
        out.addProperty("refreshToken", refresh);
        out.addProperty("expiresIn", lifetime());
        out.addProperty("tokenType", "Bearer");
        out.addProperty("IdToken", "id-" + sub);
        out.addProperty("profiles", profiles.toString());
        return out;
    }

    /** Copies the user's claim; a claim the user doesn't have is left out. */
    private static void claim(JsonObject out, JsonObject user, String key) {
        if (StubData.str(user, key) != null) {
            out.addProperty(key, StubData.str(user, key));
        }
    }

    private String issue(String sub) {
        String token = "at-" + hex();
        accessTokens.put(token, new Object[]{sub, System.currentTimeMillis() + lifetime() * 1000L});
        return token;
    }

    private JsonObject userOf(String accessToken) {
        Object[] token = accessToken == null ? null : accessTokens.get(accessToken);
        if (token == null || (Long) token[1] <= System.currentTimeMillis()) {
            return null;
        }
        return users.get((String) token[0]);
    }

    private JsonObject item(String type, String id) {
        return "favoriteShows".equals(type) ? server.data.show(id) : server.data.video(id);
    }

    private int lifetime() {
        JsonElement e = server.data.appgrid.get("accessTokenLifetimeSeconds");
        return e == null ? 3600 : e.getAsInt();
    }

    private static boolean isType(String type) {
        return FAVORITE_TYPES[0].equals(type) || FAVORITE_TYPES[1].equals(type);
    }

    private static JsonObject entry() {
        JsonObject o = new JsonObject();
        o.addProperty("addedAt", System.currentTimeMillis());
        return o;
    }

    private String hex() {
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", true);
        o.addProperty("message", message);
        return o;
    }

    private static JsonObject unauthorized() {
        return error("Unauthorized");
    }

    private static JsonObject badRequest(String message) {
        JsonObject o = error(message);
        o.addProperty("_status", 400);
        return o;
    }
}
