/*
 * Shows one dot per real item in a row or column and draws a filled mark on the dot for the
 * pager's position. The view registers itself as the pager's page-change listener. In non-snap
 * mode, onPageScrolled updates the position and offset so the mark slides between dots; in snap
 * mode, only onPageSelected moves it. The measured size depends only on realCount, radius, spacing
 * and stroke width. The pager's own page count is never read.
 */
package hu.sydator.commons.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Dots for a looped ViewPager, whose adapter repeats its real items many times: it shows one dot
 * per real item and marks the dot of pager position % real count. XML: android:orientation,
 * fillColor (current dot), pageColor, strokeColor, strokeWidth, radius, spacing (gap between
 * dots), snap (move the mark only when a page is selected, not while scrolling).
 */
public class LoopedCirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and spacing are in pixels and cannot change after construction; the defaults come
     * from the library's resources.
     */
    private final float radius;
    private final float spacing;
    private final int orientation;
    private final boolean snap;
    private ViewPager viewPager;
    private int realCount;
    /**
     * The raw pager position, which can be far beyond realCount; it is reduced to a dot index only
     * when read through getCurrentDot.
     */
    private int currentPage;
    /**
     * The fraction, from 0 up to but not including 1, of the scroll from currentPage towards the
     * next page; it is always 0 in snap mode.
     */
    private float pageOffset;

    public LoopedCirclePageIndicator(Context context) {
        this(context, null);
    }

    public LoopedCirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoopedCirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoopedCirclePageIndicator, defStyle, 0);
        orientation = a.getInt(R.styleable.LoopedCirclePageIndicator_android_orientation, res.getInteger(R.integer.default_circle_indicator_orientation));
        pagePaint.setColor(a.getColor(R.styleable.LoopedCirclePageIndicator_pageColor, res.getColor(R.color.default_circle_indicator_page_color)));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.LoopedCirclePageIndicator_strokeColor, res.getColor(R.color.default_circle_indicator_stroke_color)));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.LoopedCirclePageIndicator_strokeWidth, res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
        fillPaint.setColor(a.getColor(R.styleable.LoopedCirclePageIndicator_fillColor, res.getColor(R.color.default_circle_indicator_fill_color)));
        radius = a.getDimension(R.styleable.LoopedCirclePageIndicator_radius, res.getDimension(R.dimen.default_circle_indicator_radius));
        spacing = a.getDimension(R.styleable.LoopedCirclePageIndicator_spacing, res.getDimension(R.dimen.default_circle_indicator_spacing));
        snap = a.getBoolean(R.styleable.LoopedCirclePageIndicator_snap, res.getBoolean(R.bool.default_circle_indicator_snap));
        a.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        // Setting the same pager again returns early so the listener is not added twice. A
        // different pager first removes the listener from the old one.
        if (this.viewPager == viewPager) return;
        if (this.viewPager != null) this.viewPager.removeOnPageChangeListener(this);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        invalidate();
    }

    /**
     * The number of dots: the real items, not the adapter's page count.
     */
    public void setRealCount(int realCount) {
        this.realCount = realCount;
        // A layout pass is requested because the measured length grows with the number of dots.
        requestLayout();
        invalidate();
    }

    /**
     * Moves the pager to this position and marks its dot.
     */
    public void setCurrentItem(int item) {
        if (viewPager != null) viewPager.setCurrentItem(item);
        // The mark is set here directly, and the offset is cleared so it does not draw between two
        // dots.
        currentPage = item;
        pageOffset = 0;
        invalidate();
    }

    /**
     * The marked dot: the pager position modulo the real count.
     */
    int getCurrentDot() {
        // For example, with 3 real items, pager position 7 marks dot 1. With a count of 0 or less,
        // dot 0 is returned, so the modulo never divides by zero.
        return realCount > 0 ? currentPage % realCount : 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // In snap mode, scroll events are ignored and the mark jumps only in onPageSelected.
        if (snap) return;
        currentPage = position;
        // position is the page on the leading side of the scroll, and positionOffset is how far
        // the next page has come in.
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (!snap) return;
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float stroke = strokePaint.getStrokeWidth();
        // For example, 3 dots with radius 4, spacing 6 and stroke 2 give 24 + 12 + 2 = 38 px along
        // the row. The stroke is added once because half of it sticks out at each end.
        int length = (int) Math.ceil(realCount * 2 * radius + Math.max(0, realCount - 1) * spacing + stroke);
        // With the same values, the row is 8 + 2 = 10 px across.
        int thickness = (int) Math.ceil(2 * radius + stroke);
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        // resolveSize keeps the wanted size unless the parent's spec is exact or smaller, and
        // padding is added on both axes.
        setMeasuredDimension(
                resolveSize((horizontal ? length : thickness) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((horizontal ? thickness : length) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no real items there are no dots and no mark to draw.
        if (realCount == 0) return;
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        // The distance between dot centres. With radius 4 and spacing 6, the step is 14, and a 100
        // px wide view with 36 px of dots starts at (100 - 36) / 2 + 4 = 36, placing the centres
        // at 36, 50 and 64.
        float step = 2 * radius + spacing;
        float length = realCount * 2 * radius + (realCount - 1) * spacing;
        // The dots are centred in the view.
        float start = horizontal ? (getWidth() - length) / 2f + radius : (getHeight() - length) / 2f + radius;
        float cross = horizontal ? getHeight() / 2f : getWidth() / 2f;
        for (int i = 0; i < realCount; i++) {
            float along = start + i * step;
            drawDot(canvas, horizontal, along, cross, pagePaint);
            // The outline is drawn only when the stroke width is above zero.
            if (strokePaint.getStrokeWidth() > 0) drawDot(canvas, horizontal, along, cross, strokePaint);
        }
        int dot = getCurrentDot();
        // The mark slides towards the next dot while scrolling, except from the last to the first.
        float offset = (!snap && dot < realCount - 1) ? pageOffset * step : 0;
        // For example, on dot 1 with pageOffset 0.5 and step 14, the mark is drawn at 36 + 14 + 7
        // = 57, halfway to the next dot.
        drawDot(canvas, horizontal, start + dot * step + offset, cross, fillPaint);
    }

    private void drawDot(Canvas canvas, boolean horizontal, float along, float cross, Paint paint) {
        // along is the coordinate on the row's axis and cross is the one across it; they are
        // swapped for a vertical row.
        canvas.drawCircle(horizontal ? along : cross, horizontal ? cross : along, radius, paint);
    }
}
