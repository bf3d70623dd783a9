/*
 * Robolectric tests that turn CMS container JSON into modules through
 * ServiceHolder.vikimapModuleFactory, show them in a ModuleView on a Host activity, and run the
 * main looper until no LoadingModule is left in the adapter. Each test then reads the adapter's
 * modules, finds their bound views and holders by tag, taps one, and checks the intent the host
 * was asked to start. setUp must run first: it takes the shared server and caches AppgridMetadata
 * under "APPGRIDMETADATA", with the webcms address set to that server. The helpers chain in order:
 * show, then modules, then viewOf or holderOf, then started.
 */
package com.alberix.pyoneplay.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.alberix.pyoneplay.AppTestSupport;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.EpisodeDetailsActivity;
import com.alberix.pyoneplay.activities.LiveTvActivity;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;
import com.alberix.pyoneplay.fragments.FaqHelpFragment;
import com.alberix.pyoneplay.modules.modules.atomic.ItemModule;
import com.alberix.pyoneplay.modules.modules.atomic.TitleModule;
import com.alberix.pyoneplay.modules.modules.container.CarouselModule;
import com.alberix.pyoneplay.modules.modules.container.PagerModule;
import com.alberix.pyoneplay.modules.modules.loaders.LoadingModule;
import com.alberix.pyoneplay.modules.modules.menu.MenuGroupModule;
import com.alberix.pyoneplay.modules.viewholders.ViewHolderPager;
import com.alberix.pyoneplay.pyoneplayimplementations.Carousel_Wide_Adapter;
import com.alberix.pyoneplay.pyoneplayimplementations.CustomRailsModule;
import com.alberix.pyoneplay.pyoneplayimplementations.CustomRailsViewHolder;
import com.alberix.pyoneplay.pyoneplayimplementations.FaqListItemModule;
import com.alberix.pyoneplay.pyoneplayimplementations.FaqListItemViewHolderCard;
import com.alberix.pyoneplay.pyoneplayimplementations.ImageDimensions;
import com.alberix.pyoneplay.pyoneplayimplementations.LiveChannelModule;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItemModule;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesVideoRailModule;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.FavoriteClickInterface;
import com.alberix.pyoneplay.service.definition.OnFavoriteResult;
import com.alberix.pyoneplay.service.model.AppgridMetadata;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import hu.sydator.commons.cache.ObjectToFile;
import hu.sydator.commons.service.vikimap.model.Container;
import hu.sydator.commons.service.vikimap.model.MenuItem;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;
import hu.sydator.commons.widgets.modular.layouts.GridModuleLayout;
import server.LocalServer;

/**
 * Each CMS module type through the factory as ServiceHolder registers it: a container goes in,
 * its loader fetches from the local stand-in server, and the bound views and taps come out.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsModulesTest {

    /** A host screen: the card modules cast their context to FavoriteClickInterface. */
    public static class Host extends AppCompatActivity implements FavoriteClickInterface {
        /**
         * The callback does nothing and no test here calls it; the class only has to implement the
         * interface.
         */
        @Override
        public void favoriteClicked(MyItem clickedItem, View fav, boolean isFav, Object favContainer, OnFavoriteResult result,
                                    String containerTitle, String src2, String src3) {
        }
    }

    /**
     * The shared server; its baseUrl() is spliced into the cached metadata and into image and
     * query URLs.
     */
    private LocalServer server;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // The app's services keep the web CMS address they first see, so this is the server and
        // port that every app test uses.
        server = AppTestSupport.server();
        // setup() drives the activity through create, start and resume, so it can take content
        // views.
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Set after setup so views inflated later resolve AppTheme attributes.
        host.setTheme(R.style.AppTheme);
        // The webcms base URL is the server's /webcms/ path, which the paging test also spells out
        // in full. The colour config carries three list colours.
        ObjectToFile.write(host, new Vson().toGson().fromJson("{\"webcmsBaseUrl\":\"" + server.baseUrl() + "/webcms/\","
                + "\"webUrl\":\"http://web\",\"colorConfig\":{\"videoListTitleColor\":\"#212121\","
                + "\"videoListDescriptionBackground\":\"#FFFFFF\",\"videoListDurationBackground\":\"#000000\"}}",
                AppgridMetadata.class), "APPGRIDMETADATA");
    }

    @After
    public void tearDown() {
        // Resets the shared test state after each test.
        AppTestSupport.tearDown();
    }

    /**
     * Parses a container with a Gson built by Vson, the same way the tests build menus and
     * metadata.
     */
    private static Container container(String json) {
        return new Vson().toGson().fromJson(json, Container.class);
    }

    /**
     * Robolectric does not lay views out by itself, so this measures and places the view at
     * exactly 1080 by 20000 pixels. The tall height lets many rows be bound at once, which viewOf
     * needs because it searches only attached children.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** Shows the modules in a list on the host, and waits until every loader has been replaced. */
    private ModuleView show(List<Module> modules) throws InterruptedException {
        // The modules go into the adapter before the adapter is attached to the view.
        ModuleAdapter adapter = new ModuleAdapter();
        adapter.addModules(modules);
        ModuleView moduleView = new ModuleView(host);
        moduleView.setAdapter(adapter);
        host.setContentView(moduleView);
        // At most 200 rounds, each about 20 ms of real sleep (about 4 s in all), so loaders
        // running on other threads can finish. Each round lays out, which binds the rows currently
        // in the adapter, then runs pending main-looper work. The loop stops as soon as no
        // LoadingModule remains; if loaders are still there after 200 rounds, the list is returned
        // as it is.
        for (int round = 0; round < 200 && loading(adapter); round++) {
            layout(moduleView);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A final layout binds the modules that replaced the loaders in the last round.
        layout(moduleView);
        return moduleView;
    }

    /**
     * Wraps a single container's module in a list for the list form of show.
     */
    private ModuleView show(String containerJson) throws InterruptedException {
        List<Module> modules = new ArrayList<>();
        modules.add(ServiceHolder.vikimapModuleFactory.getModule(container(containerJson)));
        return show(modules);
    }

    /**
     * A linear scan that is true while any position still holds a LoadingModule.
     */
    private static boolean loading(ModuleAdapter adapter) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getModule(i) instanceof LoadingModule) return true;
        }
        return false;
    }

    /** The modules shown in a list, in order, with their bound views. */
    private static <M> List<M> modules(ModuleView moduleView, Class<M> type) {
        // isInstance also matches subclasses, and adapter order is kept. When nothing matches, the
        // list is empty and a caller's get(0) throws.
        List<M> found = new ArrayList<>();
        ModuleAdapter adapter = (ModuleAdapter) moduleView.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (type.isInstance(adapter.getModule(i))) found.add(type.cast(adapter.getModule(i)));
        }
        return found;
    }

    /**
     * Matches by identity (==) against the module tag of each attached child. A module whose row
     * is not bound throws an AssertionError naming it.
     */
    private static View viewOf(ModuleView moduleView, Module module) {
        for (int i = 0; i < moduleView.getChildCount(); i++) {
            View child = moduleView.getChildAt(i);
            if (child.getTag(hu.sydator.commons.widgets.modular.R.id.module) == module) return child;
        }
        throw new AssertionError("no view for " + module);
    }

    private static Object holderOf(ModuleView moduleView, Module module) {
        // Returns the holder stored under the viewholder tag; callers cast it to the holder type
        // they expect.
        return viewOf(moduleView, module).getTag(hu.sydator.commons.widgets.modular.R.id.viewholder);
    }

    private Intent started() {
        // Pops the next intent the host was asked to start; each call consumes one. If none was
        // started it returns null, and getComponent() then throws.
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void heroBannerLoopsAutoScrollsAndOpensTheTappedItem() throws Exception {
        // Two items, each with an image served by the local server: a drama-details item "a" with
        // actiondata 101, and a livetv-details item "b".
        ModuleView list = show("{\"title\":\"Hero\",\"template\":\"hero-banner\",\"items\":["
                + "{\"title\":\"a\",\"action\":\"drama-details\",\"actiondata\":\"101\",\"image\":[{\"fileUrl\":\"" + server.baseUrl() + "/static/red.png\"}]},"
                + "{\"title\":\"b\",\"action\":\"livetv-details\",\"actiondata\":\"7\",\"image\":[{\"fileUrl\":\"" + server.baseUrl() + "/static/blue.png\"}]}]}");
        // The first PagerModule's holder gives access to the banner frame and its ViewPager.
        ViewHolderPager pager = (ViewHolderPager) holderOf(list, modules(list, PagerModule.class).get(0));
        // The banner's height follows its width by the hero aspect.
        assertEquals(Math.round(pager.aspectAwareFrameLayout.getWidth() / ImageDimensions.Hero_Banner_Mobile), pager.aspectAwareFrameLayout.getHeight());

        // The adapter has 1000 pages for two items, and the pager starts at 500, mid-way, so it
        // can scroll a long way in both directions. Page 500 shows item "a", as the tap below
        // proves.
        assertEquals(1000, pager.viewPager.getAdapter().getCount());
        assertEquals(500, pager.viewPager.getCurrentItem());
        // Four seconds of looper time bring exactly one auto-advance, from page 500 to 501.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertEquals(501, pager.viewPager.getCurrentItem());

        // The pager keeps neighbouring pages as children, so only the page tagged with position
        // 500 gets the tap on its image.
        for (int i = 0; i < pager.viewPager.getChildCount(); i++) {
            View page = pager.viewPager.getChildAt(i);
            if (Integer.valueOf(500).equals(page.getTag(R.id.position))) page.findViewById(R.id.imageView).performClick();
        }
        Intent intent = started();
        // The drama-details action opens SeriesDetailsActivity and passes actiondata "101" as
        // extra_tvshowid.
        assertEquals(SeriesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("extra_tvshowid"));
    }

    /**
     * The "large" qualifier picks tablet-size resources.
     */
    @Test
    @Config(qualifiers = "large")
    public void gridBannerOnTabletOpensTheSeriesOfTheTappedCard() throws Exception {
        // The query is relative, so the loader resolves it against the cached webcms base URL.
        ModuleView list = show("{\"title\":\"Drama Grid\",\"template\":\"grid-banner\",\"query\":\"all_shows?showType=drama\","
                + "\"type\":\"series\",\"displaytext\":\"Dramas\"}");
        // Exactly one title row heads the grid.
        assertEquals(1, modules(list, TitleModule.class).size());
        CarouselModule carousel = modules(list, CarouselModule.class).get(0);
        // The carousel's bound view holds its own ModuleView, which is searched with the same
        // helpers.
        ModuleView rail = viewOf(list, carousel).findViewById(R.id.moduleView);
        MyItemModule card = modules(rail, MyItemModule.class).get(0);

        viewOf(rail, card).performClick();

        Intent intent = started();
        assertEquals(SeriesDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The show id must match and also be non-null (next line), so a null == null match cannot
        // pass.
        assertEquals(card.getItem().getShow_id(), intent.getStringExtra("extra_tvshowid"));
        assertNotNull(card.getItem().getShow_id());
    }

    @Test
    public void wideCarouselShowsVideosAndOpensTheEpisode() throws Exception {
        // pageSize=6 in the query sets the count checked below.
        ModuleView list = show("{\"title\":\"Latest\",\"template\":\"carousel-wide\",\"query\":\"videos?sort=latest&pageSize=6\","
                + "\"type\":\"video\",\"displaytext\":\"Latest Videos\"}");
        CarouselModule carousel = modules(list, CarouselModule.class).get(0);
        ModuleView rail = viewOf(list, carousel).findViewById(R.id.moduleView);
        List<Carousel_Wide_Adapter> tiles = modules(rail, Carousel_Wide_Adapter.class);
        // One wide tile for each of the 6 videos requested.
        assertEquals(6, tiles.size());

        viewOf(rail, tiles.get(0)).performClick();

        Intent intent = started();
        assertEquals(EpisodeDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // A tapped video opens the episode page with an embedCode extra.
        assertNotNull(intent.getStringExtra("embedCode"));
    }

    @Test
    public void seriesVideoRailHeadsTheFirstCardAndEndsWithWatchMore() throws Exception {
        // These rail cards sit in the outer list rather than in a nested rail.
        ModuleView list = show("{\"title\":\"Rail\",\"template\":\"series-video-rail\",\"query\":\"show_videos/101?pageSize=5\","
                + "\"type\":\"series-video\",\"backgroundColor\":\"#123456\"}");
        List<CustomRailsModule> cards = modules(list, CustomRailsModule.class);
        // More than one card is needed so that first and last are different holders.
        assertTrue(cards.size() > 1);
        CustomRailsViewHolder first = (CustomRailsViewHolder) holderOf(list, cards.get(0));
        CustomRailsViewHolder last = (CustomRailsViewHolder) holderOf(list, cards.get(cards.size() - 1));
        // Only the first card shows the header, and only the last shows the watch-more link.
        assertEquals(View.VISIBLE, first.headerImageLinearLayout.getVisibility());
        assertEquals(View.VISIBLE, last.watchMoreLinearLayoutParent.getVisibility());

        // The tap goes on the card's inner layout, not on the row view.
        first.newRailRelativeLayout1.performClick();

        assertEquals(EpisodeDetailsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void videoListShowsOneCardPerVideo() throws Exception {
        ModuleView list = show("{\"title\":\"Popular\",\"template\":\"video-list\",\"query\":\"videos?sort=popular&pageSize=5\","
                + "\"type\":\"series-video\",\"displaytext\":\"Popular\"}");

        // One card for each of the 5 videos requested by pageSize=5.
        assertEquals(5, modules(list, NewSeriesVideoRailModule.class).size());
    }

    @Test
    public void liveChannelTileOpensTheLiveStreamById() throws Exception {
        // Channel tiles come out directly in the outer list.
        ModuleView list = show("{\"title\":\"Live\",\"template\":\"carousel-link\",\"query\":\"lives\",\"type\":\"channel\"}");
        LiveChannelModule tile = modules(list, LiveChannelModule.class).get(0);

        viewOf(list, tile).performClick();

        Intent intent = started();
        assertEquals(LiveTvActivity.class.getName(), intent.getComponent().getClassName());
        // The live page gets a liveTvid extra.
        assertNotNull(intent.getStringExtra("liveTvid"));
    }

    @Test
    public void faqRowTogglesItsAnswer() throws Exception {
        ModuleView list = show("{\"title\":\"FAQ list\",\"template\":\"faq\",\"query\":\"faq\",\"type\":\"faq\"}");
        // The second row (index 1) is used.
        FaqListItemModule row = modules(list, FaqListItemModule.class).get(1);

        // A tap stores the row's id in the static FaqHelpFragment.selectedItemId, which is state
        // shared across the process. The answer's visibility is only applied on bind, so the list
        // is notified and laid out again before the check.
        viewOf(list, row).performClick();
        list.getAdapter().notifyDataSetChanged();
        layout(list);
        assertEquals(row.getItem().getId(), FaqHelpFragment.selectedItemId);
        assertEquals(View.VISIBLE, ((FaqListItemViewHolderCard) holderOf(list, row)).llfaqDescription.getVisibility());

        // A second tap on the same row clears the selection, and after a rebind the answer is
        // GONE.
        viewOf(list, row).performClick();
        list.getAdapter().notifyDataSetChanged();
        layout(list);
        assertEquals(View.GONE, ((FaqListItemViewHolderCard) holderOf(list, row)).llfaqDescription.getVisibility());
    }

    @Test
    public void pagingListLoadsTheNextPageAtTheEnd() throws Exception {
        // Here the query is a full URL with pageSize=4. Source and origin name the series page.
        Container paging = container("{\"title\":\"Videos\",\"template\":\"videos_paging\",\"type\":\"video\","
                + "\"source\":\"SeriesDetailsActivity\",\"originClass\":\"SeriesDetailsActivity\",\"query\":\"" + server.baseUrl() + "/webcms/videos?pageSize=4\"}");
        List<Module> modules = new ArrayList<>();
        modules.add(ServiceHolder.vikimapModuleFactory.getModule(paging));

        // The list form of show keeps looping while the end-of-list loader is present.
        ModuleView list = show(modules);

        // One page has 4 videos, so more than 4 cards means at least one more page was fetched
        // during show's rounds.
        assertTrue(modules(list, NewSeriesVideoRailModule.class).size() > 4);
    }

    @Test
    public void itemCarouselAndGridShowTheirItems() throws Exception {
        // The same two items are shared by all four containers.
        String items = "\"items\":[{\"title\":\"a\",\"displaytext\":\"A\",\"action\":\"play\",\"actiondata\":\"1\"},"
                + "{\"title\":\"b\",\"displaytext\":\"B\",\"action\":\"play\",\"actiondata\":\"2\"}]";
        List<Module> modules = new ArrayList<>();
        modules.add(ServiceHolder.vikimapModuleFactory.getModule(container("{\"title\":\"c\",\"template\":\"carousel\"," + items + "}")));
        modules.add(ServiceHolder.vikimapModuleFactory.getModule(container("{\"title\":\"g\",\"template\":\"grid\"," + items + "}")));
        // A video list and a grid banner without a query show their own items too.
        modules.add(ServiceHolder.vikimapModuleFactory.getModule(container("{\"title\":\"v\",\"template\":\"video-list\"," + items + "}")));
        modules.add(ServiceHolder.vikimapModuleFactory.getModule(container("{\"title\":\"gb\",\"template\":\"grid-banner\"," + items + "}")));

        ModuleView list = show(modules);

        List<ItemModule> cards = modules(list, ItemModule.class);
        // Four containers with two items each give 8 ItemModules, all in the outer list.
        assertEquals(8, cards.size());
        // Cards 2 and 3 must share one GridModuleLayout instance (identity, not equality), so they
        // are laid out as one grid.
        assertTrue(cards.get(2).getModuleLayout() instanceof GridModuleLayout);
        assertTrue(cards.get(2).getModuleLayout() == cards.get(3).getModuleLayout());
    }

    @Test
    public void menuGroupExpandsAndCollapses() throws Exception {
        // One group "G" with two items, "A" and "B", each pointing to a page with no containers.
        List<MenuItem> menu = new Vson().toGson().fromJson("[{\"title\":\"G\",\"displaytext\":\"G\",\"menuitems\":["
                + "{\"title\":\"A\",\"displaytext\":\"A\",\"page\":{\"template\":\"x\",\"containers\":[]}},"
                + "{\"title\":\"B\",\"displaytext\":\"B\",\"page\":{\"template\":\"x\",\"containers\":[]}}]}]",
                new TypeToken<List<MenuItem>>() { }.getType());
        // getModules takes the menu items; the first argument is passed as null.
        ModuleView list = show(ServiceHolder.vikimapModuleFactory.getModules(null, menu));
        MenuGroupModule group = modules(list, MenuGroupModule.class).get(0);

        // Expanding adds the two child rows: 1 + 2 = 3. The list is laid out again before the
        // second tap so the group's view is bound, and collapsing leaves 1 row.
        viewOf(list, group).performClick();
        assertEquals(3, list.getAdapter().getItemCount());
        layout(list);
        viewOf(list, group).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
