/*
 * Shared aspect ratios and an alpha value for image views; none is final, so an assignment
 * anywhere changes the value for every later reader.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

public class ImageDimensions {


    /**
     * 16 divided by 9 gives about 1.778.
     */
    public static float CAROUSEL_WIDE_TABLET = (float) 16.0f/9.0f;
    public static float CAROUSEL_WIDE_MOBILE = (float)16.0f/9.0f;


    /**
     * Alpha of 0.4, within the 0 to 1 opacity range.
     */
    public static float FAV_SHARE_ALPHA = 0.4f;

    public static float Hero_Banner_Mobile = (float) 16.0f/9.0f;

    public static float Carousel_Link_Mobile = (float) 16.0f/9.0f;
    public static float NEW_SERIES_LIST_ASPECT_TAB = 0.66666667f;
    public static float NEW_SERIES_LIST_ASPECT_MOB = 2.2f;
    public static float NEW_VIDEO_RAIL_CHANNEL_ASPECT = 4.0f;

    public static float NEW_SERIES_VIDEO_RAIL_ASPECT_TAB = 1.77710843375f;
    public static float NEW_SERIES_VIDEO_RAIL_ASPECT_MOB = 1.77894737f;

    public static float NEW_SERIES_VIDEO_RAIL_HEADER_ASPECT_MOB = 3.2f;
    public static float NEW_SERIES_VIDEO_RAIL_HEADER_ASPECT_TAB = 0.66666667f;

    public static float NEW_SERIES_VIDEO_ = 3.2f;


}
