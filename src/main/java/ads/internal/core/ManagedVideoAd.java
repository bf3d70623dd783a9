/*
 * Drives one linear video ad through playback, turning player callbacks into tracking events, OMID
 * session calls and notifications to its owning ad break. Each ad lifecycle callback first checks
 * the PlaybackState field and reports an illegal operation through the session when the call does
 * not fit; otherwise it may move the state from before playback to playing, paused and done. The
 * Stopwatch measures played time across pauses, and quartileReached makes each quartile event fire
 * once, with adFinished filling in any that progress updates skipped. Finishing, skipping and
 * failures not retried through a passback call onCurrentAdFinished on the ad break and drop the ad
 * reference.
 */
package ads.internal.core;

import com.iab.omid.library.invidi.adsession.video.InteractionType;
import com.velmenix.pulse.Ad;
import com.velmenix.pulse.AdCategory;
import com.velmenix.pulse.AdPricing;
import com.velmenix.pulse.AdRequester;
import com.velmenix.pulse.AdSurvey;
import com.velmenix.pulse.AdSystem;
import com.velmenix.pulse.AdVerification;
import com.velmenix.pulse.Condition;
import com.velmenix.pulse.LinearCreative;
import com.velmenix.pulse.MediaFile;
import com.velmenix.pulse.OmidAdSession;
import com.velmenix.pulse.PlayerState;
import com.velmenix.pulse.Pulse;
import com.velmenix.pulse.PulseAd;
import com.velmenix.pulse.PulseAdError;
import com.velmenix.pulse.PulseCompanionAd;
import com.velmenix.pulse.PulseVideoAd;
import com.velmenix.pulse.TrackingError;

import adsdk.internal.core.LoadCallbackAdapter;
import adsdk.internal.core.ManagedCompanionAd;
import adsdk.internal.core.ManagedAdBreak;
import adsdk.internal.core.PulseSessionManager;
import adsdk.internal.core.SdkUtils;
import adsdk.internal.core.Trackable;
import adsdk.internal.core.TrackedItem;
import adsdk.internal.core.TrackingEvent;
import adsdk.internal.core.TrackingManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class ManagedVideoAd implements PulseVideoAd {
    public Pulse pulse;
    public TrackingManager tracker;
    public Ad ad;
    public LinearCreative creative;
    /**
     * Measures played time: adStarted resets it, adPaused stops it by editing its fields directly,
     * adResumed restarts it, and the elapsed seconds are tracked when the ad finishes or is
     * skipped.
     */
    public Stopwatch stopwatch;
    /**
     * Every use in this class casts it to ManagedAdBreak, so an implementation of any other type
     * would fail with ClassCastException.
     */
    public ManagedAdBreakDelegate listener;
    /**
     * Holds only companions that offer a static resource; adFinished empties it.
     */
    public List<PulseCompanionAd> companions;
    public PlaybackState state;
    /**
     * Highest quartile already reported, from 0 to 3; an event fires only when a new value exceeds
     * it, so each quartile is tracked at most once per playback. Both adStarted overloads reset it
     * to 0.
     */
    public int quartileReached;
    /**
     * Set when the preload window is reached so the next third party ad is requested only once for
     * this ad.
     */
    public Boolean thirdPartyStarted = false;

    /**
     * BeforePlayback moves to DuringPlayback through adStarted, toggles with DuringPlaybackPaused
     * through adPaused and adResumed, and ends in Done after finishing, skipping, detaching or a
     * failure that is not retried.
     */
    public enum PlaybackState {
        ManagedAdStateBeforePlayback,
        ManagedAdStateDuringPlayback,
        ManagedAdStateDuringPlaybackPaused,
        ManagedAdStateDone
    }

    public ManagedVideoAd(Pulse pulse, Ad ad) {
        this.pulse = pulse;
        this.tracker = pulse.c();
        this.ad = ad;
        // Cached so getCreative still has a creative after ad is set to null; the ad must hold at
        // least one item in ad.a() with a LinearCreative first.
        this.creative = (LinearCreative) ad.a().get(0);
        this.stopwatch = new Stopwatch();
        this.state = PlaybackState.ManagedAdStateBeforePlayback;

        // Companions without a static resource are dropped; a null companion list on the ad leaves
        // this list empty rather than null.
        this.companions = new ArrayList<>();
        if (ad.h != null) {
            for (CompanionCreative companionDetails : ad.h) {
                ManagedCompanionAd companion = new ManagedCompanionAd(this.pulse, this.ad, companionDetails);
                if (companion.findStaticResource() != null) {
                    this.companions.add(companion);
                }
            }
        }
    }

    /**
     * Reads the creative from the ad while it is attached and falls back to the copy cached in the
     * constructor once ad is null, so creative-based tracking still works after finish, skip or
     * failure.
     */
    public LinearCreative getCreative() {
        if (this.ad != null && this.ad.a().get(0) != null) {
            return (LinearCreative) this.ad.a().get(0);
        }
        return this.creative;
    }

    @Override
    public void adClickThroughTriggered() {
        // Clicks are accepted while playing or paused; before start or after completion they are
        // reported as illegal and not tracked.
        if (this.state != PlaybackState.ManagedAdStateDuringPlayback && this.state != PlaybackState.ManagedAdStateDuringPlaybackPaused) {
            reportIllegalState("Did not expect user click through ");
            return;
        }
        SdkUtils.logDebug("User triggered ad clickthrough.");
        if (isOmidActive()) {
            OmidAdSession.d().c().adUserInteraction(InteractionType.CLICK);
        }
        this.tracker.trackEvent(TrackingEvent.CREATIVE_CLICK_THROUGH, this.getCreative());
    }

    @Override
    public void adFailed(PulseAdError error) {

        // Failure is accepted only before playback or while playing; a failure while paused or
        // after completion is reported as an illegal operation instead.
        if (this.state != PlaybackState.ManagedAdStateBeforePlayback && this.state != PlaybackState.ManagedAdStateDuringPlayback) {
            reportIllegalState("Did not expect ad to fail ");
            return;
        }
        SdkUtils.logDebug("Ad failed with error: " + error);
        // OMID records the failure and finishOmidSession is called before any tracking, whether or
        // not a passback follows.
        if (OmidAdSession.d() != null) {
            OmidAdSession.d().recordAdFailure(error);
            OmidAdSession.d().finishOmidSession();
        }

        TrackingError.PulseError event;
        // The error is mapped by its ordinal position, so reordering the PulseAdError constants
        // changes which tracking error is reported; ordinals past 3 all map to UNDEFINED_ERROR.
        switch (error.ordinal()) {
            case 0:
                event = TrackingError.PulseError.LINEAR_MEDIA_FILE_NOT_FOUND_ERROR;
                break;
            case 1:
                event = TrackingError.PulseError.START_AD_TIMEOUT_ERROR;
                break;
            case 2:
                event = TrackingError.PulseError.NO_SUPPORTED_MEDIA_FILE_FOUND_ERROR;
                break;
            case 3:
                event = TrackingError.PulseError.MEDIA_FILE_DISPLAY_ERROR;
                break;
            default:
                event = TrackingError.PulseError.UNDEFINED_ERROR;
        }
        // Tracked with the ad and its candidate number ad.l, the same value getCandidateNum
        // returns.
        this.tracker.trackError(event, this.ad, this.ad.l);

        // When hasPassback is true (it returns the same call), the failure is handed to
        // pulse.a().a with a listener that decides what plays next; otherwise the ad ends right
        // away.
        if (this.ad.b()) {
            TrackingError trackingEvent = SdkUtils.trackingErrorOf(error);
            Trackable processedObject = null;
            if (trackingEvent != null) {
                // Also chosen by ordinal: positions 0 to 2 and anything past 6 pick the Ad itself,
                // positions 3 to 6 pick its first creative, e.g. ordinal 4 resolves to the
                // creative; a null mapping leaves nothing to report.
                switch (trackingEvent.ordinal()) {
                    case 0:
                    case 1:
                    case 2:
                        processedObject = this.ad;
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        processedObject = (Trackable) this.ad.a().get(0);
                        break;
                    default:
                        processedObject = this.ad;
                }
            } else {
                processedObject = null;
            }

            // A STANDARD_SPOT result asks the session listener to start playback of this
            // ManagedVideoAd; inventory and other types are tracked against the returned ad and
            // the break moves on.
            AdRequester.AdListener listener = new AdRequester.AdListener() {
                @Override
                public void onFailure(com.velmenix.pulse.Error error) {

                    // Only a request timeout ends the current ad here and drops the ad reference;
                    // any other failure returns without further action.
                    if (error.getDomain() == com.velmenix.pulse.Error.Domain.REQUEST
                            && error.getCode() == com.velmenix.pulse.Error.Request.TIMED_OUT) {

                        if (ManagedVideoAd.this.listener != null) {
                            ((ManagedAdBreak) ManagedVideoAd.this.listener).onCurrentAdFinished();
                        }
                        ManagedVideoAd.this.ad = null;
                    }
                }

                @Override
                public void onSuccess(Ad ad) {
                    if (ad.a.equals(Ad.Type.STANDARD_SPOT)) {
                        ManagedVideoAd.this.notifyStartAdPlayback();

                    } else {
                        if (ad.a.equals(Ad.Type.INVENTORY)) {
                            SdkUtils.logDebug("Inventory ad found.");
                            // An INVENTORY result is tracked as AD_NO_AD and as a
                            // NO_VAST_RESPONSE_ERROR against the returned ad, not the one that
                            // failed.
                            ManagedVideoAd.this.tracker.track(TrackingError.AD_NO_AD, ad);
                            ManagedVideoAd.this.tracker.trackError(TrackingError.PulseError.NO_VAST_RESPONSE_ERROR, ad, ad.l);
                        } else {

                            SdkUtils.logDebug("Unsupported ad type found.");
                            ManagedVideoAd.this.tracker.track(TrackingError.AD_TYPE_NOT_SUPPORTED, ad);
                            ManagedVideoAd.this.tracker.trackError(TrackingError.PulseError.AD_TYPE_NOT_SUPPORTED_ERROR, ad, ad.l);
                        }
                        // Both inventory and unsupported results end the current ad, while a
                        // STANDARD_SPOT does not.
                        if (ManagedVideoAd.this.listener != null) {
                            ((ManagedAdBreak) ManagedVideoAd.this.listener).onCurrentAdFinished();
                        }
                    }
                }
            };

            // Only the type of the chosen object matters: an Ad target passes this ad twice with
            // the tracking error, a TrackedItem target passes the first creative.
            if (processedObject != null) {
                if (processedObject instanceof Ad) {
                    this.pulse.a().a(this.ad, this.ad, SdkUtils.trackingErrorOf(error), listener);
                } else if (processedObject instanceof TrackedItem) {
                    this.pulse.a().a((TrackedItem) this.ad.a().get(0), SdkUtils.trackingErrorOf(error), listener);
                }
            } else {
                // With no mapped tracking error there is nothing to retry, so the ad ends the same
                // way as in the branch without passback.
                this.tracker.track(SdkUtils.trackingErrorOf(error), this.getCreative());

                this.state = PlaybackState.ManagedAdStateDone;
                if (this.listener != null) {
                    ((ManagedAdBreak) this.listener).onCurrentAdFinished();
                }
                // Dropped last so getCreative falls back to the cached creative for any later
                // call.
                this.ad = null;
            }

        } else {
            this.tracker.track(SdkUtils.trackingErrorOf(error), this.getCreative());

            // State becomes Done before the break is notified, so any callback the break triggers
            // on this ad is rejected as illegal.
            this.state = PlaybackState.ManagedAdStateDone;
            if (this.listener != null) {
                ((ManagedAdBreak) this.listener).onCurrentAdFinished();
            }
            this.ad = null;
        }
    }

    @Override
    public void adFinished() {

        // Completion is accepted only from the playing state; a finish reported while paused is
        // rejected.
        if (this.state != PlaybackState.ManagedAdStateDuringPlayback) {
            reportIllegalState("Did not expect ad to finish playing ");
            return;
        }

        SdkUtils.logDebug("Ad finished playing.");

        // Catch-up only applies to creatives with a positive duration f; it fires every quartile
        // not yet reached, e.g. with quartileReached 1 the midpoint and third quartile are sent
        // now, and with 3 nothing is.
        if (this.getCreative().f > 0) {
            LinearCreative creative = this.getCreative();

            if (this.quartileReached == 0) {
                if (isOmidActive()) {
                    OmidAdSession.d().c().firstQuartile();
                    OmidAdSession.d().c().midpoint();
                    OmidAdSession.d().c().thirdQuartile();
                }
                this.tracker.trackEvent(TrackingEvent.CREATIVE_FIRST_QUARTILE, creative);
                this.tracker.trackEvent(TrackingEvent.CREATIVE_MID_POINT, creative);
                this.tracker.trackEvent(TrackingEvent.CREATIVE_THIRD_QUARTILE, creative);
                this.quartileReached = 3;

            } else if (this.quartileReached == 1) {
                if (isOmidActive()) {
                    OmidAdSession.d().c().midpoint();
                    OmidAdSession.d().c().thirdQuartile();
                }
                this.tracker.trackEvent(TrackingEvent.CREATIVE_MID_POINT, creative);
                this.tracker.trackEvent(TrackingEvent.CREATIVE_THIRD_QUARTILE, creative);
                this.quartileReached = 3;

            } else if (this.quartileReached == 2) {
                if (isOmidActive()) {
                    OmidAdSession.d().c().thirdQuartile();
                }
                this.tracker.trackEvent(TrackingEvent.CREATIVE_THIRD_QUARTILE, creative);
                this.quartileReached = 3;
            }
        }

        // OMID completion and finishOmidSession come before the CREATIVE_COMPLETE tracking.
        if (isOmidActive()) {
            OmidAdSession.d().c().complete();
            OmidAdSession.d().finishOmidSession();
        }

        this.tracker.trackEvent(TrackingEvent.CREATIVE_COMPLETE, this.getCreative());
        // advance last update with the time that has elapsed during the event
        this.pulse.a(Calendar.getInstance());
        // Elapsed play time is passed in seconds, e.g. 15250 ms gives 15.25; paused time is
        // excluded because adPaused folds in only the running interval.
        this.tracker.trackErrorCode(stopwatch.elapsedMillis() / 1000.0f, (TrackedItem) getCreative());

        // Done is set before the break is notified, so a re-entrant callback on this ad is
        // rejected.
        this.state = PlaybackState.ManagedAdStateDone;

        if (this.listener != null) {
            ((ManagedAdBreak) this.listener).onCurrentAdFinished();
        }
        // Once ad is null, getters that read this.ad directly throw NullPointerException, while
        // getCreative keeps working through the cached creative.
        this.ad = null;
        // getCompanions returns this same list, so callers see it empty after completion.
        this.companions.clear();
    }

    @Override
    public void adPaused() {

        // Pausing is only valid while playing; a second pause while already paused is rejected.
        if (this.state != PlaybackState.ManagedAdStateDuringPlayback) {
            reportIllegalState("Did not expect user ad pause ");
            return;
        }
        SdkUtils.logDebug("Ad is paused.");

        // Stops the stopwatch in place: the interval since startTime is added to
        // accumulatedMillis, e.g. started at 1000 ms and paused at 4000 ms adds 3000; the running
        // check keeps a repeated stop from counting twice.
        Stopwatch watch = this.stopwatch;
        if (watch.running) {
            long now = Calendar.getInstance().getTimeInMillis();
            watch.accumulatedMillis += now - watch.startTime;
            watch.running = false;
        }

        this.state = PlaybackState.ManagedAdStateDuringPlaybackPaused;

        if (isOmidActive()) {
            OmidAdSession.d().c().pause();
        }

        this.tracker.trackEvent(TrackingEvent.CREATIVE_PAUSE, this.getCreative());
    }

    @Override
    public void adPositionChanged(float position) {

        // Progress is rejected and reported illegal unless playing, so updates that arrive while
        // paused are dropped.
        if (this.state != PlaybackState.ManagedAdStateDuringPlayback) {
            reportIllegalState("Did not expect ad to progress ");
            return;
        }

        LinearCreative creative = this.getCreative();

        // Every accepted position goes to the tracker before the quartile checks.
        this.tracker.trackAdProgress(position, creative);

        // Read even when the creative has no duration, so the ad's current entry and its schedule
        // must be present for every progress update.
        float thirdPartyTimeWindow = this.ad.i.currentEntry.schedule.timeToPreloadNextAd;
        float duration = creative.f;

        if (creative.f > 0) {
            // Checks run from the highest quartile down and at most one event fires per call, so a
            // jump past 75 percent reports only the third quartile and sets 3, skipping the first
            // and midpoint events; e.g. duration 30 and position 23 pass 22.5.
            if (position >= 0.75 * duration && this.quartileReached < 3) {
                if (isOmidActive()) {
                    OmidAdSession.d().c().thirdQuartile();
                }
                this.tracker.trackEvent(TrackingEvent.CREATIVE_THIRD_QUARTILE, creative);
                this.quartileReached = 3;

            } else if (position >= 0.5 * duration && this.quartileReached < 2) {
                if (isOmidActive()) {
                    OmidAdSession.d().c().midpoint();
                }
                this.tracker.trackEvent(TrackingEvent.CREATIVE_MID_POINT, creative);
                this.quartileReached = 2;

            } else if (position >= 0.25 * duration && this.quartileReached < 1) {
                if (isOmidActive()) {
                    OmidAdSession.d().c().firstQuartile();
                }
                this.tracker.trackEvent(TrackingEvent.CREATIVE_FIRST_QUARTILE, creative);
                this.quartileReached = 1;
            }

            // once the remaining time falls within the third party window, prepare the next third party ad
            if (thirdPartyTimeWindow > 0 && position >= duration - thirdPartyTimeWindow && !thirdPartyStarted && this.listener != null) {
                // Example: duration 30 and a window of 5 trigger once position reaches 25; the
                // check also needs a positive window and a listener, and the flag stops later
                // updates from triggering again.
                thirdPartyStarted = true;
                ManagedAdBreak adBreak = (ManagedAdBreak) this.listener;

                // Only the first loader is used; an empty list does nothing, and a null first
                // entry ends the whole ad break through the session instead of waiting.
                if (adBreak.thirdPartyLoaders.size() > 0) {
                    ThirdPartyAdLoader loader = adBreak.thirdPartyLoaders.get(0);
                    if (loader != null) {
                        SdkUtils.logDebug("Waiting for third party ad to be loaded.");
                        // whenReady calls back at once if the loader's ad is already ready,
                        // otherwise after its pending request succeeds.
                        loader.whenReady(new LoadCallbackAdapter(adBreak));
                    } else {
                        ManagedAdBreak.AdBreakListener breakListener = adBreak.listener;
                        if (breakListener != null) {
                            ((PulseSessionManager) breakListener).onAdBreakEnded();
                        }
                    }
                }

            }

        }
    }

    @Override
    public void adResumed() {

        // Resume is only valid from the paused state.
        if (this.state != PlaybackState.ManagedAdStateDuringPlaybackPaused) {
            reportIllegalState("Did not expect user ad resume ");
            return;
        }
        SdkUtils.logDebug("Ad is resumed.");

        // start records a new startTime without touching accumulatedMillis, so time played before
        // the pause is kept.
        this.stopwatch.start();

        this.state = PlaybackState.ManagedAdStateDuringPlayback;

        if (isOmidActive()) {
            OmidAdSession.d().c().resume();
        }

        this.tracker.trackEvent(TrackingEvent.CREATIVE_RESUME, this.getCreative());
    }

    @Override
    public void adSkipped() {

        // Skipping is allowed while playing or paused.
        if (this.state != PlaybackState.ManagedAdStateDuringPlayback && this.state != PlaybackState.ManagedAdStateDuringPlaybackPaused) {
            reportIllegalState("Did not expect ad playback to skip ");
            return;
        }
        SdkUtils.logDebug("User skipped ad.");
        LinearCreative creative = this.getCreative();

        // Close is tracked before skip.
        this.tracker.trackEvent(TrackingEvent.CREATIVE_CLOSE, this.getCreative());
        this.tracker.trackEvent(TrackingEvent.CREATIVE_SKIP, this.getCreative());

        if (isOmidActive()) {
            OmidAdSession.d().c().skipped();
            OmidAdSession.d().finishOmidSession();
        }

        // advance last update with the time that has elapsed during the event
        this.pulse.a(Calendar.getInstance());
        // As in adFinished, paused time is excluded; a skip while paused finds the stopwatch
        // stopped, so only accumulated time counts.
        this.tracker.trackErrorCode(stopwatch.elapsedMillis() / 1000.0f, (TrackedItem) this.getCreative());

        // Unlike adFinished, skipping leaves the companion list in place.
        this.state = PlaybackState.ManagedAdStateDone;
        if (this.listener != null) {
            ((ManagedAdBreak) this.listener).onCurrentAdFinished();
        }
        this.ad = null;
    }

    @Override
    public void adStarted() {
        // A second start is rejected, so impression, view and start are tracked once per ad.
        if (this.state != PlaybackState.ManagedAdStateBeforePlayback) {
            reportIllegalState("Did not expect ad to start playing ");
            return;
        }
        this.state = PlaybackState.ManagedAdStateDuringPlayback;

        SdkUtils.logDebug("Ad started playing.");
        // Volume is fixed at full for the OMID start event; the overload taking a volume uses a
        // clamped caller value instead.
        float volume = 1.0f;

        LinearCreative creative = this.getCreative();

        // The impression is tracked against the Ad, while view and start go against the creative.
        this.tracker.trackEvent(TrackingEvent.AD_IMPRESSION, this.ad);

        // OMID equivalent of ad impression

        if (OmidAdSession.d() != null && OmidAdSession.d().b() != null) {
            // This guard differs from isOmidActive, so an impression can be signalled without the
            // later OMID start event, and the reverse.
            OmidAdSession.d().a();
            OmidAdSession.d().b().impressionOccurred();
        }

        this.tracker.trackEvent(TrackingEvent.CREATIVE_VIEW, this.getCreative());
        this.tracker.trackEvent(TrackingEvent.CREATIVE_START, this.getCreative());

        if (isOmidActive()) {
            SdkUtils.logDebug("Volume is set to " + volume);
            OmidAdSession.d().c().start(creative.f, volume);
        }

        // reset also starts the clock, so timing begins with this start callback.
        quartileReached = 0;

        this.stopwatch.reset();
    }

    /**
     * True only when both d() and its c() are non-null; it guards the quartile, complete, pause,
     * resume, skip, click, player state and volume events.
     */
    public final boolean isOmidActive() {
        return OmidAdSession.d() != null && OmidAdSession.d().c() != null;
    }

    /**
     * Same as adStarted() except the OMID start uses the caller's volume clamped to 0..1, e.g. 1.4
     * becomes 1 and -0.2 becomes 0; the clamp only affects that OMID call.
     */
    @Override
    public void adStarted(float volume) {
        if (this.state != PlaybackState.ManagedAdStateBeforePlayback) {
            reportIllegalState("Did not expect ad to start playing ");
            return;
        }
        this.state = PlaybackState.ManagedAdStateDuringPlayback;

        SdkUtils.logDebug("Ad started playing.");
        LinearCreative creative = this.getCreative();
        this.tracker.trackEvent(TrackingEvent.AD_IMPRESSION, this.ad);

        // OMID equivalent of ad impression

        if (OmidAdSession.d() != null && OmidAdSession.d().b() != null) {
            OmidAdSession.d().a();
            OmidAdSession.d().b().impressionOccurred();
        }

        this.tracker.trackEvent(TrackingEvent.CREATIVE_VIEW, this.getCreative());
        this.tracker.trackEvent(TrackingEvent.CREATIVE_START, this.getCreative());

        if (isOmidActive()) {

            // clamp the volume to the range 0..1
            if (volume < 0)
                volume = 0f;
            if (volume > 1)
                volume = 1f;

            SdkUtils.logDebug("Volume is set to " + volume);
            OmidAdSession.d().c().start(creative.f, volume);
        }

        this.quartileReached = 0;

        this.stopwatch.reset();
    }

    /**
     * Follows listener, its AdBreakListener cast to PulseSessionManager, then sessionListener; any
     * null link skips the call without notice. The ad's k value is passed as the start timeout,
     * the same one getStartTimeout returns.
     */
    public void notifyStartAdPlayback() {
        if (this.listener != null) {
            float startTimeout = this.ad.k;
            ManagedAdBreak.AdBreakListener breakListener = ((ManagedAdBreak) this.listener).listener;
            if (breakListener != null) {
                PulseSessionManager session = (PulseSessionManager) breakListener;
                if (session.sessionListener != null) {
                    SdkUtils.logDebug("Pulse session signaled start ad playback.");
                    session.sessionListener.startAdPlayback(this, startTimeout);
                }
            }
        }
    }

    /**
     * The listener is cleared first, so later callbacks on this ad no longer reach the break or
     * session; close is tracked only for an ad that was playing or paused, and an ad already
     * released leaves the state unchanged.
     */
    public void detach() {
        this.listener = null;
        if (this.ad != null) {
            if (this.state == PlaybackState.ManagedAdStateDuringPlayback || this.state == PlaybackState.ManagedAdStateDuringPlaybackPaused) {
                this.tracker.trackEvent(TrackingEvent.CREATIVE_CLOSE, this.getCreative());
            }
            this.state = PlaybackState.ManagedAdStateDone;
        }
    }

    @Override
    public Condition.Type getAdBreakType() {
        // Taken from field a of the first condition on the current schedule entry; an entry with
        // no conditions makes get(0) throw.
        return ((Condition) this.ad.i.currentEntry.getConditions().get(0)).a;
    }

    @Override
    public AdPricing getAdPricing() {
        return this.ad.D;
    }

    @Override
    public AdSystem getAdSystem() {
        return this.ad.z;
    }

    @Override
    public List<AdVerification> getAdVerifications() {
        return this.ad.E;
    }

    @Override
    public String getAdvertiser() {
        return this.ad.C;
    }

    @Override
    public String getCampaignIdentifier() {
        return this.ad.n;
    }

    @Override
    public int getCandidateNum() {
        return this.ad.l;
    }

    @Override
    public List<AdCategory> getCategories() {
        return this.ad.A;
    }

    @Override
    public URL getClickthroughURL() {
        return this.getCreative().h;
    }

    @Override
    public List<PulseCompanionAd> getCompanions() {
        return this.companions;
    }

    @Override
    public String getCustomCampaignIdentifier() {
        return this.ad.o;
    }

    @Override
    public String getCustomGoalIdentifier() {
        return this.ad.q;
    }

    @Override
    public String getCustomIdentifier() {
        return this.ad.m;
    }

    @Override
    public String getDescription() {
        return this.ad.B;
    }

    @Override
    public String getGoalIdentifier() {
        return this.ad.p;
    }

    @Override
    public String getIdentifier() {
        return this.ad.d;
    }

    @Override
    public float getMaximumPreparationTime() {
        return this.ad.j;
    }

    @Override
    public List<MediaFile> getMediaFiles() {
        // Read-only view: callers cannot change the creative's media file list through it.
        return Collections.unmodifiableList(this.getCreative().g);
    }

    @Override
    public float getSkipOffset() {
        LinearCreative creative = this.getCreative();
        // When n is set, j is scaled in hundredths of f, e.g. j 25 and f 40 give 10; otherwise j
        // is returned unchanged.
        float value = creative.n ? creative.j / 100.0f * creative.f : creative.j;

        return value;
    }

    @Override
    public float getStartTimeout() {
        return this.ad.k;
    }

    @Override
    public URL getSurvey() {
        // URL of the first survey, or null when there are none.
        return this.ad.x.isEmpty() ? null : this.ad.x.get(0).getSurvey();
    }


    @Override
    public List<AdSurvey> getSurveys() {
        return this.ad.x;
    }


    @Override
    public String getTitle() {
        return this.ad.b;
    }


    @Override
    public PulseAd.Variant getVariant() {
        // Convert Ad.Variant to PulseAd.Variant
        PulseAd.Variant variant = PulseAd.Variant.VARIANT_NORMAL;
        // Only VARIANT_SPONSOR maps to the sponsor variant; any other value yields VARIANT_NORMAL.
        if (this.ad.c.equals(Ad.Variant.VARIANT_SPONSOR)) {
            variant = PulseAd.Variant.VARIANT_SPONSOR;
        }
        return variant;
    }

    @Override
    public boolean hasPassback() {
        return this.ad.b();
    }

    @Override
    public boolean isConditionalAd() {
        return this.ad.f;
    }

    @Override
    public boolean isPartOfAnExclusiveCampaign() {
        return this.ad.s;
    }

    @Override
    public boolean isReady() {
        return this.ad.u;
    }

    @Override
    public boolean isSkippable() {
        if (this.getCreative() == null) {
            return false;
        }

        // Decided by the ordinal of creative.i: position 1 is always skippable, position 2 depends
        // on time, and any other is not; a failed time check in case 2 falls through to false.
        switch (this.getCreative().i.ordinal()) {
            case 1: {
                return true;
            }
            case 2: {
                // Integer division by 1000L happens before the float conversion, so the current
                // time is in whole seconds.
                float logTime = System.currentTimeMillis() / 1000L;

                LinearCreative creative = this.getCreative();
                long adBreakTimestamp = creative.ad.i.currentEntry.getSchedule().timestamp;

                // Gap between m and the break's schedule timestamp, in whole seconds, or 0 when m
                // is 0; e.g. m 65000 and timestamp 5000 give 60.
                long preRollTime = creative.m != 0 ? creative.m - adBreakTimestamp : 0;
                preRollTime = preRollTime / 1000;

                // Skippable only while the current seconds minus that gap stay below k.
                if (logTime - preRollTime < this.getCreative().k) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean shouldShowCountdown() {
        return this.ad.t;
    }


    @Override
    public void playerStateChanged(PlayerState state) {
        SdkUtils.logDebug("Video Player state changed");
        if (isOmidActive()) {
            // Mapped by ordinal 0 to 4 onto the OMID player states; other ordinals, and an
            // inactive OMID session, send nothing.
            switch (state.ordinal()) {
                case 0:
                    OmidAdSession.d().c().playerStateChange(com.iab.omid.library.invidi.adsession.video.PlayerState.MINIMIZED);
                    break;
                case 1:
                    OmidAdSession.d().c().playerStateChange(com.iab.omid.library.invidi.adsession.video.PlayerState.COLLAPSED);
                    break;
                case 2:
                    OmidAdSession.d().c().playerStateChange(com.iab.omid.library.invidi.adsession.video.PlayerState.NORMAL);
                    break;
                case 3:
                    OmidAdSession.d().c().playerStateChange(com.iab.omid.library.invidi.adsession.video.PlayerState.EXPANDED);
                    break;
                case 4:
                    OmidAdSession.d().c().playerStateChange(com.iab.omid.library.invidi.adsession.video.PlayerState.FULLSCREEN);
                    break;
            }
        }
    }

    @Override
    public void playerVolumeChanged(float volume) {
        SdkUtils.logDebug("Video Player Volume has changed.");
        // The volume is passed on as given, without the clamping adStarted(float) applies.
        if (isOmidActive()) OmidAdSession.d().c().volumeChange(volume);
    }

    /**
     * Each caller's prefix ends in a space so the state suffix reads on, e.g. "Did not expect ad
     * to finish playing while ad is paused."; the error reaches the session only while a listener
     * is attached and is dropped otherwise.
     */
    public final void reportIllegalState(String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append(msg);
        switch (state) {
            case ManagedAdStateBeforePlayback:
                builder.append("while waiting for ad to start.");
                break;
            case ManagedAdStateDuringPlayback:
                builder.append("while ad is playing.");
                break;
            case ManagedAdStateDuringPlaybackPaused:
                builder.append("while ad is paused.");
                break;
            case ManagedAdStateDone:
                builder.append("after ad completed.");
                break;
        }

        com.velmenix.pulse.Error error = new com.velmenix.pulse.Error(builder.toString());
        if (listener != null) {
            ((PulseSessionManager) ((ManagedAdBreak) listener).listener).illegalOperationOccurred(error);
        }
    }
}
