package hu.sydator.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose one side follows the other by an aspect (width / height). With
 * {@link Adjust#HEIGHT} the height is derived from the width, with {@link Adjust#WIDTH} the width
 * from the height. XML: aspect_adjust (none/width/height), aspect_width and aspect_height.
 */
public class AspectAwareFrameLayout extends FrameLayout {

    public enum Adjust {
        NONE, WIDTH, HEIGHT
    }

    private float aspect;
    private Adjust adjust = Adjust.NONE;

    public AspectAwareFrameLayout(Context context) {
        this(context, null);
    }

    public AspectAwareFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectAwareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectAwareFrameLayout, defStyleAttr, 0);
        adjust = Adjust.values()[a.getInt(R.styleable.AspectAwareFrameLayout_aspect_adjust, 0)];
        aspect = readAspect(a, R.styleable.AspectAwareFrameLayout_aspect_width, R.styleable.AspectAwareFrameLayout_aspect_height);
        a.recycle();
    }

    public void setAspect(float aspect) {
        this.aspect = aspect;
        requestLayout();
    }

    public void setAdjust(Adjust adjust) {
        this.adjust = adjust;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] specs = adjustSpecs(widthMeasureSpec, heightMeasureSpec, aspect, adjust == Adjust.WIDTH, adjust == Adjust.HEIGHT);
        super.onMeasure(specs[0], specs[1]);
    }

    static float readAspect(TypedArray a, int widthIndex, int heightIndex) {
        float height = a.getFloat(heightIndex, 0);
        return height > 0 ? a.getFloat(widthIndex, 0) / height : 0;
    }

    /**
     * Replaces the derived side's spec with an exact size from the other side and the aspect.
     */
    static int[] adjustSpecs(int widthSpec, int heightSpec, float aspect, boolean adjustWidth, boolean adjustHeight) {
        if (aspect > 0 && adjustHeight) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(Math.round(View.MeasureSpec.getSize(widthSpec) / aspect), View.MeasureSpec.EXACTLY);
        } else if (aspect > 0 && adjustWidth) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(Math.round(View.MeasureSpec.getSize(heightSpec) * aspect), View.MeasureSpec.EXACTLY);
        }
        return new int[]{widthSpec, heightSpec};
    }
}
