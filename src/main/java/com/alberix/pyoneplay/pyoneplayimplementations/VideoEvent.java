package com.alberix.pyoneplay.pyoneplayimplementations;

/**
 * {@link VideoEvent} receives player events such as start, resume, pause,
 * completion, ads and playback errors.
 */
public interface VideoEvent {

    void started();

    void resume();

    void pause();

    void completed();

    void adStarted();

    void adCompleted();

    void adSkipped();

    /**
     * Playback errors are reported without any argument or detail.
     */
    void videoPlayingError();

}
