/*
 * Fade and bounce helpers built on each view's ViewPropertyAnimator, plus a scroll-driven
 * parallax. Every animation first clears the listener and cancels whatever is running on the view,
 * then applies a fixed duration and interpolator. The show and hide helpers add the alpha target
 * and set visibility before or after the fade.
 */
package com.alberix.pyoneplay.utils;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;

import androidx.core.view.ViewCompat;

import com.alberix.pyoneplay.R;

public class AnimationUtils {
    public static final int ANIMATION_DURATION = 300;
    public static final int ANIMATION_DURATION_BOUNCE = 600;

    public static ViewPropertyAnimator animateShow(final View view) {
        view.setVisibility(View.VISIBLE);
        // Starting from alpha 0 makes the fade run in full even if the view was already visible.
        view.setAlpha(0);
        return animate(view).alpha(1);
    }

    public static ViewPropertyAnimator animateGone(View view) {
        return animateHide(view, View.GONE);
    }

    public static ViewPropertyAnimator animateInvisible(View view) {
        return animateHide(view, View.INVISIBLE);
    }

    public static ViewPropertyAnimator animateHide(final View view, final int hiddenVisiblility) {
        view.setAlpha(1);
        ViewPropertyAnimator viewPropertyAnimator = animate(view).alpha(0);
        viewPropertyAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) 
            {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility changes only once the fade ends. The listener then detaches itself,
                // because later animate() calls on this view return the same animator.
                view.setVisibility(hiddenVisiblility);
                viewPropertyAnimator.setListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) 
            {
            }

            @Override

            public void onAnimationRepeat(Animator animation) 
            {
            }
        });
        return viewPropertyAnimator;
    }

    public static ViewPropertyAnimator animate(View view) {
        // Removing the listener before cancel keeps a pending hide callback from firing and hiding
        // a view that is about to be shown.
        view.animate().setListener(null).cancel();
        return view.animate()
                .setDuration(ANIMATION_DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public static ViewPropertyAnimator animateBounce(View view) {
        view.animate().setListener(null).cancel();
        return view.animate()
                .setDuration(ANIMATION_DURATION_BOUNCE)
                .setInterpolator(new BounceInterpolator());
    }

    public static void setParallax(View base, View thingToMove, float multiplyThis) {
        ViewTreeObserver.OnScrollChangedListener listener = () -> {
            // Reads the base view's Y position: with a multiplier of 0.5, a base at y 100 moves
            // the other view to a translation of -50.
            float scrollY = base.getY();
            ViewCompat.setTranslationY(thingToMove, -scrollY * multiplyThis);
        };
        // Any listener stored under the parallax tag is removed first, so repeated calls don't
        // stack; a multiplier of 0 only removes.
        base.getViewTreeObserver().removeOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) base.getTag(R.id.parallax));
        if (multiplyThis != 0) {
            base.setTag(R.id.parallax, listener);
            base.getViewTreeObserver().addOnScrollChangedListener(listener);
        }
    }
}
