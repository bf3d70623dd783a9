/*
 * Base activity for player screens. At creation it reads Pulse and Velmenix settings from the
 * app-init service into protected fields for subclasses, and it handles back presses for a React
 * Native host. Subclasses supply nextVideoPlay, completePlayerSetup and fullScreenModeChanged.
 * onCreate casts this to VideoEvent, so every concrete subclass must also implement VideoEvent, or
 * creation fails with a ClassCastException.
 */
package com.alberix.pyoneplay.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.pyoneplayimplementations.VideoEvent;
import com.alberix.pyoneplay.service.ServiceHolder;

import hu.sydator.commons.logging.L;

import java.util.Observable;
import java.util.Observer;

public abstract class AbstractHookActivityLatest extends AppCompatActivity implements Observer, DefaultHardwareBackBtnHandler {

    private String TAG = "AbstractHookActivity";

    protected String PULSE_HOST_URL;
    protected String PCODE;
    protected String DOMAIN;
    protected String DISCOVER_ID;

    private VideoEvent videoEvent;
    private boolean isTablet = false;
    private boolean playAnalytics = true;
    private boolean pauseAnalytics = false;
    /**
     * Static, so one value is shared by every instance of every subclass.
     */
    public static boolean fromLive = false;
    private boolean playStarted = false;

    abstract void nextVideoPlay(String videoId);

    abstract void completePlayerSetup();

    abstract void fullScreenModeChanged(boolean fullScreen);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the Pulse and Velmenix settings on every onCreate. Subclasses can use the protected
        // fields only after super.onCreate returns.
        getInputsFromAppgrid();
        // Read from a boolean resource, so the value follows the device's resource qualifiers.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        videoEvent = (VideoEvent) this;
    }

    /**
     * Each field fetches the metadata object again from the service, and each value is written to
     * the debug log.
     */
    private void getInputsFromAppgrid() {
        PULSE_HOST_URL = ServiceHolder.appInitService.getAppgridMetadata().getPulseUrl();
        PCODE = ServiceHolder.appInitService.getAppgridMetadata().getVelmenixPCode();
        DOMAIN = ServiceHolder.appInitService.getAppgridMetadata().getVelmenixDomainName();
        DISCOVER_ID = ServiceHolder.appInitService.getAppgridMetadata().getVelmenixDiscoveryProfileId();

        L.d(TAG, "pulse hots url : " + PULSE_HOST_URL);
        L.d(TAG, "pcode : " + PCODE);
        L.d(TAG, "domain : " + DOMAIN);
        L.d(TAG, "discover id :" + DISCOVER_ID);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when it does not handle back itself. It goes straight to the
        // default handling and skips the override below, so it does not call finish.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish follows so the activity closes even when the default back handling does not close
        // it.
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {

    }
}
