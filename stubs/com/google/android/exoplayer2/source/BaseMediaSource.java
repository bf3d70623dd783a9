// Stand-in for ExoPlayer 2.8's source.BaseMediaSource. In this stand-in a source reads its
// manifest (blocking, on the player's playback thread) and tells the player the window's duration
// and track groups; the player then "renders" by the clock.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Pair;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the media sources: manifest loading and load error reporting.
 */
public abstract class BaseMediaSource implements MediaSource {

    /**
     * What the player needs of a loaded source.
     */
    public static final class Manifest {
        public final Uri uri;
        /** The window's duration, or {@code C.TIME_UNSET} for live or unknown. */
        public final long durationMs;
        public final TrackGroupArray trackGroups;

        public Manifest(Uri uri, long durationMs, TrackGroupArray trackGroups) {
            this.uri = uri;
            this.durationMs = durationMs;
            this.trackGroups = trackGroups;
        }
    }

    protected final Uri uri;
    protected final DataSource.Factory dataSourceFactory;
    private final List<Pair<Handler, MediaSourceEventListener>> listeners = new ArrayList<>();

    protected BaseMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        listeners.add(Pair.create(handler, eventListener));
    }

    /**
     * Returns the sources that become the player's windows; a plain source is one window.
     */
    public List<BaseMediaSource> getWindowSources() {
        return Collections.singletonList(this);
    }

    /**
     * Loads the manifest; a failure is also reported to this source's listeners.
     */
    public final Manifest load(final int windowIndex) throws IOException {
        long start = SystemClock.elapsedRealtime();
        try {
            return parse();
        } catch (final IOException e) {
            final MediaSourceEventListener.LoadEventInfo info = new MediaSourceEventListener.LoadEventInfo(uri, start);
            for (final Pair<Handler, MediaSourceEventListener> listener : listeners) {
                listener.first.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.second.onLoadError(windowIndex, new MediaPeriodId(0), info,
                                new MediaSourceEventListener.MediaLoadData(MediaSourceEventListener.MediaLoadData.DATA_TYPE_MANIFEST), e, false);
                    }
                });
            }
            throw e;
        }
    }

    /**
     * Reads the source's manifest into a {@link Manifest}.
     */
    protected abstract Manifest parse() throws IOException;

    protected String readText(Uri uri) throws IOException {
        try (InputStream in = dataSourceFactory.createDataSource().open(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /**
     * Parses "PT1H2M3.5S" (and "P1DT..") into milliseconds.
     */
    protected static long parseXsDuration(String value) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?").matcher(value.trim());
        if (!m.matches()) {
            return com.google.android.exoplayer2.C.TIME_UNSET;
        }
        double seconds = (m.group(1) != null ? Long.parseLong(m.group(1)) * 86400 : 0)
                + (m.group(2) != null ? Long.parseLong(m.group(2)) * 3600 : 0)
                + (m.group(3) != null ? Long.parseLong(m.group(3)) * 60 : 0)
                + (m.group(4) != null ? Double.parseDouble(m.group(4)) : 0);
        return (long) (seconds * 1000);
    }
}
