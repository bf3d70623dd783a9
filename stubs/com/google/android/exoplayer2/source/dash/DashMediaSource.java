// Stand-in for ExoPlayer 2.8's source.dash.DashMediaSource: reads the MPD for its tracks (one
// group per AdaptationSet, one track per Representation) and mediaPresentationDuration.
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.util.Xml;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.MimeTypes;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a DASH stream.
 */
public final class DashMediaSource extends BaseMediaSource {

    /** Creates {@link DashMediaSource}s. */
    public static final class Factory {
        private final DataSource.Factory manifestDataSourceFactory;

        /**
         * chunkSourceFactory is ignored here, while ExoPlayer's factory uses it to load the media
         * segments.
         */
        public Factory(DefaultDashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            this.manifestDataSourceFactory = manifestDataSourceFactory;
        }

        public DashMediaSource createMediaSource(Uri uri) {
            return new DashMediaSource(uri, manifestDataSourceFactory);
        }
    }

    private DashMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    @Override
    protected Manifest parse() throws IOException {
        // Only mediaPresentationDuration and each Representation's id, mimeType, bandwidth, width
        // and height are read, and the AdaptationSets of every Period go into one list;
        // ExoPlayer's manifest parser also reads codecs and segment information and keeps each
        // Period apart.
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(new StringReader(readText(uri)));
            long durationMs = C.TIME_UNSET;
            List<TrackGroup> groups = new ArrayList<>();
            List<Format> formats = null;
            String setMime = null;
            String setContentType = null;
            String setLanguage = null;
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                String name = xml.getName();
                if (event == XmlPullParser.START_TAG && "MPD".equals(name)) {
                    String duration = xml.getAttributeValue(null, "mediaPresentationDuration");
                    if (duration != null && !"dynamic".equals(xml.getAttributeValue(null, "type"))) {
                        durationMs = parseXsDuration(duration);
                    }
                } else if (event == XmlPullParser.START_TAG && "AdaptationSet".equals(name)) {
                    formats = new ArrayList<>();
                    setMime = xml.getAttributeValue(null, "mimeType");
                    setContentType = xml.getAttributeValue(null, "contentType");
                    setLanguage = xml.getAttributeValue(null, "lang");
                } else if (event == XmlPullParser.START_TAG && "Representation".equals(name) && formats != null) {
                    String mime = xml.getAttributeValue(null, "mimeType");
                    mime = mime != null ? mime : setMime;
                    if (MimeTypes.getTrackType(mime) == C.TRACK_TYPE_UNKNOWN && setContentType != null) {
                        mime = "text".equals(setContentType) ? "text/vtt" : setContentType + "/mp4";
                    }
                    formats.add(new Format(xml.getAttributeValue(null, "id"), mime,
                            intAttribute(xml, "bandwidth"), intAttribute(xml, "width"), intAttribute(xml, "height"), setLanguage));
                } else if (event == XmlPullParser.END_TAG && "AdaptationSet".equals(name) && formats != null) {
                    if (!formats.isEmpty()) {
                        groups.add(new TrackGroup(formats.toArray(new Format[0])));
                    }
                    formats = null;
                }
            }
            return new Manifest(uri, durationMs, new TrackGroupArray(groups.toArray(new TrackGroup[0])));
        } catch (XmlPullParserException | RuntimeException e) {
            throw new IOException("Malformed MPD: " + uri, e);
        }
    }

    private static int intAttribute(XmlPullParser xml, String name) {
        String value = xml.getAttributeValue(null, name);
        return value != null ? Integer.parseInt(value) : Format.NO_VALUE;
    }
}
