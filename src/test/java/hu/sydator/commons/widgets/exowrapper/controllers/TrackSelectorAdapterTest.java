/*
 * Tests TrackSelectorAdapter against a real ExoPlayerView playing a generated HLS stream. Each
 * row's label comes from the `names` source, and the test reads the current selection back through
 * getItem(0).
 */
package hu.sydator.commons.widgets.exowrapper.controllers;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;
import hu.sydator.commons.widgets.exowrapper.ExoTestMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackSelectorAdapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Labels a format as "id (language)", so a format with id "English" and language "en" reads
     * "English (en)". A null format gives "Off", which is what the adapter built with true shows
     * in row 0.
     */
    private final SampleMediaController.TranslationSource names = new SampleMediaController.TranslationSource() {
        @Override
        public String getTrackName(Format format) {
            return format == null ? "Off" : format.id + " (" + format.language + ")";
        }
    };

    /**
     * Passes null as the recycled view so that each call inflates a new row. The cast expects
     * every row to be a plain TextView.
     */
    private static String label(TrackSelectorAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        return ((TextView) adapter.getView(position, null, parent)).getText().toString();
    }

    @Test
    public void listsTheCurrentMediasTracksUnderTheirNames() throws Exception {
        ExoPlayerView view = new ExoPlayerView(RuntimeEnvironment.getApplication());
        view.createPlaylist().addHls(ExoTestMedia.writeHls(folder.getRoot())).play();
        view.reload();
        // Waits for the player to be ready before any adapter reads its track lists.
        ExoTestMedia.awaitReady(view);

        TrackSelectorAdapter audio = new TrackSelectorAdapter(names, view.getExoPlayer(), C.TRACK_TYPE_AUDIO, false);
        assertEquals(2, audio.getCount());
        assertEquals("English (en)", label(audio, 0));
        assertEquals("Deutsch (de)", label(audio, 1));

        TrackSelectorAdapter text = new TrackSelectorAdapter(names, view.getExoPlayer(), C.TRACK_TYPE_TEXT, true);
        // The two text rows are the "Off" entry plus the single English subtitle track.
        assertEquals(2, text.getCount());
        assertEquals("Off", label(text, 0));
        assertEquals("English (en)", label(text, 1));
        // Subtitles start off; choosing the German audio makes it the selected row.
        assertEquals(-1, (int) text.getItem(0));
        view.getExoPlayer().setSelectedTrack(C.TRACK_TYPE_AUDIO, 1);
        assertEquals(1, (int) audio.getItem(0));
    }
}
