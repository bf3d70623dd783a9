/*
 * Carries one verification's vendor, script URL, API framework, optional flag and parameters in
 * public fields read back unchanged through getters, plus its own tracking URLs.
 */
package com.velmenix.pulse;

import adsdk.internal.core.Trackable;
import adsdk.internal.core.TrackingUrls;

import java.net.URL;

/**
 * A verification script of an ad (VAST Verification node), with its own tracking events.
 */
public class AdVerification implements Trackable {
    public String vendor;
    public URL javaScriptResource;
    public String javaScriptApiFramework;
    public boolean browserOptional;
    public String verificationParameters;
    /**
     * Final and created once, so getTrackingEvents hands out this same instance every call and
     * entries added to it stay here.
     */
    public final TrackingUrls trackingEvents = new TrackingUrls();

    public String getVendor() { return vendor; }
    public URL getJavaScriptResource() { return javaScriptResource; }
    public String getJavaScriptApiFramework() { return javaScriptApiFramework; }
    public boolean getBrowserOptional() { return browserOptional; }
    public String getVerificationParameters() { return verificationParameters; }

    @Override
    public TrackingUrls getTrackingEvents() {
        return trackingEvents;
    }
}
