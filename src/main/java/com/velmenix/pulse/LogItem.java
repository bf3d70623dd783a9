package com.velmenix.pulse;

import java.util.List;

/**
 * One log record: where it came from, what happened and the error it carries. Wrapper requests
 * also attach the wrapper URLs they followed.
 */
public class LogItem {
    public enum Source {AD, OMID, SESSION, TRACKER}

    public enum Event {WARNING, INVALID_ARGUMENT, INVALID_RESPONSE, ILLEGAL_OPERATION, NO_AD_RESPONSE, GENERAL_ERROR}

    public final Source source;
    public final Event event;
    public final Error error;
    public final List<String> urls;

    public LogItem(Source source, Event event, Error error) {
        this(source, event, error, null);
    }

    public LogItem(Source source, Event event, Error error, List<String> urls) {
        this.source = source;
        this.event = event;
        this.error = error;
        this.urls = urls;
    }

    public Error getError() {
        return error;
    }

    @Override
    public String toString() {
        return source + " " + event + ": " + error + (urls != null ? " " + urls : "");
    }
}
