/*
 * Receives a wakeful broadcast and scans its extras for the keys id and type, ignoring case. When
 * an id with a non-null value is found and the process is not in the foreground, it saves the type
 * and id in default shared preferences along with a notificationBackground flag, for the app to
 * read later. A null value leaves the matching field unchanged.
 */
package com.alberix.pyoneplay.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.alberix.pyoneplay.VikiApplication;

public class FirebaseBackgroundService extends WakefulBroadcastReceiver {
    private static final String TAG = "FirebaseService";
    /**
     * Taken from the application when the receiver is constructed. updatePref writes through this
     * context, not through the one passed to onReceive.
     */
    private Context context = VikiApplication.getContext();
    private String id, type;
    private boolean firebaseNotification = false;

    /**
     * Stores the notification id and type from the received extras
     * when the app is in the background
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "I'm in!!!");
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);
                Log.e("FirebaseDataReceiver", "Key: " + key + " Value: " + value);

                // If several keys match when case is ignored, such as id and ID, whichever is
                // iterated last sets the field.
                if (key.equalsIgnoreCase("id")) {
                    if (value != null) {
                        id = value.toString();
                        firebaseNotification = true;
                    }
                }

                if (key.equalsIgnoreCase("type")) {
                    if (value != null) {
                        type = value.toString();

                    }
                }
            }
            if (firebaseNotification) {
                // type can still be null here if no type extra arrived. Passing null to putString
                // removes the notificationType key instead of storing a value.
                if (isAppBackground())
                    updatePref(type, id);
            }
        }
    }

    private void updatePref(String type, String id) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("notificationBackground", true);
        spe.putString("notificationType", type);
        spe.putString("notificationId", id);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // onReceive does not wait for the write.
        spe.apply();

    }

    private boolean isAppBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Any importance other than foreground, such as visible, counts as background here.
        return (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }


}
