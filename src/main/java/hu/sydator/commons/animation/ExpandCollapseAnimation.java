/*
 * Animates a view's layout height between a minimum and its full originalHeight, growing when
 * expand is true and shrinking otherwise, by rewriting the layout params height and requesting
 * layout on each frame. Call setMinHeight before the animation starts; without it the minimum is
 * zero.
 */
package hu.sydator.commons.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Simple animation for expanding and collapsing expandable list items
 */
public class ExpandCollapseAnimation extends Animation {
    View view;
    int originalHeight;
    boolean expand;
    /**
     * Fraction of originalHeight that the animation covers; the default 1 spans from zero to full
     * height.
     */
    float openRatio = 1f;

    public ExpandCollapseAnimation(View view, int originalHeight, boolean expand) {
        this.view = view;
        this.originalHeight = originalHeight;
        this.expand = expand;
    }

    public ExpandCollapseAnimation setMinHeight(int height) {
        // With originalHeight 200 and height 50, openRatio is 1 - 0.25 = 0.75, so the view moves
        // between 50 and 200.
        this.openRatio = 1f - (float) height / originalHeight;
        return this;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float newHeight;
        if (expand) {
            // Starts at the minimum (200 * 0.25 = 50 at time 0) and reaches 200 at time 1.
            newHeight = originalHeight * ((1f - openRatio) + interpolatedTime * openRatio);
        } else {
            // Mirrors the expand case: 200 at time 0, falling to 200 * 0.25 = 50 at time 1.
            newHeight = originalHeight * (1f - interpolatedTime * openRatio);
        }
        view.getLayoutParams().height = (int) newHeight;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
