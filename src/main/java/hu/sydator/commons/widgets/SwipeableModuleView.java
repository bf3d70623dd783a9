package hu.sydator.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import hu.sydator.commons.widgets.modular.ModuleView;

/**
 * A SwipeableModuleView is a {@link ModuleView} with the possibility to enable swipe actions on its rows.
 * It has all the functionalities and benefits of a {@link ModuleView}, plus you can use <b>swipe left</b>
 * actions.
 * <br>
 * <i>Note that the implementation is equal to {@link ItemTouchHelper}, so you can use the
 * {@link SwipeableModuleView#prepareSwipeModuleView(ItemTouchHelper.SimpleCallback)} to prepare the view.</i>
 * <br>
 * Call {@link SwipeableModuleView#prepareSwipeModuleView(SwipeCallback, int, Drawable, float, int)} to
 * prepare your view and use a simple implementation. This way you specify the actions triggered when
 * swiping the row, in your callback implementation.<br>
 * For further customization don't hesitate to use your own {@link ItemTouchHelper.SimpleCallback} and
 * prepare the view using {@link SwipeableModuleView#prepareSwipeModuleView(ItemTouchHelper.SimpleCallback)}.
 *
 */
public class SwipeableModuleView extends ModuleView {

    /**
     * The row moves 1/5 of the parent width
     */
    public static final int AT_BEGINNING = 0;
    /**
     * The row moves 1/2 of the parent width (position = 0.5)
     */
    public static final int AT_MIDDLE = 1;
    /**
     * The row moves and stops at 80 percent of the parent width
     */
    public static final int AT_END = 2;
    /**
     * The row moves and stops at 99 percent of the parent width
     */
    public static final int AT_NEVER_END =3;

    private boolean isItemDecorationSupported =  false;
    private ItemTouchHelper itemTouchHelper;

    public SwipeableModuleView(Context context) {
        super(context);
    }

    public SwipeableModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeableModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Initializes and attaches the ItemTouchHelper to the ModuleView
     *
     * @param listener Interface you need to implement to have your specific action triggered
     * @param backgroundColor Color applied when swiping the row
     * @param xMarkDrawable ClearIcon drawn when swiping the row. Can be null for not drawing any icon.
     * @param xMarkMargin Space between the end of the RecyclerItemView and the start of the crossMark
     * @param animationEnd Where to stop the animation. see the AT_ constants of this class.
     */
    public void prepareSwipeModuleView(SwipeCallback listener, @ColorInt int backgroundColor,
                                       Drawable xMarkDrawable, float xMarkMargin, int animationEnd) {
        // A color of 0 cannot be chosen; it is replaced by the platform's light background color.
        ItemTouchHelper.SimpleCallback callback = getDefaultCallback(listener,
                backgroundColor == 0 ? getResources().getColor(android.R.color.background_light) : backgroundColor,
                    xMarkDrawable,  xMarkMargin, animationEnd);
        prepareSwipeModuleView(callback);
    }

    /**
     * Initializes and attaches the ItemTouchHelper to the ModuleView
     *
     * @param simpleCallback Implementation of the callback from ItemTouchHelper
     */
    public void prepareSwipeModuleView(ItemTouchHelper.SimpleCallback simpleCallback) {
        // Reports enabled after every prepare call, including a reattach.
        this.isItemDecorationSupported = true;
        // The helper is created once. Later calls only reattach it, so a different callback passed
        // later is not used.
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(simpleCallback);
            itemTouchHelper.attachToRecyclerView(this);
        } else {
            itemTouchHelper.attachToRecyclerView(this);
        }
    }

    /**
     * You can enable or disable anytime you want with this method, the swiping action. It should be
     * called after having prepared this ModuleView previously.
     *
     * @param shouldBeEnabled whether swiping should be enabled
     */
    public void enableSwipe(Boolean shouldBeEnabled) {
        if (itemTouchHelper == null) {
            throw new UnsupportedOperationException("Must have your SwipeableModuleView "
                    + "already prepared.");
        }

        // A null argument fails on unboxing here.
        this.isItemDecorationSupported = shouldBeEnabled;
        if(shouldBeEnabled) {
            itemTouchHelper.attachToRecyclerView(this);
        } else {
            // Attaching to null detaches the helper; the same helper is reattached when swipe is
            // enabled again.
            itemTouchHelper.attachToRecyclerView(null);
        }
    }

    /**
     * Easy way to know the swipe action is already prepared and has been enabled.
     *
     * @return The swipe module view has already been prepared and enabled
     */
    public boolean isSwipeEnabled() {
        return isItemDecorationSupported;
    }

    private ItemTouchHelper.SimpleCallback getDefaultCallback(
            final SwipeCallback listener,
            @ColorInt final int backgroundColor,
            final Drawable xMarkDrawable,
            final float margin,
            final int animationEnd) {
        // No drag directions and only LEFT as the swipe direction.
        return new ItemTouchHelper.SimpleCallback( 0, ItemTouchHelper.LEFT) {

            // we want to cache these and not allocate anything repeatedly in the onChildDraw method
            private Drawable background;
            private Drawable xMark;
            private int xMarkMargin;
            private boolean initiated;
            // One value shared by every row this callback draws, not tracked per row.
            private float lastDx = 0;

            private void init() {
                background = new ColorDrawable(backgroundColor);
                xMark = xMarkDrawable;
                // A fractional margin is truncated, so 8.7 becomes 8.
                xMarkMargin = (int) margin;
                initiated = true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                  RecyclerView.ViewHolder target) {
                // With no drag directions, a drag is not expected to start. If one does, it fails
                // here.
                throw new UnsupportedOperationException(
                        "ModuleView does not support drag and drop action");
            }

            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                // Without a listener, a completed swipe triggers no action.
                if(listener != null) {
                    listener.onSwipeAction(viewHolder);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // Rows without an adapter position get no background, icon or translation in this
                // frame.
                if(viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }

                // Built on the first draw and reused on every later frame, so nothing is allocated
                // per frame.
                if(!initiated) {
                    init();
                }
                /*
                 * Draw the swipe background
                 */
                background.setBounds(itemView.getRight() + (int)dX, itemView.getTop(),
                        itemView.getRight(), itemView.getBottom());
                // The strip runs from the row's shifted right edge to its original right edge.
                // With right 1000 and dX -300 it covers 700 to 1000.
                background.draw(c);

                if(xMark != null) {
                    /*
                     * Draw the X mark
                     */
                    int itemHeight = itemView.getBottom() - itemView.getTop();
                    int intrinsicWidth = xMark.getIntrinsicWidth();
                    int intrinsicHeight = xMark.getIntrinsicHeight();

                    // The icon is anchored to the row's right edge and centered vertically. With a
                    // row height of 100 and an icon height of 24, its top is 38 below the row top.
                    int xMarkLeft = itemView.getRight() - xMarkMargin - intrinsicWidth;
                    int xMarkRight = itemView.getRight() - xMarkMargin;
                    int xMarkTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    int xMarkBottom = xMarkTop + intrinsicHeight;
                    xMark.setBounds(xMarkLeft, xMarkTop, xMarkRight, xMarkBottom);

                    xMark.draw(c);
                }

                /*
                 * STOP DRAWING AT LIMIT ANIMATION END:
                 * And then:
                 * Set the ItemView translation to limit animation end.
                 * So it will look like if itemAnimator is stopped at desired position.
                 */
                int limit;
                // Limits are negative because only left swipes are allowed. For a width of 1000:
                // AT_BEGINNING gives -200, AT_MIDDLE -500, AT_END -800 and AT_NEVER_END -990. Any
                // other value behaves like AT_MIDDLE.
                switch (animationEnd) {
                    case AT_BEGINNING: {
                        limit = -(int)(itemView.getWidth()*0.2);
                    } break;
                    case AT_MIDDLE: {
                        limit = -(itemView.getWidth()/2);
                    } break;
                    case AT_END: {
                        limit = -(int)(itemView.getWidth()*0.8);
                    } break;
                    case AT_NEVER_END: {
                        limit = (int)-(itemView.getWidth()*0.99);
                    } break;
                    default: {
                        /* default behavior is stop at middle*/
                        limit = -(itemView.getWidth()/2);
                    } break;
                }

                // Past the limit super.onChildDraw is skipped, so the row keeps its last
                // translation and lastDx is not updated. This is what stops the row at the limit
                // while the helper's dX keeps moving towards the full width.
                if(dX < limit) {
                    // avoid drawing
                    return;
                } else {
                    // once released, keep the row at the limit while it keeps moving out
                    super.onChildDraw(c, recyclerView, viewHolder,
                            (isCurrentlyActive || !(lastDx > dX))? dX : limit, dY,
                                actionState, isCurrentlyActive);
                    // Only frames that were actually drawn update lastDx.
                    lastDx = dX;
                }
            }
        };
    }

    public interface SwipeCallback {
        void onSwipeAction(RecyclerView.ViewHolder viewHolder);
    }
}
