/*
 * Checks which ExoPlayer MediaSource class MediaSourceBuilder returns for a media type or URL. Two
 * entries give a concatenated playlist, and an unknown numeric type ends in one error callback and
 * a null source. Only the class of the returned object is inspected; nothing is prepared.
 */
package hu.sydator.commons.widgets.exowrapper.mediasource;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.alberix.pyoneplay.utils.Tools;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaSourceBuilderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Resolves the type through Tools.getMediaType before building a one-item playlist. Both null
     * and "" as mediaType leave the choice to the URL.
     */
    private MediaSource source(String url, String mediaType) {
        return new MediaSourceBuilder().add(url, Tools.getMediaType(url, mediaType)).play().getMediaSource(context);
    }

    @Test
    public void choosesTheSourceByMediaTypeOrUrl() {
        assertTrue(source("http://127.0.0.1:18765/static/a.mpd", null) instanceof DashMediaSource);
        // The query string after ".m3u8" must not hide the extension; the empty type still falls
        // back to the URL.
        assertTrue(source("http://127.0.0.1:18765/static/a.m3u8?token=1", "") instanceof HlsMediaSource);
        assertTrue(source("http://127.0.0.1:18765/static/a.ism/Manifest", null) instanceof SsMediaSource);
        // A URL with no streaming-manifest pattern is expected to give a plain
        // ExtractorMediaSource.
        assertTrue(source("http://127.0.0.1:18765/static/a.mp4", null) instanceof ExtractorMediaSource);
        // A named type wins over the URL.
        assertTrue(source("http://127.0.0.1:18765/static/live", "HLS") instanceof HlsMediaSource);
        // Even an ".mp4" URL becomes SmoothStreaming when the named type says so. The name is
        // matched in its spaced, lowercase form.
        assertTrue(source("http://127.0.0.1:18765/static/a.mp4", "smooth streaming") instanceof SsMediaSource);
        // Automatic detection and a playlist of two.
        MediaSource playlist = new MediaSourceBuilder().addAutomatic("http://h/a.mpd").addAutomatic("http://h/b.m3u8")
                .play().getMediaSource(context);
        // Two entries give a ConcatenatingMediaSource whose window list has one source per added
        // URL.
        assertTrue(playlist instanceof ConcatenatingMediaSource);
        assertEquals(2, ((ConcatenatingMediaSource) playlist).getWindowSources().size());
    }

    @Test
    public void reportsAnUnsupportedType() {
        final List<Exception> errors = new ArrayList<>();
        // Passes type 7 as a raw int, bypassing Tools. The builder is expected to report it
        // through the listener rather than throw.
        MediaSource source = new MediaSourceBuilder().add("http://h/a.bin", 7)
                .setErrorListener(new MediaSourceBuilder.ErrorListener() {
                    @Override
                    public void onMediaSourceError(Exception e) {
                        errors.add(e);
                    }
                }).play().getMediaSource(context);
        // The unsupported type yields a null source and exactly one reported exception.
        assertNull(source);
        assertEquals(1, errors.size());
    }
}
