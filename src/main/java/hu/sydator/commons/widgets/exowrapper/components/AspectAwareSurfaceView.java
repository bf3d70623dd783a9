/*
 * A SurfaceView whose measure pass is handed to an AspectAwareDelegate, so the ratio and scale
 * type set on that delegate decide its size.
 */
package hu.sydator.commons.widgets.exowrapper.components;

import android.content.Context;
import android.view.SurfaceView;

/**
 * A {@link SurfaceView} that sizes itself to the video by its {@link AspectAwareDelegate}.
 */
public class AspectAwareSurfaceView extends SurfaceView {
    private final AspectAwareDelegate aspectAwareDelegate = new AspectAwareDelegate(this);

    public AspectAwareSurfaceView(Context context) {
        super(context);
    }

    public AspectAwareDelegate getAspectAwareDelegate() {
        return aspectAwareDelegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = aspectAwareDelegate.measure(widthMeasureSpec, heightMeasureSpec);
        // The delegate's array is {width, height}, and under CENTER_CROP one side can be larger
        // than the given space.
        setMeasuredDimension(size[0], size[1]);
    }
}
