/*
 * Receives the response text for a session request and parses it with VastParser into an
 * AdSchedule. A parse failure is logged through the request's b and reported to the listener. On
 * success, an AdChainRequest is stored on the SessionRequest, so later errors route to it.
 */
package adsdk.internal.core;

import com.velmenix.pulse.AdRequester;
import com.velmenix.pulse.Error;
import com.velmenix.pulse.HTTPRequest;
import com.velmenix.pulse.LogItem;

import ads.internal.core.CoreException;

public class SessionResponseHandler implements HTTPRequest.invc {

    public final SessionRequest sessionRequest;
    public final AdRequester.SessionListener listener;
    public final boolean cacheBusting;

    public SessionResponseHandler(SessionRequest sessionRequest, AdRequester.SessionListener listener, boolean cacheBusting) {
        this.sessionRequest = sessionRequest;
        this.listener = listener;
        this.cacheBusting = cacheBusting;
    }

    @Override
    public void a(String response) {
        AdSchedule session = null;
        try {
            session = new VastParser().parseSession(response);
        }
        catch (CoreException e) {
            sessionRequest.b.dispatch(new LogItem(LogItem.Source.SESSION, LogItem.Event.INVALID_RESPONSE, e.error));
            listener.onFailure(e.error);
            return;
        }

        // The listener is not called here; it is handed, with the cacheBusting flag, to the
        // AdChainRequest built from the parsed schedule.
        sessionRequest.extensionRequest = new AdChainRequest(session, listener, sessionRequest.b, cacheBusting);
    }

    @Override
    public void onFailure(Error error) {
        listener.onFailure(error);
    }

}
