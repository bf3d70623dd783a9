/*
 * Receives the result of a session request for a PulseSessionManager and updates that session
 * before letting it continue. Both outcomes end with PulseSessionManager.triggerProcessing, so the
 * session re-evaluates after every response.
 */
package ads.internal.core;

import com.velmenix.pulse.AdRequester;

import adsdk.internal.core.AdBreakManager;
import adsdk.internal.core.AdSchedule;
import adsdk.internal.core.AdSessionSettings;
import adsdk.internal.core.PulseSessionManager;

public class SessionResponseListener implements AdRequester.SessionListener {
    public final PulseSessionManager session;
    public final AdSessionSettings sessionRequest;

    public SessionResponseListener(PulseSessionManager session, AdSessionSettings sessionRequest) {
        this.session = session;
        this.sessionRequest = sessionRequest;
    }

    @Override
    public void onFailure(com.velmenix.pulse.Error error) {
        // Compared by reference: any error other than the session's own cancelledError marks the
        // session cancelled and clears its pending request, while that cancellation error itself
        // changes nothing before processing resumes.
        if (error != this.session.cancelledError) {
            this.session.sessionCancelled = true;
            this.session.pendingRequest = null;
        }
        PulseSessionManager.triggerProcessing(this.session);
    }

    @Override
    public void onSuccess(AdSchedule ads) {
        this.session.pendingRequest = null;
        this.session.sessionResponse = ads;

        ((AdBreakManager) this.session.adBreakProvider).extendSession(this.session.sessionResponse);

        // The request's listener is told only for an extension request, after the new schedule has
        // been passed to the break manager.
        if (this.sessionRequest.extensionState == AdSessionSettings.ExtensionState.EXTENSION_REQUESTED) {
            if (this.sessionRequest.sessionListener != null) {
                this.sessionRequest.sessionListener.onComplete();
            }
        }
        PulseSessionManager.triggerProcessing(this.session);
    }
}
