/*
 * Lays out a ModuleView at exactly 300 by 1000 pixels and checks several behaviours. Modules
 * sharing one GridModuleLayout instance are placed as a single grid between full-width rows. A row
 * after the grid starts below its tallest cell. onViewMeasured runs once per bind rather than once
 * per layout pass. A tap reaches the module click listener even when the item view has its own
 * click listener.
 */
package hu.sydator.commons.widgets.modular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;
import hu.sydator.commons.widgets.modular.layouts.GridModuleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModuleViewTest {

    /**
     * Exact specs fix the width at 300 on every pass, which makes the grid cell widths
     * predictable. The same helper is reused to run a second layout pass.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 1000);
    }

    /**
     * Matches children by identity on the R.id.module tag. It fails the test if no child view was
     * made for the module.
     */
    private static View viewOf(ModuleView moduleView, Module module) {
        for (int i = 0; i < moduleView.getChildCount(); i++) {
            if (moduleView.getChildAt(i).getTag(R.id.module) == module) return moduleView.getChildAt(i);
        }
        throw new AssertionError("no view for module");
    }

    private static Rect rect(View view) {
        return new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    @Test
    public void modulesSharingOneGridLayoutFormOneGridAndTheBoundTagFiresOnce() {
        // Two fixed columns give each cell 300 / 2 = 150 pixels of width.
        GridModuleLayout grid = new GridModuleLayout().setFixedColumnCount(2);
        TestModules.Text title = new TestModules.Text("title");
        TestModules.Text[] cells = {new TestModules.Text("1"), new TestModules.Text("2"), new TestModules.Text("3")};
        TestModules.Text tail = new TestModules.Text("tail");
        ModuleAdapter adapter = new ModuleAdapter();
        adapter.addModule(title);
        // setModuleLayout returns the module, and all three cells share the same grid instance,
        // which makes them one grid.
        for (TestModules.Text cell : cells) adapter.addModule(cell.setModuleLayout(grid));
        adapter.addModule(tail);
        ModuleView moduleView = new ModuleView(RuntimeEnvironment.getApplication());
        moduleView.setAdapter(adapter);
        layout(moduleView);

        // The title's height serves as the row unit, because every module here uses the same
        // one-line layout.
        int h = viewOf(moduleView, title).getHeight();
        assertTrue(h > 0);
        assertEquals(new Rect(0, 0, 300, h), rect(viewOf(moduleView, title)));
        assertEquals(new Rect(0, h, 150, 2 * h), rect(viewOf(moduleView, cells[0])));
        assertEquals(new Rect(150, h, 300, 2 * h), rect(viewOf(moduleView, cells[1])));
        // The third cell wraps to the left column of a second grid row at 2h. That row's right
        // half stays empty.
        assertEquals(new Rect(0, 2 * h, 150, 3 * h), rect(viewOf(moduleView, cells[2])));
        // The tail starts at 3h across the full width, after the half-filled last grid row.
        assertEquals(new Rect(0, 3 * h, 300, 4 * h), rect(viewOf(moduleView, tail)));

        // onViewMeasured runs once per bind, and the bound tag is then a false Boolean.
        assertEquals(1, cells[1].measuredCount);
        assertEquals(Boolean.FALSE, viewOf(moduleView, cells[1]).getTag(R.id.bound));
        // A second layout pass with nothing rebound must not call onViewMeasured again.
        layout(moduleView);
        assertEquals(1, cells[1].measuredCount);
        // Position 2 is cells[1] (title 0, cells[0] 1, cells[1] 2), so its rebind raises the count
        // to 2.
        adapter.notifyItemChanged(2);
        layout(moduleView);
        assertEquals(2, cells[1].measuredCount);
    }

    @Test
    public void aBlockAfterAGridStartsBelowTheTallestCellOfItsLastRow() {
        GridModuleLayout grid = new GridModuleLayout().setFixedColumnCount(2);
        // The first cell holds five lines of text and the second one line, so the grid row's
        // height depends on which cell sets it.
        TestModules.Text tall = new TestModules.Text("3\n3\n3\n3\n3"), last = new TestModules.Text("4");
        TestModules.Text tail = new TestModules.Text("tail");
        ModuleAdapter adapter = new ModuleAdapter();
        adapter.addModule(tall.setModuleLayout(grid));
        adapter.addModule(last.setModuleLayout(grid));
        adapter.addModule(tail);
        ModuleView moduleView = new ModuleView(RuntimeEnvironment.getApplication());
        moduleView.setAdapter(adapter);
        layout(moduleView);

        assertTrue(viewOf(moduleView, tall).getHeight() > viewOf(moduleView, last).getHeight());
        // The tail meets the tall cell's bottom, so the row takes the tallest cell's height rather
        // than the last cell's.
        assertEquals(viewOf(moduleView, tall).getBottom(), viewOf(moduleView, tail).getTop());
    }

    @Test
    public void tapReachesTheModuleClickListenerEvenWhenTheViewHandlesClicks() {
        // An array lets the anonymous listener record the module and position while the local
        // itself stays final.
        final Object[] clicked = new Object[2];
        TestModules.Text first = new TestModules.Text("first"), second = new TestModules.Text("second");
        ModuleAdapter adapter = new ModuleAdapter();
        adapter.addModules(Arrays.asList(first, second));
        ModuleView moduleView = new ModuleView(RuntimeEnvironment.getApplication());
        moduleView.setAdapter(adapter);
        moduleView.setOnModuleClickListener(new ModuleView.OnModuleClickListener() {
            @Override
            public void onModuleClick(Module module, int position) {
                clicked[0] = module;
                clicked[1] = position;
            }
        });
        layout(moduleView);
        View secondView = viewOf(moduleView, second);
        // The view's own click listener would normally consume the tap. The test expects the
        // module listener to fire anyway.
        secondView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        long now = SystemClock.uptimeMillis();
        // Aims 10 pixels inside the second view's top-left corner. The point is in the parent's
        // coordinates, which dispatchTouchEvent on moduleView expects.
        float x = secondView.getLeft() + 10, y = secondView.getTop() + 10;
        moduleView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down and up events are 50 ms apart at the same point, which counts as a tap rather
        // than a long press.
        moduleView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        assertSame(second, clicked[0]);
        // Position 1 is the second module's index in the adapter.
        assertEquals(1, clicked[1]);
    }
}
