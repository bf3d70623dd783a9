/*
 * Turns a JSON-encoded ad session into an AdSchedule of AdRule insertion points, each holding
 * AdSessionState slots of parsed Ad objects. parseSession is the entry point: it reads the session
 * fields and parses each insertion point's conditions with parseConditions. It then walks the
 * slots and their ads, choosing among impression-only, inventory, passback, wrapper-wrapped and
 * plain inner-ad forms by what the first creative of each inLine holds. parseAd and its helpers
 * fill in creatives, media files, tracking URLs and adInfo attributes. Many malformed pieces are
 * logged as warnings through the shared logger field and dropped, while a few structural gaps
 * throw CoreException. Parsed objects are linked back to their owners (ad to slot, slot to
 * insertion point, insertion point to session) as the walk unwinds.
 */
package adsdk.internal.core;

import com.velmenix.pulse.Ad;
import com.velmenix.pulse.Condition;
import com.velmenix.pulse.Error;
import com.velmenix.pulse.HTMLResource;
import com.velmenix.pulse.IFrameResource;
import com.velmenix.pulse.LinearCreative;
import com.velmenix.pulse.LogItem;
import com.velmenix.pulse.MediaFile;
import com.velmenix.pulse.PropertyCondition;
import com.velmenix.pulse.StaticResource;

import ads.internal.core.CompanionCreative;
import ads.internal.core.CoreException;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the logger it keeps no state between calls. Each method works only on its arguments and
 * the objects it creates, so one instance can parse one response after another.
 */
public class VastParser {
    /**
     * Receives the warnings raised in this class. Every use is guarded by a null check, so setting
     * it to null turns those warnings off and parsing carries on unchanged.
     */
    public LogDispatcher logger = new LogDispatcher();

    /**
     * Reads the "condition" array of the given object into Condition objects and recurses into
     * each kept condition for its children; owner is used only in messages. It throws when the
     * array is missing or empty. Entries with a bad type, name or value are skipped one by one,
     * but an unknown PROPERTY operator throws and discards the whole list being built at that
     * level.
     */
    public final List<Condition> parseConditions(JSONObject jsonObject, String owner) throws CoreException {
        JSONArray jsonArray = AdUtil.getJsonArray(jsonObject, "condition", String.format("%s has no conditions.", owner));
        // A missing array and an empty one get the same treatment. The caller decides whether that
        // is fatal: parseSession logs it and drops the insertion point, while the recursive call
        // turns it into an empty child list.
        if (jsonArray == null || jsonArray.length() == 0) {
            throw new CoreException(Error.Core.RECEIVED_INVALID_VALUE, String.format("%s condition list is empty.", owner));
        }
        List<Condition> conditions = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // A non-object entry leaves conditionJson null, and the entry is then skipped without
            // a warning from this method.
            JSONObject conditionJson = AdUtil.getJsonObjectAt(jsonArray, i, "Condition list contains invalid value.");
            // condition stays null through any failed check below, and a null condition is simply
            // not added at the end of the loop body, so each failure drops only this entry.
            Condition condition = null;
            if (conditionJson != null) {
                String type = AdUtil.getStringValue(conditionJson, "type", "Condition has invalid type.");
                if (type != null) {
                    String name = AdUtil.getStringValue(conditionJson, "name", "Condition has invalid name.");
                    if (name != null) {
                        // The type string is compared case-sensitively, so only the exact
                        // spellings EVENT and PROPERTY are accepted and anything else falls to the
                        // warning branch.
                        if (type.equals("EVENT")) {
                            Condition eventCondition = new SimpleCondition();
                            // Event names are looked up only in the event set; an unknown name
                            // yields null, which drops the entry right after.
                            eventCondition.a = parseConditionType(name, true);
                            condition = eventCondition;
                            if (condition.a == null) {
                                condition = null;
                            }
                        } else if (type.equals("PROPERTY")) {
                            PropertyCondition propertyCondition = new PropertyCondition();
                            // Property names are looked up only in the property set, so an event
                            // name such as OnPause given with type PROPERTY is rejected here.
                            propertyCondition.a = parseConditionType(name, false);
                            condition = propertyCondition;
                            if (condition.a == null) {
                                condition = null;
                            } else {
                                // The value goes through the same time parser used for durations
                                // and offsets; a NaN result marks an unusable value and drops the
                                // entry after a warning.
                                propertyCondition.c = AdUtil.parseTimeSeconds(AdUtil.getStringValue(conditionJson, "value", "Condition has invalid value."));
                                if (Float.isNaN(propertyCondition.c)) {
                                    if (this.logger != null) {
                                        Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Condition has invalid value.");
                                        this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                                    }
                                    condition = null;
                                } else {
                                    // The operator is read only after the value has parsed, so a
                                    // bad value drops the entry before the operator is looked at.
                                    String operator = AdUtil.getStringValue(conditionJson, "operator", "Condition has invalid operator.");
                                    if (operator == null) {
                                        condition = null;
                                    } else if (operator.equals("GEQ")) {
                                        propertyCondition.d = PropertyCondition.Operator.GREATER_THAN_OR_EQUALS;
                                    } else if (operator.equals("EQ")) {
                                        propertyCondition.d = PropertyCondition.Operator.EQUALS;
                                    } else {
                                        // This is the only failure in the loop that throws. At the
                                        // top level parseSession catches it, logs it and drops the
                                        // insertion point; at a nested level the catch below turns
                                        // it into an empty child list for the parent, which is
                                        // still kept.
                                        throw new CoreException(Error.Core.RECEIVED_INVALID_VALUE, String.format("Condition has invalid operator '%s'.", operator));
                                    }
                                }
                            }
                        } else {
                            // An unknown condition type is logged and only this entry is dropped;
                            // the loop carries on with the next one.
                            if (this.logger != null) {
                                Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, String.format("Condition has invalid type '%s'.", type));
                                this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                            }
                            condition = null;
                        }
                        if (condition != null) {
                            try {
                                // Nested conditions use the same "condition" key recursively. A
                                // missing or empty nested list throws, and the catch turns that
                                // into an empty list, so leaf conditions are valid. Any other
                                // CoreException from deeper levels is swallowed the same way.
                                condition.b = parseConditions(conditionJson, "Condition");
                            } catch (CoreException e) {
                                condition.b = new ArrayList<>();
                            }
                        }
                    }
                }
            }
            // Only entries that passed every check are kept, so the result can be empty even when
            // the input array was not; parseSession treats an empty result like a failure.
            if (condition != null) {
                conditions.add(condition);
            }
        }
        return conditions;
    }

    /**
     * Builds the schedule from raw response text. It throws CoreException when the text is not a
     * JSON object, when tid is missing, when there is no insertionPoint array, or when no
     * insertion point ends up with usable conditions and at least one slot holding an ad. A
     * passback list whose last reached entry is a wrapper also throws out of here. Everything
     * below those levels is dropped quietly or with a warning.
     */
    public AdSchedule parseSession(String str) throws CoreException {
        JSONObject sessionJson;
        // A parse failure is folded into the null check below, so both failure paths share one
        // exception and message.
        try {
            sessionJson = new JSONObject(str);
        } catch (JSONException e) {
            sessionJson = null;
        }
        if (sessionJson == null) {
            throw new CoreException(Error.Core.RECEIVED_INVALID_RESPONSE, "Failed to parse session due to invalid JSON.");
        }
        AdSchedule session = new AdSchedule();
        session.identifier = AdUtil.getStringValue(sessionJson, "tid", "Session has no id.");
        if (session.identifier == null) {
            throw new CoreException(Error.Core.RECEIVED_INVALID_RESPONSE, "Session has no id.");
        }
        AdUtil.getStringValue(sessionJson, "lang", "Session has no language.");
        // optLong and optInt give 0 when the key is absent or not a number, so both fields default
        // to zero rather than failing.
        session.timestamp = sessionJson.optLong("ts", 0L);
        session.timeToPreloadNextAd = sessionJson.optInt("timeToPreloadNextAd");
        // Records the local wall-clock milliseconds at parse time, separate from the ts value sent
        // in the response.
        session.receivedAt = System.currentTimeMillis();
        // Session-level trackingEvents are attached to the schedule itself, before any insertion
        // point is parsed.
        applyTrackingEvents(sessionJson, session);
        JSONArray insertionPointList = AdUtil.getJsonArray(sessionJson, "insertionPoint", "Session has no insertion points.");
        if (insertionPointList == null || insertionPointList.length() == 0) {
            throw new CoreException(Error.Core.RECEIVED_INVALID_VALUE, "Session has no insertion points.");
        }
        List<AdRule> insertionPoints = new ArrayList<>();
        // Each insertion point is handled on its own; a failure in one only drops that one, apart
        // from the passback wrapper case, which aborts the whole session.
        for (int i = 0; i < insertionPointList.length(); i++) {
            JSONObject insertionPointJson = AdUtil.getJsonObjectAt(insertionPointList, i, "Insertion point list contains invalid value.");
            // Allocated up front and set to null to drop it. Conditions and slots are attached
            // only once both are known to be non-empty.
            AdRule insertionPoint = new AdRule();
            JSONObject conditionsJson = AdUtil.getJsonObject(insertionPointJson, "conditions", "Insertion point has no conditions.");
            List<Condition> conditions = null;
            if (conditionsJson != null) {
                try {
                    // A CoreException from the condition list is logged with its own message and
                    // ends up treated the same as having no conditions.
                    conditions = parseConditions(conditionsJson, "Insertion point");
                } catch (CoreException e) {
                    if (this.logger != null) {
                        Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, e.getMessage());
                        this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                    }
                    conditions = null;
                }
            }
            // An insertion point without at least one kept condition never has its slots parsed.
            if (conditions == null || conditions.isEmpty()) {
                insertionPoint = null;
            } else {
                // A missing slot array leaves slots empty, which drops the insertion point further
                // down.
                JSONArray slotList = AdUtil.getJsonArray(insertionPointJson, "slot", "Insertion point has no slots.");
                List<AdSessionState> slots = new ArrayList<>();
                if (slotList != null) {
                    for (int j = 0; j < slotList.length(); j++) {
                        JSONObject slotJson = AdUtil.getJsonObjectAt(slotList, j, "Slot list contains invalid value.");
                        // A slot without a vast object is dropped before a slot object is even
                        // created.
                        JSONObject vastJson = AdUtil.getJsonObject(slotJson, "vast", "Slot has no VAST root.");
                        AdSessionState slot = null;
                        if (vastJson != null) {
                            JSONArray adList = AdUtil.getJsonArray(vastJson, "ad", "Slot has no ads.");
                            // The slot is created once vast is present, but it is kept only if at
                            // least one of its ads parses.
                            slot = new AdSessionState();
                            // Slot tracking events come from the slot object, not from its vast
                            // child.
                            applyTrackingEvents(slotJson, slot);
                            List<Ad> ads = new ArrayList<>();
                            if (adList != null) {
                                // Non-object entries in the ad list are skipped; an entry whose
                                // inLine is missing leaves ad null and is skipped further down.
                                for (int k = 0; k < adList.length(); k++) {
                                    JSONObject adJson = AdUtil.getJsonObjectAt(adList, k, "Ad list contains invalid value.");
                                    if (adJson == null) {
                                        continue;
                                    }
                                    JSONObject inLine = AdUtil.getJsonObject(adJson, "inLine", "Ad has no inLine data.");
                                    Ad ad = null;
                                    if (inLine != null) {
                                        // An inLine with no creatives object is taken as
                                        // impression-only and built from its impression list
                                        // alone.
                                        if (hasNoCreatives(inLine)) {
                                            ad = parseImpressionOnlyAd(inLine);
                                        } else {
                                            // creatives is known to be an object here, because
                                            // hasNoCreatives just returned false.
                                            JSONArray creativeList = AdUtil.getJsonArray(inLine.optJSONObject("creatives"), "creative", "Creative root has no creatives.");
                                            if (creativeList == null || creativeList.length() == 0) {
                                                if (this.logger != null) {
                                                    Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Creatives list is empty.");
                                                    this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                                                }
                                            } else {
                                                // Only the first creative decides how this ad is
                                                // read; later creatives in this list are not looked
                                                // at on this path.
                                                JSONObject firstCreative = AdUtil.getJsonObjectAt(creativeList, 0, "Creatives list contains invalid value.");
                                                if (firstCreative != null) {
                                                    // A first creative with a linear object takes the
                                                    // media-file path below; otherwise its nonLinearAds
                                                    // decide the ad.
                                                    JSONObject creativeBody = firstCreative.optJSONObject("linear");
                                                    // set when the first inner ad of the adParameters is to be parsed as the ad
                                                    boolean parseInnerAd = false;
                                                    // Nonlinear branch: the first nonLinear entry
                                                    // becomes creativeBody, and an ad comes only from
                                                    // the inner ads in its adParameters.
                                                    if (creativeBody == null) {
                                                        JSONObject nonLinearAds = firstCreative.optJSONObject("nonLinearAds");
                                                        if (nonLinearAds == null) {
                                                            if (this.logger != null) {
                                                                Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "First creative has no linear or nonLinear.");
                                                                this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                                                            }
                                                        } else {
                                                            JSONArray nonLinearList = AdUtil.getJsonArray(nonLinearAds, "nonLinear", "Nonlinear container has no nonlinar list.");
                                                            if (nonLinearList == null || nonLinearList.length() == 0) {
                                                                if (this.logger != null) {
                                                                    Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Nonlinear list is empty.");
                                                                    this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                                                                }
                                                            } else {
                                                                creativeBody = AdUtil.getJsonObjectAt(nonLinearList, 0, "Nonlinear list contains invalid value.");
                                                                if (creativeBody != null) {
                                                                    // The first inner ad is fetched here only as a
                                                                    // check; the actual parse runs once parseInnerAd is
                                                                    // seen after these branches, which reads the
                                                                    // adParameters of creativeBody again.
                                                                    JSONArray innerAds = findAdParameterAds(creativeBody);
                                                                    if (innerAds != null) {
                                                                        AdUtil.getJsonObjectAt(innerAds, 0, "Nonlinear ad has 0 valid inner ads.");
                                                                        parseInnerAd = true;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // In the linear branch the media file list chooses
                                                        // among three forms: a spot_selector placeholder, a
                                                        // plain inner ad, or, when there are no media files,
                                                        // a list of passback ads.
                                                        JSONObject mediaFilesRoot = AdUtil.getJsonObject(creativeBody, "mediaFiles", "Linear/nonlinear has no media files root.");
                                                        if (mediaFilesRoot != null) {
                                                            JSONArray mediaFileList = AdUtil.getJsonArray(mediaFilesRoot, "mediaFile", "Media files root has no media files list.");
                                                            if (mediaFileList != null && mediaFileList.length() != 0) {
                                                                JSONObject firstMediaFile = AdUtil.getJsonObjectAt(mediaFileList, 0, "Media files list contains invalid value.");
                                                                if (firstMediaFile != null) {
                                                                    String mediaUrl = AdUtil.getStringValue(firstMediaFile, "value", "Media file has no URL.");
                                                                    if (mediaUrl != null) {
                                                                        // A first media file URL containing spot_selector
                                                                        // marks a placeholder: only the inner ad's error URL
                                                                        // is kept, through parseInventoryAd. Any other URL
                                                                        // sends the ad through the inner-ad path.
                                                                        if (mediaUrl.contains("spot_selector")) {
                                                                            JSONArray innerAds = findAdParameterAds(creativeBody);
                                                                            if (innerAds != null) {
                                                                                JSONObject innerAd = AdUtil.getJsonObjectAt(innerAds, 0, "Nonlinear ad has 0 valid inner ads.");
                                                                                if (innerAd != null) {
                                                                                    ad = parseInventoryAd(innerAd);
                                                                                }
                                                                            }
                                                                        } else {
                                                                            parseInnerAd = true;
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                // no media files: the linear creative carries a list of passback ads
                                                                JSONObject creativesRoot = inLine.optJSONObject("creatives");
                                                                // The creatives list is read again from inLine; its
                                                                // first creative is the same object as
                                                                // firstCreative, so passbackLinear below is the
                                                                // linear already held in creativeBody.
                                                                if (creativesRoot != null) {
                                                                    JSONArray passbackCreatives = AdUtil.getJsonArray(creativesRoot, "creative", "Creative root has no creatives.");
                                                                    if (passbackCreatives != null) {
                                                                        if (passbackCreatives.length() == 0) {
                                                                            if (this.logger != null) {
                                                                                Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Creatives list is empty.");
                                                                                this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                                                                            }
                                                                        } else {
                                                                            JSONObject passbackCreative = AdUtil.getJsonObjectAt(passbackCreatives, 0, "Creatives list contains invalid value.");
                                                                            JSONObject passbackLinear = passbackCreative != null ? passbackCreative.optJSONObject("linear") : null;
                                                                            if (passbackLinear != null) {
                                                                                JSONArray passbackList = findAdParameterAds(passbackLinear);
                                                                                if (passbackList != null) {
                                                                                    List<Ad> passbackAds = new ArrayList<>();
                                                                                    // Sums j over the passbacks that go through parseAd
                                                                                    // (impression-only ones add nothing) and later caps
                                                                                    // the container's own j. Example: passbacks with j 3
                                                                                    // and 5 and an adInfo timeout giving 10 leave the
                                                                                    // container with min(8, 10) = 8.
                                                                                    float totalTimeout = 0.0f;
                                                                                    // Reset on every entry, so after the loop it
                                                                                    // reflects only the last entry that was reached.
                                                                                    boolean wrapperEntry = false;
                                                                                    // Becomes true as soon as any kept passback has u
                                                                                    // false; the container then gets u false as well.
                                                                                    boolean hasLazyAd = false;
                                                                                    // A non-object entry stops the loop, and the whole
                                                                                    // passback set is then discarded.
                                                                                    boolean invalidEntry = false;
                                                                                    for (int n = 0; n < passbackList.length(); n++) {
                                                                                        JSONObject entry = AdUtil.getJsonObjectAt(passbackList, n, "Inner ad list has invalid data.");
                                                                                        if (entry == null) {
                                                                                            invalidEntry = true;
                                                                                            break;
                                                                                        }
                                                                                        JSONObject entryBody = entry.optJSONObject("inLine");
                                                                                        // optJSONObject returns null when inLine is absent,
                                                                                        // and only then is the wrapper looked up; the
                                                                                        // assignment inside the condition makes entryBody
                                                                                        // the wrapper body.
                                                                                        if (entryBody == null
                                                                                                && (entryBody = AdUtil.getJsonObject(entry, "wrapper", "Inner ad has neither inline nor wrapper.")) != null) {
                                                                                            wrapperEntry = true;
                                                                                        } else {
                                                                                            wrapperEntry = false;
                                                                                        }
                                                                                        Ad passbackAd;
                                                                                        // A body without creatives gives an impression-only
                                                                                        // passback; anything else, wrappers included, goes
                                                                                        // through parseAd.
                                                                                        if (entryBody != null && hasNoCreatives(entryBody)) {
                                                                                            passbackAd = parseImpressionOnlyAd(entryBody);
                                                                                        } else {
                                                                                            passbackAd = parseAd(entry);
                                                                                            if (passbackAd != null) {
                                                                                                totalTimeout += passbackAd.j;
                                                                                            }
                                                                                        }
                                                                                        if (passbackAd != null) {
                                                                                            if (!passbackAd.u) {
                                                                                                hasLazyAd = true;
                                                                                            }
                                                                                            // l gets the entry's 1-based position in the raw
                                                                                            // list, counting entries that were dropped, so
                                                                                            // positions can have gaps: with entries 0 and 2
                                                                                            // kept, their l values are 1 and 3.
                                                                                            passbackAd.l = n + 1;
                                                                                            passbackAds.add(passbackAd);
                                                                                        }
                                                                                    }
                                                                                    if (!invalidEntry) {
                                                                                        if (wrapperEntry) {
                                                                                            // Thrown out of parseSession, not caught at this
                                                                                            // level, so one such slot aborts the whole session
                                                                                            // parse.
                                                                                            throw new CoreException(Error.Core.RECEIVED_INVALID_VALUE, "Invalid passback structure.");
                                                                                        }
                                                                                        // The container ad has no type or id of its own; v
                                                                                        // holds the passbacks in list order, and u is true
                                                                                        // only when none of them is lazy.
                                                                                        Ad passbackAd = new Ad();
                                                                                        passbackAd.v = passbackAds;
                                                                                        passbackAd.u = !hasLazyAd;
                                                                                        // Attributes come from the outer inLine's adInfo;
                                                                                        // without it the container is discarded even though
                                                                                        // its passbacks parsed.
                                                                                        JSONObject adInfo = findAdInfo(inLine);
                                                                                        if (adInfo != null) {
                                                                                            applyAdAttributes(passbackAd, adInfo);
                                                                                            // Must run after applyAdAttributes, which overwrites
                                                                                            // j from the timeout key; the min then keeps
                                                                                            // whichever of the two is smaller.
                                                                                            passbackAd.j = Math.min(totalTimeout, passbackAd.j);
                                                                                            ad = passbackAd;
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Shared by the nonlinear case and the plain linear
                                                    // case: the first inner ad in creativeBody's
                                                    // adParameters is parsed as a full ad.
                                                    if (parseInnerAd) {
                                                        JSONArray innerAds = findAdParameterAds(creativeBody);
                                                        if (innerAds != null) {
                                                            JSONObject innerAd = AdUtil.getJsonObjectAt(innerAds, 0, "Ad has 0 valid inner ads.");
                                                            if (innerAd != null) {
                                                                ad = parseAd(innerAd);
                                                                if (ad != null && ad.w != null) {
                                                                    // A wrapper is the first hop of a slot ad of its own,
                                                                    // as passback ads are, so the chain merges it once.
                                                                    Ad wrapper = ad;
                                                                    // The new container copies only j, k and u from the
                                                                    // wrapper, while the wrapper itself keeps its w and
                                                                    // sits alone in v.
                                                                    ad = new Ad();
                                                                    ad.v.add(wrapper);
                                                                    ad.j = wrapper.j;
                                                                    ad.k = wrapper.k;
                                                                    ad.u = wrapper.u;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (ad != null) {
                                        // Both the ad and its direct children in v point back to
                                        // the slot; ads nested deeper than one level are not
                                        // linked here.
                                        ad.i = slot;
                                        if (ad.v != null) {
                                            for (Ad innerAd : ad.v) {
                                                innerAd.i = slot;
                                            }
                                        }
                                        ads.add(ad);
                                    }
                                }
                            }
                            // A slot whose ads all failed is dropped, just like a slot without a
                            // vast object.
                            if (ads.isEmpty()) {
                                slot = null;
                            } else {
                                slot.ads = ads;
                            }
                        }
                        if (slot != null) {
                            // The back-link is set before the insertion point is known to survive;
                            // if the insertion point is dropped later, its slots go with it.
                            slot.currentEntry = insertionPoint;
                            slots.add(slot);
                        }
                    }
                }
                // Conditions and slots are attached together, so a kept insertion point always has
                // both lists non-empty.
                if (!slots.isEmpty()) {
                    insertionPoint.conditions = conditions;
                    insertionPoint.adResponses = slots;
                } else {
                    insertionPoint = null;
                }
            }
            if (insertionPoint != null) {
                // Each kept insertion point links back to the session, which receives the full
                // list only after the loop.
                insertionPoint.schedule = session;
                insertionPoints.add(insertionPoint);
            }
        }
        // Reached when every insertion point was dropped, including the case where all of them had
        // conditions but no slot produced an ad.
        if (insertionPoints.isEmpty()) {
            throw new CoreException(Error.Core.RECEIVED_INVALID_RESPONSE, "Session has no supported insertion points.");
        }
        session.breaks = insertionPoints;
        return session;
    }

    /**
     * True when creatives is missing or is not an object, since optJSONObject returns null in both
     * cases.
     */
    public final boolean hasNoCreatives(JSONObject jsonObject) {
        return jsonObject.optJSONObject("creatives") == null;
    }

    /**
     * Reads the error tracking URL. A value that URL rejects is logged and gives null, and parseAd
     * and parseInventoryAd then drop the ad.
     */
    public final URL parseErrorUrl(JSONObject jsonObject) {
        try {
            return new URL(AdUtil.getStringValue(jsonObject, "error", "Inline error tracking has no value."));
        } catch (MalformedURLException e) {
            if (this.logger != null) {
                Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Inline error tracking contains malformed URL.");
                this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
            }
            return null;
        }
    }

    /**
     * Builds a placeholder ad of type INVENTORY that carries only an error tracking URL taken from
     * its inLine or wrapper body; no id, impressions or creatives are read. It returns null when
     * neither body exists or the error URL cannot be built.
     */
    public final Ad parseInventoryAd(JSONObject jsonObject) {
        Ad ad = new Ad();
        ad.a = Ad.Type.INVENTORY;
        JSONObject body = jsonObject.optJSONObject("inLine");
        if (body == null) {
            body = AdUtil.getJsonObject(jsonObject, "wrapper", "Unsupported ad is neither inLine nor wrapper.");
            if (body == null) {
                return null;
            }
        }
        URL errorUrl = parseErrorUrl(body);
        if (errorUrl == null) {
            return null;
        }
        ad.F.addUrlForEvent(TrackingEvent.ERROR, errorUrl, true);
        return ad;
    }

    /**
     * Accepts impression entries either as objects with a value key or as bare strings. It never
     * returns null: a missing, empty or wholly invalid list gives an empty list, which callers
     * treat as a reason to drop the ad. Entries whose URL fails are skipped, so the result can be
     * shorter than the input.
     */
    public final List<URL> parseImpressions(JSONObject jsonObject) {
        JSONArray jsonArray = AdUtil.getJsonArray(jsonObject, "impression", "Inline has no impression list.");
        if (jsonArray == null) {
            return new ArrayList<>();
        }
        if (jsonArray.length() == 0) {
            if (this.logger != null) {
                Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Inline impression list is empty.");
                this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
            }
            return new ArrayList<>();
        }
        List<URL> urls = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject returns null for entries that are not objects, which sends bare string
            // entries to the getString branch.
            JSONObject impressionJson = jsonArray.optJSONObject(i);
            String value;
            if (impressionJson != null) {
                value = AdUtil.getStringValue(impressionJson, "value", "Inline impression list item has no value.");
            } else {
                try {
                    value = jsonArray.getString(i);
                } catch (JSONException e) {
                    if (AdUtil.logger != null) {
                        Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Inline impression list contains invalid value.");
                        AdUtil.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                    }
                    value = null;
                }
            }
            // A URL that fails to build is logged and skipped without stopping the loop over the
            // remaining entries.
            try {
                urls.add(new URL(value));
            } catch (MalformedURLException e) {
                if (this.logger != null) {
                    Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, e.getMessage());
                    this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                }
            }
        }
        return urls;
    }

    /**
     * Builds a full ad from one VAST ad object that has an id and either an inLine or a wrapper
     * body. The type comes from the adInfo format, and a missing or unknown format turns the
     * result into a parseInventoryAd placeholder. Both forms need impressions, an error URL and a
     * creatives object; inline ads must also yield at least one non-companion creative. Returns
     * null when any required part is missing.
     */
    public final Ad parseAd(JSONObject jsonObject) {
        Ad ad = new Ad();
        ad.d = AdUtil.getStringValue(jsonObject, "id", "Ad has no id.");
        if (ad.d == null) {
            return null;
        }
        JSONObject body = jsonObject.optJSONObject("inLine");
        boolean isWrapper;
        // inLine is preferred; the wrapper body is used only when inLine is absent, and it must
        // carry a VAST tag URL that URL accepts.
        if (body == null) {
            body = AdUtil.getJsonObject(jsonObject, "wrapper", "Ad is neither inline nor wrapper.");
            if (body == null) {
                return null;
            }
            String vastUrl = AdUtil.getStringValue(body, "vastadTagURI", "Wrapper has no VAST URL.");
            if (vastUrl == null) {
                return null;
            }
            try {
                ad.w = new URL(vastUrl);
            } catch (MalformedURLException e) {
                if (this.logger != null) {
                    Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Wrapper has malformed VAST URL.");
                    this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                }
                return null;
            }
            // isWrapper decides below whether media files and a clickthrough are required and
            // whether u is forced to true at the end.
            isWrapper = true;
        } else {
            isWrapper = false;
        }
        // optString gives an empty string when adTitle is absent, so a missing title never fails
        // the ad.
        ad.b = body.optString("adTitle");
        // adInfo is required for every full ad; without it there is no format, so the ad cannot be
        // typed and is dropped.
        JSONObject adInfo = findAdInfo(body);
        if (adInfo == null) {
            return null;
        }
        Ad.Type type;
        String format = AdUtil.getStringValue(adInfo, "format", "adInfo has no format.");
        if (format == null) {
            type = null;
        } else {
            // Format names are matched exactly; any other value, such as a different case, maps to
            // UNKNOWN and takes the placeholder path.
            switch (format) {
                case "inventory":
                    type = Ad.Type.INVENTORY;
                    break;
                case "overlay_splash":
                    type = Ad.Type.SPLASH_OVERLAY;
                    break;
                case "overlay_standard":
                    type = Ad.Type.STANDARD_OVERLAY;
                    break;
                case "overlay_video":
                    type = Ad.Type.VIDEO_OVERLAY;
                    break;
                case "spot_standard":
                    type = Ad.Type.STANDARD_SPOT;
                    break;
                case "splash_standard":
                    type = Ad.Type.STANDARD_SPLASH;
                    break;
                case "overlay_imageset":
                    type = Ad.Type.IMAGESET_OVERLAY;
                    break;
                default:
                    type = Ad.Type.UNKNOWN;
                    break;
            }
        }
        ad.a = type;
        // The placeholder is built afresh from the raw object, so the id, title and type set so
        // far are discarded.
        if (ad.a == null || ad.a == Ad.Type.UNKNOWN) {
            return parseInventoryAd(jsonObject);
        }
        // Impressions are checked before the error URL, and either one missing drops the ad before
        // any creative is read.
        List<URL> impressions = parseImpressions(body);
        if (impressions.size() == 0) {
            return null;
        }
        for (URL impression : impressions) {
            ad.F.addUrlForEvent(TrackingEvent.IMPRESSION, impression, true);
        }
        URL errorUrl = parseErrorUrl(body);
        if (errorUrl == null) {
            return null;
        }
        ad.F.addUrlForEvent(TrackingEvent.ERROR, errorUrl, true);
        // A creatives object is required even for wrappers, though a wrapper may still end up with
        // no creatives in it.
        JSONObject creativesRoot = AdUtil.getJsonObject(body, "creatives", "Inline/wrapper has no no creatives.");
        if (creativesRoot == null) {
            return null;
        }
        JSONArray creativeList = AdUtil.getJsonArray(creativesRoot, "creative", "Inline/wrapper creative list is empty.");
        if (creativeList != null) {
            for (int i = 0; i < creativeList.length(); i++) {
                JSONObject creativeJson = AdUtil.getJsonObjectAt(creativeList, i, "Inline/wrapper creative list contains invalid value.");
                if (creativeJson == null) {
                    continue;
                }
                String creativeId = creativeJson.optString("id");
                if (creativeId == null) {
                    creativeId = "";
                }
                // Each creative object yields one linear creative, any number of nonlinear ones,
                // or any number of companions; the first key present in the order linear,
                // nonLinearAds, companionAds wins.
                List<Creative> creatives = new ArrayList<>();
                JSONObject linearJson = creativeJson.optJSONObject("linear");
                JSONObject nonLinearAds = creativeJson.optJSONObject("nonLinearAds");
                JSONObject companionAds = creativeJson.optJSONObject("companionAds");
                if (linearJson != null) {
                    List<MediaFile> mediaFiles = new ArrayList<>();
                    LinearCreative linearCreative = null;
                    float duration = 0.0f;
                    // Wrappers skip media parsing and always build a linear creative with an empty
                    // media list and zero duration; inline linears must yield at least one media
                    // file.
                    boolean mediaValid = true;
                    if (!isWrapper) {
                        mediaValid = false;
                        String durationValue = AdUtil.getStringValue(linearJson, "duration", "Linear creative has no duration.");
                        if (durationValue != null) {
                            duration = AdUtil.parseTimeSeconds(durationValue);
                            // A NaN duration is only warned about; parsing carries on and the NaN
                            // is stored on the creative.
                            if (Float.valueOf(duration).isNaN() && this.logger != null) {
                                Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Linear creative has invalid duration.");
                                this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                            }
                            JSONObject mediaFilesRoot = AdUtil.getJsonObject(linearJson, "mediaFiles", "Linear creative has no media files root.");
                            if (mediaFilesRoot != null) {
                                JSONArray mediaFileList = AdUtil.getJsonArray(mediaFilesRoot, "mediaFile", "Linear creative has no media files list.");
                                if (mediaFileList != null) {
                                    for (int j = 0; j < mediaFileList.length(); j++) {
                                        JSONObject mediaJson = AdUtil.getJsonObjectAt(mediaFileList, j, "Linear creative media files list contains invalid value.");
                                        if (mediaJson == null) {
                                            continue;
                                        }
                                        MediaFile mediaFile = new MediaFile();
                                        // Required attributes are checked in order: width, height,
                                        // bitrate, delivery, URL and MIME type. Integer.MIN_VALUE
                                        // is the missing marker for the integers, and the first
                                        // failure drops just this media file.
                                        mediaFile.setWidth(AdUtil.getIntValue(mediaJson, "width", "Media file has no width."));
                                        if (mediaFile.getWidth() == Integer.MIN_VALUE) {
                                            mediaFile = null;
                                        } else {
                                            mediaFile.setHeight(AdUtil.getIntValue(mediaJson, "height", "Media file has no height."));
                                            if (mediaFile.getHeight() == Integer.MIN_VALUE) {
                                                mediaFile = null;
                                            } else {
                                                mediaFile.setBitRate(AdUtil.getIntValue(mediaJson, "bitrate", "Media file has no bitrate."));
                                                if (mediaFile.getBitRate() == Integer.MIN_VALUE) {
                                                    mediaFile = null;
                                                } else {
                                                    String delivery = AdUtil.getStringValue(mediaJson, "delivery", "Media file has no delivery method.");
                                                    if (delivery == null) {
                                                        mediaFile = null;
                                                    } else if (delivery.equals("progressive")) {
                                                        mediaFile.setDeliveryMethod(MediaFile.DeliveryMethod.PROGRESSIVE);
                                                    } else if (delivery.equals("streaming")) {
                                                        mediaFile.setDeliveryMethod(MediaFile.DeliveryMethod.STREAMING);
                                                    } else {
                                                        if (this.logger != null) {
                                                            Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Media file has invalid delivery method.");
                                                            this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                                                        }
                                                        mediaFile = null;
                                                    }
                                                    if (mediaFile != null) {
                                                        String mediaUrl = AdUtil.getStringValue(mediaJson, "value", "Media file has no URL.");
                                                        if (mediaUrl == null) {
                                                            mediaFile = null;
                                                        } else {
                                                            try {
                                                                // Media locations are built as URI rather than URL,
                                                                // so only URI syntax is checked here and schemes
                                                                // unknown to URL still pass.
                                                                mediaFile.setUri(new URI(mediaUrl));
                                                            } catch (URISyntaxException e) {
                                                                if (this.logger != null) {
                                                                    Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Media file has malformed URL.");
                                                                    this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                                                                }
                                                                mediaFile = null;
                                                            }
                                                            if (mediaFile != null) {
                                                                mediaFile.setMimeType(AdUtil.getStringValue(mediaJson, "type", "Media file has no MIME-type."));
                                                                if (mediaFile.getMimeType() == null) {
                                                                    mediaFile = null;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (mediaFile != null) {
                                            mediaFiles.add(mediaFile);
                                        }
                                    }
                                    // When every media file was dropped, mediaValid stays false,
                                    // so this creative is skipped while the other creatives are
                                    // still parsed.
                                    if (mediaFiles.size() == 0) {
                                        if (this.logger != null) {
                                            Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Linear creative has no media file.");
                                            this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                                        }
                                    } else {
                                        mediaValid = true;
                                    }
                                }
                            }
                        }
                    }
                    if (mediaValid) {
                        JSONObject videoClicks = linearJson.optJSONObject("videoClicks");
                        URL clickThroughUrl;
                        // Only inline ads read a clickthrough URL; wrappers skip it even when
                        // videoClicks is present.
                        if (videoClicks != null && !isWrapper) {
                            try {
                                JSONObject clickThrough = AdUtil.getJsonObject(videoClicks, "clickThrough", "Linear creative has no clickthrough.");
                                if (clickThrough != null) {
                                    clickThroughUrl = new URL(AdUtil.getStringValue(clickThrough, "value", "Linear creative has no clickthrough URL."));
                                } else {
                                    clickThroughUrl = null;
                                }
                            } catch (MalformedURLException e) {
                                if (this.logger != null) {
                                    Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, e.getMessage());
                                    this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                                }
                                clickThroughUrl = null;
                            }
                        } else {
                            clickThroughUrl = null;
                        }
                        linearCreative = new LinearCreative();
                        linearCreative.g = mediaFiles;
                        linearCreative.f = duration;
                        if (clickThroughUrl != null) {
                            linearCreative.h = clickThroughUrl;
                        }
                        // Click tracking is read for both inline and wrapper linears, and each bad
                        // entry is skipped on its own.
                        if (videoClicks != null) {
                            JSONArray clickTrackingList = AdUtil.getJsonArray(videoClicks, "clickTracking", "Linear creative has no click tracking.");
                            if (clickTrackingList != null) {
                                for (int j = 0; j < clickTrackingList.length(); j++) {
                                    JSONObject clickTrackingJson = AdUtil.getJsonObjectAt(clickTrackingList, j, "Click tracking list contains invalid value.");
                                    if (clickTrackingJson == null) {
                                        continue;
                                    }
                                    String clickTrackingValue = AdUtil.getStringValue(clickTrackingJson, "value", "Click tracking item has no URL.");
                                    if (clickTrackingValue != null) {
                                        URL clickTrackingUrl;
                                        try {
                                            clickTrackingUrl = new URL(clickTrackingValue);
                                        } catch (MalformedURLException e) {
                                            if (this.logger != null) {
                                                Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Could not parse click tracking URL: " + clickTrackingValue);
                                                this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                                            }
                                            clickTrackingUrl = null;
                                        }
                                        if (clickTrackingUrl != null) {
                                            linearCreative.e.addUrlForEvent(TrackingEvent.CLICK, clickTrackingUrl, true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (linearCreative != null) {
                        // Tracking events are read from the linear object itself; sequence
                        // defaults to 0 when absent or not a number.
                        applyTrackingEvents(linearJson, linearCreative);
                        linearCreative.creativeId = creativeId;
                        linearCreative.sequence = creativeJson.optInt("sequence", 0);
                        creatives.add(linearCreative);
                    }
                } else if (nonLinearAds != null) {
                    try {
                        // getJSONArray and getJSONObject throw JSONException for a missing or
                        // wrongly typed value, which ends this loop; nonlinear creatives already
                        // added are kept.
                        JSONArray nonLinearList = nonLinearAds.getJSONArray("nonLinear");
                        for (int j = 0; j < nonLinearList.length(); j++) {
                            JSONObject nonLinearJson = nonLinearList.getJSONObject(j);
                            Creative nonLinearCreative = parseNonLinearCreative(nonLinearJson);
                            if (nonLinearCreative != null) {
                                // Tracking events come from the nonLinearAds container, so every
                                // nonlinear of this creative gets the same set, while click
                                // tracking comes from each nonLinear entry itself.
                                applyTrackingEvents(nonLinearAds, nonLinearCreative);
                                applyNonLinearClickTracking(nonLinearJson, nonLinearCreative);
                                nonLinearCreative.creativeId = creativeId;
                                nonLinearCreative.sequence = creativeJson.optInt("sequence", 0);
                                creatives.add(nonLinearCreative);
                            }
                        }
                    } catch (JSONException e) {
                        if (this.logger != null) {
                            Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, e.getMessage());
                            this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                        }
                    }
                } else if (companionAds != null) {
                    try {
                        // As with nonlinears, a missing companion array or a non-object entry
                        // throws, which is logged and ends this loop with the earlier companions
                        // kept.
                        JSONArray companionList = companionAds.getJSONArray("companion");
                        if (companionList.length() == 0) {
                            if (this.logger != null) {
                                Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Creative has empty companion array.");
                                this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                            }
                        } else {
                            for (int j = 0; j < companionList.length(); j++) {
                                JSONObject companionJson = companionList.getJSONObject(j);
                                String companionId;
                                // Without an id key the companion gets an empty id; with one that
                                // cannot be read, companionId is null and the companion is dropped
                                // below.
                                if (companionJson.has("id")) {
                                    companionId = AdUtil.getStringValue(companionJson, "id", "companionJSon has no id");
                                } else {
                                    companionId = "";
                                }
                                CompanionCreative companion = null;
                                // Height is checked first and read again when the companion is
                                // built, so a missing height or width drops the companion.
                                if (AdUtil.getIntValue(companionJson, "height", "companionJSon has no height") != Integer.MIN_VALUE) {
                                    int width = AdUtil.getIntValue(companionJson, "width", "companionJSon has no width");
                                    if (width != Integer.MIN_VALUE && companionId != null) {
                                        companion = new CompanionCreative();
                                        // The companion id is stored in creativeType, which is
                                        // what the adInfo companion matching compares against
                                        // further down.
                                        companion.creativeType = companionId;
                                        companion.width = width;
                                        companion.height = AdUtil.getIntValue(companionJson, "height", "companionJSon has no height");
                                        // isNonLinear false makes parseResources take the static
                                        // click-through from companionClickThrough.
                                        companion.resources = parseResources(companionJson, false);
                                    }
                                }
                                if (companion != null) {
                                    applyTrackingEvents(companionJson, companion);
                                    companion.creativeId = creativeId;
                                    companion.sequence = creativeJson.optInt("sequence", 0);
                                    creatives.add(companion);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        if (this.logger != null) {
                            Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, e.getMessage());
                            this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                        }
                    }
                } else {
                    if (this.logger != null) {
                        Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Creative has unknown type.");
                        this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                    }
                    // A creative with none of the three keys contributes nothing, but the loop
                    // carries on with the next one.
                    creatives = new ArrayList<>();
                }
                // Second pass over this creative's results: linears receive skip settings from
                // adInfo, companions are matched against adInfo, and every creative is linked to
                // the ad.
                for (Creative creative : creatives) {
                    // companions are added to the ad's companion list only when matched by zone
                    boolean companionOnly;
                    if (creative instanceof LinearCreative) {
                        LinearCreative linearCreative = (LinearCreative) creative;
                        linearCreative.m = adInfo.optLong("lastImpression", 0L);
                        // lastCompletion overrides lastImpression when present; otherwise m keeps
                        // lastImpression, or 0 when neither key is there.
                        linearCreative.m = adInfo.optLong("lastCompletion", linearCreative.m);
                        linearCreative.k = AdUtil.parseTimeSeconds(adInfo.optString("skipReset", "0"));
                        // The lowercase skipoffset key is tried first; optString with a null
                        // fallback gives null only when that key is absent, and then skipOffset is
                        // read with a default of 0%.
                        String skipOffset = adInfo.optString("skipoffset", null);
                        if (skipOffset == null) {
                            skipOffset = adInfo.optString("skipOffset", "0%");
                        }
                        // A trailing % marks a percentage: "25%" sets n and gives j 25, and an
                        // unparsable number gives 0. Other values go through the time parser, with
                        // NaN becoming 0. The default 0% gives n set and j 0.
                        if (skipOffset.endsWith("%")) {
                            linearCreative.n = true;
                            try {
                                linearCreative.j = Float.parseFloat(skipOffset.replace("%", ""));
                            } catch (NumberFormatException e) {
                                linearCreative.j = 0.0f;
                            }
                        } else {
                            linearCreative.j = AdUtil.parseTimeSeconds(skipOffset);
                            if (Float.isNaN(linearCreative.j)) {
                                linearCreative.j = 0.0f;
                            }
                        }
                        // A missing key reads as an empty string, which falls to the default case,
                        // logs a warning and leaves i null.
                        String showSkipButton = adInfo.optString("showSkipButton");
                        LinearCreative.SkipButtonMode skipButtonMode;
                        if (showSkipButton != null) {
                            switch (showSkipButton) {
                                case "always":
                                    skipButtonMode = LinearCreative.SkipButtonMode.ALWAYS;
                                    break;
                                case "after_first_impression":
                                    skipButtonMode = LinearCreative.SkipButtonMode.AFTER_FIRST_COMPLETION;
                                    break;
                                case "never":
                                    skipButtonMode = LinearCreative.SkipButtonMode.NEVER;
                                    break;
                                default:
                                    if (this.logger != null) {
                                        Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, String.format("Linear creative has unknown skip button mode '%s'.", showSkipButton));
                                        this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                                    }
                                    skipButtonMode = null;
                                    break;
                            }
                        } else {
                            skipButtonMode = null;
                        }
                        linearCreative.i = skipButtonMode;
                        companionOnly = false;
                    } else if (creative instanceof CompanionCreative) {
                        CompanionCreative companion = (CompanionCreative) creative;
                        try {
                            // Companions are matched against adInfo companions.companion by id; a
                            // missing companions object or list throws JSONException, which is
                            // logged and leaves this companion unmatched.
                            JSONArray companionInfoList = adInfo.getJSONObject("companions").getJSONArray("companion");
                            if (companionInfoList.length() != 0) {
                                String infoId = null;
                                for (int j = 0; j < companionInfoList.length(); j++) {
                                    if (companionInfoList.getJSONObject(j).has("id")) {
                                        infoId = AdUtil.getStringValue(companionInfoList.getJSONObject(j), "id", "companionAdInfo has no identifier");
                                    }
                                    if (companion.creativeType.equals(infoId)) {
                                        if (companionInfoList.getJSONObject(j).has("customaid")) {
                                            String customAdId = AdUtil.getStringValue(companionInfoList.getJSONObject(j), "customaid", "companionAdInfo has no customaid");
                                            if (customAdId != null) {
                                                companion.url = customAdId;
                                            }
                                        }
                                        // Only a match that also has a zone is added to h, with
                                        // the zone stored in altText and customaid in url; the
                                        // loop stops at the first such match.
                                        if (companionInfoList.getJSONObject(j).has("zone")) {
                                            String zone = AdUtil.getStringValue(companionInfoList.getJSONObject(j), "zone", "companionAdInfo has no zone");
                                            if (zone != null) {
                                                companion.altText = zone;
                                                ad.h.add(companion);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            if (this.logger != null) {
                                Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, e.getMessage());
                                this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                            }
                        }
                        // Companions never go into g, so an inline ad with only companions is
                        // dropped by the check after the loop.
                        companionOnly = true;
                    } else {
                        companionOnly = false;
                    }
                    // Every creative gets the back-link, including companions that matched no zone
                    // and are kept nowhere on the ad.
                    creative.ad = ad;
                    if (!companionOnly) {
                        ad.g.add(creative);
                    }
                }
            }
        }
        // An inline ad needs at least one linear or nonlinear creative; wrappers pass with none.
        if (!isWrapper && ad.g.size() == 0) {
            return null;
        }
        // Attributes are applied last, after all the checks, so a dropped ad never reaches this
        // step.
        applyAdAttributes(ad, adInfo);
        if (!isWrapper) {
            // Inline ads have u forced to true after applyAdAttributes, so requestType lazy has a
            // lasting effect only on wrappers.
            ad.u = true;
        }
        return ad;
    }

    /**
     * Builds an INVENTORY ad from the impression list of a body without creatives, registering the
     * parsed URLs on the ad's tracking events. Returns null when no impression URL parses.
     */
    public final Ad parseImpressionOnlyAd(JSONObject jsonObject) {
        Ad ad = new Ad();
        ad.a = Ad.Type.INVENTORY;
        List<URL> impressions = parseImpressions(jsonObject);
        if (impressions.size() == 0) {
            return null;
        }
        for (URL url : impressions) {
            ad.F.addUrlForEvent(TrackingEvent.ERROR, url, true);
        }
        return ad;
    }

    /**
     * minSuggestedDuration is optional, but when present it must parse; its value is not kept.
     * Height and width must both be present but are not stored, so the creative carries only its
     * resources.
     */
    public final Creative parseNonLinearCreative(JSONObject jsonObject) {
        if (jsonObject.has("minSuggestedDuration")) {
            String duration = AdUtil.getStringValue(jsonObject, "minSuggestedDuration", "nonLinear creative has no duration.");
            if (duration == null) {
                return null;
            }
            if (Float.isNaN(AdUtil.parseTimeSeconds(duration))) {
                if (this.logger != null) {
                    Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "nonLinear creative has invalid duration.");
                    this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                }
                return null;
            }
        }
        if (AdUtil.getIntValue(jsonObject, "height", "nonLinearJson has no height") == Integer.MIN_VALUE) {
            return null;
        }
        if (AdUtil.getIntValue(jsonObject, "width", "nonLinearJson has no width") == Integer.MIN_VALUE) {
            return null;
        }
        NonLinearCreative nonLinearCreative = new NonLinearCreative();
        // isNonLinear true makes parseResources take the static click-through from
        // nonLinearClickThrough.
        nonLinearCreative.resources = parseResources(jsonObject, true);
        return nonLinearCreative;
    }

    /**
     * Maps a condition name to its type within the event set or the property set chosen by
     * isEvent. Names are case-sensitive; any other name logs a warning and returns null, which
     * parseConditions uses to drop the entry.
     */
    public final Condition.Type parseConditionType(String str, boolean isEvent) {
        if (isEvent) {
            switch (str) {
                case "OnContentEnd":
                    return Condition.Type.ON_CONTENT_END;
                case "OnPause":
                    return Condition.Type.ON_PAUSE;
                case "OnBeforeContent":
                    return Condition.Type.ON_BEFORE_CONTENT;
                default:
                    break;
            }
        } else {
            switch (str) {
                case "PlaybackPosition":
                    return Condition.Type.PLAYBACK_POSITION;
                case "PlaybackTime":
                    return Condition.Type.PLAYBACK_TIME;
                case "TimeSinceLinear":
                    return Condition.Type.TIME_SINCE_LINEAR;
                default:
                    break;
            }
        }
        if (this.logger != null) {
            Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Condition name is invalid.");
            this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
        }
        return null;
    }

    /**
     * Copies adInfo values onto the ad. String ids default to empty and flags to false; j comes
     * from timeout (default 0) and k from startAdTimeout (default 4), both through the time
     * parser. u is touched only when requestType is lazy, so the value already on the ad stays
     * otherwise.
     */
    public final void applyAdAttributes(Ad ad, JSONObject jsonObject) {
        ad.j = AdUtil.parseTimeSeconds(jsonObject.optString("timeout", "0"));
        ad.m = jsonObject.optString("customaid");
        ad.n = jsonObject.optString("cid");
        ad.o = jsonObject.optString("customcid");
        ad.p = jsonObject.optString("gid");
        ad.q = jsonObject.optString("customgid");
        ad.r = jsonObject.optBoolean("allowLinearModeChange", false);
        ad.s = jsonObject.optBoolean("exclusive", false);
        ad.t = jsonObject.optBoolean("countdown", false);
        // Example: "Normal" lowercases to normal and gives VARIANT_NORMAL, "Sponsor" or any other
        // non-empty value gives VARIANT_SPONSOR, and a missing key gives the empty string and so
        // normal.
        String lowerCase = jsonObject.optString("variant").toLowerCase();
        if (!lowerCase.isEmpty()) {
            ad.c = lowerCase.equals("normal") ? Ad.Variant.VARIANT_NORMAL : Ad.Variant.VARIANT_SPONSOR;
        } else {
            ad.c = Ad.Variant.VARIANT_NORMAL;
        }
        ad.k = AdUtil.parseTimeSeconds(jsonObject.optString("startAdTimeout", "4"));
        if (jsonObject.optString("requestType").equals("lazy")) {
            ad.u = false;
        }
        URL url = null;
        // Any exception while building the report URL is swallowed without a warning, and the ad
        // simply gets no REPORT URL.
        if (jsonObject.optString("report") != null) {
            try {
                url = new URL(AdUtil.getStringValue(jsonObject, "report", "Report tracking has no value."));
            } catch (Exception e) {
                url = null;
            }
        }
        if (url != null) {
            ad.F.addUrlForEvent(TrackingEvent.REPORT, url, true);
        }
    }

    /**
     * Adds nonLinearClickTracking entries to the item's tracking events: known event names go
     * under their TrackingEvent, and names that resolve to CUSTOM go under their raw name. A value
     * that is not an array throws JSONException, which is logged and ends processing for this
     * item.
     */
    public final void applyNonLinearClickTracking(JSONObject jsonObject, TrackedItem trackedItem) {
        if (jsonObject.has("nonLinearClickTracking")) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("nonLinearClickTracking");
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject trackingJson = AdUtil.getJsonObjectAt(jsonArray, i, "NonLinearTrackable clickTracking events list contains invalid value.");
                        String eventName = AdUtil.getStringValue(trackingJson, "event", "NonLinearTrackable clickTracking event has no event name.");
                        String value = AdUtil.getStringValue(trackingJson, "value", "NonLinearTrackable clickTracking event has no URL.");
                        URL url = null;
                        // Entries without a value, without an event name or with a URL that fails
                        // to build are skipped, and the loop carries on with the next entry.
                        if (value != null) {
                            try {
                                url = new URL(value);
                            } catch (MalformedURLException e) {
                                if (this.logger != null) {
                                    Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "NonLinearTrackable clickTracking event has malformed URL.");
                                    this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                                }
                            }
                            if (url != null && eventName != null) {
                                TrackingEvent event = AdUtil.parseEventType(eventName).event;
                                if (event == TrackingEvent.CUSTOM) {
                                    trackedItem.getTrackingEvents().addUrlForName(eventName, url, true);
                                } else {
                                    trackedItem.getTrackingEvents().addUrlForEvent(event, url, true);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                if (this.logger != null) {
                    Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, e.getMessage());
                    this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                }
            }
        }
    }

    /**
     * Returns at most one resource, chosen by the first key found in the order htmlResource,
     * iframeResource, staticResource. Only the static form gets a click-through, from
     * nonLinearClickThrough for nonlinear creatives and from companionClickThrough for companions.
     * A JSON type error stops the lookup and returns what was gathered, which may be an empty
     * list.
     */
    public final List parseResources(JSONObject jsonObject, boolean isNonLinear) {
        URL clickThroughUrl;
        List resources = new ArrayList<>();
        try {
            String string;
            if (jsonObject.has("htmlResource")) {
                // The HTML form is an object whose value string is the markup itself and is stored
                // without a URL check.
                string = jsonObject.getJSONObject("htmlResource").getString("value");
                if (string != null) {
                    resources.add(new HTMLResource(string));
                }
            } else if (jsonObject.has("iframeResource")) {
                // The iframe form is read as a plain string URL, not as an object with a value key
                // like the other two forms.
                URL iframeUrl = parseUrl(jsonObject.getString("iframeResource"));
                if (iframeUrl != null) {
                    resources.add(new IFrameResource(iframeUrl));
                }
            } else if (jsonObject.has("staticResource")) {
                JSONObject staticResource = jsonObject.getJSONObject("staticResource");
                if (staticResource.has("creativeType")) {
                    string = staticResource.getString("creativeType");
                } else {
                    string = null;
                }
                URL resourceUrl;
                if (staticResource.has("value")) {
                    resourceUrl = parseUrl(staticResource.getString("value"));
                } else {
                    resourceUrl = null;
                }
                if (jsonObject.has("nonLinearClickThrough") || jsonObject.has("companionClickThrough")) {
                    clickThroughUrl = parseUrl(isNonLinear ? jsonObject.getString("nonLinearClickThrough") : jsonObject.getString("companionClickThrough"));
                } else {
                    clickThroughUrl = null;
                }
                if (resourceUrl != null) {
                    // A static resource needs a URL; a missing creativeType or click-through still
                    // lets it through with null in those places.
                    resources.add(new StaticResource(clickThroughUrl, string, resourceUrl));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resources;
    }

    /**
     * A null string gives null without a warning; a malformed one is logged before null is
     * returned.
     */
    public final URL parseUrl(String str) {
        if (str != null) {
            try {
                return new URL(str);
            } catch (MalformedURLException e) {
                if (this.logger != null) {
                    Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "Tracking event has malformed URL.");
                    this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                }
            }
        }
        return null;
    }

    /**
     * Follows extensions, then extension[0], then adInfo. Only the first extension is consulted,
     * and any missing step gives null, which parseAd treats as fatal and which makes the passback
     * container drop itself.
     */
    public final JSONObject findAdInfo(JSONObject jsonObject) {
        JSONObject extensions = AdUtil.getJsonObject(jsonObject, "extensions", "Ad has no extensions.");
        if (extensions == null) {
            return null;
        }
        JSONArray jsonArray = AdUtil.getJsonArray(extensions, "extension", "Ad has no extension list.");
        if (jsonArray == null) {
            return null;
        }
        JSONObject extension = AdUtil.getJsonObjectAt(jsonArray, 0, "Ad extension list is empty.");
        if (extension == null) {
            return null;
        }
        JSONObject adInfo = AdUtil.getJsonObject(extension, "adInfo", "Ad extension has no adInfo.");
        if (adInfo == null) {
            return null;
        }
        return adInfo;
    }

    /**
     * Reads trackingEvents.tracking into the item's tracking events. Entries lacking a name or a
     * valid URL are skipped. Standard names go under their TrackingEvent, unknown names under
     * their raw name, and progress events under their offset.
     */
    public final void applyTrackingEvents(JSONObject jsonObject, Trackable trackedItem) {
        JSONObject trackingRoot = AdUtil.getJsonObject(jsonObject, "trackingEvents", "Trackable has no tracking events root.");
        if (trackingRoot != null) {
            JSONArray trackingList = AdUtil.getJsonArray(trackingRoot, "tracking", "Trackable events root has no tracking event list.");
            if (trackingList != null) {
                for (int i = 0; i < trackingList.length(); i++) {
                    JSONObject trackingJson = AdUtil.getJsonObjectAt(trackingList, i, "Trackable tracking events list contains invalid value.");
                    String eventName = AdUtil.getStringValue(trackingJson, "event", "Tracking event has no event name.");
                    String value = AdUtil.getStringValue(trackingJson, "value", "Tracking event has no URL.");
                    URL url = null;
                    if (value != null) {
                        try {
                            url = new URL(value);
                        } catch (MalformedURLException e) {
                            if (this.logger != null) {
                                Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, String.format("%s event has malformed tracking URL.", eventName));
                                this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
                            }
                        }
                        // Both the URL and the event name must be present; a URL that failed has
                        // already been logged above, while a missing name is skipped silently
                        // here.
                        if (url != null && eventName != null) {
                            TrackingEvent event = AdUtil.parseEventType(eventName).event;
                            if (event == TrackingEvent.CUSTOM) {
                                trackedItem.getTrackingEvents().addUrlForName(eventName, url, true);
                            } else if (event == TrackingEvent.CREATIVE_PROGRESS) {
                                // Progress URLs are keyed by their offset ("25%" or a time), which
                                // the tracker compares with the ad's position.
                                String offset = trackingJson.optString("offset", "0");
                                // The % is stripped before the time parser, so the parser sees the
                                // bare number in both cases and only the offset type records which
                                // kind it was; a missing offset defaults to 0.
                                boolean percentage = offset.endsWith("%");
                                trackedItem.getTrackingEvents().addUrlForOffset(AdUtil.parseTimeSeconds(offset.replace("%", "")),
                                        percentage ? ProgressTrackingEvent.OffsetType.PERCENTAGE : ProgressTrackingEvent.OffsetType.TIME, url, true);
                            } else {
                                trackedItem.getTrackingEvents().addUrlForEvent(event, url, true);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * adParameters.value holds a JSON string that is parsed a second time here. Its ad array is
     * returned only when non-empty, so callers can read index 0 after a null check; malformed JSON
     * or an empty list is logged and gives null.
     */
    public final JSONArray findAdParameterAds(JSONObject jsonObject) {
        JSONObject adParameters = AdUtil.getJsonObject(jsonObject, "adParameters", "Linear/nonlinear has no adParameters.");
        if (adParameters == null) {
            return null;
        }
        String value = AdUtil.getStringValue(adParameters, "value", "adParameters has no value.");
        if (value == null) {
            return null;
        }
        JSONObject parameters;
        try {
            parameters = new JSONObject(value);
        } catch (JSONException e) {
            if (this.logger != null) {
                Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "adParameters value contains malformed JSON.");
                this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
            }
            return null;
        }
        JSONArray ads = AdUtil.getJsonArray(parameters, "ad", "adParameters have no ad list.");
        if (ads == null) {
            return null;
        }
        if (ads.length() == 0) {
            if (this.logger != null) {
                Error error = new Error(Error.Domain.CORE, Error.Core.RECEIVED_INVALID_VALUE, "adParameters ad list is empty.");
                this.logger.dispatch(new LogItem(LogItem.Source.AD, LogItem.Event.WARNING, error));
            }
            return null;
        }
        return ads;
    }
}
