/*
 * Checks the request-level rules behind browsing, using the test server's request log read through
 * AppTestSupport.admin("requests"). It covers AppUtils' deep-link URL and id parsing, the exact
 * search call, and the replay endpoint for each tab and genre choice. The tests reuse
 * BrowseJobsTest's helpers for starting and tapping. The start already makes CMS calls, so the
 * tests compare only the calls made after a recorded count, or just the latest call.
 */
package com.alberix.pyoneplay.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.alberix.pyoneplay.AppTestSupport;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.activities.SearchPage;
import com.alberix.pyoneplay.utils.AppUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rules the browse screens rest on: deep-link parsing, the search request, and the replay
 * query built from tab and genre.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** Paths (with query) of the web CMS calls the server has seen. */
    private static List<String> cmsCalls() throws Exception {
        List<String> out = new ArrayList<>();
        // Only entries whose path starts with /webcms/ are kept, without that prefix; the query
        // follows a "?" unless it is JSON null, so path /webcms/search with query keyword=x gives
        // "search?keyword=x".
        for (JsonElement e : JsonParser.parseString(AppTestSupport.admin("requests")).getAsJsonArray()) {
            String path = e.getAsJsonObject().get("path").getAsString();
            JsonElement query = e.getAsJsonObject().get("query");
            if (path.startsWith("/webcms/")) {
                out.add(path.substring("/webcms/".length()) + (query.isJsonNull() ? "" : "?" + query.getAsString()));
            }
        }
        return out;
    }

    private static String[] deepLink(String url) {
        // A bare Activity is built but never set up, only to carry the intent that AppUtils reads;
        // a null url gives an intent with no data.
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, url == null ? null : Uri.parse(url))).get();
        return new String[]{AppUtils.getUrlFromDeepLinkUrl(activity), AppUtils.getIdFromDeepLinkUrl(activity)};
    }

    @Test
    public void deepLinkIdIsTheLastPathSegmentOrTheTargetUrlsLast() {
        // For a plain path the id is its last segment.
        assertEquals("101", deepLink("http://127.0.0.1:18765/web/tvshows/101")[1]);
        // With a target_url parameter the returned URL holds the target decoded, and the id is the
        // last segment of that target.
        String[] target = deepLink("http://127.0.0.1:18765/open/?target_url=http%3A%2F%2F127.0.0.1%2Fweb%2Fvideo%2Fec1001");
        assertEquals("http://127.0.0.1:18765/open/?target_url=http://127.0.0.1/web/video/ec1001", target[0]);
        assertEquals("ec1001", target[1]);
        // A path ending in a slash gives an empty id, and a missing link gives an empty URL and an
        // empty id.
        assertEquals("", deepLink("http://127.0.0.1:18765/web/")[1]);
        assertEquals("", deepLink(null)[0]);
        assertEquals("", deepLink(null)[1]);
    }

    @Test
    public void searchSendsTheTrimmedKeywordEncodedWithTheTabsType() throws Exception {
        MainActivity main = BrowseJobsTest.startMain(null);
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchPage search = BrowseJobsTest.open(SearchPage.class, shadowOf(main).getNextStartedActivity());
        EditText input = search.findViewById(R.id.searchInputEditText);
        // Calls made during the start are counted here so that only the search's own calls are
        // compared.
        int before = cmsCalls().size();

        // The keyword must reach the server trimmed, with the space encoded as %20 and the
        // ampersand as %26, along with byType=show.
        input.setText(" rock & roll ");
        search.searchClicked(input);
        // Waiting for the no-result text makes sure the search request has finished before the log
        // is read.
        BrowseJobsTest.awaitText(search.findViewById(R.id.moduleViewSearch), search.getString(R.string.noSearchFound));
        List<String> calls = cmsCalls();
        assertEquals(List.of("search?keyword=rock%20%26%20roll&byType=show"), calls.subList(before, calls.size()));
    }

    @Test
    public void replayQueryComesFromTheTabAndTheGenre() throws Exception {
        MainActivity main = BrowseJobsTest.startMain(null);
        View page = BrowseJobsTest.drawer(main, "Replay").getView();
        BrowseJobsTest.awaitText(page, "All genres");
        // Each step is a tab title or a genre index plus the endpoint expected as the latest call;
        // the steps build on one another, so the tab choice keeps the earlier genre.
        String[][] steps = {{null, "1", "category_shows/1"}, {"Channel One", null, "category_channel_shows/11/1"},
                {null, "0", "show_by_channel/11"}};
        for (String[] step : steps) {
            if (step[0] != null) {
                BrowseJobsTest.selectTab(page, step[0]);
            } else {
                page.findViewById(R.id.genreClickEventLinearLayout).performClick();
                shadowOf((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.genresListView))
                        .performItemClick(Integer.parseInt(step[1]));
            }
            // Only the latest call is compared; a failure reading the log is rethrown as an
            // AssertionError, which fails the test.
            AppTestSupport.await(() -> {
                try {
                    List<String> calls = cmsCalls();
                    return calls.get(calls.size() - 1).equals(step[2]);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
        // The unfiltered all-shows call must appear somewhere in the log for this test.
        assertTrue(cmsCalls().contains("all_shows"));
    }
}
