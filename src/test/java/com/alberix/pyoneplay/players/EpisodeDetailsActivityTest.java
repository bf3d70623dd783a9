/*
 * Robolectric tests that open EpisodeDetailsActivity on top of MainActivity, one embed code per
 * case, so each case gets a different server response. play polls until a condition holds; pixels
 * and adRequests return the tracking hits and ad requests the local server recorded, and their
 * order and counts are checked. The full-screen flag is a static field shared between tests, which
 * is why tearDown resets it.
 */
package com.alberix.pyoneplay.players;

import static com.alberix.pyoneplay.players.PlayerTestSupport.adRequests;
import static com.alberix.pyoneplay.players.PlayerTestSupport.pixels;
import static com.alberix.pyoneplay.players.PlayerTestSupport.play;
import static com.alberix.pyoneplay.players.PlayerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.alberix.pyoneplay.AppTestSupport;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.BrightcovePlayerActivity;
import com.alberix.pyoneplay.activities.EpisodeDetailsActivity;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.modules.modules.details.SerieDetailsModule;
import com.brightcove.player.event.EventType;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;

import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The episode page as a video rail opens it: details, the video with its ads, full screen, the
 * pause ad; a geo-blocked video.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeDetailsActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server must be started before the main screen is built.
        AppTestSupport.server();
        main = AppTestSupport.startMain(null).get();
    }

    @After
    public void tearDown() {
        // the page's full-screen flag is static; the page resets it only when it resumes
        EpisodeDetailsActivity.isPlayerFullscreen = false;
        AppTestSupport.tearDown();
    }

    /** Opens a video as a rail tile does (NewSeriesVideoRailModule, action video). */
    private EpisodeDetailsActivity open(String embedCode) {
        // Only the embedCode extra is given.
        Intent intent = new Intent(main, EpisodeDetailsActivity.class).putExtra("embedCode", embedCode);
        return Robolectric.buildActivity(EpisodeDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void episodePlaysWithItsAdsAndFullScreenContinuesAtItsPosition() {
        EpisodeDetailsActivity page = open("ec1001");
        // The toolbar title appears once the episode details have loaded.
        play(() -> "Morning News".equals(text(page.findViewById(R.id.toolbar), R.id.toolbar_title)));
        ModuleAdapter modules = (ModuleAdapter) ((ModuleView) page.findViewById(R.id.moduleViewLiveTv)).getAdapter();
        // The first row of the details list is the series details module.
        assertTrue(modules.getModule(0) instanceof SerieDetailsModule);
        BrightcoveExoPlayerVideoView player = page.findViewById(R.id.brightcove_exoplayer_videoview);
        // First the pre-roll must complete, then content must pass 3000 ms.
        play(() -> pixels().contains("ad-pre-1/complete"));
        play(() -> player.getCurrentPosition() >= 3000);
        // The full request log is the failure message; the expected tags are compared as a literal
        // substring.
        assertTrue(adRequests(), adRequests().contains("t=channel:Morning_News_2019-03-04,_part_1,show:Morning_News&s=Channel One_vod"));

        // Emitting the full-screen event makes the page start the full-screen player activity
        // rather than enlarging itself in place.
        player.getEventEmitter().emit(EventType.ENTER_FULL_SCREEN);
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals(BrightcovePlayerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals("ec1001", full.getStringExtra("video_id"));
        // current_progress is in whole seconds; at least 3, because content had reached 3000 ms
        // before the switch.
        int seconds = full.getIntExtra("current_progress", 0);
        assertTrue(seconds >= 3);
        // The inline player has stopped once the full-screen one is started.
        assertFalse(player.isPlaying());

        // The full-screen activity is built from the very intent the page started, and it must
        // resume at seconds times 1000 ms or later.
        BrightcovePlayerActivity fullScreen = Robolectric.buildActivity(BrightcovePlayerActivity.class, full).setup().get();
        BrightcoveExoPlayerVideoView fullPlayer = fullScreen.findViewById(R.id.brightcove_exoplayer_videoview);
        play(fullPlayer::isPlaying);
        assertTrue(fullPlayer.getCurrentPosition() >= seconds * 1000L);
    }

    @Test
    public void pauseWithThePlayButtonShowsThePauseAdAndPlayHidesIt() {
        EpisodeDetailsActivity page = open("ec1002");
        BrightcoveExoPlayerVideoView player = page.findViewById(R.id.brightcove_exoplayer_videoview);
        // The pre-roll of this video has a skip button; it is tapped once its label shows.
        play(() -> "Skip ad".equals(text(player, R.id.pulse_skip_ad_view)));
        player.findViewById(R.id.pulse_skip_ad_view).performClick();
        play(player::isPlaying);

        // Pausing with the play button, not through the API, is what brings up the pause ad.
        playButton(player).performClick();
        // The pause ad view is null until it is first added, so both checks are needed.
        play(() -> player.findViewById(R.id.pause_ad_content) != null
                && player.findViewById(R.id.pause_ad_content).getVisibility() == View.VISIBLE);
        assertFalse(player.isPlaying());
        play(() -> pixels().contains("ad-pause-1/impression"));

        player.findViewById(R.id.pause_ad_play).performClick();
        // Play hides the pause ad as INVISIBLE, not GONE, straight away, before the poll below.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.pause_ad_content).getVisibility());
        play(player::isPlaying);
    }

    @Test
    public void breaksPlayAllTheirAdsFromThePrerollsToThePostroll() {
        // This video has two pre-rolls, a mid-roll served through a wrapper, and a post-roll.
        EpisodeDetailsActivity page = open("ec1013");
        BrightcoveExoPlayerVideoView player = page.findViewById(R.id.brightcove_exoplayer_videoview);
        // Both counters must show in turn: "Ad 1 of 2", then "Ad 2 of 2".
        play(() -> "Ad 1 of 2".equals(text(player, R.id.pulse_ad_number_view)));
        play(() -> "Ad 2 of 2".equals(text(player, R.id.pulse_ad_number_view)));
        play(player::isPlaying);

        // The mid-roll comes at the position the player asked for, from the VAST its wrapper names.
        player.seekTo(57000);
        play(() -> pixels().contains("ad-mid-2-inline/start"));
        // When the mid-roll starts, content stands at 60000 ms or later, at least 3 s past the
        // 57000 ms seek target.
        assertTrue(player.getCurrentPosition() >= 60000);
        play(player::isPlaying);

        // 1797000 ms is 29 min 57 s, which reaches the post-roll.
        player.seekTo(1797000);
        play(() -> pixels().contains("ad-post-1/complete"));
        String pixels = pixels();
        // The order is read from where each pixel first appears in the recorded log.
        assertTrue(pixels, pixels.indexOf("ad-pre-1/complete") < pixels.indexOf("ad-pre-2/start")
                && pixels.indexOf("ad-pre-2/complete") < pixels.indexOf("ad-mid-2/impression")
                && pixels.indexOf("ad-mid-2-inline/complete") < pixels.indexOf("ad-post-1/start"));
        // The wrapper's own pixels and those of the VAST it names are each hit once.
        for (String pixel : new String[]{"ad-mid-2/impression", "ad-mid-2/start", "ad-mid-2/complete",
                "ad-mid-2-inline/impression", "ad-mid-2-inline/creativeView", "ad-mid-2-inline/start",
                "ad-mid-2-inline/firstQuartile", "ad-mid-2-inline/midpoint", "ad-mid-2-inline/thirdQuartile",
                "ad-mid-2-inline/complete"}) {
            // The split uses a limit of -1, so trailing empty parts are kept, and parts minus one
            // is the number of hits: a log holding the pixel twice splits into 3 parts, giving 2.
            // The closing quote ends the match, so a longer path starting with the same text is
            // not counted.
            assertEquals(pixel, 1, pixels.split(pixel + "\"", -1).length - 1);
        }
    }

    @Test
    public void anAdWhoseMediaFailsClosesTheBreakAndTheContentPlays() {
        // One pre-roll in this video's break has media that fails.
        EpisodeDetailsActivity page = open("ec1017");
        BrightcoveExoPlayerVideoView player = page.findViewById(R.id.brightcove_exoplayer_videoview);
        play(() -> pixels().contains("ad-pre-1/complete"));
        // Content must play past 2000 ms after the break.
        play(() -> player.isPlaying() && player.getCurrentPosition() >= 2000);
        // The failed ad never reports completion.
        assertFalse(pixels().contains("ad-pre-broken/complete"));
    }

    @Test
    public void geoBlockedVideoShowsTheCountryError() {
        EpisodeDetailsActivity page = open("ec1008");
        // The error view is searched across the whole window. Its text is null until the error is
        // shown.
        play(() -> text(page.getWindow().getDecorView(), R.id.video_error) != null);
        // The resource string is passed through Html.fromHtml to remove markup, so it matches the
        // plain text shown.
        assertEquals(Html.fromHtml(page.getString(R.string.countryCodeError)).toString(),
                text(page.getWindow().getDecorView(), R.id.video_error));
    }

    /** The control bar's first button, the play/pause button. */
    private static View playButton(ViewGroup group) {
        // A depth-first search in child order that returns the first ImageButton found, or null if
        // the tree has none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof android.widget.ImageButton) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = playButton((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
