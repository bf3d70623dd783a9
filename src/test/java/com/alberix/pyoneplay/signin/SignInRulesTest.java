/*
 * Signs a user in against the test backend and checks what follows: the favourites and tokens read
 * from the authorise answer, the login broadcast, one token refresh and retry after Unauthorized,
 * and the favourite filter. setUp starts the backend, then the init service, then builds the
 * registration service from the base URL in the metadata that init provides, so those three steps
 * keep that order. The authorise helper parses one answer twice and stores the tokens through
 * ServiceHolder.authService. tearDown logs out and clears MainActivity's static flag and favourite
 * set, because static fields outlive each test instance.
 */
package com.alberix.pyoneplay.signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alberix.pyoneplay.AppTestSupport;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.modules.modules.details.CustomMsgModule;
import com.alberix.pyoneplay.modules.modules.favorite.FavoriteModule;
import com.alberix.pyoneplay.parsers.VikiAuthenticationParser;
import com.alberix.pyoneplay.parsers.VikiFavoritesListParser;
import com.alberix.pyoneplay.pyoneplayimplementations.MyItem;
import com.alberix.pyoneplay.pyoneplayimplementations.NewSeriesListModule;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.definition.VikiIdentityRegistrationService;
import com.alberix.pyoneplay.service.implementation.VikiIdentityServiceImpl;
import com.alberix.pyoneplay.service.model.VikiAuthentication;
import com.alberix.pyoneplay.service.model.VikiFavorites;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import hu.sydator.commons.widgets.modular.adapter.ModuleAdapter;

import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules sign-in and favourites rest on: reading the authorise answer, the one refresh and retry
 * after "Unauthorized", and the favourite filter.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    private VikiIdentityRegistrationService registration;

    @Before
    public void setUp() throws Exception {
        // The registration service below reads its base URL from the init service's metadata, so
        // the server and init must come first.
        AppTestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        ServiceHolder.appInitService.init(context);
        registration = new VikiIdentityServiceImpl(context, ServiceHolder.appInitService.getAppgridMetadata().getWebcmsBaseUrl()).registration();
    }

    @After
    public void tearDown() {
        // Both the Facebook session and the app's static login state are reset here; if the
        // favourite set were left filled, the filter test would see favourites from an earlier
        // test.
        LoginManager.getInstance().logOut();
        MainActivity.isLoggedIn = false;
        MainActivity.favoriteShowsHashSet.clear();
        AppTestSupport.tearDown();
    }

    /**
     * Signs a known user of the backend's data in with a Facebook token of that user and stores
     * its tokens as the app does.
     */
    private VikiAuthentication authorise() throws Exception {
        // The Facebook token string stands for a known user in the backend's data; the asserts
        // below pin that user's favourites to one show "101" and one video "1001".
        String answer = registration.register("fb.100000000000002.token", "Other User", "male", "01/01/1990", null);
        VikiFavorites favorites = new VikiFavoritesListParser().parse(answer);
        assertEquals(Arrays.asList("101"), favorites.getFavoriteShows());
        assertEquals(Arrays.asList("1001"), favorites.getFavoriteVideos());
        // The same answer string is parsed a second time, now for tokens.
        VikiAuthentication authentication = new VikiAuthenticationParser().parse(answer);
        // Storing the tokens here is what the next test checks: isLoggedIn becomes true and one
        // login-state broadcast is sent.
        ServiceHolder.authService.auth(authentication);
        return authentication;
    }

    @Test
    public void authoriseAnswerGivesFavouritesAndTokensAndTheLoginBroadcast() throws Exception {
        AtomicInteger broadcasts = new AtomicInteger();
        // The receiver is registered before authorise runs, so the broadcast cannot arrive before
        // anything listens; the wait then requires exactly one.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("broadcast.login.state.changed"));

        VikiAuthentication authentication = authorise();
        assertTrue(authentication.getRefreshToken().startsWith("rt-"));
        assertEquals("Bearer", authentication.getTokenType());
        assertTrue(ServiceHolder.authService.isLoggedIn());
        AppTestSupport.await(() -> broadcasts.get() == 1);
    }

    @Test
    public void unauthorizedIsRefreshedOnceAndRetriedElseTheAnswerIsReturned() throws Exception {
        // A Facebook access token that stays valid for sixty seconds is made current before
        // sign-in, and the refresh below runs while it is in place.
        AccessToken.setCurrentAccessToken(new AccessToken("fb", "app", "user", new Date(System.currentTimeMillis() + 60000)));
        VikiAuthentication authentication = authorise();
        // After this admin call, the account request is answered only after exactly one refresh,
        // as the request count further down shows.
        AppTestSupport.admin("expireTokens");

        JSONObject details = new JSONObject(registration.getAccountDetails(authentication.getAccessToken()));
        assertEquals("Other User", details.getString("name"));
        // The stored access token no longer equals the one the caller passed in, so the retry ran
        // with the refreshed token.
        assertNotEquals(authentication.getAccessToken(), ServiceHolder.authService.readVikiAuthentication().getAccessToken());
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of occurrences: "x/webcms/refreshAuth" splits into "x" and "", which gives 1.
        assertEquals(1, AppTestSupport.admin("requests").split("/webcms/refreshAuth", -1).length - 1);

        // A refresh the backend refuses ends with its Unauthorized answer, without a loop.
        ServiceHolder.authService.auth(new VikiAuthentication("unknown", "rt-unknown", 3600, "Bearer"));
        // With tokens the backend does not know, the refresh fails. The count moving from 1 to 2
        // shows that exactly one further refresh was tried before the Unauthorized body came back.
        JSONObject refused = new JSONObject(registration.getFavorites("unknown", "favoriteShows"));
        assertEquals("Unauthorized", refused.getString("message"));
        assertEquals(2, AppTestSupport.admin("requests").split("/webcms/refreshAuth", -1).length - 1);
    }

    @Test
    public void favouriteFilterHidesEverythingWhileLoggedOutAndRemovedFavouritesWhileLoggedIn() {
        FavoriteModule favorites = new FavoriteModule(RuntimeEnvironment.getApplication(), new ModuleAdapter(), "", "series");
        // Only the module's favoriteItemFilter is exercised; the empty string and "series" serve
        // just to build the module.
        ModuleAdapter.Filter filter = favorites.favoriteItemFilter;
        NewSeriesListModule kept = new NewSeriesListModule(show("101"), "tag");
        NewSeriesListModule removed = new NewSeriesListModule(show("102"), "tag");
        CustomMsgModule empty = new CustomMsgModule("none", "tag");
        // "101" is the only favourite, so show "102" plays the part of a favourite that was
        // removed.
        MainActivity.favoriteShowsHashSet.add("101");

        // While logged out, the filter rejects even the message module, not only shows.
        MainActivity.isLoggedIn = false;
        assertFalse(filter.isModuleAllowed(kept));
        assertFalse(filter.isModuleAllowed(empty));

        // While logged in, only non-favourite shows are dropped; the message module passes.
        MainActivity.isLoggedIn = true;
        assertTrue(filter.isModuleAllowed(kept));
        assertFalse(filter.isModuleAllowed(removed));
        assertTrue(filter.isModuleAllowed(empty));
    }

    /**
     * Sets the id and show id to the same value with table type "shows", so the item counts as a
     * show whichever id field is compared.
     */
    private static MyItem show(String id) {
        MyItem item = new MyItem();
        item.setId(id);
        item.setShow_id(id);
        item.setTable_type("shows");
        return item;
    }
}
