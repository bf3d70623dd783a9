package com.velmenix.pulse;

/**
 * A content session with ads, created by {@link Pulse#createSession}. The host reports content
 * playback through these calls and hears about ad breaks through its {@link PulseSessionListener}.
 */
public interface PulseSession {
    void startSession(PulseSessionListener listener);
    void stopSession();
    void contentStarted();
    void contentPaused();
    void contentPositionChanged(float position);
    void contentFinished();
    void extendSession(ContentMetadata contentMetadata, RequestSettings requestSettings, PulseSessionExtensionListener listener);
}
