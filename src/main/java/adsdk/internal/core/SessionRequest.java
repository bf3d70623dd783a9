/*
 * Builds a session-request URL from content metadata, request settings and identifiers, and sends
 * it with a SessionResponseHandler. With no extension session, the caller's listener receives the
 * handler's result directly. With an extension session, a wrapping listener first checks that the
 * returned session has the same identifier, then merges its breaks into the existing schedule.
 * SessionResponseHandler stores an AdChainRequest in extensionRequest after a successful parse,
 * and the overridden a(Error) then routes later errors to that object.
 */
package adsdk.internal.core;

import android.net.Uri;
import android.os.Build;

import com.velmenix.pulse.AdRequester;
import com.velmenix.pulse.Condition;
import com.velmenix.pulse.ContentMetadata;
import com.velmenix.pulse.Error;
import com.velmenix.pulse.LogItem;
import com.velmenix.pulse.PropertyCondition;
import com.velmenix.pulse.Request;
import com.velmenix.pulse.RequestSettings;

import ads.internal.core.CoreException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SessionRequest extends Request {

    public AdChainRequest extensionRequest;

    public SessionRequest(LogDispatcher logReceiver) {
        super(logReceiver, LogItem.Source.SESSION);
    }

    /**
     * Once extensionRequest has been set by SessionResponseHandler, errors go to that chain
     * request, with its b field cleared first. Before that, errors take the superclass path.
     */
    @Override
    public void a(Error error) {
        if (extensionRequest != null) {
            extensionRequest.b = null;
            extensionRequest.a(error);
        } else {
            super.a(error);
        }
    }

    /**
     * Expects non-null baseUrl and listener: baseUrl is read at once, and listener is called even
     * on the validation path. Invalid arguments are reported synchronously and no request is sent;
     * otherwise the result arrives through the handler passed to a.
     */
    public void requestSession(URL baseUrl, String dcId, String channelId, final AdSchedule extensionSession, ContentMetadata contentMetadata, RequestSettings requestSettings, String affiliateId, final AdRequester.SessionListener listener) {
        // Validate parameters
        Error error = null;
        // Either argument may be null, in which case its check is skipped. A CoreException from
        // either check supplies the error that is reported.
        try {
            if (contentMetadata != null) {
                contentMetadata.validate();
            }
            if (requestSettings != null) {
                requestSettings.a();
            }
        }
        catch (CoreException e) {
            error = e.error;
        }
        // On failure this logs INVALID_ARGUMENT through b, notifies the listener and returns
        // before any URL is built.
        if (error != null) {
            b.dispatch(new LogItem(LogItem.Source.SESSION, LogItem.Event.INVALID_ARGUMENT, error));
            listener.onFailure(error);
            return;
        }

        // Construct request string
        Uri.Builder sessionRequest = new Uri.Builder();
        // Only the authority and protocol of baseUrl are used. Any path or query it carries is
        // dropped, and the fixed path below is appended instead.
        sessionRequest.encodedAuthority(baseUrl.getAuthority());
        sessionRequest.scheme(baseUrl.getProtocol());
        sessionRequest.appendEncodedPath("proxy/distributor/v2");
        sessionRequest.appendQueryParameter("rt", "vp_3.0");
        // The value is "and_" followed by the device's OS release string.
        sessionRequest.appendQueryParameter("pf", String.format("and_%s", Build.VERSION.RELEASE));
        // The middle part is "pulse" only when settings exist and report the pulse integration
        // level; otherwise it is "core", e.g. "and_core_2.6.20.9.2" when requestSettings is null.
        sessionRequest.appendQueryParameter("cv", String.format("and_%s_%s", requestSettings != null && requestSettings.isPulseIntegrationLevel() ? "pulse" : "core", "2.6.20.9.2"));
        sessionRequest.appendQueryParameter("m", Build.MODEL);

        if (contentMetadata != null) {
            QueryParams.appendList(sessionRequest, "f", contentMetadata.getFlags(), ",");
            QueryParams.appendList(sessionRequest, "t", contentMetadata.getTags(), ",");
            // Category and content partner share one comma-joined "s" list. Null or empty values
            // are left out, so only the non-empty ones are sent.
            List<String> sectionTag = new ArrayList<String>();
            if (contentMetadata.getCategory() != null && contentMetadata.getCategory().length() > 0) {
                sectionTag.add(contentMetadata.getCategory());
            }
            if (contentMetadata.getContentPartner() != null && contentMetadata.getContentPartner().length() > 0) {
                sectionTag.add(contentMetadata.getContentPartner());
            }
            QueryParams.appendList(sessionRequest, "s", sectionTag, ",");
            // UNKNOWN sends no cf at all. LONG maps to long_form, and every other form maps to
            // short_form.
            if (contentMetadata.getContentForm() != ContentMetadata.ContentForm.UNKNOWN) {
                String contentForm = contentMetadata.getContentForm() == ContentMetadata.ContentForm.LONG ? "long_form" : "short_form";
                sessionRequest.appendQueryParameter("cf", contentForm);
            }
            QueryParams.appendParameter(sessionRequest, "ci", contentMetadata.getIdentifier());
            final float duration = contentMetadata.getDuration();
            // A duration of exactly 0 is treated as unset, so a zero duration is never sent.
            if (duration != 0) { // Content duration was set
                final int durationInt = (int)duration;
                // Whole-number durations are written without a fraction, e.g. 30.0f gives "30",
                // while 30.5f stays "30.5".
                final String durationStr = (duration == (float)durationInt) ? String.valueOf(durationInt) : String.valueOf(duration);
                sessionRequest.appendQueryParameter("cd", durationStr);
            }
            // Provider code and content identifier are sent only when the provider-information
            // object exists and each value is non-null; either can be sent without the other.
            if (contentMetadata.getContentProviderInformation() != null) {
                if (contentMetadata.getProviderCodeOfContentProviderInformation() != null) {
                    QueryParams.appendParameter(sessionRequest, "opc", contentMetadata.getProviderCodeOfContentProviderInformation());
                }
                if (contentMetadata.getContentIdentifierOfContentProviderInformation() != null) {
                    QueryParams.appendParameter(sessionRequest, "oec", contentMetadata.getContentIdentifierOfContentProviderInformation());
                }
            }
            if (contentMetadata.getCustomParameters() != null && contentMetadata.getCustomParameters().size() > 0) {
                // Any key containing a character outside letters, digits, underscore, tilde,
                // hyphen and dot is skipped silently. For example, "genre" goes out as cp.genre,
                // but "my key" is dropped because of the space. Values are not checked here.
                final Pattern cpKeyPattern = Pattern.compile("[^A-Za-z0-9_~\\-.]");
                for (Map.Entry<String, String> entry : contentMetadata.getCustomParameters().entrySet()) {
                    final Matcher key = cpKeyPattern.matcher(entry.getKey());
                    if (key.find()) {
                        continue;
                    }
                    QueryParams.appendParameter(sessionRequest, "cp." + entry.getKey(), entry.getValue());
                }
            }
            if (contentMetadata.getAccountCustomParameters() != null && contentMetadata.getAccountCustomParameters().size() > 0) {
                final Pattern cpKeyPattern = Pattern.compile("[^A-Za-z0-9_~\\-.]");
                // Account parameters must pass the same key rule, and the value must also contain
                // none of the listed characters. For example, value "a,b" drops the whole entry.
                final Pattern cpValuePattern = Pattern.compile("[\\s'\\|,;~&\\\"\\\\]"); // Whitespace, single quotes, double quotes, backslashes, pipes, ampersands, commas, semicolons, and tildes
                for (Map.Entry<String, String> entry : contentMetadata.getAccountCustomParameters().entrySet()) {
                    final Matcher key = cpKeyPattern.matcher(entry.getKey());
                    final Matcher value = cpValuePattern.matcher(entry.getValue());
                    if (key.find() || value.find()) {
                        continue;
                    }
                    QueryParams.appendParameter(sessionRequest, "acp." + entry.getKey(), entry.getValue());
                }
            }
        }

        if (requestSettings != null) {
            QueryParams.appendParameter(sessionRequest, "vwt", requestSettings.getWidth());
            QueryParams.appendParameter(sessionRequest, "vht", requestSettings.getHeight());
            QueryParams.appendParameter(sessionRequest, "vbw", requestSettings.getMaxBitRate());
            QueryParams.appendParameter(sessionRequest, "tbbl", requestSettings.getMaxLinearBreakDuration());
            QueryParams.appendParameter(sessionRequest, "ifa", requestSettings.getAdvertisingID());
            QueryParams.appendParameter(sessionRequest, "appid", requestSettings.getApplicationID());
            QueryParams.appendParameter(sessionRequest, "appname", requestSettings.getApplicationName());
            QueryParams.appendParameter(sessionRequest, "appbundle", requestSettings.getApplicationBundle());
            QueryParams.appendParameter(sessionRequest, "appver", requestSettings.getApplicationVersion());
            QueryParams.appendParameter(sessionRequest, "appstoreurl", requestSettings.getStoreUrl());
            QueryParams.appendParameter(sessionRequest, "gdpr_consent", requestSettings.getGdprConsentString());
            QueryParams.appendParameter(sessionRequest, "sat", requestSettings.getStartAdTimeout());
            QueryParams.appendParameter(sessionRequest, "tpt", requestSettings.getThirdPartyTimeout());
            QueryParams.appendParameter(sessionRequest, "tpat", requestSettings.getTotalPassbackTimeout());
            QueryParams.appendParameter(sessionRequest, "bn", requestSettings.getBreakNumber());
            QueryParams.appendParameter(sessionRequest, "mbn", requestSettings.getMidrollBreakNumber());
            // The gdpr flag is sent only when requestSettings.a reports true for "gdprEnabled", so
            // leaving it unset sends nothing rather than 0.
            if (requestSettings.a("gdprEnabled")) {
                if (requestSettings.isGdprEnabled()) {
                    QueryParams.appendParameter(sessionRequest, "gdpr", "1");
                } else {
                    QueryParams.appendParameter(sessionRequest, "gdpr", "0");
                }
            }
            // The same rule applies to gdpr_pd, keyed on "gdprPersonalDataIncluded".
            if (requestSettings.a("gdprPersonalDataIncluded")) {
                if (requestSettings.isGdprPersonalDataIncluded()) {
                    QueryParams.appendParameter(sessionRequest, "gdpr_pd", "1");
                } else {
                    QueryParams.appendParameter(sessionRequest, "gdpr_pd", "0");
                }
            }
            // tl2 becomes true only when the filter includes PLAYBACK_POSITION. tnl and tnl2
            // record whether linear and nonlinear position lists are non-empty.
            boolean tl2 = false;
            boolean tnl = requestSettings.getLinearPlaybackPositions() != null && requestSettings.getLinearPlaybackPositions().size() > 0;
            boolean tnl2 = false;
            tnl2 = (requestSettings.getNonlinearPlaybackPositions() != null && requestSettings.getNonlinearPlaybackPositions().size() > 0);

            boolean o = false;
            // A null or empty insertion-point filter counts as no filter. In that case no tt is
            // sent and the position lists are always eligible.
            o = (requestSettings.getInsertionPointFilter() == null || requestSettings.getInsertionPointFilter().size() == 0);

            // Codes are added in a fixed order (p, m, po, pa, o), whatever the filter's order. For
            // example, a filter of [ON_PAUSE, ON_BEFORE_CONTENT] gives tt=p,pa.
            if (!o) {
                List<String> tt = new ArrayList<String>();

                List<RequestSettings.InsertionPointType> insertionTypes = requestSettings.getInsertionPointFilter();

                if (insertionTypes.contains(RequestSettings.InsertionPointType.ON_BEFORE_CONTENT)) {
                    tt.add("p");
                }

                if (insertionTypes.contains(RequestSettings.InsertionPointType.PLAYBACK_POSITION)) {
                    tt.add("m");
                    tl2 = true;
                }

                if (insertionTypes.contains(RequestSettings.InsertionPointType.ON_CONTENT_END)) {
                    tt.add("po");
                }

                if (insertionTypes.contains(RequestSettings.InsertionPointType.ON_PAUSE)) {
                    tt.add("pa");
                }

                // "o" is added for PLAYBACK_TIME, and also for PLAYBACK_POSITION when nonlinear
                // positions exist. It is added once even if both apply.
                if ((insertionTypes.contains(RequestSettings.InsertionPointType.PLAYBACK_TIME) || (insertionTypes.contains(RequestSettings.InsertionPointType.PLAYBACK_POSITION) && tnl2))) {
                    tt.add("o");
                }

                // A non-empty filter that contains none of these five types yields no tt
                // parameter.
                if (tt.size() > 0) {
                    QueryParams.appendList(sessionRequest, "tt", tt, ",");
                }
            }

            if (requestSettings.isAssetFilteringDisabled()) {
                QueryParams.appendParameter(sessionRequest, "afr", "0");
            }

            // Positions are sent only with no filter, or with a filter that includes
            // PLAYBACK_POSITION. For example, a filter of [ON_PAUSE] with linear positions set
            // sends no bp.
            if (o || tl2) {
                if (tnl) {
                    QueryParams.appendPositions(sessionRequest, "bp", requestSettings.getLinearPlaybackPositions(), ",");
                }
                if (tnl2) {
                    QueryParams.appendPositions(sessionRequest, "obp", requestSettings.getNonlinearPlaybackPositions(), ",");
                }
            }
            QueryParams.appendParameter(sessionRequest, "ru", requestSettings.getReferrerURL());

            // A null list sends no live parameter, and an empty list sends live=on. DISABLE_ALL
            // also maps to "on", and codes follow the fixed order on, ust, ses, rtb, loc.
            if (requestSettings.getLiveParameters() != null) {
                if (requestSettings.getLiveParameters().size() == 0) {
                    QueryParams.appendParameter(sessionRequest, "live", (Object) "on");
                }
                else {
                    List<String> live = new ArrayList<String>();

                    List<RequestSettings.Live> liveParameters = requestSettings.getLiveParameters();

                    if (liveParameters.contains(RequestSettings.Live.DISABLE_ALL)) {
                        live.add("on");
                    }

                    if (liveParameters.contains(RequestSettings.Live.ALL_TRACKINGS)) {
                        live.add("ust");
                    }

                    if (liveParameters.contains(RequestSettings.Live.SESSION_LOOKUP)) {
                        live.add("ses");
                    }

                    if (liveParameters.contains(RequestSettings.Live.REAL_TIME_BIDDING)) {
                        live.add("rtb");
                    }

                    if (liveParameters.contains(RequestSettings.Live.LOCATION_LOOKUP)) {
                        live.add("loc");
                    }

                    // If the list holds none of the five handled values, live is omitted rather
                    // than sent empty.
                    if (live.size() > 0) {
                        QueryParams.appendList(sessionRequest, "live", live, ",");
                    }
                }
            }
        }
        // Identifiers and fixed values are appended after all optional parameters. rnd takes a
        // fresh QueryParams.randomValue() for each call, so repeated requests get different URLs.
        QueryParams.appendParameter(sessionRequest, "dcid", dcId);
        QueryParams.appendParameter(sessionRequest, "pid", channelId);
        QueryParams.appendParameter(sessionRequest, "tid", affiliateId);
        QueryParams.appendParameter(sessionRequest, "xpb", 1);
        QueryParams.appendParameter(sessionRequest, "st", "20:1");
        QueryParams.appendParameter(sessionRequest, "rnd", QueryParams.randomValue());

        URL url = null;
        try {
            url = new URL(sessionRequest.build().toString());
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Check for an extension session
        if (extensionSession == null) {
            // The cache-busting flag is false whenever requestSettings is null. The caller's
            // listener goes straight to the handler.
            boolean isCacheBustingEnabled = requestSettings != null && requestSettings.isCacheBustingEnforced();
            a(url, Request.h, new SessionResponseHandler(this, listener, isCacheBustingEnabled));
        } else {
            // This listener hands back the existing extensionSession object with breaks merged in,
            // not the newly parsed session.
            AdRequester.SessionListener extensionListener = new AdRequester.SessionListener() {

                @Override
                public void onSuccess(AdSchedule session) {
                    // On a mismatch the error is logged as GENERAL_ERROR and reported, and
                    // extensionSession is left unchanged.
                    if (!session.identifier.equals(extensionSession.identifier)) {
                        Error idMismatchError = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_RESPONSE, "The extension session id does not match the original session id.");
                        b.dispatch(new LogItem(LogItem.Source.SESSION, LogItem.Event.GENERAL_ERROR, idMismatchError));
                        
                        listener.onFailure(idMismatchError);
                        return;
                    }

                    // Start and end times are overwritten from the new session before the breaks
                    // are merged.
                    extensionSession.endMillis = session.getEndMillis();
                    extensionSession.startMillis = session.startMillis;

                    // Only the first condition of each existing break is inspected. Its position
                    // is collected when it is a PropertyCondition of type PLAYBACK_POSITION.
                    final HashSet<Float> playbackPositions = new HashSet<Float>();
                    final List<AdRule> oldBreaks = (extensionSession.breaks == null) ? new ArrayList<AdRule>() : extensionSession.breaks;
                    for (AdRule adResponse : oldBreaks) {
                        final Condition condition = adResponse.getConditions().get(0);
                        if (condition instanceof PropertyCondition && condition.a == Condition.Type.PLAYBACK_POSITION) {
                            playbackPositions.add(((PropertyCondition)condition).c);
                        }
                    }

                    // Merge breaks
                    final List<AdRule> combinedBreaks = (extensionSession.breaks == null) ? new ArrayList<AdRule>() : new ArrayList<AdRule>(extensionSession.breaks);
                    // New playback-position breaks are added only when their exact float position
                    // is not already present. For other types, the first old break of the same
                    // type decides the outcome, and a type with no old match is added. For
                    // example, old breaks at 10 and 20 plus new ones at 20 and 30 give 10, 20
                    // (old) and 30.
                    for (AdRule adResponse : session.breaks) {
                        final Condition condition = adResponse.getConditions().get(0);
                        boolean duplicate = true;
                        if (condition.a == Condition.Type.PLAYBACK_POSITION) {
                            final float position = ((PropertyCondition)condition).c;
                            duplicate = playbackPositions.contains(position);
                        } else {
                            // Only the first existing break of the same type counts; a pause break replaces the old one
                            duplicate = false;
                            for (AdRule oldAdRule : oldBreaks) {
                                final Condition oldCondition = oldAdRule.getConditions().get(0);
                                if (condition.a == oldCondition.a) {
                                    if (condition.a == Condition.Type.ON_PAUSE) {
                                        combinedBreaks.remove(oldAdRule);
                                    } else {
                                        duplicate = true;
                                    }
                                    break;
                                }
                            }
                        }
                        if (!duplicate) {
                            combinedBreaks.add(adResponse);
                        }
                    }
                    // Old breaks keep their order first, followed by the accepted new breaks in
                    // response order. The listener then receives the updated extensionSession.
                    extensionSession.breaks = combinedBreaks;
                    listener.onSuccess(extensionSession);
                }

                @Override
                public void onFailure(Error error) {
                    // Failures from the handler are passed on unchanged, and extensionSession is
                    // not touched.
                    listener.onFailure(error);                    
                }

            };
            // The handler is the same kind as on the plain path, but it reports to the merging
            // listener instead of the caller's.
            final boolean isCacheBustingEnabled = requestSettings != null && requestSettings.isCacheBustingEnforced();
            a(url, Request.h, new SessionResponseHandler(this, extensionListener, isCacheBustingEnabled));
        }
    }

}
