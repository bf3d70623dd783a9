/*
 * Walks the browse screens from a real start under Robolectric, reaching each screen the way a
 * user would: opening the drawer, touching the list row that shows a given text, picking tabs by
 * title, and following the intents an activity recorded. The static helpers are package-visible
 * and BrowseRulesTest reuses them. texts() flattens a view tree into its visible strings plus the
 * card names held by module adapters (through label()). row() scrolls a RecyclerView until such a
 * text appears, and tap()/tapView() send a synthetic down/up pair at the row's centre. Started
 * activities are only recorded, so open() checks the recorded intent's target and builds that
 * activity from it.
 */
package com.alberix.pyoneplay.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alberix.pyoneplay.AppTestSupport;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.ChannelDetailActivity;
import com.alberix.pyoneplay.activities.EpisodeDetailsActivity;
import com.alberix.pyoneplay.activities.LiveTvActivity;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.activities.SearchPage;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;
import com.alberix.pyoneplay.activities.SplashActivity;
import com.alberix.pyoneplay.activities.WebViewActivity;
import com.alberix.pyoneplay.fragments.CategoryFragment;
import com.alberix.pyoneplay.fragments.FaqHelpFragment;
import com.alberix.pyoneplay.fragments.LiveTvFragment;
import com.alberix.pyoneplay.fragments.epg.EpgFragment;
import com.alberix.pyoneplay.fragments.ReplayFragment;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItemModule;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesListModule;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesVideoRailModule;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The browse jobs as a user meets them from the program's start: categories, search, show
 * details, replay, live channels, help, web pages, a channel's page and deep links.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test starts from a running test server and a fresh start of the program.
        AppTestSupport.server();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** Splash (with an optional deep link) followed to the main screen. */
    static MainActivity startMain(Uri deepLink) {
        // The link always travels in a VIEW intent; with a null link the intent carries no data,
        // which the tests use as a plain start.
        return AppTestSupport.startMain(new Intent(Intent.ACTION_VIEW, deepLink)).get();
    }

    static ViewGroup menu(MainActivity main) {
        ((DrawerLayout) main.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        return main.findViewById(R.id.moduleViewMenu);
    }

    static <A extends Activity> A open(Class<A> type, Intent intent) {
        // This fails when the recorded intent targets another activity; the intent must name an
        // explicit component, or getComponent() returns null and throws here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Texts shown under the view, and the names of the cards of a module list. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Only visible TextViews count, and their text is trimmed, so padding spaces do not affect
        // a match.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString().trim());
        }
        // Image-only cards show no text, so card names are taken from the adapter for every
        // position, including rows not on screen; label() may add null for other module kinds.
        if (view instanceof ModuleView) {
            ModuleAdapter adapter = (ModuleAdapter) ((ModuleView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                out.add(label(adapter.getModule(i)));
            }
        }
        // A module list is also a ViewGroup, so the texts of its laid-out children are added after
        // the adapter labels, and the result can hold the same string twice.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The name on an image-only card. */
    static String label(Module module) {
        // Only the three card module types carry an item; any other module yields null.
        MyItem item = module instanceof NewSeriesListModule ? ((NewSeriesListModule) module).getItem()
                : module instanceof MyItemModule ? ((MyItemModule) module).getItem()
                : module instanceof NewSeriesVideoRailModule ? ((NewSeriesVideoRailModule) module).getItem() : null;
        // The name wins over the title: an item with a null name and the title "Cooking Time"
        // gives "Cooking Time", and with both null the result is null.
        return item == null ? null : item.getName() != null ? item.getName() : item.getTitle();
    }

    static void awaitText(View root, String text) {
        AppTestSupport.await(() -> texts(root).contains(text));
    }

    /** The row of the module list that shows the text, scrolled to. */
    static View row(ViewGroup list, String text) {
        // A one-element array lets the lambda hand the found row back out.
        View[] row = new View[1];
        AppTestSupport.await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // A child with no bound adapter position gets -1, so the card-name check is
                // skipped for it.
                int position = ((RecyclerView) list).getChildAdapterPosition(child);
                // A row matches either by a visible text inside it or by the card name at its
                // adapter position; the && binds tighter, so the position test guards only the
                // label lookup.
                if (texts(child).contains(text) || position >= 0
                        && text.equals(label(((ModuleAdapter) ((RecyclerView) list).getAdapter()).getModule(position)))) {
                    row[0] = child;
                    return true;
                }
            }
            // If no laid-out child matches, the list scrolls 200 pixels and the check reports
            // false, so the next try sees newly bound rows.
            list.scrollBy(0, 200);
            return false;
        });
        return row[0];
    }

    static void tap(ViewGroup list, String text) {
        tapView(list, row(list, text));
    }

    static void tapView(ViewGroup list, View child) {
        // getLeft and getTop are relative to the parent list, so x and y give the child's centre
        // in the list's coordinates, where the touch events are dispatched.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down and up come 50 ms apart at the same point, well inside the platform's
        // long-press timeout, so the list sees a plain tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the main looper runs the click work the touch posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static TabLayout tabs(View root) {
        // The search is depth-first and returns the first TabLayout found, or null when the tree
        // has none.
        if (root instanceof TabLayout) {
            return (TabLayout) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TabLayout found = tabs(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> tabTitles(View root) {
        List<String> out = new ArrayList<>();
        TabLayout tabLayout = tabs(root);
        // When there is no TabLayout the list is empty, so a wait on the titles keeps trying
        // instead of throwing.
        for (int i = 0; tabLayout != null && i < tabLayout.getTabCount(); i++) {
            // String.valueOf turns a tab with no text into "null" instead of throwing.
            out.add(String.valueOf(tabLayout.getTabAt(i).getText()));
        }
        return out;
    }

    static void selectTab(View root, String title) {
        // The test waits for the tab to exist, then selects it by its index in the title list;
        // both lists come from the same TabLayout, so the indexes line up.
        AppTestSupport.await(() -> tabTitles(root).contains(title));
        tabs(root).getTabAt(tabTitles(root).indexOf(title)).select();
    }

    static Fragment drawer(MainActivity main, String title) {
        tap(menu(main), title);
        // The wait ends when the toolbar shows the entry's title or when the toolbar title is
        // hidden, so pages that hide it also pass; the fragment in the content frame is returned
        // either way.
        AppTestSupport.await(() -> title.equals(((TextView) main.findViewById(R.id.toolbar_title)).getText().toString())
                || main.findViewById(R.id.toolbar_title).getVisibility() != View.VISIBLE);
        return main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
    }

    @Test
    public void categoryFromTheDrawerShowsItsShowsAndOpensOne() {
        MainActivity main = startMain(null);
        tap(menu(main), "Entertainment");
        // The category page loads after the tap, so the test waits for the content frame to hold a
        // CategoryFragment before reading its list.
        AppTestSupport.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent) instanceof CategoryFragment);
        ViewGroup grid = main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent).getView().findViewById(R.id.moduleView);
        awaitText(grid, "Evening Talk");
        assertTrue(texts(grid).contains("Cooking Time"));
        // The category lists only its own shows, so a show from elsewhere must be absent.
        assertFalse(texts(grid).contains("Morning News"));

        tap(grid, "Cooking Time");
        // Tapping a show card records a start of the series details page, which open() builds from
        // that intent.
        SeriesDetailsActivity details = open(SeriesDetailsActivity.class, shadowOf(main).getNextStartedActivity());
        awaitText(details.findViewById(R.id.toolbar), "Cooking Time");
    }

    @Test
    public void searchFindsShowsAndVideosByKeyword() {
        MainActivity main = startMain(null);
        shadowOf(main).clickMenuItem(R.id.action_search);
        SearchPage search = open(SearchPage.class, shadowOf(main).getNextStartedActivity());
        View results = search.findViewById(R.id.moduleViewSearch);
        EditText input = search.findViewById(R.id.searchInputEditText);

        // A keyword of only spaces gives the empty-keyword toast instead of a search.
        input.setText("  ");
        search.searchClicked(input);
        assertEquals(search.getString(R.string.searchEmptyKeywordError), ShadowToast.getTextOfLatestToast());

        input.setText("talk");
        search.searchClicked(input);
        awaitText(results, "Evening Talk");
        assertFalse(texts(results).contains("Morning News"));

        // Switching to the Videos tab repeats the same keyword against videos.
        selectTab(search.findViewById(R.id.moduleViewTabBar), "Videos");
        awaitText(results, "Evening Talk 2019-03-07, part 4");
        assertFalse(texts(results).contains("Morning News 2019-03-07, part 4"));

        input.setText("nothing like this");
        search.searchClicked(input);
        // A keyword with no match shows the no-result text inside the results list.
        awaitText(results, search.getString(R.string.noSearchFound));
    }

    @Test
    public void seriesDetailsShowDateTabsOrEpisodeSectionsAndOpenAnEpisode() {
        MainActivity from = startMain(null);
        // This starts the details page for show id "101" from the main screen, so the intent is
        // recorded on that activity.
        SeriesDetailsActivity.startActivity(from, "101");
        SeriesDetailsActivity tvShow = open(SeriesDetailsActivity.class, shadowOf(from).getNextStartedActivity());
        View page = tvShow.findViewById(R.id.moduleView);
        awaitText(page, "News of the day, every morning.");
        // Date tabs run newest first, with Related last, and the exact order is checked.
        AppTestSupport.await(() -> tabTitles(page).equals(List.of("Mar 07", "Mar 06", "Mar 05", "Mar 04", "Related")));
        awaitText(page, "Morning News 2019-03-07, part 4");
        selectTab(page, "Mar 05");
        awaitText(page, "Morning News 2019-03-05, part 2");
        // Picking an older date replaces the episode list instead of adding to it.
        assertFalse(texts(page).contains("Morning News 2019-03-07, part 4"));

        TextView seeMore = tvShow.findViewById(R.id.seeMoreClicked);
        // See more toggles its own label on every click.
        seeMore.performClick();
        assertEquals("See less", seeMore.getText().toString());
        seeMore.performClick();
        assertEquals("See more", seeMore.getText().toString());

        SeriesDetailsActivity.startActivity(from, "201");
        SeriesDetailsActivity drama = open(SeriesDetailsActivity.class, shadowOf(from).getNextStartedActivity());
        View dramaPage = drama.findViewById(R.id.moduleView);
        // Episodes 5-6 have no videos yet, so they get no tab.
        AppTestSupport.await(() -> tabTitles(dramaPage).equals(List.of("Episodes 1-2", "Episodes 3-4", "Related")));
        selectTab(dramaPage, "Episodes 3-4");
        // The episode row is found by its card name, then its inner rail layout is clicked, which
        // starts the episode page with that video's embed code.
        row((ViewGroup) dramaPage, "Golden River Episode 3").findViewById(R.id.newRailRelativeLayout1).performClick();
        Intent episode = shadowOf(drama).getNextStartedActivity();
        assertEquals(EpisodeDetailsActivity.class.getName(), episode.getComponent().getClassName());
        assertEquals("ec1015", episode.getStringExtra("embedCode"));
    }

    @Test
    public void replayHasChannelTabsAndTheGenreDialogFiltersTheShows() {
        MainActivity main = startMain(null);
        ReplayFragment replay = (ReplayFragment) drawer(main, "Replay");
        View page = replay.getView();
        // Replay shows an All tab followed by one tab per channel.
        AppTestSupport.await(() -> tabTitles(page).equals(List.of("All", "Channel One", "Channel Two")));
        awaitText(page, "All genres");

        selectTab(page, "Channel Two");
        ViewGroup results = page.findViewById(R.id.moduleViewReplay);
        awaitText(results, "Evening Talk");
        awaitText(results, "Golden River");

        // The genre area opens a dialog with a ListView; choosing item 3 must show Drama on the
        // page.
        page.findViewById(R.id.genreClickEventLinearLayout).performClick();
        ListView genres = ShadowDialog.getLatestDialog().findViewById(R.id.genresListView);
        shadowOf(genres).performItemClick(3);
        awaitText(page, "Drama");
        // The genre filter removes Evening Talk from the channel's shows and keeps Golden River.
        AppTestSupport.await(() -> !texts(results).contains("Evening Talk"));
        awaitText(results, "Golden River");
    }

    @Test
    public void liveTvListShowsTheLivesAndATileOpensLiveTv() {
        MainActivity main = startMain(null);
        LiveTvFragment live = (LiveTvFragment) drawer(main, "Live TV");
        ViewGroup tiles = live.getView().findViewById(R.id.moduleViewLiveListing);
        // The live listing must lay out exactly two tiles; tapping the second one opens live TV
        // with its id.
        AppTestSupport.await(() -> tiles.getChildCount() == 2);

        tapView(tiles, tiles.getChildAt(1));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveTvActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("502", intent.getStringExtra("liveTvid"));
    }

    @Test
    public void tvGuidePageListsTheLiveChannels() {
        MainActivity main = startMain(null);
        // The TV Guide page uses the same listing view id as the live list.
        EpgFragment guide = (EpgFragment) drawer(main, "TV Guide");
        ViewGroup tiles = guide.getView().findViewById(R.id.moduleViewLiveListing);
        AppTestSupport.await(() -> tiles.getChildCount() == 2);
    }

    @Test
    public void helpListsTheQuestionsAndATapShowsTheAnswer() {
        MainActivity main = startMain(null);
        FaqHelpFragment faq = (FaqHelpFragment) drawer(main, "FAQ");
        ViewGroup list = faq.getView().findViewById(R.id.moduleView);
        awaitText(list, "How do I watch live TV?");
        awaitText(list, "How do I keep a show for later?");

        // Tapping a question expands its answer inside the same list.
        tap(list, "How do I keep a show for later?");
        awaitText(list, "Tap the heart on a show or video to add it to Favorites.");
    }

    @Test
    public void termsAndPrivacyOpenInTheWebPageScreen() {
        MainActivity main = startMain(null);
        ViewGroup menu = menu(main);
        // The legal pages are listed under More, which is tapped first.
        tap(menu, "More");
        String base = "http://127.0.0.1:18765/static/";
        String[][] pages = {{"Terms and Conditions", base + "terms.html"}, {"Privacy Policy", base + "privacy.html"}};
        // Each entry opens the web page screen with its own title in the toolbar and the matching
        // static page loaded in the WebView.
        for (String[] expected : pages) {
            tap(menu, expected[0]);
            WebViewActivity web = open(WebViewActivity.class, shadowOf(main).getNextStartedActivity());
            assertEquals(expected[0], ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
            assertEquals(expected[1], shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        }
    }

    @Test
    public void channelPageFromTheDrawerShowsTheChannelsShows() {
        MainActivity main = startMain(null);
        tap(menu(main), "Channel One");
        ChannelDetailActivity channel = open(ChannelDetailActivity.class, shadowOf(main).getNextStartedActivity());
        View page = channel.findViewById(R.id.moduleView);
        awaitText(channel.findViewById(R.id.toolbar), "Channel One");
        AppTestSupport.await(() -> tabTitles(page).equals(List.of("Shows", "Videos")));
        awaitText(page, "Morning News");
        awaitText(page, "Cooking Time");
        assertFalse(texts(page).contains("Evening Talk"));
    }

    @Test
    public void deepLinksOpenTheScreenForTheirId() {
        // Share links (under the metadata's webUrl) and bare section paths.
        String[][] links = {{"/web/drama/102", SeriesDetailsActivity.class.getName(), "extra_tvshowid", "102"},
                {"/tvshows/201", SeriesDetailsActivity.class.getName(), "extra_tvshowid", "201"},
                {"/web/livetv/501", LiveTvActivity.class.getName(), "liveTvid", "501"},
                {"/channel/12", ChannelDetailActivity.class.getName(), "channelId", "12"},
                {"/web/video/ec1003", EpisodeDetailsActivity.class.getName(), "embedCode", "ec1003"}};
        for (String[] link : links) {
            // Resolved through the manifest, as a browser opens the link.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18765" + link[0]))
                    .addCategory(Intent.CATEGORY_BROWSABLE);
            // resolveActivity matches the link against the manifest's intent filters; a null
            // result fails the assertion, with the link path as the message, before startMain is
            // reached.
            ResolveInfo app = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
            assertEquals(link[0], SplashActivity.class.getName(), app == null ? null : app.activityInfo.name);
            // With the resolved component set explicitly, the splash runs through to the main
            // screen, which then starts the screen for the link.
            MainActivity main = AppTestSupport.startMain(view.setClassName(app.activityInfo.packageName, app.activityInfo.name)).get();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Each row lists the path, the expected activity, the extra's key and the id that must
            // be under that key.
            assertEquals(link[1], intent.getComponent().getClassName());
            assertEquals(link[3], intent.getStringExtra(link[2]));
        }
    }
}
