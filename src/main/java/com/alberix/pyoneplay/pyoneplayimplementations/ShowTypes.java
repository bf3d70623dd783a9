/*
 * String values for show table types. EPISODE's "video" is one of the types the rail module treats
 * as a video favourite.
 */
package com.alberix.pyoneplay.pyoneplayimplementations;

/**
 * Show table type values.
 */
public class ShowTypes {

    public static final String TV_SHOW = "tvshows";
    public static final String DRAMA = "drama";
    public static final String EPISODE = "video";
}
