/*
 * Exercises the ad core through its parser and its break manager. Fixture JSON is written with
 * single quotes that are swapped for double quotes. session() nests the inline ad as an escaped
 * JSON string inside the adParameters of a one-slot pre-roll session, and parseSession turns that
 * into an AdSchedule whose first ad is checked. The seek tests skip the parser: they put
 * hand-built position rules into an AdSchedule, give it to an AdBreakManager and ask for the
 * mid-roll break at 100 seconds.
 */
package adsdk.internal.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ads.internal.core.CoreException;

import com.velmenix.pulse.Ad;
import com.velmenix.pulse.Condition;
import com.velmenix.pulse.LinearCreative;
import com.velmenix.pulse.PropertyCondition;
import com.velmenix.pulse.Pulse;
import com.velmenix.pulse.RequestSettings;
import com.velmenix.pulse.TrackingError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The rules the session jobs rest on: what the session parser requires and how it reads no-ad
 * answers, the macros of tracking URLs, and how mid-rolls passed by a seek are chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdRulesTest {
    /**
     * Prefix of every tracking URL in the fixtures, so expected URLs can be rebuilt from it, as T
     * + "noad" is below.
     */
    private static final String T = "http://127.0.0.1:9/t/";

    /**
     * Builds one inline ad with id a1. Impression and error are whole fragments, so an empty
     * string drops that key: inner("spot_standard", "", ERR, LINEAR) yields an ad with no
     * impression. The extension carries the format and a skip button setting of never.
     */
    private static String inner(String format, String impression, String error, String creatives) {
        return "{'id':'a1','inLine':{" + impression + error
                + "'extensions':{'extension':[{'adInfo':{'format':'" + format + "','showSkipButton':'never'}}]}," + creatives + "}}";
    }

    /**
     * Both fragments end in a comma because inner places them before the extensions key.
     */
    private static final String IMP = "'impression':['" + T + "imp'],";
    private static final String ERR = "'error':'" + T + "err',";
    /**
     * One linear creative, ten seconds long, with a single progressive MP4 media file.
     */
    private static final String LINEAR = "'creatives':{'creative':[{'linear':{'duration':'00:00:10','mediaFiles':{'mediaFile':"
            + "[{'value':'http://127.0.0.1:9/ad.mp4','type':'video/mp4','delivery':'progressive','width':1,'height':1,'bitrate':1}]}}}]}";

    /**
     * The inner ad is wrapped as {"ad":[...]}, its double quotes are backslash-escaped, and it
     * replaces PARAMS, so it reaches the parser as the string value of adParameters. The outer
     * session holds one insertion point with an OnBeforeContent event condition, one slot, and the
     * given media URL.
     */
    private static String session(String media, String innerAd) {
        String params = ("{'ad':[" + innerAd + "]}").replace('\'', '"');
        return ("{'tid':'s','insertionPoint':[{'conditions':{'condition':[{'type':'EVENT','name':'OnBeforeContent'}]},"
                + "'slot':[{'vast':{'ad':[{'inLine':{'creatives':{'creative':[{'linear':{'mediaFiles':{'mediaFile':[{'value':'" + media
                + "'}]},'adParameters':{'value':'PARAMS'}}}]}}}]}}]}]}").replace('\'', '"').replace("PARAMS", params.replace("\"", "\\\""));
    }

    /**
     * Every fixture holds one break with one response of one ad, so the first item at each level
     * is the ad under test.
     */
    private static Ad parseOnlyAd(String json) throws CoreException {
        AdSchedule schedule = new VastParser().parseSession(json);
        return schedule.breaks.get(0).getAdResponses().get(0).getAds().get(0);
    }

    @Test
    public void parserRequiresSessionIdAndDropsAdsMissingRequiredFields() throws Exception {
        Ad ad = parseOnlyAd(session("http://127.0.0.1:9/spot", inner("spot_standard", IMP, ERR, LINEAR)));
        assertEquals(Ad.Type.STANDARD_SPOT, ad.a);
        assertTrue(ad.u);
        assertEquals(LinearCreative.SkipButtonMode.NEVER, ((LinearCreative) ad.a().get(0)).i);
        assertEquals(Condition.Type.ON_BEFORE_CONTENT, ad.i.currentEntry.getConditions().get(0).a);
        // Each entry lacks one thing the parser needs: the impression, the error URL, a creative,
        // the session id tid, or valid JSON at all.
        String[] broken = {
                session("http://127.0.0.1:9/spot", inner("spot_standard", "", ERR, LINEAR)),       // no impression
                session("http://127.0.0.1:9/spot", inner("spot_standard", IMP, "", LINEAR)),       // no error URL
                session("http://127.0.0.1:9/spot", inner("spot_standard", IMP, ERR, "'creatives':{}")), // no creative
                session("http://127.0.0.1:9/spot", inner("spot_standard", IMP, ERR, LINEAR)).replace("\"tid\":\"s\",", ""),
                "not json"};
        for (String json : broken) {
            // fail throws an AssertionError, which the CoreException catch does not take, so a
            // document that parses ends the test; each rejection must carry the CORE error domain.
            try {
                new VastParser().parseSession(json);
                fail("accepted " + json);
            } catch (CoreException e) {
                assertEquals(com.velmenix.pulse.Error.Domain.CORE, e.error.getDomain());
            }
        }
    }

    @Test
    public void noAdAnswersBecomeInventoryAdsCarryingOnlyErrorTracking() throws Exception {
        // Two ways to get a no-ad answer: a media URL ending in spot_selector, and an unlisted
        // format such as something_else.
        Ad selector = parseOnlyAd(session("http://127.0.0.1:9/spot_selector", inner("spot_standard", IMP, ERR, LINEAR)));
        Ad unknown = parseOnlyAd(session("http://127.0.0.1:9/spot", inner("something_else", IMP, ERR, LINEAR)));
        // Both keep their error tracking but lose the impression and every creative.
        for (Ad ad : new Ad[]{selector, unknown}) {
            assertEquals(Ad.Type.INVENTORY, ad.a);
            assertTrue(ad.F.has(TrackingEvent.ERROR));
            assertTrue(!ad.F.has(TrackingEvent.AD_IMPRESSION) && ad.a().isEmpty());
        }
        // An inline ad with an impression URL and nothing else; that URL is then expected as the
        // first primary URL of the ad's ERROR tracking.
        String impressionOnly = ("{'tid':'s','insertionPoint':[{'conditions':{'condition':[{'type':'EVENT','name':'OnBeforeContent'}]},"
                + "'slot':[{'vast':{'ad':[{'inLine':{'impression':['" + T + "noad']}}]}}]}]}").replace('\'', '"');
        Ad noAd = parseOnlyAd(impressionOnly);
        assertEquals(Ad.Type.INVENTORY, noAd.a);
        assertEquals(new URL(T + "noad"), noAd.F.get(TrackingEvent.ERROR).primaryUrls.get(0));
        // The error codes for such an ad: AD_NO_AD gives NO_VAST_RESPONSE_ERROR, while
        // CREATIVE_MEDIA_FILE_NOT_FOUND gives INVALID_ERROR.
        assertEquals(TrackingError.VastError.NO_VAST_RESPONSE_ERROR, TrackingError.AD_NO_AD.a(noAd));
        assertEquals(TrackingError.VastError.INVALID_ERROR, TrackingError.CREATIVE_MEDIA_FILE_NOT_FOUND.a(noAd));
    }

    @Test
    public void trackingUrlsGetTheirMacrosReplaced() throws Exception {
        // [ERRORCODE] is replaced both raw and in its percent-encoded form %5BERRORCODE%5D, here
        // by 403 for NO_SUPPORTED_MEDIA_FILE_ERROR, and [CACHEBUSTING] by a run of digits, as
        // checked against the pending request's URL.
        ErrorTrackingRequest request = new ErrorTrackingRequest(new URL(T + "e?c=[ERRORCODE]&d=%5BERRORCODE%5D&r=[CACHEBUSTING]"),
                TrackingError.VastError.NO_SUPPORTED_MEDIA_FILE_ERROR, null);
        String sent = request.pending.url.toString();
        assertTrue(sent, sent.matches(".*\\?c=403&d=403&r=\\d+"));
        request.a(new com.velmenix.pulse.Error("stop"));
        // For a PulseError the PULSE_ERROR macro gets its code, 9 for START_AD_TIMEOUT_ERROR, and
        // the encoded PASSBACK_INDEX macro gets the 2 passed to the constructor.
        ErrorTrackingRequest report = new ErrorTrackingRequest(new URL(T + "r?e=[PULSE_ERROR]&p=%5BPASSBACK_INDEX%5D"),
                TrackingError.PulseError.START_AD_TIMEOUT_ERROR, 2, null);
        assertEquals(T + "r?e=9&p=2", report.pending.url.toString());
        report.a(new com.velmenix.pulse.Error("stop"));
    }

    /**
     * Builds a mid-roll rule from one PropertyCondition set to PLAYBACK_POSITION, the given
     * seconds and Operator.EQUALS, with one slot whose only ad is the one given.
     */
    private static AdRule midroll(float seconds, Ad ad) {
        PropertyCondition condition = new PropertyCondition();
        condition.a = Condition.Type.PLAYBACK_POSITION;
        condition.c = seconds;
        condition.d = PropertyCondition.Operator.EQUALS;
        AdSessionState slot = new AdSessionState();
        slot.ads = Collections.singletonList(ad);
        AdRule rule = new AdRule();
        rule.conditions = Collections.singletonList(condition);
        rule.adResponses = Collections.singletonList(slot);
        return rule;
    }

    /** Seeks from 0 to 100 past mid-rolls at 30, 60 and 90: the ads each mode plays. */
    private static List<Ad> seekPast(RequestSettings.SeekMode mode, List<Ad> ads) {
        List<AdRule> rules = new ArrayList<>();
        for (int i = 0; i < ads.size(); i++) {
            // Ad i sits at 30 * (i + 1) seconds: with three ads that is 30, 60 and 90, all before
            // position 100.
            rules.add(midroll(30 * (i + 1), ads.get(i)));
        }
        return seekPastRules(mode, rules);
    }

    /**
     * The schedule reaches the manager through extendSession before the query. midrollBreak then
     * looks at position 100, and a missing break is returned as null rather than an empty list,
     * which the IGNORE case checks.
     */
    private static List<Ad> seekPastRules(RequestSettings.SeekMode mode, List<AdRule> rules) {
        AdSchedule schedule = new AdSchedule();
        schedule.breaks.addAll(rules);
        AdBreakManager manager = new AdBreakManager(Pulse.Holder.instance);
        manager.seekMode = mode;
        manager.extendSession(schedule);
        AssetState state = new AssetState();
        state.positionSeconds = 100;
        ManagedAdBreak adBreak = manager.midrollBreak(state);
        return adBreak == null ? null : new ArrayList<>(adBreak.playableAds);
    }

    @Test
    public void seekModesChooseWhichPassedMidrollsPlay() {
        List<Ad> ads = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Ad ad = new Ad();
            ad.a = Ad.Type.STANDARD_SPOT;
            ads.add(ad);
        }
        // Expected per mode: PLAY_FIRST gives the ad at 30, PLAY_LAST the one at 90, and
        // PLAY_ALL_ADS all three in schedule order.
        assertEquals(ads.subList(0, 1), seekPast(RequestSettings.SeekMode.PLAY_FIRST, ads));
        assertEquals(ads.subList(2, 3), seekPast(RequestSettings.SeekMode.PLAY_LAST, ads));
        assertEquals(ads, seekPast(RequestSettings.SeekMode.PLAY_ALL_ADS, ads));
        // IGNORE plays only a break whose position is hit exactly (EQUALS operator), none after a seek
        assertNull(seekPast(RequestSettings.SeekMode.IGNORE, ads));
        // A fresh RequestSettings defaults to PLAY_LAST.
        assertEquals(RequestSettings.SeekMode.PLAY_LAST, new RequestSettings().getSeekMode());

        // Of two mid-rolls at one position, the one whose nested condition fails is not played.
        AdRule failing = midroll(30, ads.get(1));
        // The nested condition is an ON_BEFORE_CONTENT event, attached under the second rule's
        // position condition at 30 seconds.
        Condition nested = new Condition();
        nested.a = Condition.Type.ON_BEFORE_CONTENT;
        failing.conditions.get(0).b.add(nested);
        assertEquals(ads.subList(0, 1), seekPastRules(RequestSettings.SeekMode.PLAY_FIRST, List.of(midroll(30, ads.get(0)), failing)));
    }
}
