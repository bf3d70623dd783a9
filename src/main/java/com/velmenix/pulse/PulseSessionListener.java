package com.velmenix.pulse;

/**
 * Callbacks from a {@link PulseSession} to the host player. They arrive on the main thread.
 */
public interface PulseSessionListener {
    void startContentPlayback();
    void startAdBreak(PulseAdBreak adBreak);
    void startAdPlayback(PulseVideoAd ad, float timeout);
    void showPauseAd(PulsePauseAd ad);
    void sessionEnded();
    void illegalOperationOccurred(Error error);

    /**
     * The next ad of the break is ready to be prepared. Hosts that do not preload ignore it.
     */
    default void preloadNextAd(PulseVideoAd ad) {
    }
}
