/*
 * Draws an optional image on top of a standard progress bar and can animate the progress value.
 * init reads the image resource, padding and scale flag from XML attributes, loads the drawable
 * and builds one reusable animator. onMeasure then fits the drawable's bounds to the measured
 * size, and onDraw paints it after the bar itself.
 */
package com.alberix.pyoneplay.components;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

import androidx.appcompat.content.res.AppCompatResources;

import com.alberix.pyoneplay.R;

public class ImageProgressBar extends ProgressBar {
    private Drawable drawable;
    private int imageSrc;
    private int imagePadding = 0;
    private boolean scale = false;
    /**
     * Single animator reused by every animateProgress call; created in init, which all four
     * constructors run.
     */
    private ObjectAnimator objectAnimator;

    public ImageProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public ImageProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ImageProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public void animateProgress(int progress) {
        // Animates from the current progress to the target; calling it again replaces both values
        // and restarts the animator.
        objectAnimator.setIntValues(getProgress(), progress);
        objectAnimator.start();
    }

    public Drawable getDrawable() {
        return drawable;
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageProgressBar, 0, 0);
            // Attributes are read by position in the styleable array: index 2 is the image
            // resource, 0 the padding in pixels and 1 the scale flag, defaulting to 0, 0 and
            // false.
            imageSrc = a.getResourceId(2, 0);
            imagePadding = a.getDimensionPixelSize(0, 0);
            scale = a.getBoolean(1, false);
            a.recycle();
        }

        // With no image resource the drawable stays null, and measuring and drawing skip the
        // image.
        if (imageSrc != 0) {
            drawable = AppCompatResources.getDrawable(getContext(), imageSrc);
        }
        objectAnimator = new ObjectAnimator();
        // Each animation frame sets the "progress" property of this bar, after a 500 ms delay and
        // over 500 ms.
        objectAnimator.setTarget(this);
        objectAnimator.setPropertyName("progress");
        objectAnimator.setDuration(500);
        objectAnimator.setStartDelay(500);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (drawable != null) {
            if (scale) {
                // Scaled mode stretches the image over the measured size, inset by imagePadding on
                // each side; the padding is not used in the other mode.
                drawable.setBounds(new Rect(imagePadding, imagePadding, getMeasuredWidth() - imagePadding, getMeasuredHeight() - imagePadding));
            } else {
                // Unscaled mode centres the image at its intrinsic size: a 100 px wide view and a
                // 40 px wide image give dx 30, so the bounds run from 30 to 70. A larger image
                // gives a negative offset, and its bounds extend past the view.
                int dx = (getMeasuredWidth() - drawable.getIntrinsicWidth()) / 2;
                int dy = (getMeasuredHeight() - drawable.getIntrinsicHeight()) / 2;
                drawable.setBounds(new Rect(dx, dy, getMeasuredWidth() - dx, getMeasuredHeight() - dy));
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The image is drawn after the bar, so it sits on top of the progress drawing.
        super.onDraw(canvas);
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
