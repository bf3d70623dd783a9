/*
 * Feeds a list with one single-choice row per track of one track type taken from the player, with
 * an optional leading "off" row. Row positions are mapped to track indexes in getView. Each label
 * comes from translationSource.getTrackName, which gets null for the off row and the track's
 * format for the others.
 */
package hu.sydator.commons.widgets.exowrapper.controllers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hu.sydator.commons.widgets.exowrapper.wrappers.TrackSelectingExoPlayer;

public class TrackSelectorAdapter extends BaseAdapter {
    private SampleMediaController.TranslationSource translationSource;
    private TrackSelectingExoPlayer trackSelectingExoPlayer;
    private int trackType;
    private boolean hasOffMode;

    public TrackSelectorAdapter(SampleMediaController.TranslationSource translationSource, TrackSelectingExoPlayer trackSelectingExoPlayer, int trackType, boolean hasOffMode) {
        this.translationSource = translationSource;
        this.trackSelectingExoPlayer = trackSelectingExoPlayer;
        this.trackType = trackType;
        this.hasOffMode = hasOffMode;
    }

    @Override
    public int getCount() {
        // The row count is the number of tracks of this type plus one when the off row exists, so
        // three tracks with off mode give four rows.
        return trackSelectingExoPlayer.getTrackCount(trackType) + (hasOffMode ? 1 : 0);
    }

    @Override
    public Integer getItem(int position) {
        return trackSelectingExoPlayer.getSelectedTrack(trackType);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled row is reused when the list passes one; otherwise the platform's
        // single-choice dialog row is inflated and its root is cast to TextView.
        if (convertView == null) {
            //noinspection ResourceType
            textView = (TextView) LayoutInflater.from(parent.getContext()).inflate(android.R.layout.select_dialog_singlechoice, null);
        } else {
            textView = (TextView) convertView;
        }

        int hasOffModeint = hasOffMode ? 1 : 0;

        // The off row takes position 0, so with off mode, position 2 maps to track index 1;
        // without it, the position equals the track index.
        int trackIndex = position - hasOffModeint;
        if (hasOffModeint != 0 && position == 0) {
            // The off row has no track format, so getTrackName receives null.
            textView.setText(translationSource.getTrackName(null));
        } else {
            textView.setText(translationSource.getTrackName(trackSelectingExoPlayer.getTrackFormat(trackType, trackIndex)));
        }

        return textView;
    }

}
