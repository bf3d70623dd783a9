// Stand-in for the Brightcove player SDK (com.brightcove.player): the player activity base.
package com.brightcove.player.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * An activity hosting a video view: playback pauses when the activity pauses.
 */
public class BrightcovePlayer extends Activity {

    @Override
    protected void onPause() {
        BaseVideoView videoView = findVideoView(getWindow().getDecorView());
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        super.onPause();
    }

    private static BaseVideoView findVideoView(View view) {
        if (view instanceof BaseVideoView) {
            return (BaseVideoView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                BaseVideoView found = findVideoView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
