package hu.sydator.commons.widgets.exowrapper.components;

import android.view.View;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

/**
 * Holds the video's aspect ratio and scale type for a render view and works out its measured
 * size: {@code FIT_XY} fills the space, {@code FIT_CENTER} letterboxes the video inside it,
 * {@code CENTER_CROP} fills it and overflows on one side (the {@link ExoPlayerView} centres the
 * render view, so the overflow is cropped evenly).
 */
public class AspectAwareDelegate {
    private final View view;
    private float aspectRatio;
    private ExoPlayerView.ScaleType scaleType = ExoPlayerView.ScaleType.FIT_CENTER;

    public AspectAwareDelegate(View view) {
        this.view = view;
    }

    /**
     * Sets the ratio and scale type and lays the view out again when either changed.
     *
     * @param widthOverHeight The video's width divided by its height, e.g. 1.78 for 1920x1080.
     * @param scaleType       How the video fills the view.
     */
    public void setAspectRatio(float widthOverHeight, ExoPlayerView.ScaleType scaleType) {
        if (this.aspectRatio != widthOverHeight || this.scaleType != scaleType) {
            this.aspectRatio = widthOverHeight;
            this.scaleType = scaleType;
            view.requestLayout();
        }
    }

    /**
     * Returns the size the host view should measure to, as {width, height}. Example: a 1000x1000
     * space and a 2.0 ratio give 1000x500 with FIT_CENTER and 2000x1000 with CENTER_CROP.
     */
    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio <= 0 || scaleType == ExoPlayerView.ScaleType.FIT_XY || width == 0 || height == 0) {
            return new int[]{width, height};
        }
        boolean videoWider = aspectRatio > (float) width / height;
        if (videoWider == (scaleType == ExoPlayerView.ScaleType.FIT_CENTER)) {
            height = Math.round(width / aspectRatio);
        } else {
            width = Math.round(height * aspectRatio);
        }
        return new int[]{width, height};
    }
}
