// Stand-in for ExoPlayer 2.8's source.ads.AdsMediaSource: the content with ads; the stand-in has
// no ad playback and plays the content.
package com.google.android.exoplayer2.source.ads;

import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;

/**
 * Plays content with the ads an {@link AdsLoader} gives.
 */
public final class AdsMediaSource extends BaseMediaSource {

    /** Creates the sources for ad media. */
    public interface MediaSourceFactory {
        MediaSource createMediaSource(Uri uri);

        int[] getSupportedTypes();
    }

    private final MediaSource contentMediaSource;

    public AdsMediaSource(MediaSource contentMediaSource, MediaSourceFactory adMediaSourceFactory, AdsLoader adsLoader, ViewGroup adUiViewGroup) {
        super(null, null);
        this.contentMediaSource = contentMediaSource;
    }

    @Override
    public List<BaseMediaSource> getWindowSources() {
        return ((BaseMediaSource) contentMediaSource).getWindowSources();
    }

    @Override
    protected Manifest parse() throws IOException {
        throw new UnsupportedOperationException("Loads through the content source");
    }
}
