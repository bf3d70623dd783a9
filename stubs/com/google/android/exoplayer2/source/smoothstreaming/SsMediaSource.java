// Stand-in for ExoPlayer 2.8's source.smoothstreaming.SsMediaSource: reads the Smooth Streaming
// manifest for its tracks (one group per StreamIndex, one track per QualityLevel) and Duration.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.util.Xml;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a Smooth Streaming stream.
 */
public final class SsMediaSource extends BaseMediaSource {

    /** Creates {@link SsMediaSource}s. */
    public static final class Factory {
        private final DataSource.Factory manifestDataSourceFactory;

        /**
         * chunkSourceFactory is ignored here, while ExoPlayer's factory uses it to load the media
         * fragments.
         */
        public Factory(DefaultSsChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public SsMediaSource createMediaSource(Uri uri) {
            return new SsMediaSource(uri, manifestDataSourceFactory);
        }
    }

    private SsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    @Override
    protected Manifest parse() throws IOException {
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(new StringReader(readText(uri)));
            long durationMs = C.TIME_UNSET;
            List<TrackGroup> groups = new ArrayList<>();
            List<Format> formats = null;
            String mime = null;
            String language = null;
            String streamName = null;
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                String name = xml.getName();
                if (event == XmlPullParser.START_TAG && "SmoothStreamingMedia".equals(name)) {
                    String timeScale = xml.getAttributeValue(null, "TimeScale");
                    String duration = xml.getAttributeValue(null, "Duration");
                    if (duration != null && !"TRUE".equalsIgnoreCase(xml.getAttributeValue(null, "IsLive"))) {
                        durationMs = Long.parseLong(duration) * 1000 / (timeScale != null ? Long.parseLong(timeScale) : 10000000L);
                    }
                } else if (event == XmlPullParser.START_TAG && "StreamIndex".equals(name)) {
                    String type = xml.getAttributeValue(null, "Type");
                    // The mime comes only from the StreamIndex Type, so every QualityLevel in a
                    // video stream counts as H.264 and every one in an audio stream as AAC;
                    // ExoPlayer derives it from each QualityLevel's FourCC.
                    mime = "video".equals(type) ? "video/avc" : "audio".equals(type) ? "audio/mp4a-latm"
                            : "text".equals(type) ? "application/ttml+xml" : null;
                    formats = new ArrayList<>();
                    language = xml.getAttributeValue(null, "Language");
                    streamName = xml.getAttributeValue(null, "Name");
                } else if (event == XmlPullParser.START_TAG && "QualityLevel".equals(name) && formats != null && mime != null) {
                    String index = xml.getAttributeValue(null, "Index");
                    formats.add(new Format(streamName != null ? streamName : index, mime, intAttribute(xml, "Bitrate"),
                            intAttribute(xml, "MaxWidth"), intAttribute(xml, "MaxHeight"), language));
                } else if (event == XmlPullParser.END_TAG && "StreamIndex".equals(name) && formats != null) {
                    if (!formats.isEmpty()) {
                        groups.add(new TrackGroup(formats.toArray(new Format[0])));
                    }
                    formats = null;
                }
            }
            return new Manifest(uri, durationMs, new TrackGroupArray(groups.toArray(new TrackGroup[0])));
        } catch (XmlPullParserException | RuntimeException e) {
            throw new IOException("Malformed Smooth Streaming manifest: " + uri, e);
        }
    }

    private static int intAttribute(XmlPullParser xml, String name) {
        String value = xml.getAttributeValue(null, name);
        return value != null ? Integer.parseInt(value) : Format.NO_VALUE;
    }
}
