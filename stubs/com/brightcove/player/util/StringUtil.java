// Stand-in for the Brightcove player SDK (com.brightcove.player): time formatting.
package com.brightcove.player.util;

import java.util.Locale;

/**
 * Text helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Formats milliseconds as m:ss, or h:mm:ss from one hour; negative times as 0:00.
     */
    public static String stringForTime(long millis) {
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
