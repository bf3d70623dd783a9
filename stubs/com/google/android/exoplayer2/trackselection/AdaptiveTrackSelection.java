// Stand-in for ExoPlayer 2.8's trackselection.AdaptiveTrackSelection.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Plays the highest bit rate of its tracks that fits in 3/4 of the measured bandwidth (1 Mbit/s
 * before any measurement), or the lowest when none fits.
 */
public final class AdaptiveTrackSelection implements TrackSelection {

    /**
     * ExoPlayer's default maximum initial bit rate is 800 kbit/s, not the 1 Mbit/s used here.
     */
    private static final long INITIAL_BITRATE_ESTIMATE = 1000000;

    /** Creates {@link AdaptiveTrackSelection}s on one bandwidth meter. */
    public static final class Factory implements TrackSelection.Factory {
        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            this.bandwidthMeter = bandwidthMeter;
        }

        @Override
        public TrackSelection createTrackSelection(TrackGroup group, int... tracks) {
            return new AdaptiveTrackSelection(group, tracks, bandwidthMeter);
        }
    }

    private final TrackGroup group;
    private final int[] tracks;
    private final BandwidthMeter bandwidthMeter;

    public AdaptiveTrackSelection(TrackGroup group, int[] tracks, BandwidthMeter bandwidthMeter) {
        this.group = group;
        this.tracks = tracks;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public TrackGroup getTrackGroup() {
        return group;
    }

    @Override
    public int getSelectedIndexInTrackGroup() {
        // The choice is worked out again from the current estimate on every call; ExoPlayer
        // changes it only in updateSelectedTrack and holds off switches according to the buffered
        // duration.
        long estimate = bandwidthMeter != null ? bandwidthMeter.getBitrateEstimate() : BandwidthMeter.NO_ESTIMATE;
        long allowed = (estimate == BandwidthMeter.NO_ESTIMATE ? INITIAL_BITRATE_ESTIMATE : estimate) * 3 / 4;
        int best = -1;
        int lowest = tracks[0];
        for (int track : tracks) {
            int bitrate = group.getFormat(track).bitrate;
            if (bitrate <= allowed && (best == -1 || bitrate > group.getFormat(best).bitrate)) {
                best = track;
            }
            if (bitrate < group.getFormat(lowest).bitrate) {
                lowest = track;
            }
        }
        return best != -1 ? best : lowest;
    }

    @Override
    public Format getSelectedFormat() {
        return group.getFormat(getSelectedIndexInTrackGroup());
    }
}
