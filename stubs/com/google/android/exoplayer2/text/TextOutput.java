// Stand-in for ExoPlayer 2.8's text.TextOutput.
package com.google.android.exoplayer2.text;

import java.util.List;

/**
 * Receives the subtitle cues to show now.
 */
public interface TextOutput {
    void onCues(List<Cue> cues);
}
