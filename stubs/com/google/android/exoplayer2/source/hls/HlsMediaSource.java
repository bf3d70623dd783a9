// Stand-in for ExoPlayer 2.8's source.hls.HlsMediaSource: reads the HLS playlist for its tracks
// (variants, EXT-X-MEDIA audio and subtitle renditions) and duration (EXTINF sum when it has
// EXT-X-ENDLIST, taken from the first variant's playlist for a master playlist).
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays an HLS stream.
 */
public final class HlsMediaSource extends BaseMediaSource {

    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    /** Creates {@link HlsMediaSource}s. */
    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(uri, dataSourceFactory);
        }
    }

    private HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    @Override
    protected Manifest parse() throws IOException {
        String[] lines = readPlaylist(uri);
        List<Format> variants = new ArrayList<>();
        List<TrackGroup> groups = new ArrayList<>();
        String firstVariant = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Map<String, String> attributes = attributes(line);
                String resolution = attributes.get("RESOLUTION");
                int width = Format.NO_VALUE;
                int height = Format.NO_VALUE;
                if (resolution != null && resolution.contains("x")) {
                    width = Integer.parseInt(resolution.substring(0, resolution.indexOf('x')));
                    height = Integer.parseInt(resolution.substring(resolution.indexOf('x') + 1));
                }
                String bandwidth = attributes.get("BANDWIDTH");
                // Every variant is taken as video/avc whatever its CODECS attribute says, whereas
                // ExoPlayer derives the sample types from CODECS.
                variants.add(new Format(String.valueOf(variants.size()), "video/avc",
                        bandwidth != null ? Integer.parseInt(bandwidth) : Format.NO_VALUE, width, height, null));
                if (firstVariant == null && i + 1 < lines.length) {
                    firstVariant = lines[i + 1].trim();
                }
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Map<String, String> attributes = attributes(line);
                String type = attributes.get("TYPE");
                // Each AUDIO rendition is taken as AAC and each SUBTITLES one as WebVTT, and every
                // other TYPE is dropped; ExoPlayer also keeps CLOSED-CAPTIONS renditions, as
                // caption formats muxed into the variants.
                String mime = "AUDIO".equals(type) ? "audio/mp4a-latm" : "SUBTITLES".equals(type) ? "text/vtt" : null;
                if (mime != null) {
                    groups.add(new TrackGroup(new Format(attributes.get("NAME"), mime, Format.NO_VALUE,
                            Format.NO_VALUE, Format.NO_VALUE, attributes.get("LANGUAGE"))));
                }
            }
        }
        if (variants.isEmpty()) {
            variants.add(new Format("0", "video/avc", Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, null));
        } else {
            lines = readPlaylist(Uri.parse(URI.create(uri.toString()).resolve(firstVariant).toString()));
        }
        groups.add(0, new TrackGroup(variants.toArray(new Format[0])));
        return new Manifest(uri, duration(lines), new TrackGroupArray(groups.toArray(new TrackGroup[0])));
    }

    private String[] readPlaylist(Uri playlistUri) throws IOException {
        String text = readText(playlistUri).replace("\uFEFF", "");
        if (!text.trim().startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + playlistUri);
        }
        return text.split("\r?\n");
    }

    private static long duration(String[] lines) {
        double seconds = 0;
        boolean ended = false;
        for (String line : lines) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                seconds += Double.parseDouble(value.contains(",") ? value.substring(0, value.indexOf(',')) : value);
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            }
        }
        return ended ? (long) (seconds * 1000) : C.TIME_UNSET;
    }

    private static Map<String, String> attributes(String line) {
        Map<String, String> attributes = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
        while (m.find()) {
            attributes.put(m.group(1), m.group(2).replace("\"", ""));
        }
        return attributes;
    }
}
