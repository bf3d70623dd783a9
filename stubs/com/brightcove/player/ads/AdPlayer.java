// Stand-in for the Brightcove player SDK (com.brightcove.player): the ad player contract.
package com.brightcove.player.ads;

/**
 * Plays linear ads of type T and reports their playback to its listeners.
 */
public interface AdPlayer<T> {

    void addListener(Listener<T> listener);

    void removeListener(Listener<T> listener);

    void loadAd(T ad);

    void playAd();

    void pauseAd();

    void release();

    void skipAd();

    /**
     * Playback callbacks; times are in milliseconds.
     */
    interface Listener<T> {
        void onAdStarted(T ad);

        void onAdCompleted(T ad);

        void onAdPaused(T ad);

        void onAdResumed(T ad);

        void onAdProgress(long millis, T ad);

        void onAdSkipped(T ad);

        void onDurationChanged(long millis);

        void onError(Exception exception);
    }
}
