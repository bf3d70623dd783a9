/*
 * Static helpers that read and parse bundled asset files, check connectivity, pull ids and URLs
 * out of the launching deep link, build analytics tags from start-up metadata by reflection,
 * adjust a player skin file and trigger an in-app update. Most helpers catch their own failures
 * and fall back to null, an empty string, an empty list or false. getDataFromAssets instead
 * rethrows as an unchecked exception. getIdFromDeepLinkUrl falls back on getUrlFromDeepLinkUrl,
 * and getPulseTags relies on getObjectValueFromClass.
 */
package com.alberix.pyoneplay.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alberix.pyoneplay.service.ServiceHolder;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import hu.sydator.commons.logging.L;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();

    public static byte[] getDataFromAssets(Context context, String filename) {
        try {
            InputStream is = context.getAssets().open(filename);
            // available() is taken as the whole file size and a single read() fills the buffer;
            // any IOException becomes a RuntimeException.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return buffer;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Converts raw bytes to JSONObject
     */
    public static JSONObject convertRaw2Json(byte[] rawData) {
        // Null input, empty input and text that isn't a JSON object all give null, so callers
        // can't tell these cases apart.
        if (rawData == null || rawData.length < 1)
            return null;

        String json = new String(rawData, Charset.forName("UTF-8"));
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    public static JSONArray convertRaw2JsonArray(byte[] rawData) {
        // Same contract as convertRaw2Json, for a top-level JSON array.
        if (rawData == null || rawData.length < 1) {
            return null;
        }

        String json = new String(rawData, Charset.forName("UTF-8"));
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            jsonArray = null;
        }
        return jsonArray;
    }


    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // With no active network, getActiveNetworkInfo returns null; the resulting exception
            // is caught and reported as offline.
            return netInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    public static String getIdFromDeepLinkUrl(Activity context) {
        Intent intent = context.getIntent();
        String deepLinkId = "";
        try {
            if (intent != null && intent.getData() != null && intent.getData().getPath() != null) {
                String url = intent.getData().getPath();
                // Takes the last path segment: the path /show/123 gives 123, while /show/ gives an
                // empty id and triggers the target_url fallback.
                deepLinkId = url.substring(url.lastIndexOf("/") + 1);
                if (TextUtils.isEmpty(deepLinkId)) {
                    String deepLinkUrl = AppUtils.getUrlFromDeepLinkUrl(context);
                    if (deepLinkUrl.contains("target_url=")) {
                        // Searches the decoded full URL and keeps the text after the last slash
                        // that follows target_url; for ...target_url=/video/77 the id is 77.
                        String targetUrl = deepLinkUrl.substring(deepLinkUrl.indexOf("target_url"));
                        if (targetUrl.contains("/"))
                            deepLinkId = targetUrl.substring(targetUrl.lastIndexOf("/") + 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.d(TAG, "Inside excep :" + e);
        }
        L.d(TAG, "deepLinkId :" +deepLinkId);
        return deepLinkId;
    }

    public static String getUrlFromDeepLinkUrl(Activity context) {
        String deepLinkUrl = "";
        Intent intent = context.getIntent();
        try {
            if (intent != null && intent.getData() != null) {
                deepLinkUrl = intent.getData().toString();
                // The whole URI string is percent-decoded as UTF-8, so encoded slashes inside a
                // target_url parameter become real ones.
                deepLinkUrl = URLDecoder.decode(deepLinkUrl, "UTF-8");
            }
            L.d(TAG, "deepLinkUrl: :" +deepLinkUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return deepLinkUrl;
    }

    public static String getObjectValueFromClass(Object obj, String name) {
        // Searches only fields declared on the object's runtime class, not inherited ones. A
        // matching field that can't be read or isn't a String is logged, the search goes on, and
        // the method returns null.
        for (Field field : obj.getClass().getDeclaredFields()) {
            try {
                if (field.getName().equals(name)
                ) {
                    return (String) field.get(obj);
                }
            } catch (Exception e) {
                L.e("EpisodeDetailsActivity", "Inside getObjectValueFromClass excep :" + e.toString());
            }
        }
        return null;
    }

    public static List<String> getPulseTags(Object object) {
        List<String> tags = new ArrayList<>();
        try {
            String pulseTags = ServiceHolder.appInitService.getAppgridMetadata().getPulseTags();
            if (!TextUtils.isEmpty(pulseTags) && object != null) {
                // Each comma-separated entry is a prefix plus a field name in angle brackets: with
                // the entry show_<title> and a title field equal to My Show, the tag is
                // show_My_Show.
                StringTokenizer stringTokenizer = new StringTokenizer(pulseTags, ",");
                while (stringTokenizer.hasMoreTokens()) {
                    String item = stringTokenizer.nextToken();
                    String fieldName = item.substring(item.indexOf("<") + 1, item.indexOf(">"));
                    String fieldValue = AppUtils.getObjectValueFromClass(object, fieldName);
                    // An entry whose field is missing, null or empty adds no tag.
                    if (!TextUtils.isEmpty(fieldValue)) {
                        String tagResult = item.replace(item.substring(item.indexOf("<"), item.indexOf(">") + 1), "") + fieldValue.trim().replaceAll(" ", "_");
                        tags.add(tagResult);
                        L.i("Setting Pulse Tag : " + tagResult);
                    }
                }
            }
        } catch (Exception e) {
            // An entry without both brackets makes substring throw, which lands here and returns
            // only the tags built so far; a failed metadata lookup ends the same way, with an
            // empty list.
            L.e(e.toString());
        }
        return tags;
    }

    private static JSONObject jsonFileReader(String jsonFileName, Context context) {
        JSONObject jsonDataObn = null;
        // Gson parses the asset, and the result is re-parsed into an org.json object through its
        // string form. A missing file, bad JSON or a non-object root all give null.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open(jsonFileName)))) {
            JsonParser jsonParser = new JsonParser();

            JsonObject jsonObject = (JsonObject)jsonParser.parse(bufferedReader);
            jsonDataObn = new JSONObject(jsonObject.toString());

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return jsonDataObn;
    }


    public static JSONObject enableVelmenixSkipControl(Context context, boolean enable) {
        JSONObject skinJson = new JSONObject();
        try {
            // This replaces the empty object, so a missing or unreadable skin.json makes the
            // method return null.
            skinJson = jsonFileReader("skin.json", context);

            if (skinJson != null) {
               // If skin.json has no skipControls object, the exception is caught and the loaded
               // skin comes back unchanged.
               skinJson.getJSONObject("skipControls").put("enabled", enable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return skinJson;
    }

    public static void checkUpdateRequired(Activity activity) {
        Log.i("App_Update", "checking latest version available...");
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(activity);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        // The check runs asynchronously and only success is listened for, so a failed lookup
        // produces no log or callback.
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                Log.i("App_Update", " checkUpdateRequired onSuccess");
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    Log.i("App_Update", " checkUpdateRequired update available");
                    try {
                        // Only an immediate update is started; its result reaches the activity's
                        // result callback under APP_UPDATE_REQUEST_CODE.
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo,
                                AppUpdateType.IMMEDIATE, activity, Constants.APP_UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        L.e("App Update : exception :"+e);
                    }
                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    Log.i("App_Update", "checkUpdateRequired downloaded");
                } else {
                    Log.i("App_Update", " checkForAppUpdateAvailability: something else");
                }
            }
        });
    }
}
