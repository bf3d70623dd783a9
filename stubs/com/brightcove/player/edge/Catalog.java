// Stand-in for the Brightcove player SDK (com.brightcove.player): the video catalogue client.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Looks videos up on the catalogue service: GET {@code <base>videos/<id>} with the policy key in
 * the {@code BCOV-Policy} header, off the main thread, answering on the main thread. The base URL
 * is the system property {@code brightcove.catalog.url} (default
 * {@code http://127.0.0.1:18765/catalog/}).
 * <p>
 * A found video is a JSON object with {@code id}, {@code name}, {@code duration} (ms, 0 for live)
 * and {@code sources} (its media, {@code [{"src": url}]}). Any other status is an error whose body
 * is an object (or an array of them) with {@code error_code}, {@code error_subcode} and
 * {@code message}, for example 403 with subcode CLIENT_GEO for a geo-blocked video.
 */
public class Catalog {

    public static final String BASE_URL_PROPERTY = "brightcove.catalog.url";

    private final String policyKey;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The catalogue service here has one account, so only the policy key is sent.
     */
    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.policyKey = policyKey;
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        String base = System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:18765/catalog/");
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(base + "videos/"
                        + URLEncoder.encode(String.valueOf(videoId), "UTF-8")).openConnection();
                connection.setRequestProperty("BCOV-Policy", policyKey);
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String body = in == null ? "" : read(in);
                connection.disconnect();
                if (status == HttpURLConnection.HTTP_OK) {
                    JSONObject json = new JSONObject(body);
                    JSONArray sources = json.optJSONArray("sources");
                    Video video = new Video(json.getString("id"), json.optString("name"),
                            json.optLong("duration"),
                            sources == null || sources.length() == 0 ? null : sources.getJSONObject(0).optString("src"));
                    mainHandler.post(() -> listener.onVideo(video));
                } else {
                    CatalogError error = parseError(status, body);
                    mainHandler.post(() -> listener.onError(Collections.singletonList(error)));
                }
            } catch (IOException | JSONException e) {
                CatalogError error = new CatalogError("CLIENT_ERROR", "", String.valueOf(e.getMessage()));
                mainHandler.post(() -> listener.onError(Collections.singletonList(error)));
            }
        }, "catalog").start();
    }

    private static CatalogError parseError(int status, String body) {
        JSONObject json = new JSONObject();
        try {
            String text = body.trim();
            if (text.startsWith("[")) {
                json = new JSONArray(text).getJSONObject(0);
            } else if (text.startsWith("{")) {
                json = new JSONObject(text);
            }
        } catch (JSONException e) {
            // Not JSON: the status alone describes the error.
        }
        return new CatalogError(json.optString("error_code", "HTTP_" + status),
                json.optString("error_subcode", ""),
                json.optString("message", "HTTP " + status));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
