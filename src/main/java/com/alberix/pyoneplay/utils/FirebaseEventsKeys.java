/*
 * Holds only public static final String constants, grouped under comment headings into keys, page
 * keys, page names and action names, plus a few fixed values such as the platform name and short
 * playback codes. There are no methods and no mutable state; other code reads the fields directly.
 * Each field is a compile-time constant, so the Java compiler copies its literal into every class
 * that uses it. A changed value therefore reaches those classes only after they are recompiled.
 */
package com.alberix.pyoneplay.utils;

public class FirebaseEventsKeys {

    // Keys
    public final static String KEY_PLATFORM = "platform";
    public final static String KEY_ACTION = "action";
    public final static String KEY_CLASS_NAME = "ClassName";
    public final static String KEY_ERROR = "error";
    public final static String KEY_STATUS = "status";
    public final static String KEY_ID = "id";
    public final static String KEY_GENRE_NAME = "GenreName";
    public final static String KEY_SEARCH_KEYWORD = "keyword";
    public final static String KEY_UID = "uid";

    //page
    public final static String KEY_SHOW_ID = "show_id";
    public final static String KEY_SHOWNAME = "show_name";
    public final static String KEY_TITLE = "title";
    public final static String KEY_CHANNEL_ID = "channelId";
    public final static String KEY_LIVE_ID = "liveId";
    public final static String KEY_GENRE_ID = "GenreId";
    public final static String KEY_VIDEO_ID = "videoId";

    // Pages
    public final static  String LOGIN = "Login";
    public final static  String HOME_PAGE = "Home";
    public final static  String LOGIN_PAGE = "Login";
    public final static String FAQ_PAGE = "FAQ";
    public final static String REPLAY_PAGE = "Replay";
    public final static String FAVOURITE_PAGE = "Replay";
    public final static String EPISODE_DETAILS_PAGE = "Episode_Detail";
    public final static String LIVE = "Live";
    public final static String VIDEO = "Video";
    public final static String REMOVE_FROM_FAVORITE = "Remove_From_Favourite";
    public final static String REMOVED_FROM_FAVORITE_SUCCESS = "Removed_From_Favourite_Success";
    public final static String ACCOUNT = "Account";
    public final static String ACCOUNT_PAGE = "Account";


    // Actions
    public final static  String ACTION_SIGNIN = "SignIn";
    public final static String ACTION_SIGNOUT = "SignOut";
    public final static  String ACTION_SIGNIN_CANCELLED = "SignIn_Cancelled";
    public final static  String signInSuccess = "Sign_In_Success";
    public final static  String signInError = "Sign_In_Error";
    public final static  String signOutSuccess = "Sign_Out_Success";
    public final static  String signOutError = "Sign_Out_Error";
    public static final  String KEY_PAGEVIEW = "pageview";
    public final static  String FAVORITES = "Favorites";
    public final static  String ADD_TO_FAVOURITE = "Add_To_Favourite";
    public final static  String addedToFavErr = "Added_to_Fav_Error";
    public final static  String removedFromFavErr = "Removed_from_Fav_Error";
    public final static String ADDED_TO_FAVOURITE_SUCCESS = "Added_To_Favourite_Success";
    public final static  String start = "Start";
    public final static  String pause = "Pause";
    public final static  String resume = "Resume";
    public final static  String completed = "Completed";
    public final static  String KEY_NON_INTERACTIVE = "nonInteractive";
    /**
     * The share entries follow one pattern for shows, videos and live: a base value, the same
     * value ending in _Success, and the same value ending in _Cancelled.
     */
    public final static  String SHARE = "Share";
    public final static  String shareShow = "Share_Show";
    public final static  String shareShowSuccess = "Share_Show_Success";
    public final static  String shareShowCancel = "Share_Show_Cancelled";
    public final static  String shareVideo = "Share_Video";
    public final static  String shareVideoSuccess = "Share_Video_Success";
    public final static  String shareVideoCancel = "Share_Video_Cancelled";
    public final static  String shareLive = "Share_Live";
    public final static  String shareLiveSuccess = "Share_Live_Success";
    public final static  String shareLiveCancel = "Share_Live_Cancelled";
    /**
     * Genre and search each pair a base value with a _Success variant built the same way.
     */
    public final static  String GENRE_CLICK = "Genre_Click";
    public final static  String GENRE_CLICK_SUCCESS = "Genre_Click_Success";
    public final static  String SEARCH = "Search";
    public final static  String SEARCH_SUCCESS = "Search_Success";
    /**
     * These page values mix underscore-separated text such as TvShow_Detail with run-together text
     * such as LiveTv and liveChannelsListing. Each string is used verbatim, and String equality is
     * case-sensitive.
     */
    public final static  String TVSHOW_PAGE = "TvShow_Detail";
    public final static  String LIVE_TV_PAGE = "LiveTv";
    public final static  String LIVE_RADIO_PAGE = "LiveRadio";
    public final static  String DRAMA_DETAIL_PAGE = "Drama_Detail";
    public final static  String CHANNEL_DETAIL_PAGE = "Channel_Detail";
    public final static  String PRIVACY_POLICY__PAGE = "Privacy_Policy";
    public final static  String TERMS_CONDITION_PAGE = "Terms_And_Condition";
    public final static  String LIVE_CHANNELS_LISTING = "liveChannelsListing";
    /**
     * Holds the platform value itself, fixed as Android for every caller.
     */
    public final static  String PLATFORM = "Android";
    public static final String playBackError = "Playback_Error";
    public final static String rewind = "RW";
    public final static String fastFrwd = "FF";
    /**
     * The keys from here down use lower snake case, unlike the camel-case keys channelId, liveId
     * and videoId earlier.
     */
    public static final String KEY_HIT_TYPE = "hit_type";
    public static final String KEY_ASSET_ID = "asset_id";
    public static final String KEY_ASSET_TITLE = "asset_title";
    public static final String KEY_IS_AD = "is_ad";
    /**
     * KEY_PAGE and PAGE hold the same string, so they are interchangeable wherever they are
     * compared.
     */
    public static final String KEY_PAGE = "page";
    public static final String PAGE = "page";
    public static final String BANNER_CLICK = "banner_click";
    public final static  String skipped = "Skipped";
    public final static  String play = "play";
    public final static  String stop = "Stop";
    public static final String KEY_ASSET_TYPE = "asset_type";
    public static final String AUTHENTICATION = "Authentication";




}
