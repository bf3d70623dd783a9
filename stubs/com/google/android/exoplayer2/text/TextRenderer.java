// Stand-in for ExoPlayer 2.8's text.TextRenderer: only its deprecated Output type is used.
package com.google.android.exoplayer2.text;

/**
 * Renders subtitles; the stand-in player emits no cues of its own.
 */
public final class TextRenderer {

    /**
     * @deprecated use {@link TextOutput}.
     */
    @Deprecated
    public interface Output extends TextOutput {
    }

    private TextRenderer() {
    }
}
