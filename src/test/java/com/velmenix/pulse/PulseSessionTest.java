/*
 * Drives Pulse sessions the way a video player would, against a fresh AdTestServer for each test.
 * Each test builds session JSON with the server's builders, starts a session with a Recorder as
 * listener, and waits until a given callback has been recorded. It then calls back into the
 * recorded ad, break or session, and checks the callback order, the query of the session request
 * and the tracking pixels that reach the server. Pixels arrive on the server thread, so they are
 * checked with awaitHits rather than read right away.
 */
package com.velmenix.pulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SDK's jobs, driven through Pulse and PulseSession as the players drive them, against a
 * loopback ad server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PulseSessionTest {
    private AdTestServer server;
    /**
     * JUnit makes a new test instance per test, so every test starts with an empty recorder.
     */
    private final Recorder host = new Recorder();

    /** Records the session's callbacks in order. */
    static class Recorder implements PulseSessionListener {
        /**
         * Entries are "content", "break:" plus type, "ad:" plus id, "pause:" plus id, "ended" or
         * "illegal:" plus message. The last break, video ad and pause ad are kept so tests can
         * report progress back through them.
         */
        final List<String> calls = new ArrayList<>();
        PulseAdBreak adBreak;
        PulseVideoAd ad;
        PulsePauseAd pauseAd;

        @Override public void startContentPlayback() { calls.add("content"); }
        @Override public void startAdBreak(PulseAdBreak adBreak) { this.adBreak = adBreak; calls.add("break:" + adBreak.getAdBreakType()); }
        @Override public void startAdPlayback(PulseVideoAd ad, float timeout) { this.ad = ad; calls.add("ad:" + ad.getIdentifier()); }
        @Override public void showPauseAd(PulsePauseAd ad) { this.pauseAd = ad; calls.add("pause:" + ad.getIdentifier()); }
        @Override public void sessionEnded() { calls.add("ended"); }
        @Override public void illegalOperationOccurred(Error error) { calls.add("illegal:" + error.getMessage()); }

        boolean saw(String call) {
            return calls.contains(call);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new AdTestServer();
        // The host key shows up as pid=key in the session request's query, as the first test
        // checks.
        Pulse.setPulseHost(server.base, null, "key");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PulseSession start(String sessionJson) {
        // The session JSON is set before createSession so the server's reply is already in place.
        // The metadata and settings below surface in the query as s=news, t=health and bp=60.
        server.session = sessionJson;
        ContentMetadata metadata = new ContentMetadata();
        metadata.setCategory("news");
        metadata.setTags(Collections.singletonList("health"));
        RequestSettings settings = new RequestSettings();
        settings.setLinearPlaybackPositions(Collections.singletonList(60f));
        PulseSession session = Pulse.createSession(metadata, settings);
        session.startSession(host);
        return session;
    }

    private void await(String call) {
        // The call list is passed as state, so a timeout prints which callbacks did arrive.
        AdTestServer.await(() -> host.saw(call), host.calls);
    }

    @Test
    public void prerollTracksItsAdThenStartsContent() {
        PulseSession session = start(server.session(server.insertionPoint(AdTestServer.PREROLL, server.videoAd("a1", "00:00:20", ""))));
        await("ad:a1");
        assertEquals(RequestSettings.AdBreakType.PREROLL, host.adBreak.getAdBreakType());
        assertEquals(1, host.adBreak.getPlayableAdsTotal());
        String query = server.lastSessionQuery;
        assertTrue(query, query.contains("s=news") && query.contains("t=health") && query.contains("bp=60")
                && query.contains("pid=key") && query.contains("cv=and_pulse_"));
        assertEquals(server.base + "/static/ad.mp4", host.ad.getMediaFiles().get(0).getURI().toString());

        // Position 11 of a 20-second ad lies past the 5 s and 10 s marks; the pixel list below
        // still expects every quartile and complete once the ad has finished.
        host.ad.adStarted();
        host.ad.adPositionChanged(11);
        host.ad.adFinished();
        // Once the break's only ad finishes, the last callback hands back to content.
        assertEquals("content", host.calls.get(host.calls.size() - 1));
        session.contentStarted();
        server.awaitHits("/t/slotStart-slot", "/t/imp-a1", "/t/creativeView-a1", "/t/start-a1", "/t/firstQuartile-a1",
                "/t/midpoint-a1", "/t/thirdQuartile-a1", "/t/complete-a1", "/t/contentStart-session");
    }

    @Test
    public void midrollPlaysWhenPositionPassesAndPostrollEndsTheSession() {
        PulseSession session = start(server.session(
                server.insertionPoint(AdTestServer.midroll(60), server.videoAd("mid", "00:00:10", "")),
                server.insertionPoint(AdTestServer.POSTROLL, server.videoAd("post", "00:00:10", ""))));
        await("content");
        session.contentStarted();
        // 30 is below the midroll condition of GEQ 60, so no break starts; 61 meets it.
        session.contentPositionChanged(30);
        assertEquals(null, host.adBreak);
        session.contentPositionChanged(61);
        await("ad:mid");
        assertEquals(RequestSettings.AdBreakType.MIDROLL, host.adBreak.getAdBreakType());
        host.ad.adStarted();
        host.ad.adFinished();
        // Content resumes after the midroll, and contentFinished then triggers the postroll; when
        // that ad ends, "ended" is the final callback.
        session.contentStarted();
        session.contentFinished();
        await("ad:post");
        assertEquals(RequestSettings.AdBreakType.POSTROLL, host.adBreak.getAdBreakType());
        host.ad.adStarted();
        host.ad.adFinished();
        assertEquals("ended", host.calls.get(host.calls.size() - 1));
        server.awaitHits("/t/complete-mid", "/t/complete-post");
    }

    @Test
    public void skipOffsetInSecondsOrPercentThenSkipAndClickFirePixels() {
        start(server.session(server.insertionPoint(AdTestServer.PREROLL,
                server.videoAd("s1", "00:00:30", "'skipOffset':'5',"),
                server.videoAd("s2", "00:00:20", "'skipOffset':'50%',"))));
        await("ad:s1");
        assertTrue(host.ad.isSkippable());
        // Offset '5' is read as 5 seconds. For s2, '50%' of 00:00:20 gives 10 seconds, and at that
        // point the break reports one playable ad remaining.
        assertEquals(5f, host.ad.getSkipOffset(), 0.001f);
        host.ad.adStarted();
        host.ad.adClickThroughTriggered();
        host.ad.adSkipped();
        await("ad:s2");
        assertEquals(10f, host.ad.getSkipOffset(), 0.001f);
        assertEquals(1, host.adBreak.getPlayableAdsRemaining());
        // The click-through fires the click pixel, and skipping fires both the skip and close
        // pixels.
        server.awaitHits("/t/click-s1", "/t/skip-s1", "/t/close-s1");
    }

    @Test
    public void failedAdReportsItsErrorCodeAndAnEmptyResponseStartsContent() {
        // This ad has no creatives, so insertionPoint points it at /spot_selector as a no-ad.
        String inventory = AdTestServer.q("{'id':'inv','inLine':{'impression':[{'value':'" + server.base + "/t/imp-inv'}],'error':'"
                + server.base + "/t/err-inv?code=[ERRORCODE]'}}");
        start(server.session(server.insertionPoint(AdTestServer.PREROLL, server.videoAd("f1", "00:00:10", ""), inventory)));
        await("ad:f1");
        // After this failure the test expects f1's error pixel with code 403, its report pixel
        // with e=10 and p=0, and code 303 on the no-ad's error pixel.
        host.ad.adFailed(PulseAdError.NO_SUPPORTED_MEDIA_FILE);
        await("content");
        server.awaitHits("/t/err-f1?code=403", "/t/rep-f1?e=10&p=0", "/t/err-inv?code=303", "/t/slotStart-slot");
        // Neither the failed ad nor the no-ad may fire an impression.
        assertTrue(server.hits.stream().noneMatch(h -> h.startsWith("/t/imp-")));

        Recorder second = new Recorder();
        // An empty session answer, with null metadata and settings, must give exactly one
        // callback: content.
        server.session = "{}";
        Pulse.createSession(null, null).startSession(second);
        AdTestServer.await(() -> second.saw("content"));
        assertEquals(Collections.singletonList("content"), second.calls);
    }

    @Test
    public void pauseAdShowsOnPauseAndTracksDisplayAndClose() {
        // A non-linear ad with a static PNG and the splash format, placed at the OnPause insertion
        // point.
        String pauseAd = AdTestServer.q("{'id':'p1','inLine':{'adTitle':'Pause','impression':[{'value':'" + server.base + "/t/imp-p1'}],"
                + "'error':'" + server.base + "/t/err-p1','extensions':{'extension':[{'adInfo':{'format':'splash_standard'}}]},"
                + "'creatives':{'creative':[{'nonLinearAds':{'nonLinear':[{'width':640,'height':360,"
                + "'staticResource':{'creativeType':'image/png','value':'" + server.base + "/static/ad_pause.png'},"
                + "'nonLinearClickThrough':'" + server.base + "/landing'}]," + server.tracking("p1", "creativeView", "close") + "}}]}}}");
        PulseSession session = start(server.session(server.insertionPoint(AdTestServer.PAUSE, pauseAd)));
        await("content");
        session.contentStarted();
        // Pausing content is what brings up the pause ad.
        session.contentPaused();
        await("pause:p1");
        assertEquals(server.base + "/static/ad_pause.png", host.pauseAd.getResourceURL().toString());
        assertEquals("image/png", host.pauseAd.getResourceType());
        assertNotNull(host.pauseAd.getClickThroughURL());
        host.pauseAd.adDisplayed();
        host.pauseAd.adClosed();
        server.awaitHits("/t/imp-p1", "/t/creativeView-p1", "/t/close-p1");

        // Resuming asks for the next pause ad; a later extension still gets the session's own
        // positions and no pause-only filter.
        session.contentStarted();
        // Resuming makes a new session request whose query carries tt=pa.
        AdTestServer.await(() -> server.lastSessionQuery.contains("tt=pa"));
        ContentMetadata extension = new ContentMetadata();
        extension.setCategory("sport");
        // The extension's RequestSettings has no positions, yet the query keeps the session's
        // bp=60 and drops the tt filter.
        session.extendSession(extension, new RequestSettings(), () -> { });
        AdTestServer.await(() -> server.lastSessionQuery.contains("s=sport"));
        assertTrue(server.lastSessionQuery, server.lastSessionQuery.contains("bp=60") && !server.lastSessionQuery.contains("tt="));
    }

    @Test
    public void extensionsOfTwoSessionsEachTakeTheirOwnSessionsDefaults() {
        // The host passes the same extension objects to both sessions.
        ContentMetadata extension = new ContentMetadata();
        // The extension's own position 30 must win, giving bp=30. The category comes from each
        // session's metadata, and live=on from each session's empty live parameter list.
        RequestSettings extensionSettings = new RequestSettings();
        extensionSettings.setLinearPlaybackPositions(Collections.singletonList(30f));
        server.session = server.session(server.insertionPoint(AdTestServer.midroll(60), server.videoAd("mid", "00:00:10", "")));
        for (String category : new String[] {"news", "sport"}) {
            ContentMetadata metadata = new ContentMetadata();
            metadata.setCategory(category);
            RequestSettings settings = new RequestSettings();
            settings.setLiveParameters(new ArrayList<>());
            Recorder recorder = new Recorder();
            PulseSession session = Pulse.createSession(metadata, settings);
            session.startSession(recorder);
            AdTestServer.await(() -> recorder.saw("content"));
            // Cleared so the wait below only ends on the extension's own request.
            server.lastSessionQuery = null;
            session.extendSession(extension, extensionSettings, () -> { });
            AdTestServer.await(() -> server.lastSessionQuery != null);
            String query = server.lastSessionQuery;
            assertTrue(query, query.contains("bp=30") && query.contains("s=" + category) && query.contains("live=on"));
        }
    }

    @Test
    public void wrapperAdIsResolvedFromTheVastItsUrlServes() {
        // The VAST served at /vast, which the wrapper below resolves to.
        server.vast = "<VAST version=\"3.0\"><Ad id=\"v1\"><InLine><AdSystem version=\"1\">Local</AdSystem><AdTitle>Wrapped</AdTitle>"
                + "<Impression>" + server.base + "/t/imp-vast</Impression><Creatives><Creative id=\"vc\"><Linear>"
                + "<Duration>00:00:15</Duration><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"640\" height=\"360\">"
                + server.base + "/static/wrapped.mp4</MediaFile></MediaFiles>"
                + "<TrackingEvents><Tracking event=\"start\">" + server.base + "/t/start-vast</Tracking></TrackingEvents>"
                + "</Linear></Creative></Creatives></InLine></Ad></VAST>";
        // showSkipButton 'never' makes the resolved ad unskippable, even though the VAST says
        // nothing about skipping.
        String wrapper = AdTestServer.q("{'id':'w1','wrapper':{'vastadTagURI':'" + server.base + "/vast',"
                + "'impression':[{'value':'" + server.base + "/t/imp-w1'}],'error':'" + server.base + "/t/err-w1',"
                + "'extensions':{'extension':[{'adInfo':{'format':'spot_standard','showSkipButton':'never','timeout':'5'}}]},"
                + "'creatives':{'creative':[{'linear':{}}]}}}");
        start(server.session(server.insertionPoint(AdTestServer.PREROLL, wrapper)));
        await("ad:w1");
        // The media file and ad system come from the served VAST, and the impressions of both the
        // wrapper and the VAST fire.
        assertEquals(server.base + "/static/wrapped.mp4", host.ad.getMediaFiles().get(0).getURI().toString());
        assertEquals("Local", host.ad.getAdSystem().getName());
        assertEquals(false, host.ad.isSkippable());
        host.ad.adStarted();
        server.awaitHits("/t/imp-w1", "/t/imp-vast", "/t/start-vast");
    }

    @Test
    public void aPassbackAfterAFailedWrapperPlaysAndReportsThatWrappersError() {
        // /empty is answered with an empty body and logged in hits, so the wrapper cannot resolve.
        String failing = AdTestServer.q("{'id':'w0','wrapper':{'vastadTagURI':'" + server.base + "/empty',"
                + "'impression':[{'value':'" + server.base + "/t/imp-w0'}],'error':'" + server.base + "/t/err-w0',"
                + "'extensions':{'extension':[{'adInfo':{'format':'spot_standard','timeout':'5'}}]},"
                + "'creatives':{'creative':[{'linear':{}}]}}}");
        // Built by hand rather than with insertionPoint: the passback holds an empty media list,
        // with the failing wrapper and b1 together inside its adParameters.
        String passback = AdTestServer.q("{'inLine':{'extensions':{'extension':[{'adInfo':{'format':'spot_standard','timeout':'10'}}]},"
                + "'creatives':{'creative':[{'linear':{'mediaFiles':{'mediaFile':[]},'adParameters':{'value':"
                + JSONObject.quote("{\"ad\":[" + failing + "," + server.videoAd("b1", "00:00:10", "") + "]}") + "}}}]}}}");
        // This slot has no slotStart tracking, unlike slots built by insertionPoint.
        start(server.session(AdTestServer.q("{'conditions':{'condition':[" + AdTestServer.PREROLL + "]},'slot':[{'vast':{'ad':[" + passback + "]}}]}")));
        await("ad:b1");
        host.ad.adStarted();
        // The test expects the /empty request, b1's impression and the failed wrapper's error
        // pixel.
        server.awaitHits("/empty", "/t/imp-b1", "/t/err-w0");
    }
}
