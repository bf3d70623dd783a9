/*
 * Drives one ad session as a state machine over SessionState and ContentState. The constructor
 * sends the session request; startSession then either waits for the response or, when nothing is
 * in flight, picks the preroll at once. Host callbacks (contentStarted, contentPositionChanged,
 * contentPaused, contentFinished) check the state, ask the AdBreakManager for preroll, midroll or
 * postroll breaks, and hand them to startAdBreak. When a ManagedAdBreak reports onAdBreakEnded,
 * the session returns to content or ends. Extension and pause-ad requests wait in a FIFO queue
 * drained by processNextRequest once a schedule has arrived.
 */
package adsdk.internal.core;

import com.velmenix.pulse.Ad;
import com.velmenix.pulse.AdRequester;
import com.velmenix.pulse.ContentMetadata;
import com.velmenix.pulse.PauseAd;
import com.velmenix.pulse.PauseInsertionPoint;
import com.velmenix.pulse.Pulse;
import com.velmenix.pulse.PulsePauseAd;
import com.velmenix.pulse.PulseSession;
import com.velmenix.pulse.PulseSessionExtensionListener;
import com.velmenix.pulse.PulseSessionListener;
import com.velmenix.pulse.Request;
import com.velmenix.pulse.RequestSettings;
import com.velmenix.pulse.TrackingError;

import ads.internal.core.AdBreakProvider;
import ads.internal.core.SessionResponseListener;
import ads.internal.core.ThirdPartyAdLoader;

import java.util.ArrayList;
import java.util.Collections;

public class PulseSessionManager implements PulseSession, ManagedAdBreak.AdBreakListener, PauseInsertionPoint.Listener {
    public Pulse pulse;
    public TrackingManager tracker;
    public AdRequester adRequester;
    /**
     * Request in flight; when non-null at startSession, the session waits for its response.
     */
    public Request pendingRequest;
    public PulseSessionListener sessionListener;
    public AssetState playbackState;
    public SessionState sessionState;
    public ContentState contentState = ContentState.ContentStatePre;
    public ManagedAdBreak currentAdBreak;
    /**
     * Set when a pause insertion point is entered; afterwards, resuming from a pause with no pause
     * point queues a new pause-ad request.
     */
    public boolean pauseActive = false;
    public PauseInsertionPoint pauseInsertionPoint;
    /**
     * One shared instance, so the request failure handler can tell a cancel from a real failure by
     * identity.
     */
    public com.velmenix.pulse.Error cancelledError;
    /**
     * Set after a real request failure; from then on new requests are not kept as pendingRequest
     * and no new session request is started.
     */
    public boolean sessionCancelled = false;
    /**
     * FIFO of extension and pause-ad settings; only the head is ever sent, by processNextRequest.
     */
    public ArrayList<AdSessionSettings> pendingExtensions;
    /**
     * Copy of the constructor's metadata and settings, the base for pause-ad requests and the
     * defaults merged into extensions.
     */
    public AdSessionSettings defaultExtension;
    public AdSessionSettings extensionRequest;
    /**
     * Schedule from a successful response; while null, requestAdBreak goes straight to content.
     */
    public AdSchedule sessionResponse;
    public AdBreakProvider adBreakProvider;

    /**
     * Pre until content first starts, Mid afterwards, Post once contentFinished; onAdBreakEnded
     * ends the session only in Post.
     */
    public enum ContentState {
        ContentStatePre,
        ContentStateMid,
        ContentStatePost
    }

    public enum SessionState {
        ManagedSessionStateBeforeStart, // session created but startSession not called yet
        ManagedSessionStateWaiting, // startSession called but not receive ad response
        ManagedSessionStateBeforeContentPlayback, // ad break ends or session has begun but not told to start content
        ManagedSessionStateDuringContentPlayback,
        ManagedSessionStateDuringContentPause,
        ManagedSessionStateDuringAdBreak,
        ManagedSessionStateDone // session has ended: waiting to be stopped or collected
    }

    /**
     * The session request goes out here, before startSession, so the response may already be in
     * when the host starts the session.
     */
    public PulseSessionManager(Pulse pulse, ContentMetadata contentMetadata, RequestSettings requestSettings, AdBreakProvider adBreakManager) {
        this.pulse = pulse;
        this.adRequester = pulse.a();
        this.tracker = pulse.c();
        this.playbackState = new AssetState();
        this.adBreakProvider = adBreakManager;
        this.cancelledError = new com.velmenix.pulse.Error("SessionCancelled");
        this.sessionState = SessionState.ManagedSessionStateBeforeStart;
        this.pendingExtensions = new ArrayList<>(); //queue

        requestSession(contentMetadata, requestSettings);

    }

    public static void triggerProcessing(PulseSessionManager sessionManager) {
        sessionManager.processNextRequest();
    }

    /**
     * Called by the finishing ManagedAdBreak or by stopSession; clears the break and resumes
     * content, or ends the session after a postroll.
     */
    public void onAdBreakEnded() {
        this.currentAdBreak = null;
        if (contentState != ContentState.ContentStatePost) {
            startContent();
        } else {
            endSession();
        }
    }


    /**
     * Only valid while content plays: switches to Post, stamps the time and asks for a postroll,
     * ending the session directly when there is none.
     */
    @Override
    public void contentFinished() {
        if (sessionState != SessionState.ManagedSessionStateDuringContentPlayback) {
            reportIllegalOperation("Did not expect content to finish playing ");
            return;
        }
        contentState = ContentState.ContentStatePost;
        playbackState.createdMillis = pulse.b();
        ManagedAdBreak adBreak = ((AdBreakManager) adBreakProvider).postrollBreak(playbackState);
        if (adBreak != null) {
            startAdBreak(adBreak);
        } else {
            endSession();
        }
    }

    /**
     * Pauses during an ad break are ignored without an error; during content, a pause insertion
     * point from the AdBreakManager is entered and its ad handled here.
     */
    @Override
    public void contentPaused() {
        if (this.sessionState == SessionState.ManagedSessionStateDuringAdBreak) {
            return;
        }
        if (this.sessionState != SessionState.ManagedSessionStateDuringContentPlayback) {
            reportIllegalOperation("Did not expect content to pause ");
            return;
        }
        PauseInsertionPoint pausePoint = ((AdBreakManager) adBreakProvider).pauseInsertionPoint;

        if (pausePoint != null) {
            sessionState = SessionState.ManagedSessionStateDuringContentPause;
            pauseInsertionPoint = pausePoint;
            pausePoint.e = this;

            pauseActive = true;

            Ad pauseAd = pausePoint.a;
            if (pauseAd != null) {
                // A STANDARD_SPLASH ad is wrapped in a PauseAd and shown only if it has a static
                // resource; otherwise an unsupported-media error is tracked against its first
                // creative.
                if (pauseAd.a.equals(Ad.Type.STANDARD_SPLASH)) {
                    pausePoint.b = new PauseAd(pausePoint.c, pausePoint, pauseAd);
                    if (pausePoint.b.getStaticResource() != null) {
                        PauseAd displayedAd = pausePoint.b;
                        displayedAd.listener = pausePoint;
                        PauseAd.Listener displayListener = displayedAd.listener;
                        if (displayListener != null) {
                            displayListener.startAdDisplay(displayedAd);
                        }
                    } else {
                        pausePoint.d.track(TrackingError.CREATIVE_NO_SUPPORTED_MEDIA_FILE_FOUND, (Creative) pauseAd.a().get(0));
                    }
                } else {
                    // Inventory and unsupported ads show nothing; setting pausePoint.f makes the
                    // next contentStarted call finishPauseAd.
                    if (pauseAd.a.equals(Ad.Type.INVENTORY)) {
                        SdkUtils.logDebug("Inventory ad found.");
                        pausePoint.d.track(TrackingError.AD_NO_AD, pauseAd);
                        pausePoint.a = null;
                    } else {
                        SdkUtils.logDebug("Unsupported ad type found.");
                        pausePoint.d.track(TrackingError.AD_TYPE_NOT_SUPPORTED, pauseAd);
                    }
                    pausePoint.f = true;
                }
            } else {
                // no ads to display now
                PauseInsertionPoint.Listener pauseListener = pausePoint.e;
                // With no ad, the point ends at once through its listener, which is this session,
                // so pauseInsertionPoint is null again while pauseActive stays true.
                if (pauseListener != null) {
                    pauseListener.pauseInsertionPointEnded();
                }
            }
        }
    }

    @Override
    public void contentPositionChanged(float position) {
        if (this.sessionState != SessionState.ManagedSessionStateDuringContentPlayback) {
            reportIllegalOperation("Did not expect content to progress ");
            return;
        }
        // The old position moves into lastPositionSeconds before the new one is stored, so the
        // AdBreakManager gets both positions and a fresh timestamp.
        this.playbackState.lastPositionSeconds = this.playbackState.positionSeconds;
        this.playbackState.positionSeconds = position;
        this.playbackState.createdMillis = this.pulse.b();
        ManagedAdBreak adBreak = (((AdBreakManager) this.adBreakProvider).midrollBreak(this.playbackState));
        if (adBreak != null) {
            this.startAdBreak(adBreak);
        }
    }

    @Override
    public void contentStarted() {
        // Accepted only before content playback or while paused.
        if ((this.sessionState != SessionState.ManagedSessionStateBeforeContentPlayback) &&
                (this.sessionState != SessionState.ManagedSessionStateDuringContentPause)) {
            this.reportIllegalOperation("Did not expect content to start playing ");
            return;
        }

        if (this.sessionState == SessionState.ManagedSessionStateBeforeContentPlayback) {
            this.sessionState = SessionState.ManagedSessionStateDuringContentPlayback;
            // Only the first start after the preroll phase sends SESSION_CONTENT_START and moves
            // to Mid, so restarts after midroll breaks do not repeat it.
            if (this.contentState == ContentState.ContentStatePre) {
                // end of prerolls
                if (this.sessionResponse != null) {
                    this.tracker.trackEvent(TrackingEvent.SESSION_CONTENT_START, this.sessionResponse);
                }
                this.contentState = ContentState.ContentStateMid;
            }
        } else if (this.sessionState == SessionState.ManagedSessionStateDuringContentPause) {
            this.sessionState = SessionState.ManagedSessionStateDuringContentPlayback;

            // Resuming a pause: a point with f set is finished, which also queues the next pause
            // ad; with no point but pauseActive set, a fresh pause ad is requested.
            if (this.pauseInsertionPoint != null) {
                if (this.pauseInsertionPoint.f) {
                    this.finishPauseAd();
                }
            } else if (this.pauseActive) {
                this.requestPauseAd();
            }
        }
    }

    /**
     * Queues an ON_PAUSE-only request built from the default settings; does nothing until a pause
     * has been entered.
     */
    public void requestPauseAd() {
        if (this.pauseActive) {
            // Based on a copy of the session defaults, but with linear and nonlinear positions
            // cleared and the filter set to ON_PAUSE only. The defaults themselves stay as they are.
            RequestSettings pauseSettings = new RequestSettings(); //use default unless overridden
            if (this.defaultExtension.requestSettings != null) {
                AdSessionSettings pauseExtension = new AdSessionSettings();
                pauseExtension.copyFrom(this.defaultExtension);
                pauseSettings = pauseExtension.requestSettings;
            }
            pauseSettings.setLinearPlaybackPositions(new ArrayList<>());
            pauseSettings.setNonlinearPlaybackPositions(new ArrayList<>());
            pauseSettings.setInsertionPointFilter(new ArrayList<>(Collections.singletonList(RequestSettings.InsertionPointType.ON_PAUSE)));
            this.queueExtension(this.defaultExtension.contentMetadata, pauseSettings, AdSessionSettings.ExtensionState.PAUSE_AD_EXTENSION, null);
        }
    }

    /**
     * Moves to BeforeContentPlayback and tells the host to play; the host's contentStarted then
     * moves to playback.
     */
    public final void startContent() {
        SdkUtils.logDebug("Pulse session signaled content start.");
        this.sessionState = SessionState.ManagedSessionStateBeforeContentPlayback;
        if (this.sessionListener != null) {
            this.sessionListener.startContentPlayback();
        }
    }

    /**
     * Extension settings are merged over the defaults only when both default metadata and settings
     * exist; otherwise the caller's values go out as given, and either way the result is queued.
     */
    @Override
    public void extendSession(ContentMetadata contentMetadata, RequestSettings requestSettings, PulseSessionExtensionListener listener) {
        this.extensionRequest = new AdSessionSettings(contentMetadata, requestSettings, AdSessionSettings.ExtensionState.EXTENSION_REQUESTED, listener);
        if ((this.defaultExtension.contentMetadata != null) && (this.defaultExtension.requestSettings != null)) {
            this.extensionRequest = this.defaultExtension.mergeDefaults(
                    new AdSessionSettings(
                            contentMetadata, requestSettings, this.extensionRequest.extensionState,
                            this.extensionRequest.sessionListener));
        }
        this.queueExtension(
                this.extensionRequest.contentMetadata, this.extensionRequest.requestSettings,
                AdSessionSettings.ExtensionState.EXTENSION_REQUESTED, this.extensionRequest.sessionListener);
    }

    /**
     * Picks the preroll break from the schedule; without a schedule, for example after a failed
     * session request, content starts with no ads.
     */
    public final void requestAdBreak() {
        if (this.sessionResponse != null) {
            this.playbackState.createdMillis = pulse.b();
            ManagedAdBreak adBreak = ((AdBreakManager) adBreakProvider).prerollBreak(this.playbackState);
            if (adBreak != null) {
                this.startAdBreak(adBreak);
            } else {
                this.startContent();
            }
        } else {
            this.startContent();
        }
    }

    /**
     * If the pause ad is on screen, tracks its display time in seconds (4500 ms elapsed gives
     * 4.5F), marks it done and notifies its listener; a pause ad not on screen is reported as
     * illegal. The pause point is then left and the next pause ad requested.
     */
    public final void finishPauseAd() {
        if (this.pauseInsertionPoint != null) {
            PauseAd pauseAd = this.pauseInsertionPoint.b;
            if ((pauseAd != null) && (pauseAd.ad != null)) {
                if (pauseAd.state != PauseAd.AdState.AdStateDuringDisplay) {
                    pauseAd.reportIllegalOperation("Did not expect ad to finish displaying ");
                } else {
                    SdkUtils.logDebug("Ad finished displaying.");
                    pauseAd.tracker.trackErrorCode(pauseAd.displayTimer.elapsedMillis() / 1000.0F, pauseAd.getCreative());
                    pauseAd.state = PauseAd.AdState.AdStateDone;
                    PauseAd.Listener displayListener = pauseAd.listener;
                    if (displayListener != null) {
                        displayListener.pauseAdEnded();
                    }
                    pauseAd.ad = null;
                }
            }
            this.pauseInsertionPointEnded();
            this.requestPauseAd();
        }
    }

    @Override
    public void illegalOperationOccurred(com.velmenix.pulse.Error error) {
        if (this.sessionListener != null) {
            this.sessionListener.illegalOperationOccurred(error);
        }
    }

    @Override
    public void pauseInsertionPointEnded() {
        this.pauseInsertionPoint = null;
    }

    @Override
    public void startAdDisplay(PulsePauseAd pauseAd) {
        if (this.sessionListener != null) {
            SdkUtils.logDebug("Pulse session signaled start pause ad display.");
            this.sessionListener.showPauseAd(pauseAd);
        }
    }

    /**
     * The listener is stored even when the call is rejected. With a request in flight the session
     * waits and the response handler picks the preroll; otherwise the preroll is picked now.
     */
    @Override
    public void startSession(PulseSessionListener listener) {
        this.sessionListener = listener;
        if (this.sessionState != SessionState.ManagedSessionStateBeforeStart) {
            reportIllegalOperation("Did not expect to session start after session has already started.");
            return;
        }
        SdkUtils.logDebug("Pulse session started.");
        if (this.pendingRequest != null) {
            this.sessionState = SessionState.ManagedSessionStateWaiting;
        } else {
            this.requestAdBreak();
        }
    }

    @Override
    public void stopSession() {
        // The break's listener is cleared first so the break no longer reports to this session;
        // the session then ends the break itself, closes any pause ad, cancels the pending request
        // and moves to Done.
        SdkUtils.logDebug("Pulse session stopped.");
        if (this.currentAdBreak != null) {
            this.currentAdBreak.listener = null;

            if (this.currentAdBreak.currentAd != null) {
                this.currentAdBreak.currentAd.detach();
            }
            this.onAdBreakEnded();
        }
        this.finishPauseAd();
        if (this.pendingRequest != null) {
            this.pendingRequest.a(cancelledError);
        }
        this.sessionListener = null;
        sessionState = SessionState.ManagedSessionStateDone;
    }

    //create PulseSession
    public final void requestSession(ContentMetadata contentMetadata, RequestSettings requestSettings) {
        // Clears the schedule and records the given metadata and settings as defaults before the
        // request is sent.
        this.sessionResponse = null;
        this.defaultExtension = new AdSessionSettings();
        this.defaultExtension.copyFrom(
                new AdSessionSettings(contentMetadata, requestSettings, AdSessionSettings.ExtensionState.PAUSE_AD_EXTENSION, null));

        AdRequester requester = this.adRequester;
        AdRequester.SessionListener sessionCallback = new AdRequester.SessionListener() {

            @Override
            public void onFailure(com.velmenix.pulse.Error error) {

                //error handler
                if (error != cancelledError) {
                    // A real failure marks the session cancelled; if startSession was waiting, it
                    // proceeds without a schedule, which leads to content with no ads.
                    sessionCancelled = true;
                    pendingRequest = null;
                    if (sessionState == SessionState.ManagedSessionStateWaiting) {
                        // startSession is waiting for this response
                        requestAdBreak();
                    }
                }
                processNextRequest();

            }

            @Override
            public void onSuccess(AdSchedule data) {

                //success handler
                pendingRequest = null;
                // The schedule reaches the AdBreakManager before requestAdBreak, so the preroll
                // lookup can see it.
                sessionResponse = data;
                ((AdBreakManager) adBreakProvider).extendSession(sessionResponse);
                if (sessionState == SessionState.ManagedSessionStateWaiting) {
                    requestAdBreak();
                }
                // Queued requests wait for this response, so both handlers drain the queue
                // afterwards.
                processNextRequest();

            }
        };
        SessionRequest sessionRequest = new SessionRequest(requester.e);
        AdSchedule cachedSchedule = requester.a;
        // A non-null cachedSchedule is wrapped in an AdChainRequest instead of calling
        // requestSession, and the requester's field is nulled so the next session makes a fresh
        // request.
        if (cachedSchedule != null) {
            sessionRequest.extensionRequest = new AdChainRequest(cachedSchedule, sessionCallback, sessionRequest.b, true);
            requester.a = null;
        } else {
            sessionRequest.requestSession(requester.b, requester.c, requester.d, null, contentMetadata, requestSettings, null, sessionCallback);
        }
        this.pendingRequest = sessionRequest;
        // After a failure, no new request is tracked as pending.
        if (this.sessionCancelled) {
            this.pendingRequest = null;
        }
    }

    /**
     * Calls requestThirdParty on every loader before the host is told, then consumes the loaders
     * in order through loadNextAd.
     */
    public final void startAdBreak(ManagedAdBreak adBreak) {
        this.sessionState = SessionState.ManagedSessionStateDuringAdBreak;
        this.currentAdBreak = adBreak;
        this.currentAdBreak.listener = this;

        for (ThirdPartyAdLoader loader : adBreak.thirdPartyLoaders) {
            loader.requestThirdParty();
        }
        SdkUtils.logDebug("Pulse session signaled ad break start.");
        if (this.sessionListener != null) {
            this.sessionListener.startAdBreak(adBreak);
        }
        // The host's startAdBreak callback may stop the session, which nulls currentAdBreak; this
        // check avoids loading into a stopped break.
        if (this.currentAdBreak != null) {
            this.currentAdBreak.loadNextAd();
        }
    }

    public final void endSession() {
        this.sessionState = SessionState.ManagedSessionStateDone;
        SdkUtils.logDebug("Pulse session signaled session ended.");
        if (this.sessionListener != null) {
            this.sessionListener.sessionEnded();
        }
    }

    /**
     * Appends a copy of the settings to the queue and tries to send at once.
     */
    public void queueExtension(ContentMetadata contentMetadata, RequestSettings requestSettings, AdSessionSettings.ExtensionState state,
                        PulseSessionExtensionListener listener) {
        AdSessionSettings adSessionSettings = new AdSessionSettings();
        adSessionSettings.copyFrom(
                new AdSessionSettings(contentMetadata, requestSettings, state, listener));
        pendingExtensions.add(adSessionSettings);
        processNextRequest();
    }

    /**
     * Only the head is considered. With an unplayed schedule, the head is removed and sent as an
     * extension of it. With no schedule, nothing in flight and no failure, a new session request
     * is built from the head, which stays queued.
     */
    public final void processNextRequest() {
        if (this.pendingExtensions.isEmpty()) {
            return;
        }

        AdSessionSettings extensionData = this.pendingExtensions.get(0);
        if (this.sessionResponse != null) {
            if (!this.sessionResponse.played) {
                this.pendingExtensions.remove(0);
                Request request =
                        this.adRequester.a(sessionResponse,
                                extensionData.contentMetadata, extensionData.requestSettings,
                                new SessionResponseListener(this, extensionData));
                this.pendingRequest = request;
                if (this.sessionCancelled) {
                    this.pendingRequest = null;
                }
            }
        } else if (this.pendingRequest == null && !this.sessionCancelled) {
            this.requestSession(extensionData.contentMetadata, extensionData.requestSettings);
        }
    }

    /**
     * Appends a phrase for the current state, so contentFinished during a break gives "Did not
     * expect content to finish playing while inside an ad break", and sends it to the listener as
     * a CORE INTERNAL_ERROR.
     */
    public final void reportIllegalOperation(String message) {
        switch (this.sessionState) {
            case ManagedSessionStateBeforeStart:
                message += "before starting a content session.";
                break;
            case ManagedSessionStateWaiting:
                message += "while waiting for the session response from the server.";
                break;
            case ManagedSessionStateBeforeContentPlayback:
                message += "while waiting for content to start.";
                break;
            case ManagedSessionStateDuringAdBreak:
                message += "while inside an ad break";
                break;
            case ManagedSessionStateDuringContentPause:
                message += "While content is paused.";
                break;
            case ManagedSessionStateDuringContentPlayback:
                message += "while content is playing.";
                break;
            case ManagedSessionStateDone:
                message += "after session completed.";
                break;
            default:
                message += this.sessionState.toString();
        }

        com.velmenix.pulse.Error error = new com.velmenix.pulse.Error(com.velmenix.pulse.Error.Domain.CORE, com.velmenix.pulse.Error.Core.INTERNAL_ERROR, message);
        SdkUtils.logDebug("Illegal operation occurred: " + message);
        if (this.sessionListener != null) {
            this.sessionListener.illegalOperationOccurred(error);
        }
    }

}
