/*
 * Measures the aspect-aware image view and frame layout to check the side derived from the aspect.
 * It also drives a LoopedCirclePageIndicator attached to a 300-page ViewPager to check that its
 * dot follows the pager position modulo the real page count.
 */
package hu.sydator.commons.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetsTest {

    @Test
    public void aspectAwareViewsDeriveTheAdjustedSide() {
        Context context = RuntimeEnvironment.getApplication();
        AspectAwareImageView image = new AspectAwareImageView(context);
        image.setAspect(2f);
        image.setAdjust(AspectAwareImageView.Adjust.HEIGHT);
        image.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With aspect 2 and HEIGHT adjusted, the exact 300 px width gives 300 / 2 = 150 for the
        // height.
        assertEquals(150, image.getMeasuredHeight());

        AspectAwareFrameLayout frame = new AspectAwareFrameLayout(context);
        frame.setAspect(2f);
        frame.setAdjust(AspectAwareFrameLayout.Adjust.WIDTH);
        frame.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // With WIDTH adjusted, the exact 100 px height gives 100 * 2 = 200 for the width; the
        // UNSPECIFIED spec on that side leaves it free to be derived.
        assertEquals(200, frame.getMeasuredWidth());
    }

    @Test
    public void loopedIndicatorMarksThePagerPositionModuloTheRealCount() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 300;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        LoopedCirclePageIndicator indicator = new LoopedCirclePageIndicator(context);
        indicator.setViewPager(pager);
        indicator.setRealCount(3);

        indicator.setCurrentItem(151);
        assertEquals(151, pager.getCurrentItem());
        // 151 % 3 = 1 here, and 155 % 3 = 2 after the scroll below.
        assertEquals(1, indicator.getCurrentDot());
        indicator.onPageScrolled(155, 0f, 0);
        assertEquals(2, indicator.getCurrentDot());
    }
}
