package hu.sydator.commons.widgets.exowrapper;

import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test media: an HLS stream of 12 s (640x360 video, English and German audio, English subtitles)
 * in files, and waiting for a player to become ready.
 */
public final class ExoTestMedia {

    private ExoTestMedia() {
    }

    public static String writeHls(File dir) throws IOException {
        write(new File(dir, "media.m3u8"), "#EXTM3U\n#EXTINF:4.0,\ns0.ts\n#EXTINF:4.0,\ns1.ts\n#EXTINF:4.0,\ns2.ts\n#EXT-X-ENDLIST\n");
        File master = new File(dir, "master.m3u8");
        write(master, "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",LANGUAGE=\"en\",URI=\"en.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"Deutsch\",LANGUAGE=\"de\",URI=\"de.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"English\",LANGUAGE=\"en\",URI=\"sub.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=500000,RESOLUTION=640x360,AUDIO=\"a\",SUBTITLES=\"s\"\nmedia.m3u8\n");
        return Uri.fromFile(master).toString();
    }

    private static void write(File file, String text) throws IOException {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /**
     * Runs the main looper (100 ms of its clock a step) until the view's player is ready; the
     * manifest loads on the player's own thread.
     */
    public static SimpleExoPlayer awaitReady(ExoPlayerView view) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            Player player = view.getExoPlayer().getExoPlayer();
            if (player != null && player.getPlaybackState() == Player.STATE_READY) {
                return (SimpleExoPlayer) player;
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        fail("The player did not become ready");
        return null;
    }
}
