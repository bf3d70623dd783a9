/*
 * Drives LiveTvActivity under Robolectric against the local server that AppTestSupport prepares.
 * Each channel is opened with the extra a channel tile uses, then the test polls with
 * PlayerTestSupport.play, which advances the main looper clock until a condition holds. Ad
 * progress is checked in two places: the overlay views inside the Brightcove video view, and the
 * tracking pixels and ad requests the server records. Those server records are read as substrings
 * of the server's listings. Every test starts from a running main screen so the configuration is
 * loaded, and AppTestSupport.tearDown runs after each one.
 */
package com.alberix.pyoneplay.players;

import static com.alberix.pyoneplay.players.PlayerTestSupport.adRequests;
import static com.alberix.pyoneplay.players.PlayerTestSupport.pixels;
import static com.alberix.pyoneplay.players.PlayerTestSupport.play;
import static com.alberix.pyoneplay.players.PlayerTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alberix.pyoneplay.AppTestSupport;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.LiveTvActivity;
import com.alberix.pyoneplay.activities.LoginActivity;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.event.EventType;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Live TV as a channel tile opens it: details, the pre-roll with its overlay and pixels, then the
 * channel; the login gate of channels for signed-in viewers; catalogue errors.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvActivityTest {

    /**
     * The started main screen, used here only as the Context from which channel intents are built.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before the main screen starts, so the server is ready when the main screen loads
        // its configuration.
        AppTestSupport.server();
        // startMain returns an ActivityController for a main screen that is already started, and
        // get() takes that activity.
        main = AppTestSupport.startMain(null).get();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** Opens a channel as its tile does (ItemModule, action livetv-details). */
    private LiveTvActivity open(String liveId) {
        // The activity reads the channel id from the "liveTvid" extra. These tests use 501 for a
        // channel with a pre-roll and 502 for one behind the login gate.
        Intent intent = new Intent(main, LiveTvActivity.class).putExtra("liveTvid", liveId);
        // setup() drives the activity through create, start, resume and visible, so loading has
        // begun before any wait.
        return Robolectric.buildActivity(LiveTvActivity.class, intent).setup().get();
    }

    @Test
    public void channelPlaysAfterItsPrerollWithSkipLearnMoreAndFullScreen() {
        LiveTvActivity live = open("501");
        // The toolbar title only reads the channel name after the details have arrived, so every
        // later step comes after the details load.
        play(() -> "Channel One".equals(text(live.findViewById(R.id.toolbar), R.id.toolbar_title)));
        BrightcoveExoPlayerVideoView player = live.findViewById(R.id.brightcove_exoplayer_videoview);

        // text returns null while the view is hidden; String.valueOf turns that into "null", so
        // endsWith does not throw before the countdown shows.
        play(() -> String.valueOf(text(player, R.id.pulse_ad_countdown_view)).endsWith("left"));
        assertEquals("Ad 1 of 1", text(player, R.id.pulse_ad_number_view));
        // At the start of the ad the skip view does not yet read "Skip ad"; the label changes
        // later, once enough looper time has passed.
        assertFalse("Skip ad".equals(text(player, R.id.pulse_skip_ad_view)));
        // Each pixel is matched as a path inside the server's JSON listing, so each wait ends once
        // the server has recorded that event.
        play(() -> pixels().contains("ad-pre-1/start"));
        play(() -> pixels().contains("ad-pre-1/impression"));
        // the channel's metadata gives the ad targeting: pulseTags "channel:<name>,show:<show_name>"
        assertTrue(adRequests(), adRequests().contains("t=channel:Channel_One&s=Channel One_live"));

        // Learn more must start exactly one browser view intent pointing at the advertiser page,
        // and the server must record a click pixel.
        player.findViewById(R.id.pulse_ad_learn_more_view).performClick();
        Intent browser = shadowOf(live).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/web/advertiser/pre"));
        // getNextStartedActivity removes each intent as it is read, so null here shows the click
        // started no second activity.
        assertNull(shadowOf(live).getNextStartedActivity());
        play(() -> pixels().contains("ad-pre-1/click"));

        play(() -> "Skip ad".equals(text(player, R.id.pulse_skip_ad_view)));
        player.findViewById(R.id.pulse_skip_ad_view).performClick();
        // After the skip, playback of the channel itself starts, and a skip pixel follows.
        play(player::isPlaying);
        play(() -> pixels().contains("ad-pre-1/skip"));

        // Emitting ENTER_FULL_SCREEN on the player's emitter triggers the activity's full-screen
        // handling, which hides the toolbar.
        player.getEventEmitter().emit(EventType.ENTER_FULL_SCREEN);
        assertEquals(View.GONE, live.findViewById(R.id.toolbar).getVisibility());
        // Back while in full screen finishes the activity and stops playback, rather than only
        // leaving full screen.
        live.onBackPressed();
        assertTrue(live.isFinishing());
        assertFalse(player.isPlaying());
    }

    @Test
    public void loginChannelAsksALoggedOutUserToLogInThenPlays() {
        LiveTvActivity live = open("502");
        // The dialog appears on a later looper turn, so the test waits for it instead of reading
        // it at once.
        play(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(live.getString(R.string.loginRequired), shadowOf(dialog).getTitle().toString());
        BrightcoveExoPlayerVideoView player = live.findViewById(R.id.brightcove_exoplayer_videoview);
        // While the login dialog is open, nothing plays, not even the pre-roll.
        assertFalse(player.isPlaying());

        // The positive button leads to LoginActivity. Robolectric only records that start, so the
        // test builds the login screen itself from the recorded intent.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        play(() -> shadowOf(live).peekNextStartedActivity() != null);
        Intent login = shadowOf(live).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        loginActivity.findViewById(R.id.login_button).performClick();
        // Logging in finishes the login screen and leaves the shared auth service signed in. The
        // LiveTvActivity opened earlier then goes on to the pre-roll and the channel without being
        // reopened.
        play(() -> loginActivity.isFinishing() && ServiceHolder.authService.isLoggedIn());
        play(() -> pixels().contains("ad-pre-1/start"));
        play(player::isPlaying);

        // signed in, the channel plays at once
        ShadowAlertDialog.reset();
        // The reset above cleared the recorded dialog, so the null check below is about this
        // second opening only.
        LiveTvActivity again = open("502");
        BrightcoveExoPlayerVideoView second = again.findViewById(R.id.brightcove_exoplayer_videoview);
        // getCurrentVideo is set once the channel's video is in the player, which shows the gate
        // was passed with no dialog.
        play(() -> second.getCurrentVideo() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void videoTheCatalogueLacksShowsItsError() {
        // the player's catalogue setting names a catalogue that knows no video: it answers 404
        System.setProperty(Catalog.BASE_URL_PROPERTY, "http://127.0.0.1:18765/catalog/retired/");
        // The property is JVM-wide, so it is cleared in finally; later tests then use the normal
        // catalogue even when an assertion fails.
        try {
            LiveTvActivity live = open("501");
            // The error view is looked up from the window's decor view, and text returns null
            // until that view is visible.
            play(() -> text(live.getWindow().getDecorView(), R.id.video_error) != null);
            assertTrue(text(live.getWindow().getDecorView(), R.id.video_error).startsWith("Not found"));
            // While the error shows, the player view is INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, live.findViewById(R.id.brightcove_exoplayer_videoview).getVisibility());
        } finally {
            System.clearProperty(Catalog.BASE_URL_PROPERTY);
        }
    }
}
