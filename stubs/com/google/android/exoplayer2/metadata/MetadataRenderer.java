// Stand-in for ExoPlayer 2.8's metadata.MetadataRenderer: only its deprecated Output type is used.
package com.google.android.exoplayer2.metadata;

/**
 * Renders timed metadata.
 */
public final class MetadataRenderer {

    /**
     * @deprecated use {@link MetadataOutput}.
     */
    @Deprecated
    public interface Output extends MetadataOutput {
    }

    private MetadataRenderer() {
    }
}
