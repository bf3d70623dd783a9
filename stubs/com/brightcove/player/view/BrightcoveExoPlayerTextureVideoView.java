// Stand-in for the Brightcove player SDK (com.brightcove.player): the texture-backed video view.
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video view variant that can sit inside scrolling containers.
 */
public class BrightcoveExoPlayerTextureVideoView extends BrightcoveExoPlayerVideoView {

    public BrightcoveExoPlayerTextureVideoView(Context context) {
        super(context);
    }

    public BrightcoveExoPlayerTextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightcoveExoPlayerTextureVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
