/*
 * Static helpers for layout, asset text, paging and player setup, with no shared state between
 * them. The playback helpers turn stream and DRM descriptions given as strings into ExoPlayer
 * content-type constants, DRM UUIDs and a map of custom data. Where the input is empty or
 * unrecognised, they return null or infer the type from the stream URL.
 */
package com.alberix.pyoneplay.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.service.ovp.model.Asset;
import hu.sydator.commons.service.ovp.model.PagedResponse;
import hu.sydator.commons.service.vikimap.model.Media;
import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.tools.ComponentTools;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

public class Tools {

    public static float getDetailsHeaderAspect(Context context) {
        int screenOrientation = context.getResources().getConfiguration().orientation;
        boolean isPortrait = (screenOrientation == Configuration.ORIENTATION_PORTRAIT);

        // Any orientation other than portrait, including an undefined one, gets the wider value.
        return isPortrait ? 1.7764705f : 2.694737f;
    }

    public static String getYearString(Asset asset) {
        // A published date of 0 counts as missing. Otherwise the year is formatted in the device's
        // default time zone, so a date near a year boundary can show a different year in another
        // zone.
        if (asset.getPublishedDate() == 0) {
            return null;
        }

        return new SimpleDateFormat("yyyy").format(asset.getPublishedDate());
    }

    public static FragmentManager getSupportFragmentManager(Context context) {
        // Returns null when the context does not lead to an AppCompatActivity or the lookup yields
        // null.
        try {
            AppCompatActivity activity = (AppCompatActivity) ComponentTools.getActivityFromContext(context);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            return fragmentManager;
        } catch (ClassCastException | NullPointerException ex) {
            return null;
        }
    }

    public static String getMenuItemIcon(MenuItem menuItem) {
        if (menuItem.getIcon() != null && !menuItem.getIcon().isEmpty()) {
            return ((Media) menuItem.getIcon().get(0)).getFileUrl();
        }
        return null;
    }

    /**
     * Counts the items covered up to the current page, treating the first page as number 1. For
     * example, page 3 of size 20 holding 15 entries covers 55 items, so more pages exist while
     * totalCount exceeds 55.
     */
    public static boolean hasMorePages(PagedResponse resp) {
        return (resp.getPageNumber() - 1) * resp.getPageSize() + resp.getEntries().size() < resp.getTotalCount();
    }

    /**
     * A null text hides the view, but setting a non-null text does not make a hidden view visible
     * again.
     */
    public static boolean conditionalSetText(TextView tv, String text) {
        if (tv == null) {
            return false;
        } else if (text == null) {
            tv.setVisibility(View.GONE);
            return false;
        } else {
            tv.setText(text);
            return true;
        }
    }

    public static void postRefresh(final ViewPager viewPager) {
        // The refresh runs later on the view's thread, so the adapter is checked at that point
        // rather than now.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                if (viewPager != null && viewPager.getAdapter() != null) {
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }
        });
    }

    public static final String MEDIATYPE_DASH = "dash";
    public static final String MEDIATYPE_SS = "smooth streaming";
    public static final String MEDIATYPE_HLS = "hls";
    public static final String DRM_WIDEVINE = "widevine";
    public static final String DRM_PLAYREADY = "playready";

    /**
     * A given type matches case-insensitively, so "HLS" gives C.TYPE_HLS. An empty or unrecognised
     * type falls back to guessing from the stream URL.
     */
    public static int getMediaType(String stream, String mediaType) {
        if (TextUtils.isEmpty(mediaType)) {
            return Util.inferContentType(stream);
        } else {
            switch (mediaType.toLowerCase()) {
                case Tools.MEDIATYPE_DASH:
                    return C.TYPE_DASH;
                case Tools.MEDIATYPE_SS:
                    return C.TYPE_SS;
                case Tools.MEDIATYPE_HLS:
                    return C.TYPE_HLS;
            }
        }
        return Util.inferContentType(stream);
    }

    /**
     * Matches case-insensitively and returns null for an empty or unknown scheme name.
     */
    public static UUID getDrmSchemeUUID(String drmScheme) {
        if (TextUtils.isEmpty(drmScheme)) {
            return null;
        } else {
            switch (drmScheme.toLowerCase()) {
                case DRM_WIDEVINE:
                    return C.WIDEVINE_UUID;
                case DRM_PLAYREADY:
                    return C.PLAYREADY_UUID;
            }
        }
        return null;
    }

    /**
     * Returns null for a null or empty object, and also for content Gson rejects with a
     * JsonSyntaxException; in that case the raw data is logged.
     */
    public static HashMap<String, String> parseDrmCustomData(JSONObject customData) {
        if (customData == null || customData.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(customData.toString(), new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            L.w("Tools.parseDrmCustomData()", "Failed to parse customData: " + customData);
            return null;
        }
    }
}
