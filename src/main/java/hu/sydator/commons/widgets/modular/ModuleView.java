/*
 * A RecyclerView that reads its orientation, extra paddings, rendered area and choice mode from
 * XML and builds its own ModuleLayoutManager from them. Taps are caught by a GestureDetector fed
 * in dispatchTouchEvent, mapped to the child under the finger, and then to its module and adapter
 * position through the view tags ModuleAdapter sets while binding. Depending on the choice mode, a
 * tap replaces or toggles the checked set, which is pushed to Checkable children, before the click
 * listener hears of it. The padding setters rebuild the layout only when the value changes.
 */
package hu.sydator.commons.widgets.modular;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import androidx.recyclerview.widget.RecyclerView;

import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView showing the modules of a {@link ModuleAdapter}, placed by a
 * {@link ModuleLayoutManager}. XML attributes (styleable ModuleView): orientation
 * (horizontal/vertical), extra_padding_start/end and extra_rendered_area (dimensions),
 * choiceMode (none/singleChoice/multiChoice: a tap checks the module) and view_cache_size.
 */
public class ModuleView extends RecyclerView {

    /**
     * These are the values of the choiceMode attribute; onTap tests only SINGLE and MULTIPLE, so
     * any other value behaves like CHOICE_MODE_NONE.
     */
    public static final int CHOICE_MODE_NONE = 0;
    public static final int CHOICE_MODE_SINGLE = 1;
    public static final int CHOICE_MODE_MULTIPLE = 2;

    /**
     * What module layouts know of the view while placing modules.
     */
    public interface LayoutState {
        boolean isVertical();

        /**
         * Size of the view along the scroll axis.
         */
        int getViewSize();

        int getTotalSize();

        int getExtraPaddingStart();

        int getExtraPaddingEnd();
    }

    public interface OnScrollListener {
        void onScroll(int scroll, int firstVisibleIndex, int lastVisibleIndex);
    }

    /**
     * Hears taps on modules, also on those whose views handle clicks themselves.
     */
    public interface OnModuleClickListener {
        void onModuleClick(Module module, int position);
    }

    private final boolean isVertical;
    private final ModuleLayoutManager moduleLayoutManager;
    private final int choiceMode;
    /**
     * Checked modules are held apart from their views so the state outlives recycled holders;
     * updateCheckedViews copies it onto the children present at that moment.
     */
    private final Set<Module> checkedModules = new HashSet<>();
    private OnModuleClickListener onModuleClickListener;
    private final GestureDetector gestureDetector;

    public ModuleView(Context context) {
        this(context, null);
    }

    public ModuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ModuleView, defStyle, 0);
        // An orientation of 1, which is also the default, means vertical; any other value gives a
        // horizontal view.
        isVertical = a.getInt(R.styleable.ModuleView_orientation, 1) == 1;
        int extraPaddingStart = a.getDimensionPixelSize(R.styleable.ModuleView_extra_padding_start, 0);
        int extraPaddingEnd = a.getDimensionPixelSize(R.styleable.ModuleView_extra_padding_end, 0);
        int extraRenderedArea = a.getDimensionPixelSize(R.styleable.ModuleView_extra_rendered_area, 0);
        choiceMode = a.getInt(R.styleable.ModuleView_choiceMode, CHOICE_MODE_NONE);
        // Only an explicit view_cache_size changes the cache size; without the attribute, the
        // RecyclerView keeps its own default.
        if (a.hasValue(R.styleable.ModuleView_view_cache_size)) {
            setItemViewCacheSize(a.getInt(R.styleable.ModuleView_view_cache_size, 2));
        }
        a.recycle();
        // The paddings and rendered area read above reach only the layout manager; later changes
        // go through setExtraPaddingStart and setExtraPaddingEnd.
        moduleLayoutManager = new ModuleLayoutManager(this, isVertical, extraPaddingStart, extraPaddingEnd, extraRenderedArea);
        setLayoutManager(moduleLayoutManager);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(findChildViewUnder(e.getX(), e.getY()));
                // dispatchTouchEvent ignores the detector's result, so the event reaches the
                // children whatever this returns.
                return false;
            }
        });
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setExtraPaddingStart(int extraPaddingStart) {
        // Equal values return early, so no needless full rebind happens.
        if (extraPaddingStart == moduleLayoutManager.getExtraPaddingStart()) return;
        moduleLayoutManager.setExtraPaddingStart(extraPaddingStart);
        relayout();
    }

    public void setExtraPaddingEnd(int extraPaddingEnd) {
        if (extraPaddingEnd == moduleLayoutManager.getExtraPaddingEnd()) return;
        moduleLayoutManager.setExtraPaddingEnd(extraPaddingEnd);
        relayout();
    }

    public void setOnModuleClickListener(OnModuleClickListener onModuleClickListener) {
        this.onModuleClickListener = onModuleClickListener;
    }

    public OnModuleClickListener getOnModuleClickListener() {
        return onModuleClickListener;
    }

    /**
     * Checks this module only (null: none) and updates the checkable views shown.
     */
    public void setCheckedModule(Module module) {
        // Clearing first makes this single-choice: even in multi-choice mode, it drops every other
        // checked module.
        checkedModules.clear();
        if (module != null) checkedModules.add(module);
        updateCheckedViews();
    }

    public boolean isModuleChecked(Module module) {
        return checkedModules.contains(module);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Taps are watched here, before the children, so a child's own click listener does not
        // hide them.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private void onTap(View child) {
        // Taps are ignored when nothing is under the finger or the child has no holder tag, which
        // ModuleAdapter sets only on binding.
        if (child == null || !(child.getTag(R.id.viewholder) instanceof ModuleAdapter.ViewHolderBase)) return;
        Module module = (Module) child.getTag(R.id.module);
        int position = ((ModuleAdapter.ViewHolderBase) child.getTag(R.id.viewholder)).getAdapterPosition();
        // A holder whose item was just removed or not yet laid out reports NO_POSITION, so the tap
        // is dropped rather than checking or reporting a stale module.
        if (position == NO_POSITION) return;
        if (choiceMode == CHOICE_MODE_SINGLE) {
            setCheckedModule(module);
        } else if (choiceMode == CHOICE_MODE_MULTIPLE) {
            // remove returns false when the module was not checked, so this one line toggles it.
            if (!checkedModules.remove(module)) checkedModules.add(module);
            updateCheckedViews();
        }
        // The listener runs after the checked state has changed, so isModuleChecked already gives
        // the new state.
        if (onModuleClickListener != null) onModuleClickListener.onModuleClick(module, position);
    }

    /**
     * Only Checkable children are touched; selected mirrors checked so drawables keyed on
     * state_selected follow as well.
     */
    private void updateCheckedViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                boolean checked = isModuleChecked((Module) child.getTag(R.id.module));
                ((Checkable) child).setChecked(checked);
                child.setSelected(checked);
            }
        }
    }

    private void relayout() {
        // Positions the layout manager cached depend on the paddings.
        if (getAdapter() != null) getAdapter().notifyDataSetChanged();
        else requestLayout();
    }
}
