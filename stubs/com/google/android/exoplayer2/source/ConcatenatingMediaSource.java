// Stand-in for ExoPlayer 2.8's source.ConcatenatingMediaSource: a playlist.
package com.google.android.exoplayer2.source;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays its sources one after the other, each as a window.
 */
public final class ConcatenatingMediaSource extends BaseMediaSource {

    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        super(null, null);
        this.mediaSources = mediaSources;
    }

    @Override
    public List<BaseMediaSource> getWindowSources() {
        List<BaseMediaSource> windows = new ArrayList<>();
        for (MediaSource mediaSource : mediaSources) {
            windows.addAll(((BaseMediaSource) mediaSource).getWindowSources());
        }
        return windows;
    }

    @Override
    protected Manifest parse() throws IOException {
        throw new UnsupportedOperationException("A playlist loads through its sources");
    }
}
