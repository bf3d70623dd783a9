/*
 * Adds picture-in-picture playback for an ExoPlayerView, with replay, play/pause and forward
 * buttons in the PiP window. The host activity forwards its user-leave-hint and PiP-mode-change
 * callbacks here. Entering PiP builds window parameters from the player's state. While in PiP, a
 * broadcast receiver turns button taps into player commands, and a player listener refreshes the
 * parameters when tracks change. Both are registered on entering PiP and removed on leaving it.
 */
package hu.sydator.commons.widgets.exowrapper;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.util.Rational;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.ArrayList;
import java.util.List;

/**
 * An object implementing a Picture in Picture feature which is working together with the {@link ExoPlayerView}.
 */
public class PipDelegate {

    /**
     * Each control id is the extra's value and also the request code of its PendingIntent.
     */
    public static final String  ACTION_MEDIA_CONTROL = "ACTION_MEDIA_CONTROL";
    public static final String  EXTRA_MEDIA_CONTROL  = "EXTRA_MEDIA_CONTROL";
    public static final int     EXTRA_PLAY_PAUSE     = 1;
    public static final int     EXTRA_FORWARD_10     = 2;
    public static final int     EXTRA_REPLAY_5       = 3;
    protected final     Activity        activity;
    protected final     ExoPlayerView   exoPlayerView;


    public PipDelegate(final Activity activity, final ExoPlayerView exoPlayerView) {
        this.activity = activity;
        this.exoPlayerView = exoPlayerView;
    }

    public void onUserLeaveHint() {
        // Picture-in-picture APIs exist only from API 26 (O); on older devices the activity never
        // enters PiP.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }

        activity.enterPictureInPictureMode(createPipParams());
    }

    public void onPictureInPictureModeChanged(final boolean isInPictureInPictureMode, final Configuration newConfig) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
            return;
        }

        // Registration and unregistration are paired, so the receiver and listener are active only
        // while the window is in PiP.
        if (isInPictureInPictureMode) {
            activity.registerReceiver(receiver, new IntentFilter(ACTION_MEDIA_CONTROL));
            exoPlayerView.addListener(videoChangedListener);
        } else {
            exoPlayerView.removeListener(videoChangedListener);
            activity.unregisterReceiver(receiver);
        }
    }

    protected BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The SDK check guards onClickMediaControl, which calls an API 26 method. A missing
            // extra reads as 0, which matches no control and is ignored.
            if (intent != null && ACTION_MEDIA_CONTROL.equals(intent.getAction()) && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                onClickMediaControl(intent.getIntExtra(EXTRA_MEDIA_CONTROL, 0));
            }
        }
    };

    protected Player.DefaultEventListener videoChangedListener = new Player.DefaultEventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            super.onTracksChanged(trackGroups, trackSelections);

            // Rebuilding the parameters lets the aspect ratio follow the new video's dimensions.
            activity.setPictureInPictureParams(createPipParams());
        }
    };


    protected void onClickMediaControl(final int controlId) {
        switch (controlId) {
            case EXTRA_PLAY_PAUSE:
                if (exoPlayerView.isPlaying()) {
                    exoPlayerView.pause();
                } else {
                    exoPlayerView.start();
                }
                // Refreshing the parameters swaps the middle icon between pause and play to match
                // the new playing state.
                activity.setPictureInPictureParams(createPipParams());
                break;
            case EXTRA_FORWARD_10:
                // Positions are in milliseconds, so 10000 moves 10 seconds ahead and 5000 below
                // moves 5 seconds back.
                exoPlayerView.seekTo(exoPlayerView.getCurrentPosition() + 10000);
                break;
            case EXTRA_REPLAY_5:
                exoPlayerView.seekTo(exoPlayerView.getCurrentPosition() - 5000);
                break;
        }
    }


    protected PictureInPictureParams createPipParams() {
        List<RemoteAction> actions = new ArrayList<>();

        // The actions appear in list order: replay, play/pause, forward.
        actions.add(new RemoteAction(Icon.createWithResource(activity, R.drawable.ic_exo_replay_5), "", "", getPendingIntent(EXTRA_REPLAY_5)));
        actions.add(new RemoteAction(Icon.createWithResource(activity, exoPlayerView.isPlaying() ? R.drawable.ic_exo_pause : R.drawable.ic_exo_play), "", "", getPendingIntent(EXTRA_PLAY_PAUSE)));
        actions.add(new RemoteAction(Icon.createWithResource(activity, R.drawable.ic_exo_forward_10), "", "", getPendingIntent(EXTRA_FORWARD_10)));

        PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder()
                .setActions(actions);
        // The ratio is set only when both dimensions are known, so 1920×1080 gives 1920/1080.
        // Otherwise no ratio is set.
        if (exoPlayerView.getVideoWidth() > 0 && exoPlayerView.getVideoHeight() > 0) {
            builder.setAspectRatio(new Rational(exoPlayerView.getVideoWidth(), exoPlayerView.getVideoHeight()));
        }
        return builder.build();
    }


    protected PendingIntent getPendingIntent(final int extraKey) {
        // The intents differ only in their extra, which PendingIntent matching ignores. Distinct
        // request codes keep each button's PendingIntent separate.
        return PendingIntent.getBroadcast(activity, extraKey, new Intent(ACTION_MEDIA_CONTROL).putExtra(EXTRA_MEDIA_CONTROL, extraKey), 0);
    }

}
