/*
 * Thin static overloads that send each parameter type of a request URL to a matching SdkUtils
 * helper, so callers append any value through one method name.
 */
package adsdk.internal.core;

import android.net.Uri;

import java.util.List;

/**
 * Query parameter helpers of the session request, on top of the SdkUtils append helpers: null,
 * empty and zero values are left out.
 */
public class QueryParams {

    public static void appendParameter(Uri.Builder builder, String key, String value) {
        SdkUtils.appendStringParameter(builder, key, value);
    }

    public static void appendParameter(Uri.Builder builder, String key, int value) {
        SdkUtils.appendIntParameter(builder, key, value);
    }

    /**
     * Handled inline rather than by a helper. A value equal to 0 is left out, and -0f compares
     * equal to 0 as well; any other value is written in the text SdkUtils.formatFloat gives.
     */
    public static void appendParameter(Uri.Builder builder, String key, float value) {
        if (value != 0) {
            builder.appendQueryParameter(key, SdkUtils.formatFloat(value));
        }
    }

    public static void appendParameter(Uri.Builder builder, String key, Object value) {
        SdkUtils.appendObjectParameter(builder, key, value);
    }

    public static void appendList(Uri.Builder builder, String key, List values, String separator) {
        SdkUtils.appendJoinedList(builder, key, values, separator);
    }

    public static void appendPositions(Uri.Builder builder, String key, List<Float> values, String separator) {
        SdkUtils.appendFloatListParameter(builder, key, values, separator);
    }

    /**
     * Returns a new cache-buster value from SdkUtils on each call.
     */
    public static String randomValue() {
        return SdkUtils.newCacheBuster();
    }
}
