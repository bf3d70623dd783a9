/*
 * Log listener that converts each item's error to a string and discards the result.
 */
package adsdk.internal.core;

import com.velmenix.pulse.LogItem;
import com.velmenix.pulse.LogListener;

public final class ErrorLogListener implements LogListener {

    @Override
    public void onLog(LogItem logItem) {
        logItem.getError().toString();
    }
}
