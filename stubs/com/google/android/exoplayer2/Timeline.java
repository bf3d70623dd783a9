// Stand-in for ExoPlayer 2.8's Timeline: the windows (playlist items) of the prepared media and
// their durations.
package com.google.android.exoplayer2;

/**
 * The structure of the prepared media: one window per playlist item.
 */
public class Timeline {

    public static final Timeline EMPTY = new Timeline(new long[0]);

    private final long[] windowDurationsMs;

    public Timeline(long[] windowDurationsMs) {
        this.windowDurationsMs = windowDurationsMs;
    }

    public int getWindowCount() {
        return windowDurationsMs.length;
    }

    public boolean isEmpty() {
        return windowDurationsMs.length == 0;
    }

    /**
     * Returns the window's duration in milliseconds, or {@link C#TIME_UNSET} if not known.
     */
    public long getWindowDurationMs(int windowIndex) {
        return windowDurationsMs[windowIndex];
    }
}
