package hu.sydator.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose one side follows the other by an aspect (width / height). With
 * {@link Adjust#HEIGHT} the height is derived from the width, with {@link Adjust#WIDTH} the width
 * from the height. XML: aspect_adjust (none/width/height), aspect_width and aspect_height.
 */
public class AspectAwareImageView extends ImageView {

    public enum Adjust {
        NONE, WIDTH, HEIGHT
    }

    private float aspect;
    private Adjust adjust = Adjust.NONE;

    public AspectAwareImageView(Context context) {
        this(context, null);
    }

    public AspectAwareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectAwareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectAwareImageView, defStyleAttr, 0);
        adjust = Adjust.values()[a.getInt(R.styleable.AspectAwareImageView_aspect_adjust, 0)];
        aspect = AspectAwareFrameLayout.readAspect(a, R.styleable.AspectAwareImageView_aspect_width, R.styleable.AspectAwareImageView_aspect_height);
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
        int[] specs = AspectAwareFrameLayout.adjustSpecs(widthMeasureSpec, heightMeasureSpec, aspect, adjust == Adjust.WIDTH, adjust == Adjust.HEIGHT);
        super.onMeasure(specs[0], specs[1]);
    }
}
