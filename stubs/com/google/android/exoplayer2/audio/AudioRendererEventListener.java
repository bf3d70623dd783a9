// Stand-in for ExoPlayer 2.8's audio.AudioRendererEventListener.
package com.google.android.exoplayer2.audio;

import com.google.android.exoplayer2.Format;

/**
 * Receives audio renderer events.
 */
public interface AudioRendererEventListener {
    void onAudioInputFormatChanged(Format format);
}
