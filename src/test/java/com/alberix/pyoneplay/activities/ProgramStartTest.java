/*
 * Drives the program's start under Robolectric against the test server and covers several flows:
 * the drawer and first page of the main screen, switching pages from the drawer and going back,
 * the splash failure panel when there is no backend or the server is in maintenance, the settings
 * key, and falling back to stored menus when the menu fetch fails. Every test runs between setUp's
 * server start and tearDown. The helpers read drawer titles from the menu ModuleView's adapter and
 * the toolbar title text. Tests that change the server (stopServer, the admin status call) do so
 * before building the splash, so its first load sees that state.
 */
package com.alberix.pyoneplay.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.TextView;

import com.alberix.pyoneplay.AppTestSupport;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.fragments.CmsPageFragment;
import com.alberix.pyoneplay.modules.modules.menu.MenuItemModule;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.implementation.AppInitServiceImpl;
import com.alberix.pyoneplay.service.model.AppInitException;

import hu.sydator.commons.appgrid.model.AppGridException;
import hu.sydator.commons.service.vikimap.VikimapCmsService;
import hu.sydator.commons.service.vikimap.model.Menu;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start as a user meets it: the splash screen loads the configuration, then the main
 * screen shows the drawer menu and the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Before
    public void setUp() throws Exception {
        // Each test begins with the server up; the no-backend test stops it again itself before
        // the splash loads.
        AppTestSupport.server();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private static SplashActivity startSplash() {
        // setup() runs the splash through create, start and resume, so its configuration load
        // starts right away.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static MainActivity startMain() {
        // A null intent gives a plain start with no deep link, unlike BrowseJobsTest.startMain,
        // which always wraps one in a VIEW intent.
        return AppTestSupport.startMain(null).get();
    }

    private static List<String> drawerTitles(MainActivity main) {
        // The drawer is a ModuleView whose adapter holds modules of several kinds; only
        // MenuItemModule entries carry a title, so other modules are skipped.
        ModuleAdapter adapter = (ModuleAdapter) ((ModuleView) main.findViewById(R.id.moduleViewMenu)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getModule(i) instanceof MenuItemModule) {
                titles.add(((MenuItemModule) adapter.getModule(i)).title);
            }
        }
        return titles;
    }

    private static String toolbarTitle(MainActivity main) {
        return ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void startShowsTheDrawerFromTheCmsAndTheHomePage() {
        MainActivity main = startMain();

        List<String> titles = drawerTitles(main);
        // Passing the whole title list as the message means a failure shows what the drawer
        // actually held.
        assertTrue(titles.toString(), titles.contains("Home"));
        // My Account needs a login, so it stays hidden while logged out.
        assertFalse(titles.toString(), titles.contains("My Account"));
        // The first page after the start is the home page, so the toolbar shows its title.
        assertEquals("Home", toolbarTitle(main));
        // The cast expects the content frame to hold a CmsPageFragment right after the start; any
        // other fragment there fails with a ClassCastException.
        CmsPageFragment page = (CmsPageFragment) main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
        ModuleView moduleView = page.getView().findViewById(R.id.moduleView);
        // The page counts as loaded only once its adapter holds more than one module.
        AppTestSupport.await(() -> moduleView.getAdapter().getItemCount() > 1);
    }

    @Test
    public void drawerEntrySwitchesThePageAndBackReturnsToTheFirst() {
        MainActivity main = startMain();
        ModuleView menu = main.findViewById(R.id.moduleViewMenu);
        ModuleAdapter adapter = (ModuleAdapter) menu.getAdapter();
        // Every item is scanned and each one titled FAQ is clicked by calling the module click
        // listener directly, without a touch event.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getModule(i) instanceof MenuItemModule
                    && "FAQ".equals(((MenuItemModule) adapter.getModule(i)).title)) {
                menu.getOnModuleClickListener().onModuleClick(adapter.getModule(i), i);
            }
        }
        // The page switch completes later, so the test waits for the toolbar to change before
        // reading the new fragment.
        AppTestSupport.await(() -> "FAQ".equals(toolbarTitle(main)));
        // The fragment is looked up after the toolbar changed, so this is the FAQ page's list and
        // not the home one.
        ModuleView faq = main.getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent).getView().findViewById(R.id.moduleView);
        AppTestSupport.await(() -> faq.getAdapter().getItemCount() > 1);

        // Back from the second page must bring the home page back.
        main.onBackPressed();
        AppTestSupport.await(() -> "Home".equals(toolbarTitle(main)));

        // Robolectric records the intent the search action starts instead of running it, so the
        // test checks the recorded target class.
        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchPage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noBackendShowsRetryAndTryAgainSucceedsOnceTheServerIsBack() throws Exception {
        // The server is stopped before the splash is built, so its very first configuration load
        // fails.
        AppTestSupport.stopServer();
        SplashActivity splash = startSplash();
        View failure = splash.findViewById(R.id.linearLayoutFailure);
        AppTestSupport.await(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals(splash.getString(R.string.error_no_backend),
                ((TextView) splash.findViewById(R.id.textViewFailure)).getText().toString());

        // The server comes back before Try again is pressed; a successful retry leaves the splash,
        // which then reports isFinishing.
        AppTestSupport.server();
        splash.findViewById(R.id.buttonFailure).performClick();
        AppTestSupport.await(splash::isFinishing);
    }

    @Test
    public void maintenanceShowsItsMessage() throws Exception {
        // The admin call puts the server in maintenance before the splash loads, so the panel
        // shows the maintenance text rather than the no-backend one.
        AppTestSupport.admin("status?value=MAINTENANCE");
        SplashActivity splash = startSplash();
        View failure = splash.findViewById(R.id.linearLayoutFailure);
        AppTestSupport.await(() -> failure.getVisibility() == View.VISIBLE);
        assertEquals(splash.getString(R.string.error_maintenance),
                ((TextView) splash.findViewById(R.id.textViewFailure)).getText().toString());
    }

    @Test
    public void settingsChangeTheAppGridKey() {
        // Setting the preference's text stores the value, which ServiceHolder then reports right
        // away.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditTextPreference) settings.findPreference("pref_appgrid_id")).setText("other-key");

        // The services take the key once per process, so it is the next start's key.
        assertEquals("other-key", ServiceHolder.getAppgridAppId());
    }

    @Test
    public void savedMenusAreUsedWhenTheMenuFetchFails() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The dynamic proxy implements every VikimapCmsService method by throwing a NO_RESPONSE
        // AppGridException, so any CMS call behaves like an offline server.
        VikimapCmsService failing = (VikimapCmsService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VikimapCmsService.class}, (proxy, method, args) -> {
                    throw new AppGridException(AppGridException.StatusCode.NO_RESPONSE, "offline");
                });

        // No saved copy yet: the start fails.
        try {
            // This uses a fresh service with the real app grid service but the failing CMS; with
            // no stored menus yet, init must throw.
            new AppInitServiceImpl(ServiceHolder.appGridService, failing).init(context);
            // This line is reached only if init returned normally, which turns that into a test
            // failure.
            throw new AssertionError("init passed without menus");
        } catch (AppInitException expected) {
            // The failed menu fetch surfaces as PARSE_ERROR, not as a network status.
            assertEquals(AppInitException.StatusCode.PARSE_ERROR, expected.statusCode);
        }

        // A successful init with the real services comes first; the offline init below depends on
        // what it leaves behind.
        ServiceHolder.appInitService.init(context);
        AppInitServiceImpl offline = new AppInitServiceImpl(ServiceHolder.appGridService, failing);
        // The second offline init must still succeed and give a global menu with items even though
        // every CMS call fails.
        offline.init(context);
        Menu menu = offline.getGlobalMenu();
        assertFalse(menu.getItems().isEmpty());
    }
}
