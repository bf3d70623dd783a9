/*
 * Draws a foreground drawable over the layout's children and forwards the view's pressed state,
 * selected state and touch hotspot to it. The constructor picks the drawable and registers this
 * view as its callback, and the overrides keep the drawable's state, bounds and invalidation in
 * step with the view.
 */
package hu.sydator.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that draws a state-aware drawable (XML attribute foreground, by default the
 * theme's selectableItemBackground) over its children, so rows show their pressed and selected
 * states.
 */
public class LinearLayoutForegroundSelector extends LinearLayout {

    private final Drawable foreground;

    public LinearLayoutForegroundSelector(Context context) {
        this(context, null);
    }

    public LinearLayoutForegroundSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutForegroundSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinearLayoutForegroundSelector, defStyleAttr, 0);
        // The TypedArray is recycled right after this read, before the theme is asked for a
        // fallback.
        Drawable drawable = a.getDrawable(R.styleable.LinearLayoutForegroundSelector_foreground);
        a.recycle();
        if (drawable == null) {
            // With no foreground attribute set, the theme's selectableItemBackground is used
            // instead.
            TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.selectableItemBackground});
            drawable = theme.getDrawable(0);
            theme.recycle();
        }
        foreground = drawable;
        if (foreground != null) {
            // Registering as callback lets the drawable's own animations, such as a ripple,
            // invalidate and redraw this view.
            foreground.setCallback(this);
            // Layouts skip their own draw by default; without this line, draw would not run and
            // the foreground would never appear.
            setWillNotDraw(false);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Copies states such as pressed and selected into the drawable, which is what makes rows
        // show them.
        if (foreground != null && foreground.isStateful()) foreground.setState(getDrawableState());
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The view system accepts an invalidation request only from a drawable that this method
        // recognises, so the foreground must be listed here.
        return super.verifyDrawable(who) || who == foreground;
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Lets the drawable skip state-change animations, for example when the view is reattached
        // or recycled.
        if (foreground != null) foreground.jumpToCurrentState();
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        // Gives the drawable the touch position, so a ripple starts where the user touched.
        if (foreground != null) foreground.setHotspot(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        // The foreground is drawn after super.draw, and therefore on top of the children. Its
        // bounds are set on every draw so they follow size changes.
        super.draw(canvas);
        if (foreground != null) {
            foreground.setBounds(0, 0, getWidth(), getHeight());
            foreground.draw(canvas);
        }
    }
}
