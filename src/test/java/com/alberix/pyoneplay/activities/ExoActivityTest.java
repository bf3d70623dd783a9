/*
 * Plays HLS in ExoActivity under Robolectric, with the main looper's fake clock driving playback.
 * open() starts the activity the way the app does, through ExoActivity.startActivity from a plain
 * host, then builds it from the recorded intent. ExoTestMedia writes the stream into the temporary
 * folder, and awaitReady hands back the view's player for the checks.
 */
package com.alberix.pyoneplay.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alberix.pyoneplay.R;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;
import hu.sydator.commons.widgets.exowrapper.ExoTestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExoActivityTest {
    /**
     * A fresh folder for each test, removed after it, holds the written playlists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Opens the player the way a CMS item with the action "play" does. */
    private ActivityController<ExoActivity> open(String url) {
        Activity host = Robolectric.setupActivity(Activity.class);
        ExoActivity.startActivity(host, url);
        // Robolectric records the started intent instead of launching it; building the activity
        // from that intent passes its extras on as a real start would.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ExoActivity.class, intent).setup();
    }

    private static ExoPlayerView playerView(ActivityController<ExoActivity> controller) {
        return controller.get().findViewById(R.id.exo_activity_player);
    }

    @Test
    public void playsTheStreamAndReleasesThePlayerOnLeave() throws Exception {
        ActivityController<ExoActivity> controller = open(ExoTestMedia.writeHls(folder.getRoot()));
        ExoPlayerView view = playerView(controller);
        SimpleExoPlayer player = ExoTestMedia.awaitReady(view);

        // The HLS playlist was read: its length and its variant's size.
        assertEquals(12000, player.getDuration());
        assertEquals(640, view.getVideoWidth());
        assertTrue(view.isPlaying());
        long start = player.getCurrentPosition();
        // idleFor moves the fake clock, so the position grows by exactly the 3000 ms that ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(start + 3000, player.getCurrentPosition());
        // Ten more seconds pass the 12000 ms end of the stream.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(Player.STATE_ENDED, player.getPlaybackState());

        // Leaving the screen releases the player: the view holds none any more, and the old player
        // is idle.
        controller.pause().stop();
        assertNull(view.getExoPlayer().getExoPlayer());
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    @Test
    public void keepsPositionAndVolumeAcrossRotation() throws Exception {
        ActivityController<ExoActivity> controller = open(ExoTestMedia.writeHls(folder.getRoot()));
        SimpleExoPlayer player = ExoTestMedia.awaitReady(playerView(controller));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        long position = player.getCurrentPosition();
        playerView(controller).setVolume(0.5f);

        // recreate runs a full destroy and create, as a rotation does; the new player must resume
        // within 100 ms of the old position and keep volume 0.5.
        controller.recreate();
        SimpleExoPlayer restored = ExoTestMedia.awaitReady(playerView(controller));
        assertNotSame(player, restored);
        assertEquals(position, restored.getCurrentPosition(), 100);
        assertEquals(0.5f, restored.getVolume(), 0f);
    }

    @Test
    public void aSeekInAStreamOfUnknownLengthKeepsItsPosition() throws Exception {
        File live = folder.newFile("live.m3u8");
        // With no #EXT-X-ENDLIST tag the playlist counts as live, so its length is unknown; its
        // two 4 s segments still leave room for the 5000 ms seek.
        Files.write(live.toPath(), "#EXTM3U\n#EXTINF:4.0,\ns0.ts\n#EXTINF:4.0,\ns1.ts\n".getBytes(StandardCharsets.UTF_8));
        ActivityController<ExoActivity> controller = open(live.toURI().toString());
        SimpleExoPlayer player = ExoTestMedia.awaitReady(playerView(controller));
        playerView(controller).seekTo(5000);
        assertEquals(5000, player.getCurrentPosition());
    }

    @Test
    public void closesWhenTheStreamCannotBeLoaded() throws Exception {
        ActivityController<ExoActivity> controller = open(new File(folder.getRoot(), "missing.m3u8").toURI().toString());
        // The failure arrives asynchronously, so the loop idles the looper up to 1000 times, about
        // five seconds with the 5 ms sleeps, until the activity finishes.
        for (int i = 0; i < 1000 && !controller.get().isFinishing(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(controller.get().isFinishing());
    }
}
