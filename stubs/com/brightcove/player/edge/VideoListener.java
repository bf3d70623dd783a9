// Stand-in for the Brightcove player SDK (com.brightcove.player): catalogue look-up callback.
package com.brightcove.player.edge;

import android.util.Log;

import com.brightcove.player.model.Video;

import java.util.List;

/**
 * Receives the video a catalogue look-up found, or its errors (logged unless overridden).
 */
public abstract class VideoListener {

    public abstract void onVideo(Video video);

    public void onError(List<CatalogError> errors) {
        for (CatalogError error : errors) {
            Log.e("VideoListener", error.getCatalogErrorCode() + " " + error.getCatalogErrorSubcode()
                    + ": " + error.getMessage());
        }
    }
}
