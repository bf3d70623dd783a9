// Stand-in for the Brightcove player SDK (com.brightcove.player): argument checks.
package com.brightcove.player.util;

/**
 * Argument checks.
 */
public final class Objects {

    private Objects() {
    }

    public static <T> T requireNonNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
