/*
 * Animates a view's width and height linearly from start sizes to end sizes by writing the layout
 * params on each frame, and reports each interpolated size to an optional listener. The
 * constructor seeds both start and end with the view's current size, so an axis not set through
 * setHorizontalResize or setVerticalResize stays fixed. The setters return this for chaining and
 * take effect only if called before the animation runs.
 */
package hu.sydator.commons.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {

    private View view;

    private int fromX, fromY;
    private int toX, toY;
    private InterpolationListener interpolationListener;

    public ResizeAnimation setInterpolationListener(InterpolationListener interpolationListener) {
        this.interpolationListener = interpolationListener;
        return this;
    }
    public ResizeAnimation setHorizontalResize (int fromX, int toX) {
        this.fromX = fromX;
        this.toX = toX;
        return this;
    }

    public ResizeAnimation setVerticalResize (int fromY, int toY) {
        this.fromY = fromY;
        this.toY = toY;
        return this;
    }

    public ResizeAnimation(View v) {
        this.view = v;

        // getWidth and getHeight return 0 before the view has been laid out, so explicit start
        // sizes are needed in that case.
        this.fromX = v.getWidth();
        this.fromY = v.getHeight();
        this.toX = v.getWidth();
        this.toY = v.getHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // With fromX 100, toX 300 and interpolatedTime 0.5, the width becomes 100 + 200 * 0.5 =
        // 200; the int cast truncates fractional pixels.
        layoutParams.width = (int) (fromX + (toX - fromX) * interpolatedTime);
        view.getLayoutParams().height = (int) (fromY + (toY - fromY) * interpolatedTime);
        view.requestLayout();
        // The listener receives the sizes read back from the layout params after this frame's
        // assignment.
        if (interpolationListener != null) {
            interpolationListener.interpolation(interpolatedTime, view.getLayoutParams().width, view.getLayoutParams().height);
        }
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the framework that this animation changes the view's size, not only
        // how it is drawn.
        return true;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    /**
     * Interpolation listener to dispatch the animation events to a listener.
     */
    public interface InterpolationListener {
        /**
         * @param time A number between 0.0 and 1.0 indicating our current normalized time
         * @param newWidth the view's width
         * @param newHeight the view's height
         */
        public void interpolation(float time, int newWidth, int newHeight);
    }
}
