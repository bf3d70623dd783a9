package com.velmenix.pulse;

import adsdk.internal.core.TrackedItem;
import adsdk.internal.core.Trackable;

/**
 * Errors tracked on an ad (the first three) or on one of its creatives (the rest). Code maps
 * them by position, so the order is fixed.
 */
public enum TrackingError {
    AD_NO_AD(VastError.NO_VAST_RESPONSE_ERROR),
    AD_TYPE_NOT_SUPPORTED(VastError.AD_TYPE_NOT_SUPPORTED_ERROR),
    AD_UNDEFINED(VastError.UNDEFINED_ERROR),
    CREATIVE_MEDIA_FILE_NOT_FOUND(VastError.FILE_NOT_FOUND_ERROR),
    CREATIVE_MEDIA_FILE_TIMEOUT(VastError.MEDIA_FILE_TIMEOUT_ERROR),
    CREATIVE_NO_SUPPORTED_MEDIA_FILE_FOUND(VastError.NO_SUPPORTED_MEDIA_FILE_ERROR),
    CREATIVE_MEDIA_FILE_DISPLAY_ERROR(VastError.MEDIA_FILE_DISPLAY_ERROR);

    /**
     * VAST error codes, which fill the [ERRORCODE] macro. INVALID_ERROR marks "no error".
     */
    public enum VastError {
        INVALID_ERROR(0),
        XML_PARSING_ERROR(100),
        AD_TYPE_NOT_SUPPORTED_ERROR(200),
        WRAPPER_ERROR(300),
        WRAPPER_TIMEOUT_ERROR(301),
        NO_VAST_RESPONSE_ERROR(303),
        FILE_NOT_FOUND_ERROR(401),
        MEDIA_FILE_TIMEOUT_ERROR(402),
        NO_SUPPORTED_MEDIA_FILE_ERROR(403),
        MEDIA_FILE_DISPLAY_ERROR(405),
        UNDEFINED_ERROR(900);

        public final int a;

        VastError(int code) {
            this.a = code;
        }
    }

    /**
     * The SDK's own error codes, which fill the [PULSE_ERROR] macro of report URLs.
     */
    public enum PulseError {
        XML_PARSING_ERROR(1),
        NO_VAST_RESPONSE_ERROR(2),
        UNDEFINED_ERROR(3),
        PASSBACK_TIMEOUT_ERROR(4),
        WRAPPER_TIMEOUT_ERROR(5),
        WRAPPER_ERROR(6),
        AD_TYPE_NOT_SUPPORTED_ERROR(7),
        LINEAR_MEDIA_FILE_NOT_FOUND_ERROR(8),
        START_AD_TIMEOUT_ERROR(9),
        NO_SUPPORTED_MEDIA_FILE_FOUND_ERROR(10),
        MEDIA_FILE_DISPLAY_ERROR(11);

        public final int a;

        PulseError(int code) {
            this.a = code;
        }
    }

    private final VastError code;

    TrackingError(VastError code) {
        this.code = code;
    }

    /**
     * The VAST code of this error on the given trackable, or INVALID_ERROR when the error does not
     * apply to it: ad errors apply to ads, creative errors to an ad's items.
     */
    public VastError a(Trackable trackable) {
        boolean adError = ordinal() < 3;
        if (adError ? trackable instanceof Ad : trackable instanceof TrackedItem) {
            return code;
        }
        return VastError.INVALID_ERROR;
    }
}
