/*
 * Walks a new user through sign-in, My Account edits, sign-out, favourites and token refresh,
 * starting the program against the local server. Drawer entries are found by title through the
 * menu's ModuleAdapter. Login is reached by clicking those entries, which start LoginActivity; the
 * test then builds that screen from the recorded intent. Results are checked both in the UI and on
 * the server, by posting to its identity endpoints with the current access token. Timed steps
 * advance the main looper clock directly, and other waits use AppTestSupport.await.
 */
package com.alberix.pyoneplay.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.alberix.pyoneplay.AppTestSupport;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.LoginActivity;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;
import com.alberix.pyoneplay.fragments.FavoriteFragment;
import com.alberix.pyoneplay.fragments.FavoritePageFragment;
import com.alberix.pyoneplay.modules.modules.container.CarouselModule;
import com.alberix.pyoneplay.modules.modules.details.CustomMsgModule;
import com.alberix.pyoneplay.fragments.MyAccountFragment;
import com.alberix.pyoneplay.modules.modules.menu.MenuItemModule;
import com.alberix.pyoneplay.modules.modules.menu.MenuOtherCategories;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.facebook.AccessToken;

import hu.sydator.commons.widgets.modular.Module;
import hu.sydator.commons.widgets.modular.ModuleView;
import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Sign-in, My Account, token refresh, favourites and sign-out as a new user meets them, from the
 * program's start against the local stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    /**
     * The controller is kept, not just the activity, so that tests can pause and resume the main
     * screen around other screens.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
        // The favourite sets are static on MainActivity and outlive any one activity, so they are
        // emptied before each test.
        MainActivity.favoriteShowsHashSet.clear();
        MainActivity.favoriteVideosHashSet.clear();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    private void startMain() {
        main = AppTestSupport.startMain(null);
    }

    private Fragment content() {
        // The fragment shown in the main screen's content frame, such as My Account or Favorites.
        return main.get().getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent);
    }

    private List<String> drawerTitles() {
        // Each title is taken at its adapter position, so an index in the returned list is a
        // position in the drawer.
        ModuleAdapter adapter = (ModuleAdapter) ((ModuleView) main.get().findViewById(R.id.moduleViewMenu)).getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Module module = adapter.getModule(i);
            // Modules of other types get an empty title so that indexes still line up with
            // positions.
            titles.add(module instanceof MenuItemModule ? ((MenuItemModule) module).title
                    : module instanceof MenuOtherCategories ? ((MenuOtherCategories) module).title : "");
        }
        return titles;
    }

    /** Taps a drawer entry that starts the login screen, and opens it (the main screen pauses). */
    private ActivityController<LoginActivity> openLoginFromDrawer(String entry) {
        ModuleView menu = main.get().findViewById(R.id.moduleViewMenu);
        // indexOf gives -1 when the entry is missing, and the assertion message then lists the
        // titles that are present.
        int position = drawerTitles().indexOf(entry);
        assertTrue(drawerTitles().toString(), position >= 0);
        // A RecyclerView only has a holder for a position once that row is laid out, so the list
        // scrolls there and waits.
        menu.scrollToPosition(position);
        AppTestSupport.await(() -> menu.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(position);
        holder.itemView.performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Pausing mirrors the login screen coming on top; callers resume the main screen once
        // login finishes.
        main.pause();
        return Robolectric.buildActivity(LoginActivity.class, next).setup();
    }

    /** Job 1 up to the return to the main screen. */
    private void signIn() {
        startMain();
        LoginActivity login = openLoginFromDrawer("Login").get();
        login.findViewById(R.id.login_button).performClick();
        AppTestSupport.await(login::isFinishing);
        // Resuming lets the main screen react to the new sign-in state, as the drawer and content
        // checks in the tests rely on.
        main.resume();
    }

    @Test
    public void signInRegistersTheProfileShowsLoginEntriesAndOpensMyAccount() {
        startMain();
        // Before sign-in, the drawer offers no My Account entry.
        assertFalse(drawerTitles().contains("My Account"));
        LoginActivity login = openLoginFromDrawer("Login").get();
        login.findViewById(R.id.login_button).performClick();
        AppTestSupport.await(login::isFinishing);
        assertTrue(ServiceHolder.authService.isLoggedIn());
        main.resume();

        // After the resume, the drawer lists My Account and no longer lists Login.
        assertTrue(drawerTitles().toString(), drawerTitles().contains("My Account"));
        assertFalse(drawerTitles().contains("Login"));
        // After sign-in, the main screen switches its content to My Account by itself.
        AppTestSupport.await(() -> content() instanceof MyAccountFragment);
        // The backend got the stand-in's profile with birthday and gender in their own fields.
        MyAccountFragment account = (MyAccountFragment) content();
        EditText name = account.getView().findViewById(R.id.editTextName);
        // The name is filled in once the profile has loaded from the server.
        AppTestSupport.await(() -> "Test User".equals(name.getText().toString()));
        // The birthday shows as day/month/year.
        assertEquals("21/05/1990", ((EditText) account.getView().findViewById(R.id.editTextBirthday)).getText().toString());
        assertTrue(((RadioButton) account.getView().findViewById(R.id.radioButtonGenderFemale)).isChecked());
        // The stand-in's user has no phone: the field stays empty.
        assertEquals("", ((EditText) account.getView().findViewById(R.id.editTextMobileNumber)).getText().toString());
    }

    /** Calls the identity backend directly, as the app does, to see what it holds. */
    static JSONObject backend(String op, String body) throws Exception {
        // The op names the endpoint path. The body is posted as sent, with no content type set,
        // and getInputStream throws for error statuses.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18765/webcms/" + op).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String savedProfile(String key) {
        try {
            // This reads what the server has saved rather than what the form shows, using the
            // app's current access token. optString gives "" for a missing key.
            return backend("getAccountDetails", "{\"accessToken\":\"" + ServiceHolder.authService.readVikiAuthentication().getAccessToken() + "\"}").optString(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void idleFor(int millis) {
        // Advances the main looper clock by the given time, so that delayed work such as the undo
        // bar's timeout can come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private MyAccountFragment loadedAccount() {
        AppTestSupport.await(() -> content() instanceof MyAccountFragment);
        MyAccountFragment account = (MyAccountFragment) content();
        // A non-empty name field means the profile has been loaded into the form.
        AppTestSupport.await(() -> !text(account, R.id.editTextName).isEmpty());
        return account;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void myAccountValidatesSavesAfterTheUndoBarAndUndoRestoresTheLastSavedValues() {
        signIn();
        MyAccountFragment account = loadedAccount();
        View view = account.getView();
        EditText name = view.findViewById(R.id.editTextName);
        EditText mobile = view.findViewById(R.id.editTextMobileNumber);

        // A blank name and a four-digit number each fail validation, and the save shows their
        // messages instead of sending.
        name.setText(" ");
        mobile.setText("1234");
        shadowOf(main.get()).clickMenuItem(R.id.update_profile);
        assertEquals(View.VISIBLE, view.findViewById(R.id.textViewValidationName).getVisibility());
        assertEquals(main.get().getString(R.string.validation_error_empty_name), text(account, R.id.textViewValidationName));
        assertEquals(View.VISIBLE, view.findViewById(R.id.textViewValidationMobileNumber).getVisibility());
        assertEquals(main.get().getString(R.string.invalidMobileNumber), text(account, R.id.textViewValidationMobileNumber));

        name.setText("New Name");
        mobile.setText("912345678");
        ((RadioButton) view.findViewById(R.id.radioButtonGenderMale)).setChecked(true);
        // Clicking the birthday field opens a date picker dialog.
        view.findViewById(R.id.editTextBirthday).performClick();
        idleFor(100);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March and the field then reads 03 as
        // its month.
        picker.updateDate(1991, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals("04/03/1991", text(account, R.id.editTextBirthday));
        shadowOf(main.get()).clickMenuItem(R.id.update_profile);
        idleFor(500);
        // Half a second after the save, the server still holds the old name, because the save
        // waits behind the undo bar.
        assertEquals("Test User", savedProfile("name"));
        // Once the bar's time has passed, the save is sent with every changed field.
        idleFor(5000);
        AppTestSupport.await(() -> "New Name".equals(savedProfile("name")));
        assertEquals("male", savedProfile("gender"));
        assertEquals("04/03/1991", savedProfile("birthdate"));
        // The server holds the typed digits with +95 in front of them.
        assertEquals("+95912345678", savedProfile("phone_number"));

        name.setText("Other Name");
        shadowOf(main.get()).clickMenuItem(R.id.update_profile);
        idleFor(500);
        // The snackbar action undoes the change. The form goes back to the last saved values, and
        // nothing is sent after the delay.
        main.get().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idleFor(1000);
        assertEquals("New Name", name.getText().toString());
        idleFor(5000);
        assertEquals("New Name", savedProfile("name"));

        // A Facebook token that has expired meanwhile doesn't keep the edit from being sent.
        AccessToken.setCurrentAccessToken(new AccessToken("fb", "app", "user", new Date(System.currentTimeMillis() - 1000)));
        name.setText("Renamed");
        shadowOf(main.get()).clickMenuItem(R.id.update_profile);
        idleFor(5000);
        AppTestSupport.await(() -> "Renamed".equals(savedProfile("name")));
    }

    @Test
    public void signOutFromTheDrawerAndSignInAgainReachTheSameAccount() {
        signIn();
        loadedAccount();
        // "sub" is the account's id on the server; it is compared after signing in again.
        String account = savedProfile("sub");
        assertFalse(drawerTitles().contains("Login"));
        // The Log out entry also opens LoginActivity, whose button then reads Log out.
        LoginActivity login = openLoginFromDrawer("Log out").get();
        Button button = login.findViewById(R.id.login_button);
        assertEquals("Log out", button.getText().toString());
        button.performClick();
        AppTestSupport.await(login::isFinishing);
        assertFalse(ServiceHolder.authService.isLoggedIn());
        main.resume();

        // After sign-out, only Login remains of the signed-in entries, and the content leaves My
        // Account.
        assertFalse(drawerTitles().contains("My Account"));
        assertFalse(drawerTitles().contains("Favorites"));
        assertFalse(drawerTitles().contains("Log out"));
        assertTrue(drawerTitles().contains("Login"));
        AppTestSupport.await(() -> !(content() instanceof MyAccountFragment));

        LoginActivity again = openLoginFromDrawer("Login").get();
        again.findViewById(R.id.login_button).performClick();
        AppTestSupport.await(again::isFinishing);
        // Signing in again reaches the account with the same id.
        assertEquals(account, savedProfile("sub"));
    }

    private int favoriteCount(String type) {
        try {
            // Counts entries of the given favourite type on the server. A missing list throws, and
            // the catch rethrows it as AssertionError.
            return backend("getFavorites", "{\"accessToken\":\"" + ServiceHolder.authService.readVikiAuthentication().getAccessToken()
                    + "\",\"type\":\"" + type + "\"}").optJSONArray("list").length();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void tap(android.app.Activity activity, int id) {
        // Waits until the view exists and is shown, which includes its parents being visible,
        // since the details screen fills in after loading.
        AppTestSupport.await(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        activity.findViewById(id).performClick();
    }

    private void openDrawerEntry(String title) {
        ModuleView menu = main.get().findViewById(R.id.moduleViewMenu);
        int position = drawerTitles().indexOf(title);
        // Calls the menu's click listener with the module at that position, without scrolling to
        // the entry as openLoginFromDrawer does.
        menu.getOnModuleClickListener().onModuleClick(((ModuleAdapter) menu.getAdapter()).getModule(position), position);
    }

    /** The favourite items a page shows once the favourite filter has run. */
    private static int shownItems(FavoritePageFragment page) {
        ModuleView moduleView = page.getView().findViewById(R.id.moduleView);
        ModuleAdapter adapter = (ModuleAdapter) moduleView.getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Module module = adapter.getModule(i);
            // A carousel counts its inner items, a CustomMsgModule counts none, and any other
            // module counts as one.
            count += module instanceof CarouselModule ? ((CarouselModule) module).getModuleAdapter().getItemCount()
                    : module instanceof CustomMsgModule ? 0 : 1;
        }
        return count;
    }

    @Test
    public void favouritesAddedOnTheDetailsScreenAreListedAndRemovedWithUndo() {
        signIn();
        main.pause();
        Intent details = new Intent(main.get(), SeriesDetailsActivity.class).putExtra("extra_tvshowid", "101");
        SeriesDetailsActivity series = Robolectric.buildActivity(SeriesDetailsActivity.class, details).setup().get();
        // This button adds the show; R.id.favorite below adds a video from the same screen. Each
        // is checked on the server.
        tap(series, R.id.favoriteSeriesDetails);
        AppTestSupport.await(() -> favoriteCount("favoriteShows") == 1);
        // Lets five seconds of looper time pass before the next tap, as the account test does for
        // its undo bar.
        idleFor(5000);
        tap(series, R.id.favorite);
        AppTestSupport.await(() -> favoriteCount("favoriteVideos") == 1);
        idleFor(5000);
        // The details screen is closed and the main screen resumed, as if the user had gone back.
        series.finish();
        main.resume();

        openDrawerEntry("Favorites");
        AppTestSupport.await(() -> content() instanceof FavoriteFragment);
        ViewPager pager = content().getView().findViewById(R.id.viewPager);
        FragmentManager pages = content().getChildFragmentManager();
        // The Favorites screen holds two pages, shows first and videos second.
        AppTestSupport.await(() -> pages.getFragments().size() == 2);
        FavoritePageFragment shows = (FavoritePageFragment) pages.getFragments().get(0);
        FavoritePageFragment videos = (FavoritePageFragment) pages.getFragments().get(1);
        AppTestSupport.await(() -> shownItems(shows) == 1);
        // The videos page is brought forward, and its list is then checked.
        pager.setCurrentItem(1);
        AppTestSupport.await(() -> shownItems(videos) == 1);

        // Tapping the favourite control in the list removes the video, both on the server and from
        // the list.
        tap(main.get(), R.id.favorite);
        AppTestSupport.await(() -> favoriteCount("favoriteVideos") == 0);
        AppTestSupport.await(() -> shownItems(videos) == 0);
        idleFor(500);
        // The snackbar action undoes the removal, so the video returns on the server and in the
        // list.
        main.get().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppTestSupport.await(() -> favoriteCount("favoriteVideos") == 1);
        AppTestSupport.await(() -> shownItems(videos) == 1);
    }

    @Test
    public void favouriteWhileLoggedOutAsksToLogIn() {
        startMain();
        Intent details = new Intent(main.get(), SeriesDetailsActivity.class).putExtra("extra_tvshowid", "101");
        SeriesDetailsActivity series = Robolectric.buildActivity(SeriesDetailsActivity.class, details).setup().get();
        tap(series, R.id.favoriteSeriesDetails);
        // While logged out, the favourite tap asks for login with a dialog, and its positive
        // button starts LoginActivity.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(series.getString(R.string.loginRequired), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(LoginActivity.class.getName(), shadowOf(series).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredAccessTokenIsRefreshedOnceAndTheRequestRetried() throws Exception {
        signIn();
        loadedAccount();
        // This admin call makes the server reject the access tokens it has already issued.
        AppTestSupport.admin("expireTokens");
        main.pause();

        // The details screen loads the favourites first (refresh and retry), then the add uses
        // the new token.
        Intent details = new Intent(main.get(), SeriesDetailsActivity.class).putExtra("extra_tvshowid", "101");
        SeriesDetailsActivity series = Robolectric.buildActivity(SeriesDetailsActivity.class, details).setup().get();
        tap(series, R.id.favoriteSeriesDetails);
        AppTestSupport.await(() -> favoriteCount("favoriteShows") == 1);
        // Splitting with limit -1 keeps trailing empty strings, so the number of pieces minus one
        // is the number of refresh requests. For example, two refresh paths in the listing give 3
        // pieces, so 2 requests. Exactly one refresh is expected here, even though two requests
        // use the token.
        assertEquals(1, AppTestSupport.admin("requests").split("/webcms/refreshAuth", -1).length - 1);
    }
}
