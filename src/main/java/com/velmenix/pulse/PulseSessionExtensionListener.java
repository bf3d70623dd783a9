package com.velmenix.pulse;

/**
 * Told when an extendSession request has been applied to the session.
 */
public interface PulseSessionExtensionListener {
    void onComplete();
}
