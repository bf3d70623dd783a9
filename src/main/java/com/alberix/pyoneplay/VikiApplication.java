/*
 * Sets up shared libraries once per process and sends app start and quit events through the
 * service holder. onCreate configures Picasso image loading, the overscroll color, a cache size of
 * 50, logging, Facebook app events and Firebase with Crashlytics. The static fields hold values
 * shared across screens; pulseUUID is what the player activity uses as the ad ID when ad tracking
 * is limited.
 */
package com.alberix.pyoneplay;

import com.facebook.appevents.AppEventsLogger;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.utils.PicassoImplementation;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import hu.sydator.commons.cache.call.CachedCall;
import hu.sydator.commons.logging.L;
import hu.sydator.commons.tools.ComponentTools;
import hu.sydator.commons.tools.ImageLoader;
import hu.sydator.commons.tools.VdkApplication;

import me.zalvivan.mdetect.MDetect;

public class VikiApplication extends VdkApplication {

    /**
     * Width and height are not set here, so they stay 0 until a caller uses the setters.
     */
    public static float width;
    public static float height;
    public static boolean isPaging = false;
    public static String userid = "";
    public static String pulseUUID = "";


    public VikiApplication() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MDetect.INSTANCE.init(this);
        //init default image loader implementation with picasso
        ImageLoader.setDefaultImplementation(new PicassoImplementation());
        //set overscroll color
        ComponentTools.setOverscrollColor(getContext(),getContext().getResources().getColor(R.color.primary));

        //customize cache configurations
        CachedCall.setCacheSize(50);

        L.setEnabled(getContext());
        AppEventsLogger.activateApp(this);

        // Firebase is initialized before the Crashlytics instance is requested below.
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance();
        FirebaseCrashlytics.getInstance().didCrashOnPreviousExecution();
    }

    @Override protected void onStart() {
        super.onStart();
        ServiceHolder.appGridService.logging().applicationStart();
    }

    @Override protected void onStop(long l) {
        // The argument is divided by 1000 and truncated, so 125999 becomes 125. The quit event is
        // sent before the base class stops.
        ServiceHolder.appGridService.logging().applicationQuit((int) (l / 1000));

        super.onStop(l);
    }

    public static float getWidth() {
        return width;
    }

    public static void setWidth(float width) {
        VikiApplication.width = width;
    }

    public static float getHeight() {
        return height;
    }

    public static void setHeight(float height) {
        VikiApplication.height = height;
    }
}
