package com.velmenix.pulse;

/**
 * Receives the SDK's log records.
 */
public interface LogListener {
    void onLog(LogItem logItem);
}
