/*
 * Stores one integer, an ad count, in a private SharedPreferences file named "prefres". Access
 * goes through a process-wide instance that getInstance creates lazily. The Context given to the
 * first getInstance call is kept for the instance's lifetime, and later contexts are ignored.
 */
package com.alberix.pyoneplay.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

    Context mContext;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor = null;
     static PreferenceHelper preferencesHelper;


     private static final String SHOW_AD_COUNT = "SHOW_AD_COUNT";



    public PreferenceHelper(Context mContext  ) {
        this.mContext = mContext;
        preferences = mContext.getSharedPreferences("prefres", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static synchronized PreferenceHelper getInstance(Context c) {
        if (preferencesHelper == null) {
            preferencesHelper = new PreferenceHelper(c);
        }
        return preferencesHelper;
    }

    public void setShowAdCount(int adCount) {
        editor.putInt(SHOW_AD_COUNT, adCount);
        // commit writes synchronously and its success flag is ignored; clearShowAdCount instead
        // uses the asynchronous apply.
        editor.commit();
    }

    /**
     * Returns 0 when no count has been stored or after it is cleared.
     */
    public int getShowAdCount() {
        int count = preferences.getInt(SHOW_AD_COUNT, 0);
        return count;
    }

    public void clearShowAdCount(){
        editor.remove(SHOW_AD_COUNT).apply();
    }

}
