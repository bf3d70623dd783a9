/*
 * Checks CmsUtils on a flat array of entries that refer to each other by _meta id. getIdList
 * collects the ids found under a given key, and unwrapIds replaces id references with the
 * referenced entries so that Gson can read the result as a Menu. The menu items mi1 and mi2 list
 * each other, which tests that the cycle is cut.
 */
package hu.sydator.commons.service.vikimap.implementation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import hu.sydator.commons.service.vikimap.model.Menu;
import hu.sydator.commons.service.vikimap.model.MenuItem;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A menu whose items, pages and containers are id references resolves into the menu models.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CmsUtilsTest {

    @Test
    public void inlinesReferencesAtEveryLevelAndDropsCycles() throws Exception {
        JSONArray entries = new JSONArray("["
                + "{\"_meta\":{\"id\":\"menu\"},\"items\":[\"mi1\"]},"
                + "{\"_meta\":{\"id\":\"mi1\"},\"title\":\"Home\",\"page\":\"p1\",\"menuitems\":[\"mi2\"]},"
                + "{\"_meta\":{\"id\":\"mi2\"},\"title\":\"Sub\",\"menuitems\":[\"mi1\"]},"
                + "{\"_meta\":{\"id\":\"p1\"},\"containers\":[\"c1\"]},"
                + "{\"_meta\":{\"id\":\"c1\"},\"items\":[\"i1\"]},"
                + "{\"_meta\":{\"id\":\"i1\"},\"title\":\"Show\"}]");

        // Only mi1 and i1 appear: menu and c1 are the two entries with an items array, while
        // menuitems and containers are different keys.
        assertEquals(Arrays.asList("mi1", "i1"), CmsUtils.getIdList(entries, "items"));
        JSONObject resolved = CmsUtils.unwrapIds(entries.getJSONObject(0), entries, null);
        Menu menu = new Gson().fromJson(resolved.toString(), Menu.class);

        MenuItem home = menu.getItems().get(0);
        assertEquals("Show", home.getPage().getContainers().get(0).getItems().get(0).getTitle());
        assertEquals("Sub", home.getMenuItems().get(0).getTitle());
        // mi2 refers back to mi1, which is already being resolved, so that reference is dropped
        // and mi2's own menu item list is empty.
        assertTrue(home.getMenuItems().get(0).getMenuItems().isEmpty());
    }
}
