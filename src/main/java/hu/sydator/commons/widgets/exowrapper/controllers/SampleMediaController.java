package hu.sydator.commons.widgets.exowrapper.controllers;

import com.google.android.exoplayer2.Format;

/**
 * Media controller of the {@link hu.sydator.commons.widgets.exowrapper.ExoPlayerView}; here only
 * the naming of tracks that {@link TrackSelectorAdapter} lists.
 */
public class SampleMediaController {

    /**
     * Gives the label a track is listed under.
     */
    public interface TranslationSource {
        /**
         * @param format The track's format; null asks for the label of the "off" entry.
         * @return The label to show.
         */
        String getTrackName(Format format);
    }
}
