/*
 * Extends the Material collapsing toolbar layout so that, once window insets have reached it, it
 * measures a second time with its height reduced by the top system-window inset.
 * dispatchApplyWindowInsets records the insets and onMeasure reads them, so the height is only
 * reduced after the first insets dispatch.
 */
package com.alberix.pyoneplay.components;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class FitSystemWindowsCollapsingToolbarLayout extends CollapsingToolbarLayout {
    /**
     * Last insets passed down by the window; null until the first dispatch, which leaves onMeasure
     * with a single pass.
     */
    protected WindowInsets windowInsets;

    public FitSystemWindowsCollapsingToolbarLayout(Context context) {
        super(context);
    }

    public FitSystemWindowsCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemWindowsCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        // Stored before passing the insets on, so the next measure pass can use their top value.
        this.windowInsets = insets;
        return super.dispatchApplyWindowInsets(insets);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (windowInsets != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Re-measures with an exact height derived from the first pass: a measured height of
            // 300 px and a top inset of 24 px give exactly 276 px.
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(getMeasuredHeight() - windowInsets.getSystemWindowInsetTop(), View.MeasureSpec.EXACTLY));
        }
    }
}
