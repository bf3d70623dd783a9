// Stand-in for ExoPlayer 2.8's source.ExtractorMediaSource: a progressive file. The stand-in
// checks that the file can be opened; its tracks follow the file type, its duration is unknown.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

/**
 * Plays a single media file.
 */
public final class ExtractorMediaSource extends BaseMediaSource {

    /**
     * @deprecated use {@link MediaSourceEventListener}.
     */
    @Deprecated
    public interface EventListener {
        void onLoadError(IOException error);
    }

    /** Creates {@link ExtractorMediaSource}s. */
    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory);
        }
    }

    private ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    @Override
    protected Manifest parse() throws IOException {
        // Unlike ExoPlayer, which extracts the media from the file, the stub reads just one byte
        // to check that the source opens.
        try (InputStream in = dataSourceFactory.createDataSource().open(uri)) {
            in.read();
        }
        String mime = URLConnection.guessContentTypeFromName(String.valueOf(uri.getLastPathSegment()));
        // The stub builds its tracks from the name's guessed mime type, with Format.NO_VALUE for
        // the numeric fields; ExoPlayer takes each track's format from the container.
        TrackGroup audio = new TrackGroup(new Format("audio", mime != null && mime.startsWith("audio/") ? mime : "audio/mp4a-latm",
                Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null));
        TrackGroupArray groups = mime != null && mime.startsWith("audio/") ? new TrackGroupArray(audio)
                : new TrackGroupArray(new TrackGroup(new Format("video", mime != null ? mime : "video/mp4",
                Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null)), audio);
        return new Manifest(uri, C.TIME_UNSET, groups);
    }
}
