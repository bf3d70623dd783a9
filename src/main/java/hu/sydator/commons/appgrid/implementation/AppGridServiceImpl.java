/*
 * Fetches assets, metadata, the profile, the application status and CMS entries from a
 * configuration server, and posts start and quit events to it. Every call ends in request, which
 * appends a relative path to the endpoint, sends the key, and records the offset between the
 * server's Date header and the local clock. It then maps the status code to an AppGridException
 * and returns the body bytes, which getObject and getArray parse as UTF-8 JSON. The instance is
 * itself each sub-service, so cms(), logging(), user() and cache() return this and share its clock
 * offset and gid.
 */
package hu.sydator.commons.appgrid.implementation;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import hu.sydator.commons.appgrid.AppGridCacheService;
import hu.sydator.commons.appgrid.AppGridCmsService;
import hu.sydator.commons.appgrid.AppGridLoggingService;
import hu.sydator.commons.appgrid.AppGridService;
import hu.sydator.commons.appgrid.AppGridUserService;
import hu.sydator.commons.appgrid.AsyncAppGridService;
import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.appgrid.model.AppGridException.StatusCode;
import hu.sydator.commons.appgrid.model.ApplicationStatus;
import hu.sydator.commons.appgrid.model.Profile;
import hu.sydator.commons.appgrid.model.cms.OptionalParams;
import hu.sydator.commons.logging.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the configuration server over plain HTTP and JSON. The endpoint is the app's string
 * resource "appgrid_endpoint"; every request carries the application key in the
 * X-Application-Key header, and the server clock is taken from each response's Date header.
 * A server that cannot be reached gives NO_RESPONSE, an unknown entry, asset or key
 * KEY_NOT_FOUND, any other error status or unreadable body INVALID_RESPONSE.
 */
public class AppGridServiceImpl implements AppGridService, AppGridCmsService, AppGridLoggingService,
        AppGridUserService, AppGridCacheService {

    private static final String TAG = "AppGridService";
    private static final String ENDPOINT_RESOURCE = "appgrid_endpoint";
    /**
     * Used as both the connect and the read timeout; when either runs out the resulting
     * IOException becomes NO_RESPONSE.
     */
    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final String appKey;
    private final String endpoint;
    /** Events are sent one after the other, off the calling (UI) thread. */
    private final ExecutorService eventExecutor = Executors.newSingleThreadExecutor(r -> {
        // A daemon thread, so a queued or running event does not keep the runtime from exiting.
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Milliseconds to add to the local clock to get the server's; for example, a server Date of
     * 10:00:05 read at local 10:00:00 gives +5000. It is written by whichever request finished
     * last, including ones on the event thread, and stays 0 until a response carries a Date
     * header.
     */
    private volatile long serverTimeOffset;
    /**
     * Written by getProfile on whatever thread calls it and read by getGid.
     */
    private volatile String gid;

    public AppGridServiceImpl(Context context, String appKey) {
        // Looks the string resource up by name; getIdentifier returns 0 when it is absent, and
        // getString then throws Resources.NotFoundException.
        this(context, appKey, context.getString(context.getResources().getIdentifier(ENDPOINT_RESOURCE, "string", context.getPackageName())));
    }

    public AppGridServiceImpl(Context context, String appKey, String endpoint) {
        // The application context is kept when there is one, so the service does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appKey = appKey;
        this.endpoint = endpoint.endsWith("/") ? endpoint : endpoint + "/";
    }

    @Override
    public String getEndpoint() {
        return endpoint;
    }

    @Override
    public String getAppKey() {
        return appKey;
    }

    @Override
    public long getServerTime() {
        // This is the plain local time until a response has set the offset.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    @Override
    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return the "gid" of the last profile fetched, or null
     */
    @Override
    public String getGid() {
        return gid;
    }

    @Override
    public AppGridCmsService cms() {
        return this;
    }

    @Override
    public AppGridLoggingService logging() {
        return this;
    }

    @Override
    public AppGridUserService user() {
        return this;
    }

    @Override
    public AsyncAppGridService async() {
        return new AsyncAppGridServiceImpl(this);
    }

    @Override
    public AppGridCacheService cache() {
        return this;
    }

    @Override
    public byte[] getAsset(Context context, String filename) throws AppGridException {
        checkNotNull("filename", filename);
        // Uri.encode keeps the name as a single path segment: "img/a b.png" becomes
        // "img%2Fa%20b.png".
        return request("GET", "asset/" + Uri.encode(filename));
    }

    @Override
    public Map<String, byte[]> getAllAssetsRaw(Context context) throws AppGridException {
        // Makes one list request and then one request per asset name, so N assets cost N+1 round
        // trips; the first failing asset ends the call with its exception and returns no partial
        // map.
        Map<String, byte[]> result = new HashMap<>();
        for (String name : getAllAssets(context).keySet()) {
            result.put(name, getAsset(context, name));
        }
        return result;
    }

    @Override
    public Map<String, String> getAllAssets(Context context) throws AppGridException {
        // optString turns each value into text, so numbers or nested objects arrive as their JSON
        // form.
        return toStringMap(getObject("assets"));
    }

    @Override
    public JSONObject getAllMetadataRaw(Context context) throws AppGridException {
        return getObject("metadata");
    }

    @Override
    public Map<String, String> getAllMetadata(Context context) throws AppGridException {
        return toStringMap(getAllMetadataRaw(context));
    }

    @Override
    public String getMetadata(Context context, String key) throws AppGridException {
        checkNotNull("key", key);
        JSONObject metadata = getAllMetadataRaw(context);
        // has() separates an absent key, reported as KEY_NOT_FOUND, from a present one; the whole
        // metadata object is fetched for each lookup.
        if (!metadata.has(key)) {
            throw new AppGridException(StatusCode.KEY_NOT_FOUND, key);
        }
        return metadata.optString(key);
    }

    @Override
    public Profile getProfile(Context context) throws AppGridException {
        JSONObject profile = getObject("profile");
        // Overwritten on every successful fetch; a profile without "gid" resets it to null.
        gid = profile.optString("gid", null);
        return new Profile(profile);
    }

    /**
     * A server that cannot be asked does not block the application: any failure is logged and
     * reported as ACTIVE. Only the server's own "MAINTENANCE" answer gives MAINTENANCE.
     */
    @Override
    public ApplicationStatus getApplicationStatus(Context context) {
        try {
            JSONObject status = getObject("status");
            // The comparison ignores case, so "maintenance" also counts; a missing or other value
            // means ACTIVE.
            boolean maintenance = ApplicationStatus.Status.MAINTENANCE.name().equalsIgnoreCase(status.optString("status"));
            return new ApplicationStatus(maintenance ? ApplicationStatus.Status.MAINTENANCE : ApplicationStatus.Status.ACTIVE,
                    status.optString("message", null));
        } catch (AppGridException e) {
            L.w(e);
            return new ApplicationStatus(ApplicationStatus.Status.ACTIVE, null);
        }
    }

    @Override
    public JSONObject getEntry(Context context, String id, OptionalParams optionalParams) throws AppGridException {
        checkNotNull("id", id);
        // For example, id "a/b" with preview set requests "entry/a%2Fb?preview=true".
        return getObject("entry/" + Uri.encode(id) + query(null, optionalParams));
    }

    @Override
    public JSONArray getEntries(Context context, List<String> ids, OptionalParams optionalParams) throws AppGridException {
        checkNotNull("ids", ids);
        // An empty list is answered locally without a request; a null list was already rejected
        // with INVALID_PARAMETERS.
        if (ids.isEmpty()) {
            return new JSONArray();
        }
        StringBuilder idList = new StringBuilder();
        for (String id : ids) {
            // Each id is encoded before joining, so a comma inside an id becomes %2C and cannot
            // split it: ["a", "b c"] gives "ids=a,b%20c".
            idList.append(idList.length() > 0 ? "," : "").append(Uri.encode(id));
        }
        return getArray("entries" + query("ids=" + idList, optionalParams));
    }

    @Override
    public JSONArray getAllEntries(Context context, OptionalParams optionalParams) throws AppGridException {
        return getArray("entries" + query(null, optionalParams));
    }

    @Override
    public void applicationStart() {
        sendEvent("event/start");
    }

    @Override
    public void applicationQuit(int seconds) {
        sendEvent("event/quit?seconds=" + seconds);
    }

    private void sendEvent(final String path) {
        // The single thread posts events in submission order, so a start is sent before a later
        // quit; the caller returns at once.
        eventExecutor.execute(() -> {
            try {
                request("POST", path);
            } catch (AppGridException e) {
                L.w(TAG, "Event " + path + " not sent: " + e.getMessage());
            }
        });
    }

    /**
     * Four cases: (null, no preview) gives ""; (null, preview) gives "?preview=true"; ("ids=a", no
     * preview) gives "?ids=a"; ("ids=a", preview) gives "?ids=a&preview=true". A null
     * optionalParams means no preview.
     */
    private static String query(String first, OptionalParams optionalParams) {
        boolean preview = optionalParams != null && optionalParams.isPreview();
        if (first == null && !preview) {
            return "";
        }
        return "?" + (first == null ? "preview=true" : first + (preview ? "&preview=true" : ""));
    }

    private static void checkNotNull(String name, Object value) throws AppGridException {
        if (value == null) {
            throw new AppGridException(StatusCode.INVALID_PARAMETERS, "\"" + name + "\" can not be null.");
        }
    }

    private static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    /**
     * Exceptions from request pass through unchanged; only a parse failure becomes
     * INVALID_RESPONSE.
     */
    private JSONObject getObject(String path) throws AppGridException {
        try {
            return new JSONObject(new String(request("GET", path), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new AppGridException(StatusCode.INVALID_RESPONSE, e);
        }
    }

    private JSONArray getArray(String path) throws AppGridException {
        try {
            return new JSONArray(new String(request("GET", path), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new AppGridException(StatusCode.INVALID_RESPONSE, e);
        }
    }

    /**
     * @return the response body of a 2xx answer
     */
    private byte[] request(String method, String path) throws AppGridException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("X-Application-Key", appKey);
            // Events carry their data in the path, so the output stream is opened and closed at
            // once to send an empty body.
            if ("POST".equals(method)) {
                connection.setDoOutput(true);
                connection.getOutputStream().close();
            }
            // The Date header is read before the status is checked, so error answers also update
            // the clock offset.
            int code = connection.getResponseCode();
            long date = connection.getHeaderFieldDate("Date", 0);
            // getHeaderFieldDate gives 0 for a missing or unparsable header, and the previous
            // offset is then kept.
            if (date > 0) {
                serverTimeOffset = date - System.currentTimeMillis();
            }
            // For example, a missing asset gives "KEY_NOT_FOUND: asset/x.png".
            if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new AppGridException(StatusCode.KEY_NOT_FOUND, path);
            }
            if (code < 200 || code >= 300) {
                throw new AppGridException(StatusCode.INVALID_RESPONSE, "HTTP " + code + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the whole body into memory in 8 KB chunks until the stream ends.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        } catch (IOException e) {
            throw new AppGridException(StatusCode.NO_RESPONSE, e);
        } finally {
            // Runs on every path, including failures.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
