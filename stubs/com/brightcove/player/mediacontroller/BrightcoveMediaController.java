// Stand-in for the Brightcove player SDK (com.brightcove.player): the player's control bar.
package com.brightcove.player.mediacontroller;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.mediacontroller.buttons.PlayButtonController;
import com.brightcove.player.view.BaseVideoView;

/**
 * A bar at the bottom of a video view with the play/pause button, a seek bar that follows the
 * playhead, and a full-screen button that emits enterFullScreen or exitFullScreen.
 */
public class BrightcoveMediaController {

    private final SeekBar seekBar;

    public BrightcoveMediaController(BaseVideoView videoView) {
        Context context = videoView.getContext();
        EventEmitter emitter = videoView.getEventEmitter();
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);

        ImageButton playButton = new ImageButton(context);
        new PlayButtonController(playButton, videoView);
        bar.addView(playButton);

        seekBar = new SeekBar(context);
        bar.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // The seek bar only follows progress events: dragging it emits nothing and does not move
        // the playhead, whereas the Brightcove control bar seeks the video when the bar is
        // dragged.
        emitter.on(EventType.PROGRESS, event -> {
            seekBar.setMax(event.getIntegerProperty("duration"));
            seekBar.setProgress(event.getIntegerProperty(Event.PLAYHEAD_POSITION));
        });

        ImageButton fullScreenButton = new ImageButton(context);
        fullScreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        fullScreenButton.setOnClickListener(v -> emitter.emit(videoView.isFullScreen()
                ? EventType.EXIT_FULL_SCREEN : EventType.ENTER_FULL_SCREEN));
        bar.addView(fullScreenButton);

        videoView.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public SeekBar getBrightcoveSeekBar() {
        return seekBar;
    }
}
