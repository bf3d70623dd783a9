// Stand-in for ExoPlayer 2.8's util.Util: SDK_INT, inferContentType and getUserAgent.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.exoplayer2.C;

/**
 * Miscellaneous helpers.
 */
public final class Util {

    /** The SDK version of the device. */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /**
     * Infers the media type from a file name or URL: ".mpd" is DASH, ".m3u8" HLS, ".ism"/".isml"
     * (or ".../Manifest" after one of them) Smooth Streaming, anything else {@link C#TYPE_OTHER}.
     * A query string or fragment is ignored.
     */
    public static int inferContentType(String fileName) {
        if (fileName == null) {
            return C.TYPE_OTHER;
        }
        String name = fileName.toLowerCase();
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        if (name.endsWith(".mpd")) {
            return C.TYPE_DASH;
        } else if (name.endsWith(".m3u8")) {
            return C.TYPE_HLS;
        } else if (name.matches(".*\\.isml?(/manifest(\\(.+\\))?)?")) {
            return C.TYPE_SS;
        }
        return C.TYPE_OTHER;
    }

    /**
     * Returns "appName/versionName (Linux;Android release) libraryName".
     */
    public static String getUserAgent(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return context.getPackageName() + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE + ") " + applicationName;
    }
}
