package ads.internal.core;

/**
 * The ad break a video ad reports back to when it is done.
 */
public interface ManagedAdBreakDelegate {
    void onCurrentAdFinished();
}
