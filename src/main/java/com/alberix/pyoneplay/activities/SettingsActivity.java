package com.alberix.pyoneplay.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.alberix.pyoneplay.R;

/**
 * The app's settings, kept in the default shared preferences: the AppGrid application key
 * ("pref_appgrid_id"), which the services use when R.bool.appgrid_id_switcher is set.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
