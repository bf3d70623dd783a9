package com.alberix.pyoneplay.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Left page: at position -1 it shifts right by 0.2 of its width, so it lags the swipe. Right page:
 * at 0.5 it moves 0.05 of its width and scales to 1.1, and at 1 it reaches 0.1 and 1.2.
 */
public class ZoomPageTransformer implements ViewPager.PageTransformer{
    @Override
    public void transformPage(View page, float position) {
        float transX = 0;
        float scale = 1;
        // Pages beyond one width either side get zero translation and unit scale.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
        } else if (position <= 0) { // [-1,0]
            transX = (page.getWidth() * position) * -0.2f;
        } else if (position <= 1) { // (0,1]
            transX = (page.getWidth() * position) * 0.1f;//slide

            scale = 1 + (0.2f * position);//zoom
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
        }

        page.setTranslationX(transX);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
