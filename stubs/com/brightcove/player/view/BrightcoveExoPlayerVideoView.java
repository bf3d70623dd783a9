// Stand-in for the Brightcove player SDK (com.brightcove.player): the ExoPlayer-backed video view.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video view used in layouts.
 */
public class BrightcoveExoPlayerVideoView extends BaseVideoView {

    public BrightcoveExoPlayerVideoView(Context context) {
        super(context);
    }

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
