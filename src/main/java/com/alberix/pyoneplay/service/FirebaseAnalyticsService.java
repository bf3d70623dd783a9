/*
 * Sends app analytics events to Firebase Analytics. Each method builds a Bundle of string
 * parameters and logs it under a fixed event name. Callers get the shared instance from the lazy
 * getter and pass it into each static log method; the log methods never read the stored field
 * themselves. Related methods form families that share one event name: a plain call for the user's
 * action, a status variant that adds nonInteractive as the string true, and an error variant that
 * adds an error key, in some cases instead of action. Every value is put as a String, so flags and
 * ids arrive as text.
 */
package com.alberix.pyoneplay.service;

import android.content.Context;
import android.os.Bundle;

import com.alberix.pyoneplay.VikiApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsService {

	/**
	 * Cached instance shared by all callers. Nothing in this class assigns it except
	 * getmFirebaseAnalytics, so it stays null until that method first runs.
	 */
	public static FirebaseAnalytics mFirebaseAnalytics;

	public static FirebaseAnalytics getmFirebaseAnalytics(Context c) {
		// The Context argument is not read. The instance always comes from the application
		// context, and the first call fixes it for the rest of the process.
		if (mFirebaseAnalytics == null) {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(VikiApplication.getContext());
		}
		return mFirebaseAnalytics;

	}
//	############## Send Page Load event call to firebase. #####################
	public static void logPageLoad(FirebaseAnalytics pFirebaseAnalytics, String className, String userId) {
		Bundle param = new Bundle();
		// userId is accepted but not put into the bundle. Only the class name is sent, under the
		// event name page.
		param.putString("ClassName", className);
		pFirebaseAnalytics.logEvent("page", param);
	}

//  ############## Send Page Load event call to firebase with any extra param  #####################
	public static void logPageLoad(FirebaseAnalytics pFirebaseAnalytics, String className, String userId, String name, String value) {
		Bundle param = new Bundle();
		param.putString("ClassName", className);
		// The extra pair goes in under a key the caller chooses. For example, a name of ClassName
		// would overwrite the class name set just above.
		param.putString(name, value);
		pFirebaseAnalytics.logEvent("page", param);
	}

	//	############## Send Search  event call to firebase. #####################
	public static void logSearchEvent(FirebaseAnalytics pFirebaseAnalytics, String uid, String keyword) {

		String action = "Search";
		Bundle param = new Bundle();
		param.putString("action", action);
		param.putString("uid", uid);
		param.putString("keyword", keyword);
		// Search is both the event name and the action value here.
		pFirebaseAnalytics.logEvent(action, param);
	}

	public static void logSearchResultEvent(FirebaseAnalytics pFirebaseAnalytics, String resultAction, String uid, String keyword) {

		String action = "Search";
		Bundle param = new Bundle();
		// This is logged under the Search event, but its action value is the caller's
		// resultAction. Result events therefore share one event name with searches and differ only
		// by this value and by nonInteractive.
		param.putString("action", resultAction);
		param.putString("uid", uid);
		param.putString("keyword", keyword);
		param.putString("nonInteractive", "true");
		pFirebaseAnalytics.logEvent(action, param);
	}

	public static void logSearchErrorEvent(FirebaseAnalytics pFirebaseAnalytics, String error, String uid, String keyword) {

		String action = "Search";
		Bundle param = new Bundle();
		// No action key is set, so an error event is told apart from a search only by the presence
		// of error.
		param.putString("error", error);
		param.putString("uid", uid);
		param.putString("keyword", keyword);
		pFirebaseAnalytics.logEvent(action, param);
	}

	// ############## Send Authentication event call to firebase. #####################
	public static void logAuthenticationEvent(FirebaseAnalytics pFirebaseAnalytics, String action) {

		Bundle param = new Bundle();
		param.putString("action", action);
		// Every authentication event, including the status and error variants, also tags the
		// platform as Android.
		param.putString("platform", "Android");
		pFirebaseAnalytics.logEvent("Authentication", param);
	}

	public static void logAuthenticationStatusEvent(FirebaseAnalytics pFirebaseAnalytics, String action, String uid) {
		Bundle param = new Bundle();
		param.putString("action", action);
		param.putString("uid", uid);
		param.putString("platform", "Android");
		param.putString("nonInteractive", "true");
		pFirebaseAnalytics.logEvent("Authentication", param);
	}

	public static void logAuthenticationErrorEvent(FirebaseAnalytics pFirebaseAnalytics, String action, String uid, String status, String error) {
		Bundle param = new Bundle();
		param.putString("action", action);
		param.putString("error", error);
		param.putString("uid", uid);
		param.putString("platform", "Android");
		param.putString("status", status);
		pFirebaseAnalytics.logEvent("Authentication", param);
	}

	/*************
	 * Video Types
	 ******************/
	public static void logVideosEvent(FirebaseAnalytics pFirebaseAnalytics, String action, String uid, String asstId,
	                                  String assetTitle, String assetType, String isAd, String showId, String showName, boolean showIdName) {

		Bundle param = new Bundle();
		param.putString("action", action);
		param.putString("uid", uid);
		param.putString("platform", "Android");
		param.putString("asset_id", asstId);
		param.putString("asset_title", assetTitle);
		param.putString("asset_type", assetType);
		param.putString("is_ad", isAd);

		// show_id and show_name are added only when showIdName is true. When it is false, those
		// keys are absent from the bundle rather than present with null.
		if (showIdName) {
			param.putString("show_id", showId);
			param.putString("show_name", showName);
		}

		pFirebaseAnalytics.logEvent("Video", param);
	}

	/*********** Video Analytics *********/

	public static void logVideosErrorEvent(FirebaseAnalytics pFirebaseAnalytics, String error, String uid, String asstId,
	                                       String assetTitle, String assetType, String isAd) {

		Bundle param = new Bundle();
		// Uses the same asset keys as logVideosEvent, with error in place of action and no show
		// keys.
		param.putString("error", error);
		param.putString("uid", uid);
		param.putString("platform", "Android");
		param.putString("asset_id", asstId);
		param.putString("asset_title", assetTitle);
		param.putString("asset_type", assetType);
		param.putString("is_ad", isAd);
		pFirebaseAnalytics.logEvent("Video", param);
	}

	/*********************** Genre Events **************************/
	public static void logGenreClickEvent(FirebaseAnalytics pFirebaseAnalytics, String uid, String userId, String genreName, String genreId) {
		String action = "Genre_Click";
		Bundle param = new Bundle();
		param.putString("action", action);
		param.putString("uid", uid);
		// The page parameter is filled from the userId argument.
		param.putString("page", userId);
		param.putString("GenreName", genreName);
		param.putString("GenreId", genreId);
		pFirebaseAnalytics.logEvent(action, param);
	}

	public static void logGenreClickSuccessEvent(FirebaseAnalytics pFirebaseAnalytics, String uid, String userId, String genreName, String genreId) {
		String action = "Genre_Click_Success";
		Bundle param = new Bundle();
		param.putString("action", action);
		param.putString("uid", uid);
		param.putString("page", userId);
		param.putString("GenreName", genreName);
		param.putString("GenreId", genreId);
		param.putString("nonInteractive", "true");
		// The action value is Genre_Click_Success, but the event is logged under Genre_Click, so
		// clicks and successes share one event name and differ by action and nonInteractive.
		pFirebaseAnalytics.logEvent("Genre_Click", param);
	}

	public static void logGenreClickErrorEvent(FirebaseAnalytics pFirebaseAnalytics, String error, String uid, String userId, String genreName, String genreId) {
		String action = "Genre_Click";
		Bundle param = new Bundle();
		param.putString("error", error);
		param.putString("uid", uid);
		param.putString("page", userId);
		param.putString("GenreName", genreName);
		param.putString("GenreId", genreId);
		pFirebaseAnalytics.logEvent(action, param);
	}

	public static void logShareEvent(FirebaseAnalytics pFirebaseAnalytics, String uid, String asstId, String assetTitle, String assetType, String showId, String showName, boolean showIdName) {
		// Share is used both as the event name and as the action value, and the show keys follow
		// the same showIdName rule as video events.
		String action = "Share";
		Bundle param = new Bundle();
		param.putString("action", action);
		param.putString("uid", uid);
		param.putString("platform", "Android");
		param.putString("asset_id", asstId);
		param.putString("asset_title", assetTitle);
		param.putString("asset_type", assetType);
		if (showIdName) {
			param.putString("show_id", showId);
			param.putString("show_name", showName);
		}
		pFirebaseAnalytics.logEvent(action, param);
	}

	public static void logFavouritesEvent(FirebaseAnalytics pFirebaseAnalytics, String action, String uid, String asstId, String assetTitle, String assetType) {
		Bundle param = new Bundle();
		param.putString("action", action);
		param.putString("uid", uid);
		param.putString("platform", "Android");
		param.putString("asset_id", asstId);
		param.putString("asset_title", assetTitle);
		param.putString("asset_type", assetType);

		// All three favourites methods log under the single event name Favorites. The caller's
		// action value is the only thing that separates different kinds of call.
		pFirebaseAnalytics.logEvent("Favorites", param);
	}

	public static void logFavouritesStatusEvent(FirebaseAnalytics pFirebaseAnalytics, String action, String uid, String asstId, String assetTitle, String assetType) {
		Bundle param = new Bundle();
		param.putString("action", action);
		param.putString("uid", uid);
		param.putString("platform", "Android");
		param.putString("asset_id", asstId);
		param.putString("asset_title", assetTitle);
		param.putString("asset_type", assetType);
		param.putString("nonInteractive", "true");

		pFirebaseAnalytics.logEvent("Favorites", param);
	}

	public static void logFavouritesErrorEvent(FirebaseAnalytics pFirebaseAnalytics, String action, String error, String uid, String asstId, String assetTitle, String assetType) {
		Bundle param = new Bundle();
		param.putString("action", action);
		param.putString("error", error);
		param.putString("uid", uid);
		param.putString("platform", "Android");
		param.putString("asset_id", asstId);
		param.putString("asset_title", assetTitle);
		param.putString("asset_type", assetType);

		pFirebaseAnalytics.logEvent("Favorites", param);
	}

    public static void logHeroBannerEvent(FirebaseAnalytics pFirebaseAnalytics, String uid, String id) {
        Bundle param = new Bundle();
        // The uid argument is stored under the action key, and id carries the banner identifier.
        param.putString("action", uid);
        param.putString("id", id);
        pFirebaseAnalytics.logEvent("banner_click", param);
    }
}
