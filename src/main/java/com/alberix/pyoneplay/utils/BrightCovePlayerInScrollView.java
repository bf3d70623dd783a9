/*
 * Video view that takes its width from a CustomScrollView it sits in, instead of from the measure
 * spec it is given.
 */
package com.alberix.pyoneplay.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brightcove.player.view.BrightcoveExoPlayerTextureVideoView;
import com.alberix.pyoneplay.activities.CustomScrollView;

public class BrightCovePlayerInScrollView extends BrightcoveExoPlayerTextureVideoView {

    public BrightCovePlayerInScrollView(Context context) {
        super(context);
    }

    public BrightCovePlayerInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BrightCovePlayerInScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The grandparent is checked because the player sits in one container inside the scroll
        // view. The height spec is passed through unchanged as the measured height.
        int width = widthMeasureSpec;
        View parent = (View) getParent().getParent();
        if (parent != null && parent instanceof CustomScrollView) {
            width = parent.getMeasuredWidth();
        }
        setMeasuredDimension(width, heightMeasureSpec);
    }
}
