/*
 * Hosts the app's main screen: a navigation drawer whose menu is built from the global menu
 * modules, and a content area where the selected menu entry's fragment is swapped in. On creation
 * it also sends push-notification payloads and deep-link extras on to the matching detail
 * activities. When the user is logged in, it loads favorite video and show ids into static sets.
 * The menu modules and the current selection live in a State object that is handed back across
 * configuration changes, so rotation keeps the same fragments. Login state, read in onPostResume
 * and in the broadcast receivers, decides which menu entries are visible and which content is
 * shown. Receivers are registered on resume and unregistered in onPause.
 */
package com.alberix.pyoneplay.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.fragments.CmsPageFragment;
import com.alberix.pyoneplay.fragments.FaqHelpFragment;
import com.alberix.pyoneplay.fragments.FavoriteFragment;
import com.alberix.pyoneplay.fragments.LiveTvFragment;
import com.alberix.pyoneplay.fragments.MyAccountFragment;
import com.alberix.pyoneplay.fragments.RateAppDialogFragment;
import com.alberix.pyoneplay.fragments.ReplayFragment;
import com.alberix.pyoneplay.modules.modules.container.PagerModule;
import com.alberix.pyoneplay.modules.modules.favorite.FavoriteModule;
import com.alberix.pyoneplay.modules.modules.menu.MenuGroupModule;
import com.alberix.pyoneplay.modules.modules.menu.MenuItemModule;
import com.alberix.pyoneplay.modules.modules.menu.MenuOtherCategories;
import com.alberix.pyoneplay.modules.modules.menu.MenuSpacerModule;
import com.alberix.pyoneplay.parsers.FavoriteShowsParentParser;
import com.alberix.pyoneplay.parsers.FavoriteVideosParentParser;
import com.alberix.pyoneplay.parsers.ParserToListItem;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.MyService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.FavoriteClickInterface;
import com.alberix.pyoneplay.service.definition.OnFavoriteResult;
import com.alberix.pyoneplay.utils.AppUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.service.vikimap.model.Menu;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.vson.Vson;
import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;
import hu.sydator.commons.widgets.modular.modules.LayoutModule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Favorite clicks from child views reach favoriteClicked, which passes them to the FavoriteModule
 * add or remove helpers together with this activity's analytics instance.
 */
public class MainActivity extends AppCompatActivity implements FavoriteClickInterface{
    private DrawerLayout drawerLayout;
    private ModuleView moduleViewMenu;
    private ModuleAdapter moduleAdapterMenu;
    private ActionBarDrawerToggle drawerToggle;
    private String TAG = MainActivity.class.getSimpleName();
    /**
     * Public static, so every instance and other classes share one set; getFavoritesShowsAndVideos
     * only adds show ids here and never removes any.
     */
    public final static Set<String> favoriteShowsHashSet = new HashSet<>();
    /**
     * Filled from the "videos" favorites response with each item's getId(), whereas the show set
     * uses getShow_id().
     */
    public final static Set<String> favoriteVideosHashSet = new HashSet<>();

    /**
     * Set in onCreate from R.bool.isTablet; it fixes the screen orientation and is passed to
     * ParserToListItem.getListItem when parsing favorite shows.
     */
    private boolean isTab;

    /**
     * Static copy of authService.isLoggedIn(), refreshed in onPostResume and when the
     * login-clicked broadcast arrives.
     */
    public static boolean isLoggedIn = false;
    /**
     * Per-instance guard so that onPostResume re-shows the selected entry or refreshes the CMS
     * page only once; a recreated activity starts again at false.
     */
    private boolean firstTime = false;
    /**
     * Loaded from the "accountPageLaunched" preference in onCreate; when true, onPostResume does
     * not jump to the account screen after a login.
     */
    public static boolean accountPageLaunchStatus = false;
    private FirebaseAnalytics mFirebaseAnalytics;


    /**
     * Kept across configuration changes through onRetainCustomNonConfigurationInstance, so the
     * menu and the fragments attached to its items are not rebuilt on rotation.
     */
    private class State {
        List<Module> menuModules;
        MenuItemModule selectedMenuItem;
    }

    /**
     * Starts empty and is replaced in onCreate by the retained instance when one exists.
     */
    private State state = new State();

    /**
     * Login state changed: the menu filter runs again so auth-dependent entries appear or vanish,
     * and the drawer closes at once rather than after closeDrawer's delay.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            moduleAdapterMenu.notifyFilteringChanged();
            moduleAdapterMenu.notifyDataSetChanged();
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    };

    private BroadcastReceiver loginClickedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Updates the static flag before LoginActivity is opened.
            isLoggedIn = ServiceHolder.authService.isLoggedIn();
            LoginActivity.startActivity(MainActivity.this);
        }
    };

    /**
     * Favorite state changed: only a visible FavoriteFragment or FaqHelpFragment is refreshed; any
     * other fragment in the content frame ignores the broadcast.
     */
    private BroadcastReceiver favoriteBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //favorite page refresh
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);

            if(fragment instanceof FavoriteFragment) {
                ((FavoriteFragment) fragment).invalidateCurrentPage();
            } else if(fragment instanceof FaqHelpFragment) {
                ((FaqHelpFragment) fragment).refreshModuleView();
            }

        }
    };

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Whatever is returned here is what getLastCustomNonConfigurationInstance() gives back in
        // the next onCreate.
        return state;
    }

    /**
     * Menu visibility rules: a MenuItemModule is hidden only when it needs auth and the user is
     * logged out. For MenuOtherCategories, a "login" action without auth is shown only while
     * logged out, and a "logout" action with auth only while logged in. Any other entry is hidden
     * when it needs auth and no one is logged in. Every other module type is always shown.
     */
    private ModuleAdapter.Filter menuItemFilter = new ModuleAdapter.Filter() {
        @Override
        public boolean isModuleAllowed(Module module) {
            // Hide menu entries depending on the login state

            if (module instanceof MenuItemModule) {

                boolean authRequired = ((MenuItemModule) module).isAuthRequired;
                boolean isLoggedIn = ServiceHolder.authService.isLoggedIn();

                if (authRequired && !isLoggedIn) return false;
            } else if (module instanceof MenuOtherCategories) {
                MenuOtherCategories mMenuOtherCategories = (MenuOtherCategories) module;
                boolean authRequired = mMenuOtherCategories.isAuthRequired;
                boolean isLoggedIn = ServiceHolder.authService.isLoggedIn();

                // The action text is compared case-insensitively, so "Login" and "LOGIN" also
                // match.
                if (mMenuOtherCategories.action.equalsIgnoreCase("login") && !authRequired) {
                    return !isLoggedIn;
                }

                if (mMenuOtherCategories.action.equalsIgnoreCase("logout") && authRequired) {
                    return isLoggedIn;
                }

                if (authRequired && !isLoggedIn) {
                    return false;
                } else {
                    return true;
                }
            }
            return true;
        }
    };

    /**
     * check notification app in background
     *
     * @return true if the app was in background
     */
    private boolean checkBackgroundNotification() {
        // Set by notification handling elsewhere; onCreate resets it to false once the stored
        // payload has been read, so the payload is used a single time.
        if (sharedPreferences.contains("notificationBackground")) {
            return sharedPreferences.getBoolean("notificationBackground", false);
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The assignment inside the condition stores the tablet flag, and the orientation is
        // requested before super.onCreate: landscape on tablets, portrait otherwise.
        if(isTab = getResources().getBoolean(R.bool.isTablet)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Must come before fetchLoginUserId, fetchAccountPageLoggedStatus and
        // checkBackgroundNotification, which all read this field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VikiApplication.getContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        fetchLoginUserId();
        accountPageLaunchStatus = fetchAccountPageLoggedStatus();

        String payloadType = "";
        String payloadId = "";

        // A payload saved while the app was in the background takes priority over intent extras.
        // Intent extras are read only on a fresh start (savedInstanceState null), so recreating
        // the activity does not open the detail screen again.
        boolean appBackground = checkBackgroundNotification();
        if (appBackground) {
            payloadType = sharedPreferences.getString("notificationType", "");
            payloadId = sharedPreferences.getString("notificationId", "");
            editor.putBoolean("notificationBackground", false);
            editor.apply();
        } else {
            if (savedInstanceState == null && getIntent() != null  && getIntent().getExtras() != null) {
                // A missing or empty extra becomes "", which matches no payload type below and
                // starts nothing.
                payloadType = !TextUtils.isEmpty(getIntent().getExtras().getString("FCM_PAYLOAD_TYPE")) ? getIntent().getExtras().getString("FCM_PAYLOAD_TYPE") : "";
                payloadId = !TextUtils.isEmpty(getIntent().getExtras().getString("FCM_PAYLOAD_ID")) ? getIntent().getExtras().getString("FCM_PAYLOAD_ID") : "";
            }
        }

        //Firebase Analytics Init
        mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(this);
        FirebaseAnalyticsService.logPageLoad(mFirebaseAnalytics, MainActivity.class.getSimpleName(), "Home");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            // The home button is shown as the drawer toggle's indicator; the toggle handles it in
            // onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(false);
        }

        // A retained State replaces the empty one, so the menu build below is skipped after
        // rotation.
        if (getLastCustomNonConfigurationInstance() instanceof State) {
            state = (State) getLastCustomNonConfigurationInstance();
        }

        // The menu is built in a fixed order: header layout first, then the global menu's modules,
        // then a spacer. When there is no global menu, the drawer contains only the header and the
        // spacer.
        if (state.menuModules == null) {

            Menu globalMenu = ServiceHolder.appInitService.getGlobalMenu();

            List<Module> modules = null;

            if (globalMenu != null) {
                modules =
                        ServiceHolder.vikimapModuleFactory.getModules(null, globalMenu.getItems());
            }

            if (state.menuModules == null) {
                state.menuModules = new ArrayList<>();


                state.menuModules.add(new LayoutModule(R.layout.module_menu_header));
                if (modules != null) {
                    state.menuModules.addAll(modules);
                }
                state.menuModules.add(new MenuSpacerModule());
            }

        }

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerLayout.setDrawerShadow(R.drawable.shadow_drawer_left, GravityCompat.START);
        drawerToggle =
                new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();



        moduleAdapterMenu = new ModuleAdapter();
        // The filter is set before the modules are added, so hidden entries never show.
        moduleAdapterMenu.setFilter(menuItemFilter);

        moduleAdapterMenu.addModules(state.menuModules);

        moduleViewMenu = (ModuleView) findViewById(R.id.moduleViewMenu);
        moduleViewMenu.setAdapter(moduleAdapterMenu);
        // A MenuItemModule click switches the content. A MenuGroupModule click does nothing here.
        // Any other module only closes the drawer.
        moduleViewMenu.setOnModuleClickListener(new ModuleView.OnModuleClickListener() {
            @Override
            public void onModuleClick(Module module, int position) {
                if (module instanceof MenuItemModule) {
                    switchContent((MenuItemModule) module, false);
                } else if (!(module instanceof MenuGroupModule)) {
                    closeDrawer();
                }
            }
        });

        // Only picks the default selection; the content itself is shown later, by onPostResume
        // when logged out or by the favorites callback when logged in.
        if (state.selectedMenuItem == null) {
            state.selectedMenuItem = getFirstMenuItem(moduleAdapterMenu);
        }

        // Requests the Firebase instance ID token only to write it to the debug log; a failed task
        // is logged and ignored.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    L.i(TAG, "Firebase Instance get token failed", new Object[]{task.getException()});
                    return;
                }

                // Get new Instance ID token
                if (task.getResult() != null && task.getResult().getToken() != null) {
                    String token = task.getResult().getToken();
                    // Log the token
                    String msg = getString(R.string.msg_token_fmt, token);
                    L.d(TAG, msg, new Object[0]);
                }

            }
        });

        // Payload types match case-insensitively in singular or plural, so "Videos" opens
        // EpisodeDetailsActivity; type and id are passed on under the same extra keys.
        if(payloadType != null) {
            Intent intent = null;
            if(payloadType.equalsIgnoreCase("show") || payloadType.equalsIgnoreCase("shows")) {
                intent = new Intent(this, SeriesDetailsActivity.class);
            } else if(payloadType.equalsIgnoreCase("video") || payloadType.equalsIgnoreCase("videos")) {
                intent = new Intent(this, EpisodeDetailsActivity.class);
            } else if(payloadType.equalsIgnoreCase("live") || payloadType.equalsIgnoreCase("lives")) {
                intent = new Intent(this, LiveTvActivity.class);
            }
            if(intent != null) {
                intent.putExtra("FCM_PAYLOAD_TYPE", payloadType);
                intent.putExtra("FCM_PAYLOAD_ID", payloadId);
                startActivity(intent);
            }
        }

        // Deep links are checked only on a fresh start; links that arrive while the activity
        // exists come through onNewIntent.
        if (savedInstanceState == null) {
            checkDeepLinking(getIntent());
        }
        // Favorites are loaded only for a logged-in user, and the videos callback then shows the
        // selected entry.
        if(ServiceHolder.authService.isLoggedIn()) {
            //get fav vidoes and shows
            getFavoritesShowsAndVideos();
        }
        RateAppDialogFragment.show(this);
    }

    /**
     * Needs both extras to be non-empty. The URL is lowercased and tested in order, and the first
     * match wins: a URL containing both "channel" and "video" opens the channel screen, because
     * "channel" is tested first. A URL that matches nothing starts nothing.
     */
    private void checkDeepLinking(Intent intent) {
        String deepLinkUrl = getValueFromIntent(intent,"deepLinkUrl");
        String deepLinkId = getValueFromIntent(intent,"deepLinkId");

        if(!TextUtils.isEmpty(deepLinkUrl) && !TextUtils.isEmpty(deepLinkId)) {
            Intent videoIntent = null;

            if (deepLinkUrl.toLowerCase().contains("tvshows")||deepLinkUrl.toLowerCase().contains("drama")) {
                // Launch Series screen
                SeriesDetailsActivity.startActivity(this, deepLinkId);

            } else if (deepLinkUrl.toLowerCase().contains("livetv")||deepLinkUrl.toLowerCase().contains("liveradio")) {
                // Launch Live screen
                videoIntent = new Intent(this, LiveTvActivity.class);
                videoIntent.putExtra("liveTvid",deepLinkId);
                startActivity(videoIntent);
            } else if(deepLinkUrl.toLowerCase().contains("channel")) {
                // Launch channel details screen
                videoIntent = new Intent(this, ChannelDetailActivity.class);
                videoIntent.putExtra("channelId",deepLinkId);
                startActivity(videoIntent);
            } else if(deepLinkUrl.toLowerCase().contains("video")) {
                // Launch video screen
                videoIntent = new Intent(this, EpisodeDetailsActivity.class);
                // REORDER_TO_FRONT brings an existing EpisodeDetailsActivity to the front instead
                // of stacking a new one.
                videoIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                videoIntent.putExtra("embedCode",deepLinkId);
                startActivity(videoIntent);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only deep links are handled for new intents; notification payload extras are read in
        // onCreate alone.
        checkDeepLinking(intent);
    }

    private String getValueFromIntent(Intent intent, String key) {
        if(intent != null && intent.hasExtra(key)) {
            return intent.getStringExtra(key);
        }
        // A missing key or a null intent gives "", which checkDeepLinking treats as no link.
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // In-app update result
        if (requestCode == 6) {
            // The outcome is only logged; no state changes here.
            if (resultCode != RESULT_OK) {
                Log.i("App_Update", " failed");
            } else {
                Log.i("App_Update", " successfully updated to latest version");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The pager is a static field shared with PagerModule; auto-scroll runs only while this
        // activity is resumed and is stopped in onPause.
        if (PagerModule.pager != null && PagerModule.pager.viewPager != null) {
            PagerModule.pager.viewPager.startAutoScroll();
        }

        // The favorite receiver is registered here, while the two login receivers are registered
        // in onPostResume; onPause unregisters all three.
        LocalBroadcastManager.getInstance(this).registerReceiver(favoriteBroadcastReceiver, new IntentFilter("favoriteStateChangeBroadcast"));
        AppUtils.checkUpdateRequired(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginClickedBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(favoriteBroadcastReceiver);

        if (PagerModule.pager != null && PagerModule.pager.viewPager != null) {
            PagerModule.pager.viewPager.stopAutoScroll();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Started on every stop; any exception from startService is printed and ignored so
            // stopping never fails.
            startService(new Intent(getBaseContext(), MyService.class));
        } catch (Exception e) {
            System.out.println(e.getLocalizedMessage());
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        IntentFilter loginStateChangedFilter = new IntentFilter("broadcast.login.state.changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, loginStateChangedFilter);

        IntentFilter loginClickedFilter = new IntentFilter("broadcast.login.clicked");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginClickedBroadcastReceiver, loginClickedFilter);

        // Re-runs the menu filter because the login state may have changed while another screen
        // was open.
        moduleAdapterMenu.notifyFilteringChanged();

        moduleAdapterMenu.notifyDataSetChanged();

        // The changed flag is read and then reset, so the jump to the account screen happens once
        // for each login.
        boolean isLoggedInStateChanged = ServiceHolder.authService.isLoggedInStateChanged();
        ServiceHolder.authService.resetLoggedInStateChanged();
        isLoggedIn = ServiceHolder.authService.isLoggedIn();

        // Just logged in: show the account entry, unless it is already selected or the account
        // page launch flag is set.
        if (isLoggedInStateChanged && isLoggedIn) {
            // I have logged in, I want to be on my account screen
            MenuItemModule myAccountMenuItem = getMyAccountFragmentMenuItem(moduleAdapterMenu);
            if (myAccountMenuItem != null && !myAccountMenuItem.equals(state.selectedMenuItem)&&!accountPageLaunchStatus) {
                switchContent(myAccountMenuItem, false);
            }
        } else {
            if(state.selectedMenuItem != null) {
                // Logged out while on the account or favorites screen: fall back to the first
                // eligible menu entry with a fade. Any other selection is shown once, guarded by
                // firstTime.
                if(!isLoggedIn) {
                    // I have something selected
                    // If the current selection is my account or favorites
                    if(state.selectedMenuItem != null && state.selectedMenuItem.fragment != null) {
                        if (state.selectedMenuItem.fragment instanceof MyAccountFragment || state.selectedMenuItem.fragment instanceof FavoriteFragment){
                            MenuItemModule firstMenuItem = getFirstMenuItem(moduleAdapterMenu);
                            //switch to the first menu item
                            if (firstMenuItem != null && !state.selectedMenuItem.equals(firstMenuItem)) {
                                switchContent(firstMenuItem, true);
                            }
                        } else {
                            //I have another selection, I want to be on that selection
                            if(!firstTime) {
                                switchContent(state.selectedMenuItem, false);
                                firstTime =true;
                            }
                        }
                    }
                }else{
                    //Refresh the selected CMS page once
                    if (state.selectedMenuItem != null &&
                            state.selectedMenuItem.fragment != null &&
                            state.selectedMenuItem.fragment instanceof CmsPageFragment) {
                        // Logged in with no state change: a selected CMS page is refreshed once,
                        // so login-dependent content updates.
                        if(!firstTime) {
                            ((CmsPageFragment) state.selectedMenuItem.fragment).refreshModuleView();
                            firstTime =true;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the drawer indicator after the restored state has been applied.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem item = menu.findItem(R.id.action_search);
        // The search icon is tinted black regardless of its drawable's own color.
        DrawableCompat.setTint(item.getIcon(),getResources().getColor(R.color.black));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the drawer, search opens the search page
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The toggle consumes the home press to open or close the drawer; otherwise the
                // press falls through to the superclass.
                if (drawerToggle.onOptionsItemSelected(item)) {
                    return true;
                }
                break;
            case R.id.action_search:
                Intent intent = new Intent(this, SearchPage.class);
                startActivity(intent);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back first returns to the first menu entry from one of the listed screens, and leaves
        // the activity only when no switch happened.
        if(handleSwitchContentFromOtherFragments()) return;

        super.onBackPressed();
    }

    /**
     * Returns true only when it switched: the current fragment is one of the five listed types and
     * differs from the first eligible entry. If the first entry is itself such a screen, back is
     * not consumed.
     */
    public boolean handleSwitchContentFromOtherFragments() {
        if(state.selectedMenuItem != null) {
            if(state.selectedMenuItem.fragment != null && (
                    state.selectedMenuItem.fragment instanceof MyAccountFragment
                            || state.selectedMenuItem.fragment instanceof ReplayFragment
                            || state.selectedMenuItem.fragment instanceof FavoriteFragment
                            || state.selectedMenuItem.fragment instanceof FaqHelpFragment
                            || state.selectedMenuItem.fragment instanceof LiveTvFragment)) {

                MenuItemModule firstMenuItem = getFirstMenuItem(moduleAdapterMenu);
                //switch to the first menu item
                if (firstMenuItem != null && !state.selectedMenuItem.equals(firstMenuItem)) {
                    switchContent(firstMenuItem, true);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Swaps the fragment, starts the delayed drawer close, records the selection for State, and
     * marks the entry checked in the menu, in that order.
     */
    private void switchContent(MenuItemModule menuItem, boolean animate) {
        switchToFragment(menuItem.fragment, menuItem.title, animate);

        closeDrawer();

        state.selectedMenuItem = menuItem;

        moduleViewMenu.setCheckedModule(menuItem);
    }

    /**
     * A null fragment leaves the content as it is and updates only the titles. Animation ids of 0
     * mean no transition. commitAllowingStateLoss lets this run from async callbacks after the
     * state has been saved, at the cost that such a transaction may be lost on restore.
     */
    public void switchToFragment(Fragment fragment, String title, boolean animate) {
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(animate?R.anim.fade_in:0, animate?R.anim.fade_out:0)
                    .detach(fragment)
                    .attach(fragment)
                    .replace(R.id.frameLayoutContent, fragment)
                    .commitAllowingStateLoss();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        final Toolbar toolbar =  findViewById(R.id.toolbar);
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        ImageView imgTitle = toolbar.findViewById(R.id.toolbar_image);
        tvTitle.setText(title);
         // The five listed screens show a text title; all others, including a null fragment, show
         // the toolbar image instead.
         if(fragment instanceof MyAccountFragment
                || fragment instanceof ReplayFragment
                || fragment instanceof FavoriteFragment
                || fragment instanceof FaqHelpFragment
                || fragment instanceof LiveTvFragment
        ){
            imgTitle.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);

        }else{
            imgTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
        }


    }

    private void closeDrawer() {
        // The drawer closes 300 ms after the call, not at once.
        drawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawerLayout.closeDrawer(GravityCompat.START);
            }
        }, 300);
    }

    /**
     * Scans the adapter's positions in order. A top-level MenuItemModule is skipped when
     * isModuleFavoriteOrMyAccount matches it. Inside a MenuGroupModule, the first MenuItemModule
     * is returned without that check. Returns null when nothing qualifies.
     */
    private MenuItemModule getFirstMenuItem(ModuleAdapter adapter) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Module module = adapter.getModule(i);
            if (module instanceof MenuItemModule) {
                MenuItemModule menuItemModule = (MenuItemModule) module;
                if(!isModuleFavoriteOrMyAccount(menuItemModule)){
                    return menuItemModule;
                }
            }
            if (module instanceof MenuGroupModule) {
                List<Module> subModules = ((MenuGroupModule) module).getSubModules();
                for (Module subModule : subModules) {
                    if (subModule instanceof MenuItemModule) {
                        return (MenuItemModule) subModule;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Looks only at top-level entries; an account item inside a MenuGroupModule is not found, and
     * the method then returns null.
     */
    private MenuItemModule getMyAccountFragmentMenuItem(ModuleAdapter adapter) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Module module = adapter.getModule(i);
            if (module instanceof MenuItemModule) {
                MenuItemModule menuItemModule = (MenuItemModule) module;
                if(menuItemModule.fragment instanceof MyAccountFragment) {
                    return menuItemModule;
                }
            }
        }
        return null;
    }

    /**
     * Matches four fragment types: account, favorites, replay and live TV; a null module gives
     * false.
     */
    private boolean isModuleFavoriteOrMyAccount(MenuItemModule menuItemModule){
        if(menuItemModule != null) {
            if(menuItemModule.fragment instanceof MyAccountFragment
                    || menuItemModule.fragment instanceof FavoriteFragment
                    || menuItemModule.fragment instanceof ReplayFragment
                    || menuItemModule.fragment instanceof LiveTvFragment){
                return true;
            }
        }
        return false;
    }

    @Override
    public void favoriteClicked(MyItem item, View view, boolean add, Object extra, OnFavoriteResult result, String screenName, String eventCategory, String eventAction) {
        // The add flag alone picks the helper; every other argument is passed through unchanged.
        if(add) {
            FavoriteModule.addToFavoriteHelper(this, item, view, extra, result, mFirebaseAnalytics, screenName, eventCategory, eventAction);
        } else {
            FavoriteModule.removeFromFavoriteHelper(this, item, view, extra, result, mFirebaseAnalytics, screenName, eventCategory, eventAction);
        }
    }

    private void getFavoritesShowsAndVideos() {
        // The videos callback shows the selected entry again on both success and failure, so the
        // content reloads once favorite video ids are known. A parse error is caught and printed,
        // and the reload still happens.
        FavoriteModule.getFavoriteDetailsAsyncOfType(this, "videos", new Callback<String>() {
            @Override
            public void execute(String s) {
                try {
                    L.d(TAG, "Get Fav show and videos response : " + s, new Object[0]);
                    JSONObject jsonObject = new JSONObject(s);
                    // A response without an "error" flag is ignored
                    boolean error = true;

                    if(jsonObject.has("error")) {
                        error = jsonObject.getBoolean("error");
                    }
                    // Only when the flag is present and false are items parsed and their ids added
                    // to the shared set.
                    if(!error) {
                        JSONObject jsonObject1 = new JSONObject(s);
                        if(jsonObject1.has("error")) {
                            error = jsonObject1.getBoolean("error");
                        }
                        if(!error) {
                            Vson vson = new Vson();

                            FavoriteVideosParentParser favoriteVideoParser = vson.toGson().fromJson(s, FavoriteVideosParentParser.class);
                            List<MyItem> list = ParserToListItem.getListItemForFavorite(favoriteVideoParser.getList());

                            for(MyItem myItem : list) {
                                favoriteVideosHashSet.add(myItem.getId());
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
                if(state.selectedMenuItem != null) {
                    switchContent(state.selectedMenuItem, false);
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void execute(Exception e) {
                L.d(TAG, "Get Fav shows and videos failed excep : " + e, new Object[0]);
                if(state.selectedMenuItem != null) {
                    switchContent(state.selectedMenuItem, false);
                }
            }
        });


        // Unlike the videos request, neither outcome of the shows request changes the displayed
        // content; failures are only logged.
        FavoriteModule.getFavoriteDetailsAsyncOfType(this, "shows", new Callback<String>() {
            @Override
            public void execute(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // A response without an "error" flag is ignored
                    boolean error = true;

                    if(jsonObject.has("error")) {
                        error = jsonObject.getBoolean("error");
                    }
                    if(!error) {
                        Vson vson = new Vson();

                        FavoriteShowsParentParser favoriteShowsDTO = vson.toGson().fromJson(s, FavoriteShowsParentParser.class);
                        // Parsed with the tablet flag, and each item's show id is collected rather
                        // than its generic id.
                        List<MyItem> myItemList = ParserToListItem.getListItem(favoriteShowsDTO.getList(),isTab);

                        for (MyItem myItem : myItemList) {
                            favoriteShowsHashSet.add(myItem.getShow_id());
                        }
                    }

                } catch (Exception e) {
                    L.d(TAG, "Get Fav response excep : " + e, new Object[0]);

                    e.printStackTrace();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void execute(Exception e) {
                L.d(TAG, "Get Fav details response failed excep : " + e, new Object[0]);
            }
        });
    }

    /**
     * Assigned in onCreate before any method of this class reads it.
     */
    private SharedPreferences sharedPreferences;

    private void  fetchLoginUserId () {
        // Copies the stored user id into VikiApplication.userid only when the key exists;
        // otherwise the current value is kept.
        if (sharedPreferences.contains("loginUserIdAnalytics")) {
            VikiApplication.userid = sharedPreferences.getString("loginUserIdAnalytics","");
        }
    }

    private boolean fetchAccountPageLoggedStatus () {
        // A missing key means false, so the first login after install jumps to the account screen.
        if (sharedPreferences.contains("accountPageLaunched")) {
            return sharedPreferences.getBoolean("accountPageLaunched",false);
        }
        return  false;
    }
}
