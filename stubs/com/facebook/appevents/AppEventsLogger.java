/*
 * Stand-in for the Facebook SDK (app events): nothing is sent anywhere.
 */
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    public static void activateApp(Application application) {
    }
}
