/*
 * Shows a Facebook sign-in screen with an auto-scrolling carousel of localized texts, then trades
 * the Facebook session for an app account. onCreate checks for an existing unexpired token and, if
 * one exists, goes straight to getUserProfile; otherwise it logs out of Facebook. facebookLogin
 * then registers the SDK callback, whose success path also calls getUserProfile. getUserProfile
 * reads the Graph "me" fields, calls authService.register, parses the reply and passes it to
 * authService.auth, then broadcasts success and finishes. enableProgressBarWithTouch and
 * disableProgressBarWithTouch show or hide the spinner and block or restore touch, and the
 * Facebook user id is copied into VikiApplication.userid and the default SharedPreferences for
 * analytics.
 */
package com.alberix.pyoneplay.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.components.AutoScrollViewPager;
import com.alberix.pyoneplay.components.adapters.ViewPagerAdapter;
import com.alberix.pyoneplay.parsers.VikiAuthenticationParser;
import com.alberix.pyoneplay.parsers.VikiFavoritesListParser;
import com.alberix.pyoneplay.pyoneplayimplementations.FacebookUserProfile;
import com.alberix.pyoneplay.service.FirebaseAnalyticsService;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.alberix.pyoneplay.service.model.AppgridMetadata;
import com.alberix.pyoneplay.service.model.VikiAuthentication;
import com.alberix.pyoneplay.service.model.VikiFavorites;
import com.alberix.pyoneplay.utils.AppUtils;
import com.alberix.pyoneplay.utils.I18N;
import com.google.firebase.analytics.FirebaseAnalytics;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.threading.ThreadingTools;
import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.widgets.LoopedCirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    public static final String EXTRA_INTENT_URL = "extra_terms_url";
    private AutoScrollViewPager viewPagerLoginText;
    private LoopedCirclePageIndicator loopedCirclePageIndicator;
    /**
     * Number of carousel pages; starts at 3 and is replaced in initializeViews by the parsed value
     * of the localized page-count string.
     */
    private int viewPagerTotalPage = 3;
    public static final int DEFAULT_TOTAL_PAGE_COUNT = 3;
    /**
     * Created in facebookLogin and read by onActivityResult, so it is null until onCreate reaches
     * its final facebookLogin call.
     */
    private CallbackManager callbackManager;
    /**
     * Set only in the login callback's onSuccess, from the returned access token, and passed into
     * the profile built by getUserProfile.
     */
    private String facebookAppId;
    private String facebookToken;
    private FacebookUserProfile facebookUserProfile;
    /**
     * Handle for the latest authService request: register first, then auth replaces it. onPause
     * and getUserProfile cancel it through ThreadingTools.tryCancel, which accepts the handle
     * before any request has been made.
     */
    private Cancellable cancellable;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ProgressBar progressBar;
    private LoginButton loginButton;
    private AccessTokenTracker accessTokenTracker;
    /**
     * JSON keys read from the Graph "me" response in getUserProfile.
     */
    private final String ID = "id";
    private final String NAME = "name";
    private final String FIRST_NAME = "first_name";
    private final String LAST_NAME = "last_name";
    private final String EMAIL = "email";
    private final String BIRTHDAY = "birthday";
    private final String GENDER = "gender";
    private final String MOBILE = "mobile";
    /**
     * Permission names passed both to the login button and to the retry in onCancel, so both login
     * paths ask for the same read permissions.
     */
    private final String PUBLIC_PROFILE = "public_profile";
    private final String USER_BIRTHDAY = "user_birthday";
    private final String USER_GENDER = "user_gender";
    /**
     * Written in onCreate, in the login callback and in the token tracker, to record whether a
     * usable Facebook token is held.
     */
    private boolean isAuthSuccess = false;
    /**
     * Stays "" when the app metadata is null; otherwise it holds the terms link opened from the
     * underlined terms view.
     */
    private String termsUrl = "";
    /**
     * Created once in onCreate and shared by storeLoginUserId and clearLoginUserId; each of them
     * calls apply after its edit.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation is locked before super.onCreate and setContentView, so the first layout is
        // inflated in the final orientation: landscape when the isTablet resource is true,
        // portrait otherwise.
        boolean isTab = getResources().getBoolean(R.bool.isTablet);
        if (isTab) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Metadata may be null here, in which case termsUrl keeps its empty default.
        AppgridMetadata app = ServiceHolder.appInitService.getAppgridMetadata();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(VikiApplication.getContext());
        editor = sharedPreferences.edit();

        if (app != null) {
            termsUrl = app.getTermsAndConditionsLink();
        }

        mFirebaseAnalytics = FirebaseAnalyticsService.getmFirebaseAnalytics(LoginActivity.this);

        FirebaseAnalyticsService.logPageLoad(mFirebaseAnalytics, LoginActivity.class.getSimpleName(), "Login");

        // Must run before setReadPermissions below, because it assigns loginButton and
        // progressBar; every later step uses them.
        initializeViews();

        loginButton.setReadPermissions(Arrays.asList(PUBLIC_PROFILE, EMAIL, USER_BIRTHDAY, USER_GENDER));

        // A non-null, unexpired token means a Facebook session is left from earlier, so the
        // profile is fetched at once to register with the backend again. Otherwise logOut clears
        // any stale or expired session.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        isAuthSuccess = accessToken != null && !accessToken.isExpired();

        if (isAuthSuccess) {
            getUserProfile(AccessToken.getCurrentAccessToken());
        } else {
            LoginManager.getInstance().logOut();
            isAuthSuccess = false;
        }

        // Reacts to Facebook token changes and is stopped in onDestroy. A null new token means the
        // Facebook session ended, so the backend session is closed, the stored analytics id is
        // cleared and the screen finishes. A non-null token shows the spinner and blocks touch
        // until the profile and register chain hides it.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                if (currentAccessToken == null) {
                    FirebaseAnalyticsService.logAuthenticationEvent(mFirebaseAnalytics, "SignOut");
                    enableProgressBarWithTouch();
                    LoginManager.getInstance().logOut();
                    isAuthSuccess = false;
                    ServiceHolder.authService.logout(new Callback<Void>() {
                        @Override
                        public void execute(Void param) {
                            FirebaseAnalyticsService.logAuthenticationStatusEvent(mFirebaseAnalytics
                                    , "Sign_Out_Success", VikiApplication.userid);
                            // The stored id is cleared before the in-memory copy, so analytics and
                            // preferences are both emptied before finish.
                            clearLoginUserId();
                            VikiApplication.userid = "";
                            disableProgressBarWithTouch();
                            finish();
                        }
                    });
                } else {
                    enableProgressBarWithTouch();
                }
            }
        };

        // Runs last in onCreate: it needs loginButton from initializeViews, and it must register
        // the callback before any login result reaches onActivityResult.
        facebookLogin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels any pending register or auth request and restores touch, so leaving the screen
        // mid-login does not leave the window blocked.
        ThreadingTools.tryCancel(cancellable);
        disableProgressBarWithTouch();
    }

    @Override
    protected void onDestroy() {
        // Stops the tracker so its callback, which touches this activity's views and calls finish,
        // no longer runs after the activity is destroyed.
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // If the backend has no session, any Facebook session from a half-finished login is
        // dropped as well.
        if (!ServiceHolder.authService.isLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
        disableProgressBarWithTouch();
    }

    private void initializeViews() {
        viewPagerLoginText = (AutoScrollViewPager) findViewById(R.id.viewPagerLoginText);
        loopedCirclePageIndicator = (LoopedCirclePageIndicator) findViewById(R.id.circlePageIndicator);
        loginButton = (LoginButton) findViewById(R.id.login_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        TextView signupMsgView = (TextView) findViewById(R.id.signup_login_msg);
        TextView signupTermsView = (TextView) findViewById(R.id.signup_login_terms);
        TextView signupSkipView = (TextView) findViewById(R.id.textViewSignupSkip);

        String loginMsgText = I18N.getString(R.string.signup_login_message) + " ";
        String termsText = I18N.getString(R.string.signup_terms);

        signupMsgView.setText(loginMsgText);
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the view's existing paint flags and adds an
        // underline, so the terms text looks like a link.
        signupTermsView.setPaintFlags(signupTermsView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        signupTermsView.setText(termsText);
        signupSkipView.setText(I18N.getString(R.string.signup_skip));

        // The page count is a localized string, so each locale can set how many carousel pages it
        // has.
        String viewpagerTotalCount = I18N.getString(R.string.signin_mobile_page_number);

        // The pager advances every 4000 ms, wraps from the last page to the first and stops
        // scrolling when touched.
        viewPagerLoginText.startAutoScroll();
        viewPagerLoginText.setInterval(4000);
        viewPagerLoginText.setCycle(true);
        viewPagerLoginText.setStopScrollWhenTouch(true);

        // When the count string is null or empty, no adapter is set and viewPagerTotalPage stays
        // 3. A non-numeric value throws NumberFormatException, which is caught and printed, and
        // the carousel is again left without an adapter.
        if (viewpagerTotalCount != null) {
            try {
                if (!viewpagerTotalCount.isEmpty()) {
                    viewPagerTotalPage = Integer.parseInt(viewpagerTotalCount);
                    List<String> listViewPagerData = new ArrayList<>();
                    List<String> listViewPagerDescData = new ArrayList<>();
                    // Resource names are built from the page index, so a count of "2" looks up
                    // signin_text_mobile_title_page1 and signin_text_mobile_title_page2 along with
                    // the matching subtitle strings. getIdentifier returns 0 when no such resource
                    // exists, and that 0 is passed on to I18N.getString.
                    for (int i = 1; i <= viewPagerTotalPage; i++) {
                        int id = getResources().getIdentifier(
                                "signin_text_mobile_title_page" + i,
                                "string",
                                getPackageName());

                        int descID = getResources().getIdentifier(
                                "signin_text_mobile_subtitle_page" + i,
                                "string",
                                getPackageName());
                        listViewPagerData.add(I18N.getString(id));
                        listViewPagerDescData.add(I18N.getString(descID));
                    }
                    // The two lists are filled in step, so position i holds the title and subtitle
                    // of the same page.
                    ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(LoginActivity.this, listViewPagerData, listViewPagerDescData);
                    viewPagerLoginText.setAdapter(viewPagerAdapter);
                    // The indicator is bound to the pager and then given the adapter's page count
                    // as its real count, and its position is reset to the first page.
                    loopedCirclePageIndicator.setViewPager(viewPagerLoginText);
                    loopedCirclePageIndicator.setRealCount(viewPagerAdapter.getCount());
                    loopedCirclePageIndicator.setCurrentItem(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        signupTermsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms page in WebViewActivity with termsUrl, which is "" when the
                // metadata was missing in onCreate.
                WebViewActivity.startActivity(LoginActivity.this, termsUrl, I18N.getString(R.string.termsAndCondition));
                FirebaseAnalyticsService.logPageLoad(mFirebaseAnalytics, "Terms_And_Condition", "Terms_And_Condition");
            }
        });
    }

    public static void startActivity(Context context) {
        // No task flags are added, so the context given should be an Activity for startActivity to
        // succeed.
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public void facebookLogin() {
        // Device-auth login behavior is set on the shared LoginManager before the button is wired,
        // so any login this screen starts uses it.
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.DEVICE_AUTH);
        // This listener only logs analytics and reports a missing connection; it does not start or
        // stop a login itself.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The English caption is compared case-insensitively to tell sign-in from
                // sign-out. A caption in another language matches neither, so no event is logged
                // for it.
                if (loginButton.getText().toString().equalsIgnoreCase("continue with facebook")) {
                    FirebaseAnalyticsService.logAuthenticationEvent(mFirebaseAnalytics, "SignIn");
                }

                if (!AppUtils.isOnline(LoginActivity.this)) {
                    disableProgressBarWithTouch();
                    Toast.makeText(VikiApplication.getContext(), I18N.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                    if (loginButton.getText().toString().equalsIgnoreCase("continue with facebook")) {
                        FirebaseAnalyticsService.logAuthenticationErrorEvent(mFirebaseAnalytics, "Sign_In_Error", VikiApplication.userid, "SignIn_Failed", "No_Internet_Connection");
                    } else if (loginButton.getText().toString().equalsIgnoreCase("log out")) {
                        FirebaseAnalyticsService.logAuthenticationErrorEvent(mFirebaseAnalytics, "Sign_Out_Error", VikiApplication.userid, "SignOut_Failed", "No_Internet_Connection");
                    }
                }
            }
        });

        // A new manager is created on every call, including the repeat call from onCancel, and the
        // field keeps the newest one for onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                try {
                    // On success the Facebook user id is copied into the app-wide userid and the
                    // preferences. The app id and token are kept for the profile, and
                    // getUserProfile continues the flow. Any exception is caught and printed.
                    if (loginResult.getAccessToken() != null) {
                        VikiApplication.userid = loginResult.getAccessToken().getUserId();
                        storeLoginUserId(loginResult.getAccessToken().getUserId());
                        FirebaseAnalyticsService.logAuthenticationStatusEvent(mFirebaseAnalytics, "Sign_In_Success", loginResult.getAccessToken().getUserId());
                        facebookAppId = loginResult.getAccessToken().getApplicationId();
                        facebookToken = loginResult.getAccessToken().getToken();
                        getUserProfile(loginResult.getAccessToken());
                        isAuthSuccess = true;
                    } else {
                        // A null token is logged as a sign-in error, and the Facebook session is
                        // dropped.
                        FirebaseAnalyticsService.logAuthenticationErrorEvent(mFirebaseAnalytics, "Sign_In_Error", VikiApplication.userid, "SignIn_Failed", "Access_Token_Empty");
                        LoginManager.getInstance().logOut();
                        isAuthSuccess = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                disableProgressBarWithTouch();
                FirebaseAnalyticsService.logAuthenticationEvent(mFirebaseAnalytics, "SignIn_Cancelled");
                if (AccessToken.getCurrentAccessToken() == null) {
                    return;
                }
                new GraphRequest(AccessToken.getCurrentAccessToken(),
                        "/me/permissions/",
                        null,
                        HttpMethod.DELETE,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse graphResponse) {
                                LoginManager.getInstance().logOut();
                                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList(PUBLIC_PROFILE, EMAIL, USER_BIRTHDAY, USER_GENDER));
                                facebookLogin();
                            }
                        }).executeAsync();
            }

            @Override
            public void onError(FacebookException exception) {
                // On an SDK error the current token is cleared, so no partial session remains; a
                // toast is shown only when the device is offline.
                FirebaseAnalyticsService.logAuthenticationErrorEvent(mFirebaseAnalytics, "Sign_In_Error", VikiApplication.userid, "SignIn_Failed", "Facebook_Exception_Server_Error");
                disableProgressBarWithTouch();
                AccessToken.setCurrentAccessToken(null);
                if (!AppUtils.isOnline(LoginActivity.this)) {
                    Toast.makeText(VikiApplication.getContext(), I18N.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void skipLogin(View view) {
        // Closes the screen without signing in; any Facebook or backend session is left as it is.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook login result arrives here and must go to callbackManager, or none of
        // onSuccess, onCancel or onError will run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getUserProfile(AccessToken currentAccessToken) {
        // The Graph callback gets a null object when the request fails; that case only hides the
        // spinner.
        GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if (object != null) {
                    try {
                        // optString returns a default instead of throwing when a key is missing,
                        // so absent fields do not abort profile building. MOBILE is not among the
                        // requested fields at the end of this method, so it always comes back as
                        // the default.
                        String facebookId = object.optString(ID);
                        if (facebookId == null) {
                            return;
                        }

                        String name = object.optString(NAME);
                        String email = object.optString(FIRST_NAME);
                        String lastname = object.optString(LAST_NAME);
                        String emailid = object.optString(EMAIL);
                        String birthDaY = object.optString(BIRTHDAY);
                        String gender = object.optString(GENDER);
                        String mobile = object.optString(MOBILE);

                        // The profile carries the token and app id fields, which are set only by
                        // the login callback's onSuccess.
                        facebookUserProfile = new FacebookUserProfile(facebookId, name, email, lastname, emailid, birthDaY, gender, mobile, facebookToken, facebookAppId);
                        // Registration goes ahead only when the profile's token and app id getters
                        // both return non-null and the SDK's current token is still unexpired.
                        if (facebookUserProfile.getFacebookAccessToken() != null && facebookUserProfile.getFacebookAppId() != null) {
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                            if (isLoggedIn) {
                                // Any earlier request is cancelled before the new handle is
                                // stored, so the field refers to one register chain at a time.
                                ThreadingTools.tryCancel(cancellable);
                                cancellable = ServiceHolder.authService.register(facebookUserProfile.getFacebookAccessToken(), facebookUserProfile.getName(), facebookUserProfile.getGender(), facebookUserProfile.getBirthday(), facebookUserProfile.getMobile(), new Callback<String>() {
                                    @Override
                                    public void execute(String data) {
                                        try {
                                            // A failure while parsing favorites must not stop the authentication below
                                            try {
                                                VikiFavoritesListParser vikiFavoritesListParser = new VikiFavoritesListParser();
                                                VikiFavorites vikiFavorites = vikiFavoritesListParser.parse(data);
                                                if (vikiFavorites != null) {
                                                    // Favorites from the reply are added to the
                                                    // MainActivity static collections before the auth
                                                    // step runs.
                                                    MainActivity.favoriteVideosHashSet.addAll(vikiFavorites.getFavoriteVideos());
                                                    MainActivity.favoriteShowsHashSet.addAll(vikiFavorites.getFavoriteShows());
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            VikiAuthenticationParser vikiAuthenticationParser = new VikiAuthenticationParser();
                                            // A null parse result skips auth and takes the failure
                                            // path below: hide the spinner, log out of Facebook
                                            // and broadcast failure.
                                            VikiAuthentication vikiAuthentication = vikiAuthenticationParser.parse(data);
                                            if (vikiAuthentication != null) {
                                                // The auth request replaces the register handle in
                                                // cancellable, so onPause cancels whichever step is
                                                // pending.
                                                cancellable = ServiceHolder.authService.auth(vikiAuthentication, new Callback<Void>() {
                                                    @Override
                                                    public void execute(Void param) {
                                                        // The screen finishes only if authService reports a
                                                        // session after auth; otherwise this callback does
                                                        // nothing.
                                                        if (ServiceHolder.authService.isLoggedIn()) {
                                                            disableProgressBarWithTouch();
                                                            // Other components learn of the login through this
                                                            // local broadcast; receivers must use this exact
                                                            // action string, and the failure action
                                                            // "broadcast_login-failed" exactly as written.
                                                            LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(new Intent("broadcast_login_success"));
                                                            finish();
                                                        }
                                                    }
                                                }, new Callback<Exception>() {
                                                    @Override
                                                    public void execute(Exception param) {
                                                        disableProgressBarWithTouch();
                                                        LoginManager.getInstance().logOut();
                                                        LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(new Intent("broadcast_login-failed"));
                                                    }
                                                });
                                            } else {
                                                disableProgressBarWithTouch();
                                                LoginManager.getInstance().logOut();
                                                LocalBroadcastManager.getInstance(LoginActivity.this).sendBroadcast(new Intent("broadcast_login-failed"));
                                            }
                                        } catch (Exception e) {
                                            // Any exception in the reply handling is caught here:
                                            // the spinner is hidden and the Facebook session is
                                            // dropped.
                                            disableProgressBarWithTouch();
                                            LoginManager.getInstance().logOut();
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Callback<Exception>() {
                                    @Override
                                    public void execute(Exception param) {
                                        // A failed register drops the Facebook session and shows a
                                        // long toast with the localized register error.
                                        disableProgressBarWithTouch();
                                        LoginManager.getInstance().logOut();
                                        Toast.makeText(LoginActivity.this, I18N.getString(R.string.error_register), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        disableProgressBarWithTouch();
                        e.printStackTrace();
                    }
                } else {
                    disableProgressBarWithTouch();
                }
            }
        });

        Bundle parameters = new Bundle();
        // The fields parameter chooses which profile fields the Graph "me" request returns; any
        // key not listed here is absent from the response.
        parameters.putString("fields", "id,name,first_name,last_name,email,birthday,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void disableProgressBarWithTouch() {
        // Clearing FLAG_NOT_TOUCHABLE lets the window receive touch again; the spinner is hidden
        // at the same time.
        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void enableProgressBarWithTouch() {
        progressBar.setVisibility(View.VISIBLE);
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touch while the spinner shows, so a
        // disableProgressBarWithTouch call must follow or the screen stays unresponsive.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    private void storeLoginUserId(String userid) {
        // Stored under loginUserIdAnalytics; apply writes to disk asynchronously.
        editor.putString("loginUserIdAnalytics", userid);
        editor.apply();
    }

    private void clearLoginUserId() {
        // The contains check skips the edit and write when no id is stored.
        if (sharedPreferences.contains("loginUserIdAnalytics")) {
            editor.remove("loginUserIdAnalytics");
            editor.apply();
        }
    }
}
