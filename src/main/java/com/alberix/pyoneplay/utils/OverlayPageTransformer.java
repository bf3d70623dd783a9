/*
 * Pager transformer that shows or hides an overlay image, kept in each page's tag, according to
 * the page's position. It then resets translation and scale, so pages slide without any effect. At
 * position exactly 0 the overlay's visibility is left unchanged. At every other position the
 * overlay is shown, except in (0,1], where it is hidden.
 */
package com.alberix.pyoneplay.utils;

import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alberix.pyoneplay.R;

import hu.sydator.commons.widgets.AspectAwareImageView;

public class OverlayPageTransformer implements ViewPager.PageTransformer{
    @Override
    public void transformPage(View page, float position) {
        // Each page must carry an AspectAwareImageView under this tag id; a missing tag makes the
        // setVisibility calls below throw a NullPointerException.
        final AspectAwareImageView overlayImage = (AspectAwareImageView) page.getTag(R.id.heroBannerOverlayImageViewId);
        if(position != 0){
            overlayImage.setVisibility(View.VISIBLE);
        }
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            Log.d("POSITION WAY OFF LEFT","pos"+position);
        } else if (position <= 0) { // [-1,0]
            Log.d("POSITION LEFT","pos"+position);
        } else if (position <= 1) { // (0,1]
            overlayImage.setVisibility(View.GONE);
            Log.d("POSITION RIGHT","pos"+position);
        } else { // (1,+Infinity]
            Log.d("POSITION WAY OFF RIGHT","pos"+position);
        }

        page.setTranslationX(0);
        page.setScaleX(1);
        page.setScaleY(1);
    }
}
