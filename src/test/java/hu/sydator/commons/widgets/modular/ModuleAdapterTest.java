/*
 * Exercises ModuleAdapter's visible list. A filter hides modules and only takes effect again after
 * notifyFilteringChanged. Insertion next to a hidden module keeps the full order, tag removal
 * detaches modules, and an expandable group splices its sub-modules in right after itself.
 */
package hu.sydator.commons.widgets.modular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModuleAdapterTest {

    /**
     * Reads the module at each visible position, so it only works while every shown module is a
     * TestModules.Text.
     */
    private static List<String> texts(ModuleAdapter adapter) {
        String[] texts = new String[adapter.getItemCount()];
        for (int i = 0; i < texts.length; i++) texts[i] = ((TestModules.Text) adapter.getModule(i)).text;
        return Arrays.asList(texts);
    }

    @Test
    public void filterHidesModulesUntilRerunAndInsertsKeepOrder() {
        // Mutable set captured by the filter. Changing it changes what the filter answers on its
        // next call.
        final Set<String> hidden = new HashSet<>(Arrays.asList("b"));
        ModuleAdapter adapter = new ModuleAdapter();
        adapter.setFilter(new ModuleAdapter.Filter() {
            @Override
            public boolean isModuleAllowed(Module module) {
                return !hidden.contains(((TestModules.Text) module).text);
            }
        });
        TestModules.Text a = new TestModules.Text("a"), b = new TestModules.Text("b"), c = new TestModules.Text("c");
        adapter.addModules(Arrays.asList(a, b, c));
        assertEquals(Arrays.asList("a", "c"), texts(adapter));
        // Indices count visible positions only: c is third in the full list but second once b is
        // hidden.
        assertEquals(1, adapter.getModuleIndex(c));

        // Inserting before a hidden module lands between the shown neighbours.
        adapter.insertBefore(b, new TestModules.Text("x"));
        // The full order is now a, x, b, c, and with b hidden the adapter shows a, x, c.
        assertEquals(Arrays.asList("a", "x", "c"), texts(adapter));

        hidden.clear();
        hidden.add("a");
        // Editing the set alone leaves the shown list unchanged until the filter is rerun.
        assertEquals(Arrays.asList("a", "x", "c"), texts(adapter));
        adapter.notifyFilteringChanged();
        // Rerunning filters the full order a, x, b, c without a, which gives x, b, c.
        assertEquals(Arrays.asList("x", "b", "c"), texts(adapter));
        // Hiding by filter keeps the module attached, unlike removeModules below.
        assertSame(adapter, a.getAttachedAdapter());
    }

    @Test
    public void removeModulesByTagDetachesEveryTaggedModule() {
        ModuleAdapter adapter = new ModuleAdapter();
        // setTag returns the module, so a tagged module can be built in one expression.
        Module a = new TestModules.Text("a").setTag("results");
        Module b = new TestModules.Text("b");
        Module c = new TestModules.Text("c").setTag("results");
        adapter.addModules(Arrays.asList(a, b, c));

        // Every module carrying the tag goes, both a and c, not just the first match.
        adapter.removeModules("results");

        assertEquals(Arrays.asList("b"), texts(adapter));
        // Removed modules are detached, so their attached adapter is null; the untagged b keeps
        // its adapter.
        assertNull(a.getAttachedAdapter());
        assertNull(c.getAttachedAdapter());
        assertSame(adapter, b.getAttachedAdapter());
    }

    @Test
    public void expandableModuleInsertsSubModulesAfterItselfAndRemovesThemOnCollapse() {
        ModuleAdapter adapter = new ModuleAdapter();
        // The group starts collapsed, so sub-modules added while it is closed are not in the
        // adapter yet.
        TestModules.Group group = new TestModules.Group();
        TestModules.Text loader = new TestModules.Text("loader");
        group.addSubModules(Arrays.<Module>asList(new TestModules.Text("s1"), loader));
        TestModules.Text after = new TestModules.Text("after");
        adapter.addModules(Arrays.asList(group, after));
        assertEquals(2, adapter.getItemCount());

        group.trigger();
        // Expanding inserts s1 and loader directly after the group: group 0, s1 1, loader 2, after
        // 3.
        assertEquals(4, adapter.getItemCount());
        assertEquals(1, adapter.getModuleIndex(group.getSubModules().get(0)));
        assertEquals(3, adapter.getModuleIndex(after));

        // A loader inside an open group replaces itself with what it loaded.
        group.insertBefore(loader, Arrays.<Module>asList(new TestModules.Text("s2")));
        group.removeSubModule(loader);
        // Inserting s2 before loader and then removing loader leaves group, s1, s2, after, which
        // puts s2 at position 2.
        assertEquals("s2", ((TestModules.Text) adapter.getModule(2)).text);
        assertEquals(2, group.getSubModules().size());

        group.trigger();
        // Collapsing removes both current sub-modules (s1, s2), so "after" moves back to position
        // 1.
        assertEquals(2, adapter.getItemCount());
        assertEquals(1, adapter.getModuleIndex(after));
    }
}
