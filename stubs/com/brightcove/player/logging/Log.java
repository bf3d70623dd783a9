// Stand-in for the Brightcove player SDK (com.brightcove.player): logging.
package com.brightcove.player.logging;

/**
 * Writes to the Android log.
 */
public final class Log {

    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
