package com.velmenix.pulse;

/**
 * Failures the host reports for an ad. The SDK maps them by position, so the order is fixed.
 */
public enum PulseAdError {
    REQUESTED_FILE_NOT_FOUND,
    REQUEST_TIMED_OUT,
    NO_SUPPORTED_MEDIA_FILE,
    COULD_NOT_PLAY
}
