/*
 * Computes each module's rectangle from the rectangles already placed before it, so earlier
 * indexes must be laid out first. Along the scroll axis, a cell starts after the previous block,
 * after the previous row plus a divider, or level with its left neighbour. Across the axis, cells
 * are equal slices of the space left after paddings and dividers. Every dimension is read from its
 * resource at each call, with id 0 meaning zero.
 */
package hu.sydator.commons.widgets.modular.layouts;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.IntegerRes;
import androidx.recyclerview.widget.RecyclerView;

import hu.sydator.commons.widgets.modular.ModuleLayoutManager;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.R;

/**
 * Places modules in a grid. Consecutive modules that share one instance of this layout form one
 * grid; a module with another layout starts a new block after it. In a vertical ModuleView the
 * columns split the width; in a horizontal one they are rows splitting the height. Dividers are
 * the gaps between cells side by side (horizontal) and between rows (vertical); paddings surround
 * the whole block. A module implementing {@link ModuleLayoutManager.Spacer} stretches to fill the
 * rest of the view.
 */
public class GridModuleLayout implements ModuleLayoutManager.ModuleLayout {

    private int columnCountRes;
    private int fixedColumnCount = 1;
    private int horizontalDividerRes;
    private int verticalDividerRes;
    private int paddingStartRes;
    private int paddingTopRes;
    private int paddingEndRes;
    private int paddingBottomRes;
    private Object tag;

    /**
     * One column.
     */
    public GridModuleLayout() {
    }

    /**
     * The count is read from this integer resource each time it is needed, so it can differ by
     * configuration.
     */
    public GridModuleLayout(@IntegerRes int columnCountRes) {
        this.columnCountRes = columnCountRes;
    }

    public GridModuleLayout setFixedColumnCount(int columnCount) {
        this.fixedColumnCount = columnCount;
        this.columnCountRes = 0;
        return this;
    }

    /**
     * In a vertical view, the horizontal divider separates cells side by side and the vertical
     * divider separates rows; in a horizontal view, the two swap roles.
     */
    public GridModuleLayout setDividers(@DimenRes int horizontalDividerRes, @DimenRes int verticalDividerRes) {
        this.horizontalDividerRes = horizontalDividerRes;
        this.verticalDividerRes = verticalDividerRes;
        return this;
    }

    public GridModuleLayout setPadding(@DimenRes int startRes, @DimenRes int topRes, @DimenRes int endRes, @DimenRes int bottomRes) {
        this.paddingStartRes = startRes;
        this.paddingTopRes = topRes;
        this.paddingEndRes = endRes;
        this.paddingBottomRes = bottomRes;
        return this;
    }

    public GridModuleLayout setPaddingTop(@DimenRes int topRes) {
        this.paddingTopRes = topRes;
        return this;
    }

    public GridModuleLayout setPaddingBottom(@DimenRes int bottomRes) {
        this.paddingBottomRes = bottomRes;
        return this;
    }

    @Override
    public Rect getViewPosition(View view, int index, SparseArray<Rect> itemPositionSparseArray, SparseArray<ModuleLayoutManager.ModuleLayout> moduleLayoutSparseArray, ModuleView.LayoutState layoutState) {
        Context ctx = view.getContext();
        boolean vertical = layoutState.isVertical();
        int columns = getColumnCount(ctx);
        int first = index;
        while (first > 0 && moduleLayoutSparseArray.get(first - 1) == this) first--;
        int k = index - first;
        int lane = k % columns;

        int mainStart;
        // The grid's first cell starts at the extra start padding at index 0; otherwise it starts
        // after the previous block.
        if (k == 0) {
            if (index == 0) {
                mainStart = layoutState.getExtraPaddingStart();
            } else {
                ModuleLayoutManager.ModuleLayout previous = moduleLayoutSparseArray.get(index - 1);
                mainStart = 0;
                // The previous block's cells may end at different points, so this takes the
                // furthest end among them and adds that layout's closing padding.
                for (int i = index - 1; i >= 0 && moduleLayoutSparseArray.get(i) == previous; i--) {
                    mainStart = Math.max(mainStart, end(itemPositionSparseArray.get(i), vertical));
                }
                mainStart += vertical ? previous.getPaddingBottom(ctx) : previous.getPaddingEnd(ctx);
            }
            mainStart += vertical ? getPaddingTop(ctx) : getPaddingStart(ctx);
        } else if (lane == 0) {
            // A new row starts below the lowest cell of the previous row.
            mainStart = 0;
            // A row's cells can differ in length, so the next row starts after the longest cell of
            // the previous row plus the row divider. Example: ends at 300 and 340 with a 16 px
            // divider give 356.
            for (int i = index - columns; i < index; i++) {
                mainStart = Math.max(mainStart, end(itemPositionSparseArray.get(i), vertical));
            }
            mainStart += size(ctx, vertical ? verticalDividerRes : horizontalDividerRes);
        } else {
            // A later cell in a row shares its start with its left neighbour, which was placed
            // just before it.
            Rect previous = itemPositionSparseArray.get(index - 1);
            mainStart = vertical ? previous.top : previous.left;
        }

        int cell = getCellSize(ctx, layoutState);
        // Cells step across the axis by cell size plus divider. Example: 1080 px wide, no padding,
        // 3 columns and a 12 px divider give a cell of (1080-24)/3 = 352, so lane 2 starts at 728.
        int crossStart = (vertical ? getPaddingStart(ctx) : getPaddingTop(ctx))
                + lane * (cell + size(ctx, vertical ? horizontalDividerRes : verticalDividerRes));
        // Right-to-left vertical views are mirrored so that lane 0 sits at the right edge;
        // horizontal views are not mirrored.
        if (vertical && view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            crossStart = getCrossSize(layoutState) - crossStart - cell;
        }
        int mainSize = vertical ? view.getMeasuredHeight() : view.getMeasuredWidth();
        // A Spacer grows to the view size, less the extra end padding and this grid's closing
        // padding, and is measured again exactly to match; it never shrinks below its measured
        // size.
        if (view.getTag(R.id.module) instanceof ModuleLayoutManager.Spacer) {
            int rest = layoutState.getViewSize() - mainStart - layoutState.getExtraPaddingEnd()
                    - (vertical ? getPaddingBottom(ctx) : getPaddingEnd(ctx));
            if (rest > mainSize) {
                mainSize = rest;
                view.measure(View.MeasureSpec.makeMeasureSpec(vertical ? cell : mainSize, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(vertical ? mainSize : cell, View.MeasureSpec.EXACTLY));
            }
        }
        return vertical ? new Rect(crossStart, mainStart, crossStart + cell, mainStart + mainSize)
                : new Rect(mainStart, crossStart, mainStart + mainSize, crossStart + cell);
    }

    /**
     * Asks for exactly one cell across the axis and passes null for the scroll axis.
     */
    @Override
    public ModuleLayoutManager.Size getDesiredViewSize(View view, int index, ModuleView.LayoutState layoutState) {
        int cell = getCellSize(view.getContext(), layoutState);
        return layoutState.isVertical() ? new ModuleLayoutManager.Size(cell, null) : new ModuleLayoutManager.Size(null, cell);
    }

    @Override
    public int getPaddingTop(Context ctx) {
        return size(ctx, paddingTopRes);
    }

    @Override
    public int getPaddingStart(Context ctx) {
        return size(ctx, paddingStartRes);
    }

    @Override
    public int getPaddingEnd(Context ctx) {
        return size(ctx, paddingEndRes);
    }

    @Override
    public int getPaddingBottom(Context ctx) {
        return size(ctx, paddingBottomRes);
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object data) {
        this.tag = data;
    }

    private int getColumnCount(Context ctx) {
        // Counts of zero or below, whether from the resource or the setter, become 1, so the
        // division and modulo never see zero.
        return Math.max(1, columnCountRes != 0 ? ctx.getResources().getInteger(columnCountRes) : fixedColumnCount);
    }

    private int getCellSize(Context ctx, ModuleView.LayoutState layoutState) {
        boolean vertical = layoutState.isVertical();
        int columns = getColumnCount(ctx);
        // The cross size, less this grid's side paddings and the dividers between columns, is
        // split evenly; the division's remainder pixels stay unused.
        int free = getCrossSize(layoutState)
                - (vertical ? getPaddingStart(ctx) + getPaddingEnd(ctx) : getPaddingTop(ctx) + getPaddingBottom(ctx))
                - (columns - 1) * size(ctx, vertical ? horizontalDividerRes : verticalDividerRes);
        // A space too small for the paddings and dividers gives 0-sized cells rather than a
        // negative size.
        return Math.max(0, free / columns);
    }

    private static int getCrossSize(ModuleView.LayoutState layoutState) {
        // The layout state is the view's layout manager.
        RecyclerView.LayoutManager layoutManager = (RecyclerView.LayoutManager) layoutState;
        return layoutState.isVertical() ? layoutManager.getWidth() : layoutManager.getHeight();
    }

    private static int end(Rect rect, boolean vertical) {
        return vertical ? rect.bottom : rect.right;
    }

    private static int size(Context ctx, int dimenRes) {
        return dimenRes == 0 ? 0 : ctx.getResources().getDimensionPixelSize(dimenRes);
    }
}
