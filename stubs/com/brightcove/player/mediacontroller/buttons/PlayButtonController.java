// Stand-in for the Brightcove player SDK (com.brightcove.player): the play/pause button.
package com.brightcove.player.mediacontroller.buttons;

import android.widget.ImageButton;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventType;
import com.brightcove.player.view.BaseVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * Drives a button that emits pause while the video plays and play otherwise, each with itself as
 * the "eventSource" property, and shows the matching icon.
 */
public class PlayButtonController {

    public PlayButtonController(ImageButton button, BaseVideoView videoView) {
        EventEmitter emitter = videoView.getEventEmitter();
        button.setImageResource(android.R.drawable.ic_media_play);
        button.setOnClickListener(v -> {
            Map<String, Object> properties = new HashMap<>();
            properties.put("eventSource", this);
            emitter.emit(videoView.isPlaying() ? EventType.PAUSE : EventType.PLAY, properties);
        });
        emitter.on(EventType.DID_PLAY, event -> button.setImageResource(android.R.drawable.ic_media_pause));
        emitter.on(EventType.DID_PAUSE, event -> button.setImageResource(android.R.drawable.ic_media_play));
        emitter.on(EventType.COMPLETED, event -> button.setImageResource(android.R.drawable.ic_media_play));
    }
}
