/*
 * Robolectric test that opens BrightcovePlayerActivity on top of MainActivity with a video id and
 * a start position in seconds. play polls until a condition holds, and adRequests returns the ad
 * requests the local server recorded. The same video is opened at 0, 15 and 5 seconds.
 */
package com.alberix.pyoneplay.players;

import static com.alberix.pyoneplay.players.PlayerTestSupport.adRequests;
import static com.alberix.pyoneplay.players.PlayerTestSupport.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alberix.pyoneplay.AppTestSupport;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.BrightcovePlayerActivity;
import com.alberix.pyoneplay.activities.MainActivity;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The full-screen player attaches ads only when it opens early in the video (1 to 14 s).
 */
@RunWith(RobolectricTestRunner.class)
public class BrightcovePlayerActivityTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server is started for its side effect before the main screen is built.
        AppTestSupport.server();
        main = AppTestSupport.startMain(null).get();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /**
     * current_progress is in seconds.
     */
    private BrightcoveExoPlayerVideoView open(int seconds) {
        Intent intent = new Intent(main, BrightcovePlayerActivity.class)
                .putExtra("video_id", "ec1003").putExtra("current_progress", seconds);
        BrightcovePlayerActivity activity = Robolectric.buildActivity(BrightcovePlayerActivity.class, intent).setup().get();
        return activity.findViewById(R.id.brightcove_exoplayer_videoview);
    }

    @Test
    public void adsOnlyWhenOpenedWithinTheFirstFifteenSeconds() {
        // 0 and 15 lie just outside the window on either side.
        for (int seconds : new int[]{0, 15}) {
            BrightcoveExoPlayerVideoView player = open(seconds);
            play(player::isPlaying);
            // No ad view is added to the player.
            assertNull(player.findViewById(R.id.pulse_ad_view));
            // The start position is seconds times 1000 ms, so 15 gives at least 15000.
            assertTrue(player.getCurrentPosition() >= seconds * 1000L);
            // The seek bar follows the playhead.
            play(() -> player.getBrightcoveMediaController().getBrightcoveSeekBar().getProgress() > seconds * 1000);
        }
        // The empty string shows that neither open sent any ad request.
        assertEquals("", adRequests());

        BrightcoveExoPlayerVideoView player = open(5);
        // The single-ad break is up once the counter reads "Ad 1 of 1".
        play(() -> player.findViewById(R.id.pulse_ad_number_view) != null
                && "Ad 1 of 1".equals(((TextView) player.findViewById(R.id.pulse_ad_number_view)).getText().toString()));
        // Content playback stops while the ad is shown.
        assertFalse(player.isPlaying());
        // The full request log is the failure message. The tag and site parameters are compared as
        // a literal substring.
        assertTrue(adRequests(), adRequests().contains("t=Health_Fix&s=MRTV-4_vod"));
    }
}
