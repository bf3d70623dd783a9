package hu.sydator.commons.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View and context helpers.
 */
public class ComponentTools {

    private ComponentTools() {
    }

    /**
     * Tints the platform's overscroll glow and edge drawables. Their loaded state is shared by the
     * whole process, so every scrolling view uses the color. Platforms without these drawables are
     * left unchanged.
     */
    public static void setOverscrollColor(Context context, int color) {
        for (String name : new String[]{"overscroll_glow", "overscroll_edge"}) {
            int id = context.getResources().getIdentifier(name, "drawable", "android");
            if (id != 0) {
                Drawable drawable = context.getResources().getDrawable(id, context.getTheme());
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public static boolean isRtl(View view) {
        return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * @return the activity the context is or wraps, or null when there is none
     */
    public static Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Runs action now if the view has been measured, otherwise once, after the next layout that
     * gives it a size.
     */
    public static void measureAndRun(final View view, final Runnable action) {
        if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    action.run();
                }
            }
        });
    }
}
