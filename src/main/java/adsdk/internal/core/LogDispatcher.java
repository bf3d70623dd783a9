/*
 * Passes each log item to every registered listener in the order they were added; a listener that
 * throws stops delivery to the ones after it.
 */
package adsdk.internal.core;

import com.velmenix.pulse.LogItem;
import com.velmenix.pulse.LogListener;

import java.util.LinkedList;
import java.util.List;

public class LogDispatcher {
    public final List<LogListener> listeners = new LinkedList<>();

    public void addListener(LogListener listener) {
        // Null listeners are dropped here, so dispatch never meets one.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void dispatch(final LogItem logItem) {
        for (LogListener l : listeners) {
            l.onLog(logItem);
        }
    }
}
