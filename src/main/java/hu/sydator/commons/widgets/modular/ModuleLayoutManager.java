/*
 * Lays out RecyclerView items along one axis, vertical or horizontal, and keeps a single scroll
 * offset along that axis. Each item's ModuleLayout computes its rectangle in content coordinates,
 * and those rectangles are cached in itemPositions by adapter index. onLayoutChildren and scrollBy
 * both call updateView. It walks the items from index 0, places the visible ones shifted by the
 * scroll offset, and stops just past the rendered area unless a pending scroll target lies further
 * on. It then estimates totalSize. Any adapter change clears the caches so the next pass
 * recomputes every rectangle, and saved state restores the exact offset only when the display
 * rotation is unchanged.
 */
package hu.sydator.commons.widgets.modular;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.Checkable;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import hu.sydator.commons.tools.ComponentTools;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.util.ArrayList;

/**
 * Implements ModuleView.LayoutState so it can pass itself to every ModuleLayout call, which lets a
 * layout read the axis, viewport size, current total size and extra paddings while positions are
 * computed.
 */
public class ModuleLayoutManager extends RecyclerView.LayoutManager implements ModuleView.LayoutState {
    /**
     * Caps the attempt counter of updateView: a pass whose attempt is at or above this value skips
     * the whole size and scroll correction step.
     */
    private static final int MAX_CORRECTIONS = 2;
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState.
     */
    public static final String STATE_SCROLL = "scroll";
    public static final String STATE_DISPLAY_ROTATION = "displayRotation";
    public static final String STATE_FIRST_VISIBLE_INDEX = "firstVisibleIndex";
    public static final String STATE_EXTRA_PADDING_START = "extraPaddingStart";
    public static final String STATE_EXTRA_PADDING_END = "extraPaddingEnd";

    /**
     * getViewPosition returns a rectangle in content coordinates with scroll not applied. It
     * receives the positions already cached for lower indexes and the layouts map, so it can place
     * an item relative to earlier ones. getDesiredViewSize may return null, or a Size with null
     * fields, to leave the layout params as they are.
     */
    public interface ModuleLayout {
        Rect getViewPosition(View view, int index, SparseArray<Rect> itemPositionSparseArray, SparseArray<ModuleLayout> moduleLayoutSparseArray, ModuleView.LayoutState layoutState);

        Size getDesiredViewSize(View view, int index, ModuleView.LayoutState layoutState);

        int getPaddingTop(Context ctx);

        int getPaddingStart(Context ctx);

        int getPaddingEnd(Context ctx);

        int getPaddingBottom(Context ctx);

        Object getTag();

        void setTag(Object data);
    }

    /**
     * A null width or height means that dimension of the child's layout params is left unchanged
     * in getViewForIndex.
     */
    public static class Size {
        public final Integer width;
        public final Integer height;

        public Size(Integer width, Integer height) {
            this.width = width;
            this.height = height;
        }
    }

    public interface Spacer {
    }

    private boolean isVertical = true;
    private ModuleView moduleView;
    /**
     * Offset in pixels along the scroll axis. It is subtracted from the cached content rectangles
     * to get on-screen coordinates.
     */
    private int scroll = 0;
    /**
     * Both indexes are recomputed in each updateView pass, and the extraRenderedArea margin counts
     * as visible.
     */
    private int firstVisibleIndex;
    private int lastVisibleIndex;
    /**
     * This size is exact only when every item has a cached rectangle; otherwise calculateTotalSize
     * extrapolates it from the average item size.
     */
    private int totalSize = 0;
    private int extraPaddingStart;
    private int extraPaddingEnd;
    /**
     * Margin in pixels beyond both ends of the viewport inside which items still count as visible,
     * so they are attached and laid out ahead of scrolling.
     */
    private int extraRenderedArea;
    /**
     * Rotation captured at construction; onRestoreInstanceState compares the saved value against
     * it to decide how to restore.
     */
    private int displayRotation;

    /**
     * Adapter positions inserted since the last committed layout. With an item animator, such an
     * item starts its animation from the previous item's rectangle.
     */
    private ArrayList<Integer> addedIndexes = new ArrayList<Integer>();
    /**
     * Cached content rectangles keyed by adapter index; these are filled lazily by updateView and
     * cleared whenever the data changes.
     */
    private SparseArray<Rect> itemPositions = new SparseArray<Rect>();
    private SparseArray<ModuleLayout> moduleLayouts = new SparseArray<ModuleLayout>();

    private ModuleView.OnScrollListener onScrollListener;

    /**
     * Target index of a requested scroll, or null when none is pending. updateView consumes it
     * once that index has a rectangle.
     */
    private Integer pendingScrollIndex;
    private boolean pendingScrollSmooth = false;

    /**
     * Reads the display rotation through the view's context, so the ModuleView must already be
     * able to supply a context here.
     */
    public ModuleLayoutManager(ModuleView view, boolean isVertical, int extraPaddingStart, int extraPaddingEnd, int extraRenderedArea) {
        super();
        this.moduleView = view;
        this.isVertical = isVertical;
        this.extraPaddingStart = extraPaddingStart;
        this.extraPaddingEnd = extraPaddingEnd;
        this.extraRenderedArea = extraRenderedArea;
        this.displayRotation = getDisplayRotation();
    }

    @Override
    public boolean isVertical() {
        return this.isVertical;
    }

    public int getScroll() {
        return scroll;
    }

    public int getFirstVisibleIndex() {
        return firstVisibleIndex;
    }

    public int getLastVisibleIndex() {
        return lastVisibleIndex;
    }

    @Override
    public int getViewSize() {
        return isVertical ? getHeight() : getWidth();
    }

    @Override
    public int getTotalSize() {
        return totalSize;
    }

    @Override
    public int getExtraPaddingStart() {
        return extraPaddingStart;
    }

    @Override
    public int getExtraPaddingEnd() {
        return extraPaddingEnd;
    }

    public void setOnScrollListener(ModuleView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * No layout is requested here; the new value only reaches layouts and calculateTotalSize on
     * later passes.
     */
    public void setExtraPaddingStart(int extraPaddingStart) {
        this.extraPaddingStart = extraPaddingStart;
    }

    public void setExtraPaddingEnd(int extraPaddingEnd) {
        this.extraPaddingEnd = extraPaddingEnd;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // A new adapter invalidates every cached rectangle and layout, so scrolling restarts from
        // the top.
        scroll = 0;
        itemPositions.clear();
        moduleLayouts.clear();
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsAdded(recyclerView, positionStart, itemCount);
        // Indexes recorded earlier shift past the insertion. For example, with [3] recorded and 2
        // items inserted at 1, the list becomes [5, 1, 2].
        for (int i = 0; i < addedIndexes.size(); i++) {
            if (addedIndexes.get(i) >= positionStart) addedIndexes.set(i, addedIndexes.get(i) + itemCount);
        }
        for (int i = positionStart; i < positionStart + itemCount; i++) addedIndexes.add(i);
        itemPositions.clear();
        moduleLayouts.clear();
    }

    @Override
    public void onItemsChanged(RecyclerView recyclerView) {
        super.onItemsChanged(recyclerView);
        itemPositions.clear();
        moduleLayouts.clear();
    }

    @Override
    public void onItemsMoved(RecyclerView recyclerView, int from, int to, int itemCount) {
        super.onItemsMoved(recyclerView, from, to, itemCount);
        itemPositions.clear();
        moduleLayouts.clear();
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsRemoved(recyclerView, positionStart, itemCount);
        itemPositions.clear();
        moduleLayouts.clear();
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount);
        itemPositions.clear();
        moduleLayouts.clear();
    }

    @Override
    public void onItemsUpdated(RecyclerView recyclerView, int positionStart, int itemCount, Object payload) {
        super.onItemsUpdated(recyclerView, positionStart, itemCount, payload);
        itemPositions.clear();
        moduleLayouts.clear();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !isVertical;
    }

    @Override
    public boolean canScrollVertically() {
        return isVertical;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Tells each still-bound child's module about the detach; children already removed from
        // the adapter report NO_POSITION and are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ModuleAdapter.ViewHolderBase viewHolder = getViewHolder(child);
            if(viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                getModule(child).onViewDetachedFromWindow(viewHolder);
            }
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        RecyclerView.LayoutParams params;
        if (isVertical) {
            params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        } else {
            params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
        }
        // Layout direction on layout params exists only from API 17, so older devices keep the
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.setLayoutDirection(getLayoutDirection());
        }
        return params;
    }

    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // When the size along the scroll axis is not fixed, the view is measured to totalSize from
        // the previous layout pass, which is 0 before any layout has run.
        if (isVertical() && View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), getTotalSize());
        } else if (!isVertical() && View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(getTotalSize(), View.MeasureSpec.getSize(heightSpec));
        } else {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // In right-to-left mode a horizontal list mirrors itself with a negative scaleX.
        // getViewForIndex mirrors each child the same way, so child content is flipped back.
        if (!isVertical()) {
            float scale = Math.abs(moduleView.getScaleX());
            moduleView.setScaleX(ComponentTools.isRtl(moduleView) ? -scale : scale);
        }
        // Every child goes to scrap first, so the childPool in updateView starts empty here and
        // each view is fetched back from the recycler.
        detachAndScrapAttachedViews(recycler);
        updateView(recycler, state, 0);
        // During a pre-layout pass with an animator, the added indexes must survive for the
        // following real layout pass, which still needs them.
        if (!state.isPreLayout() || !hasItemAnimator()) {
            addedIndexes.clear();
        }
    }

    private void updateView(RecyclerView.Recycler recycler, RecyclerView.State state, int attempt) {
        // Maps adapter position to an attached child so children that stay visible are
        // repositioned instead of refetched; children being removed, with NO_POSITION, are left
        // out.
        SparseArray<View> childPool = new SparseArray<View>(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(getViewHolder(child).getAdapterPosition() != RecyclerView.NO_POSITION) childPool.put(getViewHolder(child).getAdapterPosition(), child);
        }

        // Keeps the target inside the item range. For example, 15 with 10 items becomes 9, and
        // with 0 items it becomes 0.
        if (pendingScrollIndex != null)
            pendingScrollIndex = Math.max(0, Math.min(pendingScrollIndex, state.getItemCount() - 1));

        // Old positions describe the layout before the change and new ones after it; without an
        // item animator the two stay identical.
        SparseArray<Rect> oldItemPositions = itemPositions.clone();
        SparseArray<Rect> newItemPositions = itemPositions.clone();
        firstVisibleIndex = 0;
        lastVisibleIndex = 0;
        int maxKnownEnd = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            Rect oldPosition = oldItemPositions.get(i);
            Rect newPosition = newItemPositions.get(i);
            View poolChild = childPool.get(i);
            // No cached rectangle yet: the view is fetched so its ModuleLayout can compute one,
            // and any pooled child is scrapped to be replaced.
            if (oldPosition == null) {
                if (poolChild != null) {
                    childPool.remove(i);
                    detachAndScrapView(poolChild, recycler);
                }
                View child = getViewForIndex(i, recycler);
                moduleLayouts.put(i, getModuleLayout(child));
                // A newly added item starts at the previous item's rectangle, or an empty
                // rectangle at index 0, so the animator can move it out from there.
                if (hasItemAnimator() && addedIndexes.contains(i)) {
                    oldPosition = (i == 0) ? new Rect() : oldItemPositions.get(i - 1);
                    newPosition = getModuleLayout(child).getViewPosition(child, i, newItemPositions, moduleLayouts, this);
                    newItemPositions.put(i, newPosition);
                    oldItemPositions.put(i, oldPosition);
                } else if (hasItemAnimator() && getLayoutParams(child).isItemRemoved()) {
                    newPosition = getModuleLayout(child).getViewPosition(child, i, newItemPositions, moduleLayouts, this);
                    oldItemPositions.put(i, (i == 0) ? new Rect() : oldItemPositions.get(i - 1));
                    newItemPositions.put(i, newPosition);
                    oldPosition = newPosition;
                } else {
                    oldPosition = getModuleLayout(child).getViewPosition(child, i, oldItemPositions, moduleLayouts, this);
                    newPosition = hasItemAnimator() ? getModuleLayout(child).getViewPosition(child, i, newItemPositions, moduleLayouts, this) : oldPosition;
                    oldItemPositions.put(i, oldPosition);
                    newItemPositions.put(i, newPosition);
                }
                // The rectangle stays cached even when the view is off-screen, so later passes can
                // skip recomputing it.
                if (!isPositionVisible(oldPosition)) {
                    removeAndRecycleView(child, recycler);
                } else {
                    addViewToPosition(child, newPosition);
                }
            } else if (isPositionVisible(oldPosition)) {
                if (poolChild == null) {
                    View child = getViewForIndex(i, recycler);
                    addViewToPosition(child, oldPosition);
                } else {
                    offsetView(poolChild, oldPosition);
                    // Detaching and reattaching appends the child to the end of the child list,
                    // after the views placed earlier in this pass.
                    detachView(poolChild);
                    attachView(poolChild);
                    childPool.remove(i);
                }
            }

            int position;
            // Pre-layout tracks where items were and the real pass tracks where they end up, so
            // visibility indexes follow the matching set.
            if (state.isPreLayout()) {
                position = getRectScreenPosition(oldPosition);
            } else {
                position = getRectScreenPosition(newPosition);
            }
            // A negative result means the item lies wholly before the rendered area, so the first
            // visible index is at least the next one.
            if (position < 0) {
                firstVisibleIndex = i + 1;
            } else if (position == 0) {
                lastVisibleIndex = i;
            }
            // Walking stops at the first item past the rendered area; items after it get no
            // rectangle in this pass.
            if (position > 0 && (pendingScrollIndex == null || pendingScrollIndex <= i)) break;
            // Running sum of walked item extents along the axis; calculateTotalSize uses it to
            // average item sizes.
            maxKnownEnd += (isVertical ? oldPosition.bottom - oldPosition.top : oldPosition.right - oldPosition.left);
        }

        itemPositions = state.isPreLayout() ? oldItemPositions.clone() : newItemPositions.clone();
        int previousTotalSize = totalSize;
        totalSize = calculateTotalSize(state, maxKnownEnd);
        boolean totalSizeChanged = totalSize != previousTotalSize;
        // Notifies the listener when only the content size changed, so scrollbars and indicators
        // can follow without any scroll movement.
        if (totalSizeChanged && onScrollListener != null)
            onScrollListener.onScroll(scroll, firstVisibleIndex, lastVisibleIndex);

        if (pendingScrollIndex != null && itemPositions.get(pendingScrollIndex) != null) {
            Rect rect = itemPositions.get(pendingScrollIndex);
            // For example, a target whose rectangle starts at 480 yields a scroll offset of 481.
            int pendingScroll = (isVertical ? rect.top : rect.left) + 1;
            if (pendingScrollSmooth) {
                int diff = pendingScroll - scroll;
                if (isVertical) moduleView.smoothScrollBy(0, diff);
                else moduleView.smoothScrollBy(diff, 0);
            } else {
                scroll = pendingScroll;
            }
            pendingScrollIndex = null;
            pendingScrollSmooth = false;
        }

        // Pooled children that no item claimed in this pass are no longer needed and return to the
        // recycler.
        for (int i = 0; i < childPool.size(); i++) {
            removeAndRecycleView(childPool.valueAt(i), recycler);
        }

        if (attempt < MAX_CORRECTIONS) {
            boolean doItAgain = false;
            // A rerun is needed when totalSize crosses the viewport size in either direction, or
            // changes while staying below it. For example, with a 1000 px viewport, going from 900
            // to 1200 triggers it.
            if ((previousTotalSize <= getViewSize() && totalSize > getViewSize())
                    || (previousTotalSize > getViewSize() && totalSize <= getViewSize())
                    || (totalSize < getViewSize() && totalSize != previousTotalSize)) {
                doItAgain = true;
            }
            if (!state.isPreLayout() && doItAgain) {
                // Clearing the cache forces every rectangle to be recomputed against the new
                // totalSize, which layouts can read through LayoutState.
                itemPositions.clear();
            }

            // Content that fits resets the offset to 0, and an offset past the end is pulled back.
            // For example, with totalSize 3000, viewport 1000 and scroll 2500, the distance is
            // -500 and the offset becomes 2000.
            if (totalSize <= getViewSize() && scroll > 0) {
                corrigateScroll(recycler, state, -scroll, attempt);
            } else if (scroll > totalSize - getViewSize() && totalSize - getViewSize() >= 0) {
                corrigateScroll(recycler, state, (totalSize - getViewSize()) - scroll, attempt);
            } else if (!state.isPreLayout() && doItAgain) {
                updateView(recycler, state, attempt + 1);
            }
        }
    }

    /**
     * In a real pass this shifts the offset and reruns updateView with the same attempt. In
     * pre-layout it leaves the current children alone and only brings in earlier items.
     */
    private void corrigateScroll(RecyclerView.Recycler recycler, RecyclerView.State state, int distance, int attempt) {
        if (!state.isPreLayout()) {
            scroll += distance;
            updateView(recycler, state, attempt);
        } else {
            // Pre-layout children are matched by their old positions, because adapter positions
            // already reflect the change.
            SparseArray<View> oldPosMap = new SparseArray<View>(getChildCount());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                oldPosMap.put(getViewHolder(child).getOldPosition(), child);
            }
            scroll += distance;
            // Each earlier item that the shift brings into view is laid out at the new offset,
            // then moved back by the distance. The result is rect.top - oldScroll, so it first
            // appears where it was before the correction and the animator can slide it in.
            for (int i = 0; i < firstVisibleIndex; i++) {
                Rect rect = itemPositions.get(i);
                View child = oldPosMap.get(i);
                boolean childIsBeingRemoved = child != null && getViewHolder(child).getAdapterPosition() == RecyclerView.NO_POSITION;
                boolean inTheVisibleArea = rect != null && isPositionVisible(rect);
                if (!childIsBeingRemoved && inTheVisibleArea) {
                    View movedChild = getViewForIndex(i, recycler);
                    addViewToPosition(movedChild, rect);
                    if (isVertical) movedChild.offsetTopAndBottom(distance);
                    else movedChild.offsetLeftAndRight(distance);
                }
            }
        }
    }

    /**
     * Returns 0 with nothing cached. When the cache size equals the item count, it uses the last
     * item's rectangle end plus that layout's end padding and extraPaddingEnd. Otherwise it
     * extrapolates: with 10 items, 4 cached, the last ending at 800 and maxKnownEnd 600, the
     * result is 800 + 6 × 150 = 1700.
     */
    private int calculateTotalSize(RecyclerView.State state, int maxKnownEnd) {
        if (this.itemPositions.size() == 0) {
            return 0;
        } else if (state.getItemCount() == itemPositions.size()) {
            Context ctx = moduleView.getContext();
            ModuleLayout layout = moduleLayouts.get(state.getItemCount() - 1);
            Rect lastRect = itemPositions.get(state.getItemCount() - 1);
            int lastPadding = isVertical ? layout.getPaddingBottom(ctx) : layout.getPaddingEnd(ctx);
            int lastSize = (isVertical ? lastRect.bottom : lastRect.right) + lastPadding + extraPaddingEnd;
            return lastSize;
        } else {
            int maxRectEnd = isVertical ? itemPositions.valueAt(itemPositions.size() - 1).bottom : itemPositions.valueAt(itemPositions.size() - 1).right;
            return maxRectEnd + ((state.getItemCount() - itemPositions.size()) * (maxKnownEnd / itemPositions.size()));
        }
    }

    private void offsetView(View child, Rect rect) {
        // Converts the content rectangle to screen coordinates by subtracting scroll only along
        // the scroll axis.
        int left = isVertical ? rect.left : rect.left - scroll, right = isVertical ? rect.right : rect.right - scroll, top = isVertical ? rect.top - scroll : rect.top, bottom = isVertical ? rect.bottom - scroll : rect.bottom;
        if (isVertical) {
            // A full relayout is needed only when the cross-axis bounds or the size along the axis
            // changed; otherwise a cheaper offset along the axis is enough.
            if (child.getLeft() != left || child.getRight() != right || rect.height() != child.getHeight()) {
                layoutDecorated(child, left, top, right, bottom);
            } else {
                child.offsetTopAndBottom(top - child.getTop());
            }
        } else {
            if (child.getTop() != top || child.getBottom() != bottom || rect.width() != child.getWidth()) {
                layoutDecorated(child, left, top, right, bottom);
            } else {
                child.offsetLeftAndRight(left - child.getLeft());
            }
        }
    }

    private View getViewForIndex(int index, RecyclerView.Recycler recycler) {
        View child = recycler.getViewForPosition(index);
        if (!isVertical()) {
            float scale = Math.abs(child.getScaleX());
            child.setScaleX(ComponentTools.isRtl(moduleView) ? -scale : scale);
        }
        ViewCompat.setLayoutDirection(child, ViewCompat.getLayoutDirection(moduleView));
        // The desired size is written into the layout params before measuring, so
        // measureChildWithMargins already uses it.
        Size size = getModuleLayout(child).getDesiredViewSize(child, index, this);
        if (size != null) {
            if (size.width != null) child.getLayoutParams().width = size.width;
            if (size.height != null) child.getLayoutParams().height = size.height;
        }
        measureChildWithMargins(child, 0, 0);
        // Checkable children are synced with the view's checked state on every fetch, because a
        // recycled view may carry another item's state.
        if (child instanceof Checkable) {
            boolean isChecked = moduleView.isModuleChecked(getModule(child));
            ((Checkable) child).setChecked(isChecked);
            child.setSelected(isChecked);
        }
        if (!child.isClickable() && moduleView.getOnModuleClickListener() != null) child.setClickable(true);
        return child;
    }

    private void addViewToPosition(View child, Rect rect) {
        addView(child);
        int left = isVertical ? rect.left : rect.left - scroll;
        int top = isVertical ? rect.top - scroll : rect.top;
        int right = isVertical ? rect.right : rect.right - scroll;
        int bottom = isVertical ? rect.bottom - scroll : rect.bottom;
        layoutDecorated(child, left, top, right, bottom);
        // The first placement after a bind notifies the module once that the view is measured,
        // then resets the flag so later passes skip it.
        if ((Boolean) child.getTag(R.id.bound)) {
            getModule(child).onViewMeasured(getViewHolder(child));
            child.setTag(R.id.bound, false);
        }
    }

    /**
     * Records the target and forces a data-changed pass. That clears the caches, and updateView
     * then keeps walking until the target has a rectangle and scrolls by the difference.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        pendingScrollIndex = position;
        pendingScrollSmooth = true;
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void scrollToPosition(int position) {
        // Same as the smooth variant, but the offset jumps straight to the target during
        // updateView.
        pendingScrollIndex = position;
        moduleView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Returns -1 before, 1 after, or 0 inside the rendered area. For example, with scroll 1000,
     * viewport 800 and margin 200, a rectangle ending at 790 gives -1 and one starting at 2001
     * gives 1.
     */
    private int getRectScreenPosition(Rect rect) {
        int rectTop = isVertical ? rect.top : rect.left;
        int rectBottom = isVertical ? rect.bottom : rect.right;

        if (rectBottom < scroll - extraRenderedArea) return -1;
        else if (rectTop > scroll + getViewSize() + extraRenderedArea) return 1;
        else return 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    private int scrollBy(int by, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // While ModuleView reports an animation, the fling is stopped and the full distance is
        // reported as consumed without moving.
        if (moduleView.isAnimating()) {
            moduleView.stopScroll();
            return by;
        }
        int scrollBy;
        // Clamps the requested distance to the content. For example, with totalSize 3000, viewport
        // 1000, scroll 1900 and by 300, the offset would pass 2000, so only 100 is applied.
        if (totalSize <= getViewSize()) {
            scrollBy = -scroll;
        } else if (scroll + by < 0) {
            scrollBy = -scroll;
        } else if (scroll + by > totalSize - getViewSize()) {
            scrollBy = totalSize - getViewSize() - scroll;
        } else {
            scrollBy = by;
        }
        scroll += scrollBy;

        updateView(recycler, state, 0);
        // Here the listener hears movement in either direction.
        if (onScrollListener != null && scrollBy != 0)
            onScrollListener.onScroll(scroll, firstVisibleIndex, lastVisibleIndex);

        // Reporting the full distance as consumed keeps the edge effect from showing
        switch (moduleView.getOverScrollMode()) {
            case View.OVER_SCROLL_NEVER:
                return by;
            case View.OVER_SCROLL_IF_CONTENT_SCROLLS:
                return totalSize > getViewSize() ? scrollBy : by;
            case View.OVER_SCROLL_ALWAYS:
                return scrollBy;
        }
        // Any other mode is handled the same as OVER_SCROLL_IF_CONTENT_SCROLLS.
        return totalSize > getViewSize() ? scrollBy : by;
    }

    /**
     * Scrollbar values: extent is the viewport, offset is scroll, and range is totalSize, which is
     * an estimate until every item has been laid out.
     */
    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return scroll;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return totalSize;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return scroll;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return totalSize;
    }

    /**
     * Sets the offset without clamping or requesting a layout; the correction in updateView clamps
     * it on the next pass.
     */
    public void scrollTo(int scroll) {
        this.scroll = scroll;
    }

    /**
     * Unlike scrollToPosition, this only records the target and leaves triggering a layout to the
     * caller.
     */
    public void scrollToIndex(int index) {
        this.pendingScrollIndex = index;
    }

    private RecyclerView.LayoutParams getLayoutParams(View child) {
        return (RecyclerView.LayoutParams)child.getLayoutParams();
    }

    /**
     * These helpers read objects stored in view tags under fixed ids; the casts fail if a
     * different type is stored there.
     */
    private Module getModule(View child) {
        return (Module)child.getTag(R.id.module);
    }

    private ModuleLayout getModuleLayout(View child) {
        return (ModuleLayout)child.getTag(R.id.modulelayout);
    }

    private ModuleAdapter.ViewHolderBase getViewHolder(View child) {
        return (ModuleAdapter.ViewHolderBase)child.getTag(R.id.viewholder);
    }

    private boolean isPositionVisible(Rect rect) {
        return getRectScreenPosition(rect) == 0;
    }

    /**
     * Whether old and new positions are tracked separately for animations depends on this.
     */
    private boolean hasItemAnimator() {
        return moduleView.getItemAnimator() != null;
    }

    private int getDisplayRotation() {
        return ((WindowManager)moduleView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        Rect modifiedRect = new Rect(0, 0, child.getWidth(), child.getHeight());
        if(isVertical) {
            int extra = (getHeight() - child.getHeight()) / 2;
            modifiedRect.top -= Math.min(extra, child.getTop() + scroll);
            modifiedRect.bottom += Math.min(extra, totalSize - (child.getBottom() + scroll));
        } else {
            int extra = (getWidth() - child.getWidth()) / 2;
            modifiedRect.left -= Math.min(extra, child.getLeft() + scroll);
            modifiedRect.right += Math.min(extra, totalSize - (child.getRight() + scroll));
        }
        return super.requestChildRectangleOnScreen(parent, child, modifiedRect, immediate, focusedChildVisible);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Saves the first visible index next to the pixel offset, because the offset is reused
        // only if the rotation still matches.
        Bundle info = new Bundle();
        info.putInt(STATE_DISPLAY_ROTATION, displayRotation);
        info.putInt(STATE_SCROLL, getScroll());
        info.putInt(STATE_FIRST_VISIBLE_INDEX, getFirstVisibleIndex());
        info.putInt(STATE_EXTRA_PADDING_START, extraPaddingStart);
        info.putInt(STATE_EXTRA_PADDING_END, extraPaddingEnd);
        return info;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Bundle info = (Bundle)state;
        extraPaddingStart = info.getInt(STATE_EXTRA_PADDING_START);
        extraPaddingEnd = info.getInt(STATE_EXTRA_PADDING_END);
        // With a different rotation, pixel offsets may not map to the same content, so the list
        // returns to the saved first visible index instead.
        if (info.getInt(STATE_DISPLAY_ROTATION) == getDisplayRotation())
            scrollTo(info.getInt(STATE_SCROLL));
        else
            scrollToIndex(info.getInt(STATE_FIRST_VISIBLE_INDEX));
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return true;
    }
}
