// Stand-in for ExoPlayer 2.8's text.Cue.
package com.google.android.exoplayer2.text;

/**
 * One piece of subtitle text.
 */
public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
