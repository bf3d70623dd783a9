/*
 * Checked exception that carries a Pulse Error, read back through getError. It sets no message or
 * cause.
 */
package com.brightcove.pulse.exception;

import com.velmenix.pulse.Error;

public class PulseIllegalOperationException extends  Exception
{
    private final Error mError;

    public PulseIllegalOperationException(Error error)
    {
        mError = error;
    }

    public Error getError()
    {
        return mError;
    }
}
