/*
 * Static helpers for running code on the Android main thread, debug logging, cache-buster values,
 * adding optional query parameters to a Uri.Builder, and mapping ad errors to tracking errors. The
 * append helpers leave out a parameter whose value is missing, empty or zero, so callers can pass
 * every value without checking it first.
 */
package adsdk.internal.core;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velmenix.pulse.Pulse;
import com.velmenix.pulse.PulseAdError;
import com.velmenix.pulse.TrackingError;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class SdkUtils {

    /**
     * Runs the task at once when the caller is already on the main thread; otherwise the task is
     * posted to the main looper and runs later without the caller waiting. A thread with no looper
     * gets null from myLooper and also posts.
     */
    public static void runOnMainThread(Runnable runnable) {
        Looper myLooper = Looper.myLooper();
        if (myLooper != Looper.getMainLooper()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Writes to logcat under the PulseSDK tag only when debugging is enabled.
     */
    public static void logDebug(String message) {
        Pulse pulse = Pulse.Holder.instance;
        if (Pulse.isDebuggingEnabled()) {
            Log.d("PulseSDK", message);
        }
    }

    /**
     * Decimal digits from the low 64 bits of a random UUID, with the sign removed by Math.abs.
     */
    public static String newCacheBuster() {
        return String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
    }

    public static <T> void appendObjectParameter(Uri.Builder builder, String key, T param) {
        if (param != null) {
            builder.appendQueryParameter(key, param.toString());
        }
    }

    /**
     * Zero is treated as unset, so 0.0 adds nothing while 1.5 adds 1.5.
     */
    public static void appendDoubleParameter(Uri.Builder builder, String key, Double param) {
        if (param != 0) {
            builder.appendQueryParameter(key, param.toString());
        }
    }

    /**
     * Zero means unset here, so a real value of 0 is never sent.
     */
    public static void appendIntParameter(Uri.Builder builder, String key, int param) {
        if (param != 0) {
            builder.appendQueryParameter(key, String.valueOf(param));
        }
    }


    /**
     * Null and empty strings are left out; both list helpers end up here.
     */
    public static void appendStringParameter(Uri.Builder builder, String key, String param) {
        if (param != null && param.length() > 0) {
            builder.appendQueryParameter(key, param);
        }
    }

    /**
     * Joins the floats with the separator and writes whole numbers without a fraction, so [5.0,
     * 12.5] with "," gives 5,12.5.
     */
    public static void appendFloatListParameter(Uri.Builder builder, String key, List<Float> values, String separator) {
        if (values != null && values.size() > 0) {
            StringBuilder sb = new StringBuilder();

            int last = values.size() - 1;
            Iterator<Float> it = values.iterator();
            for (int i = 0; it.hasNext(); ++i) {
                sb.append(formatFloat(it.next()));
                // The separator follows every item except the last.
                if (i < last) {
                    sb.append(separator);
                }
            }

            appendStringParameter(builder, key, sb.toString());
        }
    }

    /**
     * Joins any elements by their toString form; a null element appears as the text null.
     */
    public static void appendJoinedList(Uri.Builder builder, String key, List values, String separator) {
        if (values != null && values.size() > 0) {
            StringBuilder sb = new StringBuilder();

            int last = values.size() - 1;
            Iterator it = values.iterator();
            for (int i = 0; it.hasNext(); ++i) {
                sb.append(it.next());
                if (i < last) {
                    sb.append(separator);
                }
            }

            appendStringParameter(builder, key, sb.toString());
        }
    }

    /**
     * Maps the first four PulseAdError ordinals to media-file tracking errors and returns null for
     * any other ordinal.
     */
    public static TrackingError trackingErrorOf(PulseAdError error) {
        // ordinals of PulseAdError
        switch (error.ordinal()) {
            case 0:
                return TrackingError.CREATIVE_MEDIA_FILE_NOT_FOUND;
            case 1:
                return TrackingError.CREATIVE_MEDIA_FILE_TIMEOUT;
            case 2:
                return TrackingError.CREATIVE_NO_SUPPORTED_MEDIA_FILE_FOUND;
            case 3:
                return TrackingError.CREATIVE_MEDIA_FILE_DISPLAY_ERROR;
        }
        return null;
    }

    /**
     * Drops a zero fraction, so 3.0f gives 3 and 2.5f gives 2.5. A value beyond the int range,
     * such as 1e10f, is clamped by the cast, no longer equals it, and keeps the float form 1.0E10.
     */
    public static String formatFloat(float x) {
        int intPart = (int) x;
        return x == intPart ? String.valueOf(intPart) : String.valueOf(x);
    }
}
