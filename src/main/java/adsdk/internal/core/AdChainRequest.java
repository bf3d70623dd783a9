package adsdk.internal.core;

import com.velmenix.pulse.Ad;
import com.velmenix.pulse.AdCategory;
import com.velmenix.pulse.AdRequester;
import com.velmenix.pulse.AdSurvey;
import com.velmenix.pulse.AdSystem;
import com.velmenix.pulse.Error;
import com.velmenix.pulse.HTTPRequest;
import com.velmenix.pulse.LinearCreative;
import com.velmenix.pulse.LogItem;
import com.velmenix.pulse.Request;
import com.velmenix.pulse.TrackingError;
import com.velmenix.pulse.VASTParser;

import ads.internal.core.CompanionCreative;
import ads.internal.core.CoreException;

import java.util.ArrayList;
import java.util.List;

/**
 * Resolves the wrapper chains of ads, either of a single ad or of the wrapper ads of a schedule one after
 * another, and tracks the errors that occur while resolving them.
 **/
public class AdChainRequest extends Request{

    /**
     * Shared by every instance and created by the first constructor that finds it null.
     */
    public static TrackingManager trackingManager;
    /** Strict parsing flag passed to the VAST parser by the parses of this request. **/
    private final boolean strictParsing;

    /** Callback for the end of the waterfall of a schedule's wrapper ads. **/
    public interface WaterfallCallback {
        void onWaterfallItemFailure(Error error);
        void onWaterfallItemSuccess();
    }

    /**
     * Resolves the wrapper chain of one ad, using ad.j as the overall timeout with the clock
     * started now.
     */
    public AdChainRequest(Ad ad, AdRequester.AdListener successCallback, LogDispatcher dispatcher) {
        super(dispatcher, LogItem.Source.AD);

        strictParsing = true;   // All parse calls are strict by default
        if (trackingManager == null) {
            trackingManager = new TrackingManager();
        }
        requestWithTimeout(ad, ad.j, System.nanoTime(), successCallback);
    }

    /**
     * Resolves only the ads for which b() is true, one after another in schedule order, and hands
     * the schedule back on success or the first error.
     */
    public AdChainRequest(final AdSchedule schedule, final AdRequester.SessionListener successCallback, LogDispatcher dispatcher, boolean strict){
        super(dispatcher, LogItem.Source.AD);
        strictParsing = strict;
        if (trackingManager == null){
            trackingManager = new TrackingManager();
        }
        List<Ad> waterfall = new ArrayList<Ad>();
        // filter out only wrapper ads
        for (Ad ad : (schedule).getAds()) {
            if (ad.b()) {
                waterfall.add(ad);
            }
        }
        // If there are no wrappers there is no need to process the waterfall
        if (waterfall.size() == 0) {
            // Reported synchronously, before the constructor returns.
            successCallback.onSuccess(schedule);
            return;
        }
        // Each success starts the next index, so at most one ad of the waterfall is being resolved
        // at a time.
        requestAdAt(waterfall, 0, new WaterfallCallback() {
            @Override
            public void onWaterfallItemFailure(Error error) {
                successCallback.onFailure(error);
            }

            @Override
            public void onWaterfallItemSuccess() {
                successCallback.onSuccess(schedule);
            }
        });
    }

    public interface WrapperCallback {
        void handleError(Ad wrapper, Error error, TrackingError.VastError pulse_error);
    }
    /**
    * Resolves the ad at the given index of the waterfall and then the ones after it.
    * If one fails, the remaining ads are finished from their last wrapper and the callback fails.
    **/
    public void requestAdAt(final List<Ad> ads, final int index, final WaterfallCallback callback){
        // Precondition: index is within ads. The schedule constructor never calls this with an
        // empty list.
        final Ad ad = ads.get(index);
        // Each ad gets its own budget from its j, counted from when its turn starts, not from the
        // start of the schedule.
        requestWithTimeout(ad, ad.j, System.nanoTime(), new AdRequester.AdListener() {
            @Override
            public void onSuccess(Ad parsedAd) {
                // Reached the end of the waterfall
                if (index + 1 >= ads.size()) {
                    callback.onWaterfallItemSuccess();
                }
                // Request the next item in the waterfall
                else {
                    requestAdAt(ads, index + 1, callback);
                }
            }

            @Override
            public void onFailure(Error error) {
                // Finish the remaining ads of the waterfall from their last wrapper
                for (int i = index + 1, endIndex = ads.size(); i < endIndex; i++) {
                    Ad ad = ads.get(i);
                    // Only the last entry of v is kept. When its w is null it is merged into the
                    // ad with overwrite, otherwise the ad is left with an empty v.
                    Ad wrapper = ad.v.get(ad.v.size() - 1);
                    ad.v.clear();
                    if (wrapper != null && wrapper.w == null) {
                        mergeAd(wrapper, ad, true);
                        copyAdState(wrapper, ad);
                    }
                    // Set even when nothing was merged, so TrackingManager, which refuses ads
                    // without u, will accept these ads.
                    ad.u = true;
                }
                // The ads before index stay resolved; only the failing ad's error is passed on.
                callback.onWaterfallItemFailure(error);
            }
        });
    }

    /**
     * The main worker function. Resolves the first wrapper of the given ad within the remaining time.
     **/
    public void requestWithTimeout(final Ad ad, final float timeout, final long start, final AdRequester.AdListener callback){
        // Precondition: v is not empty. passback is true when the overall budget, not the
        // wrapper's own j, limits this hop. Example: timeout 5 s with 4.2 s spent leaves 0.8; a
        // wrapper j of 2 gives passback true and a hop timeout of 0.8.
        final Ad wrapper = ad.v.get(0);
        final boolean passback = remainingTime(timeout, start) <= wrapper.j;
        // The handler keeps the original timeout and start, so a fallback to the next wrapper
        // continues on the same overall budget.
        resolveWrapper(wrapper, Math.min(remainingTime(timeout, start), wrapper.j), System.nanoTime(), new WrapperHandler(AdChainRequest.this, ad, wrapper, callback, timeout, start, passback));
    }

    // Resolves the wrapper and calls the handler when the resolution succeeds or fails
    public void resolveWrapper(final Ad wrapper, final float timeout, final long start, final WrapperCallback handler){
        // We've reached the terminal wrapper (the one which doesn't have a wrapper part, i.e. no VASTAdTagURI)
        if (wrapper.w == null) {
            // Merge the resolved ad into the parent ad
            WrapperHandler wil = (WrapperHandler)handler;
            // Drops the entry of v this chain started from before the merge.
            wil.parent.v.remove(0);
            mergeAd(wrapper, wil.parent, true);
            // State is copied from the handler's wrapper, where this chain began, not from the
            // terminal ad merged above.
            copyAdState(wil.wrapper, wil.parent);
            // Mark the parent ad as resolved
            wil.parent.u = true;
            // An inventory ad drops its impression tracking
            if(wil.parent.a == Ad.Type.INVENTORY)
            {
                wil.parent.F.remove(TrackingEvent.AD_IMPRESSION);
            }
            // at this point, ad has all of its wrappers resolved.
            wil.listener.onSuccess(wil.parent);
        }
        // The ad has another wrapper - need to continue processing
        else {
            // e collects every w requested by this instance, in request order, and is attached to
            // each log item.
            if (e == null)
                e = new ArrayList<String>();
            e.add(wrapper.w.toString());
            // The hop gets whatever is left of this resolution's timeout, measured from its start.
            a(wrapper.w, remainingTime(timeout, start), new HTTPRequest.invc() {
                @Override
                public void a(String xmlResponse) {
                    Ad parsedAd;
                    try {
                        parsedAd = new VASTParser().a(xmlResponse, strictParsing);
                    } catch (CoreException failure) {
                        AdChainRequest.this.b.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.INVALID_RESPONSE,
                                failure.error, AdChainRequest.this.e));
                        // null is passed as pulse_error, so the handler tracks no further wrapper
                        // error while time remains.
                        wrapper.F.replaceErrorCode(TrackingError.VastError.XML_PARSING_ERROR);
                        trackingManager.trackError(TrackingError.PulseError.XML_PARSING_ERROR, wrapper, wrapper.l);
                        handler.handleError(wrapper, failure.error, null);
                        return;
                    }
                    // Inventory ad means there were no results.
                    if (parsedAd.a == Ad.Type.INVENTORY) {
                        // The empty response takes over the wrapper's tracking entries, and its
                        // own map gets the no-response code. The handler receives the parsed ad,
                        // not the wrapper.
                        TrackingUrls errorMap = parsedAd.F;
                        errorMap.copyAllEntries(wrapper.F);
                        errorMap.replaceErrorCode(TrackingError.VastError.NO_VAST_RESPONSE_ERROR);
                        trackingManager.trackError(TrackingError.PulseError.NO_VAST_RESPONSE_ERROR, wrapper, wrapper.l);
                        com.velmenix.pulse.Error noAdError = new Error(Error.Domain.CORE, Error.Core.NO_AD_RESPONSE, "No ads in VAST response.");
                        AdChainRequest.this.b.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.NO_AD_RESPONSE, noAdError, AdChainRequest.this.e));
                        handler.handleError(parsedAd, noAdError, null);
                        return;
                    }
                    // Without overwrite the parsed ad keeps its own fields but gains the wrapper's
                    // tracking, creatives and items before it is resolved in turn.
                    mergeAd(wrapper, parsedAd, false);
                    // Same timeout and start, so all hops of one chain share a single deadline.
                    resolveWrapper(parsedAd, timeout, start, handler);
                }

                @Override
                public void onFailure(Error error) {
                    // d takes precedence, then a request timeout, and otherwise it is a plain
                    // wrapper error.
                    TrackingError.VastError pulse_error = TrackingError.VastError.WRAPPER_ERROR;
                    if (AdChainRequest.this.d)
                        pulse_error = TrackingError.VastError.UNDEFINED_ERROR;
                    else if (error.getCode() == Error.Request.TIMED_OUT &&
                            error.getDomain().equals(Error.Domain.REQUEST))
                          pulse_error = TrackingError.VastError.WRAPPER_TIMEOUT_ERROR;
                    // replace the error code in the wrapper's error urls with pulse_error
                    wrapper.F.replaceErrorCode(pulse_error);
                    handler.handleError(wrapper, error, pulse_error);
                }
            });
        }
    }

    /**
     * Merges child into parent, with overwrite allowing child to overwrite fields already in parent.
     *
     * @param child Ad to be merged from.
     * @param parent Ad to be merged to
     * @param overwrite If true, child data will overwrite fields that may already be in parent, otherwise it will not.
     */
    public static void mergeAd(Ad child, Ad parent, boolean overwrite) {
        // Merging an ad into itself would duplicate its lists, so that case does nothing.
        if (parent == child) {
            return;
        }

        // i is always taken from the child, whatever overwrite says.
        parent.i = child.i;

        parent.F.copyAllEntries(child.F);
        // Do not process creatives on an empty ad.
        if (parent.a != Ad.Type.INVENTORY) {

            // Creatives either are merged into the matching creatives of parent, or are moved
            // from child to parent. Either way they are linked to parent via creative.ad=parent.
            for (int i = 0, imax = child.a().size(); i < imax; i++) {
                LinearCreative childCreative = (LinearCreative) child.a().get(i);
                // Creatives pair by position: child creative k merges into parent creative k, and
                // any extra child creatives move to the parent.
                if (i >= parent.a().size()) {
                    // Parent doesn't have a matching creative, link childCreative to parent
                    childCreative.ad = parent;
                    parent.g.add(childCreative);

                } else {
                    // Parent has a matching creative, merge the two
                    LinearCreative parentCreative = (LinearCreative)parent.a().get(i);
                    // Copies in creative tracking events
                    parentCreative.e.copyAllEntries(childCreative.e);

                    // g is appended even when overwrite is false.
                    parentCreative.g.addAll(childCreative.g);

                    if (overwrite) {
                        parentCreative.f = childCreative.f;
                        parentCreative.h = childCreative.h;
                        parentCreative.b = childCreative.b;
                        parentCreative.a = childCreative.a;
                        parentCreative.d.setIdentifier(childCreative.d.getIdentifier());
                        parentCreative.d.setRegistry(childCreative.d.getRegistry());
                    }
                }
            }

            // Merge list of verifications.
            if (!(child.E.size() <= 0)) {
                parent.E.addAll(child.E);
            }

            // Merge list of trackedItems.
            if (!(child.h.size() <= 0)) {
                List<CompanionCreative> ads = parent.h;
                for (Object childValue : child.h) {
                   ((TrackedItem)childValue).ad = parent;
                   ads.add((CompanionCreative)childValue);
                }
            }
        }

        if (overwrite) {
            parent.b = child.b;
            parent.f = child.f;
            // Only the name and version are copied into parent's existing z, so parent.z must be
            // non-null whenever child.z is.
            if((AdSystem) child.z != null)
            {
                parent.z.setName(child.z.getName());
                parent.z.setVersion(child.z.getVersion());
            }
            // Categories and surveys are appended to the parent's lists, not replaced, even with
            // overwrite on.
            if (!(child.A.size() <= 0)) {
                List<AdCategory> categoryAds = parent.A;
                Object[] categories = child.A.toArray();
                int categoryCount = categories.length;

                for(int index = 0; index < categoryCount; ++index) {
                    Object pricing = categories[index];
                    categoryAds.add((AdCategory)pricing);
                }
            }

            parent.B = child.B;
            parent.C = child.C;
            // Copies into parent's existing D, which must be non-null whenever child.D is.
            if (child.D != null) {
                parent.D.setPricing(child.D.getPricing());
                parent.D.setCurrency(child.D.getCurrency());
                parent.D.setModel(child.D.getModel());
            }

            if (!(child.x.size() <= 0)) {
                List<AdSurvey> creatives = parent.x;
                Object[] surveys = child.x.toArray();
                int surveyCount = surveys.length;

                for(int index = 0; index < surveyCount; ++index) {
                    Object survey = surveys[index];
                    creatives.add((AdSurvey)survey);
                }
            }
        }
    }

    /**
    * Copies the state of one ad and the data of its creatives to another ad.
    **/
    public static void copyAdState(Ad from, Ad to){

        // Overwrites the scalar state of to. Creatives are copied pair by pair with a(), so to
        // needs at least as many creatives as from.g holds.
        to.d = from.d;

        // General properties
        to.a = from.a;
        to.c = from.c;
        to.m = from.m;

        // Internal states
        to.n = from.n;
        to.o = from.o;
        to.p = from.p;
        to.q = from.q;
        to.r = from.r;
        to.s = from.s;
        to.t = from.t;

        to.l = from.l;

        int creativeCount = from.g.size();
        for (int i = 0; i < creativeCount; i ++){
            LinearCreative creative = (LinearCreative) from.a().get(i);
            LinearCreative other = (LinearCreative) to.a().get(i);
            other.a(creative);
        }


    }

    /**
     * Takes in the timeout that was set on the tag, and the time when the timeout was started, and
     * returns the time remaining since that moment.
     *
     * @param t timeout in seconds
     * @param s start time in nanoseconds
     * @return the time remaining
     */
    public float remainingTime(float t, long s){
        // Example: t = 3 with 1.5e9 ns elapsed gives 1.5. The result never drops below 0, so 0
        // means the budget is used up.
        long now = System.nanoTime();
        float timespent_s = (float) (now - s) / 1000000000.0f;
        return Math.max(0, t - timespent_s);
    }

}
