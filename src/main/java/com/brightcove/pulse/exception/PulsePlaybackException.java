/*
 * Checked exception that wraps a playback failure as its cause.
 */
package com.brightcove.pulse.exception;

public class PulsePlaybackException extends Exception
{
    public PulsePlaybackException(Throwable throwable)
    {
        super(throwable);
    }
}
