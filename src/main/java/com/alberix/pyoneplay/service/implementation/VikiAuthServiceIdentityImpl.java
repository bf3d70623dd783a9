/*
 * Implements the auth service by delegating to a VikiIdentityServiceImpl, created on first use
 * from the web CMS base URL in the app metadata. Synchronous methods catch every exception, log it
 * and return a default of false or null, and some of them also show a no-internet toast.
 * Asynchronous methods wrap the caller's callbacks so null callbacks are skipped and an
 * IdentityException reaches onFailure as a plain Exception. They return the Cancellable from the
 * identity library. A mock-login flag short-circuits isLoggedIn and logout when it is set.
 */
package com.alberix.pyoneplay.service.implementation;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.VikiApplication;
import com.alberix.pyoneplay.service.definition.AppInitService;
import com.alberix.pyoneplay.service.definition.VikiAuthService;
import com.alberix.pyoneplay.service.definition.VikiIdentityService;
import com.alberix.pyoneplay.service.model.AppgridMetadata;
import com.alberix.pyoneplay.service.model.VikiAuthentication;
import com.alberix.pyoneplay.utils.I18N;

import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import tv.accedo.vdk.identity.model.IdentityException;

public class VikiAuthServiceIdentityImpl implements VikiAuthService {

    /**
     * Null until getIdentityService builds it. It stays null while no metadata can be loaded, and
     * any call that dereferences it then throws.
     */
    private VikiIdentityService identityService;
    private final AppInitService appInitService;
    /**
     * When true, isLoggedIn reports true without contacting the identity service, and logout only
     * clears the flag and runs the callback.
     */
    private boolean mockLogin = false; //Only for demo !!

    private String TAG = VikiApplication.class.getSimpleName();

    public VikiAuthServiceIdentityImpl(AppInitService appInitService) {
        this.appInitService = appInitService;
    }


    /**
     * Built lazily so it is created only once init or the file cache can supply metadata. Once
     * built, it is reused. A null metadata leaves the field null, so the next call tries again.
     */
    private VikiIdentityService getIdentityService() {
        if (identityService == null) {
            AppgridMetadata metadata = appInitService.getAppgridMetadata();

            if (metadata != null) {
                identityService = new VikiIdentityServiceImpl(VikiApplication.getContext(), metadata.getWebcmsBaseUrl());
            }
        }

        return identityService;
    }

    /**
     * Any exception yields false after logging and a no-internet toast, so false covers both a
     * logged-out user and a failed check.
     */
    @Override
    public boolean isLoggedIn() {
        boolean result = false;
        if(mockLogin) {
            return true;
        }
        try {
            result = getIdentityService().authentication().isAuthenticated();
        } catch (final Exception ex){
            ex.printStackTrace();
            Log.d(TAG,"Inside isLoggedIn excep:"+ex.toString());
            //A thread must Toast.makeText on a thread that has called Looper.prepare()

            Toast.makeText(VikiApplication.getContext(), I18N.getString(R.string.error_no_internet), Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    /**
     * Exceptions are logged and reported as false, with no toast.
     */
    @Override
    public boolean isLoggedInStateChanged() {
        boolean result = false;
        try {
            result = getIdentityService().authentication().isLoggedInStateChanged();
        } catch (Exception ex){
            ex.printStackTrace();
            Log.d(TAG,"Inside isLoggedInStateChanged excep:"+ex.toString());
        }
        return result;
    }

    /**
     * Returns null if the read throws.
     */
    @Override
    public VikiAuthentication readVikiAuthentication() {
        VikiAuthentication result = null;
        try {
            result = getIdentityService().authentication().readVikiAuthentication();
        } catch (Exception ex){
            ex.printStackTrace();
            Log.d(TAG,"Inside readAuthentication excep:"+ex.toString());
        }
        return result;
    }

    /**
     * Failures are logged and shown as the no-internet toast; nothing is returned, so the caller
     * cannot see whether the reset took place.
     */
    @Override
    public void resetLoggedInStateChanged() {
        try {
            getIdentityService().authentication().resetLoggedInStateChanged();
        } catch (Exception ex){
            ex.printStackTrace();
            Log.d(TAG,"Inside isLoggedInStateChanged excep:"+ex.toString());
            //A thread must Toast.makeText on a thread that has called Looper.prepare()
            Toast.makeText(VikiApplication.getContext(),I18N.getString(R.string.error_no_internet),Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Starts the library's asynchronous auth and adapts its callbacks: the authenticated result is
     * dropped and onSuccess gets null, while the IdentityException is passed on as an Exception.
     * Unlike the synchronous methods, nothing here catches exceptions from getIdentityService, so
     * they reach the caller.
     */
    @Override
    public Cancellable auth(VikiAuthentication vikiAuth, final Callback<Void> onSuccess, final Callback<Exception> onFailure) {

        Cancellable cancellable = null;

        cancellable =  getIdentityService().authentication().async().auth(vikiAuth, new Callback<VikiAuthentication>() {
            @Override
            public void execute(VikiAuthentication param) {
                if (onSuccess != null) {
                    onSuccess.execute(null);
                }
            }
        }, new Callback<IdentityException>() {
            @Override
            public void execute(IdentityException param) {
                if (onFailure != null) {
                    onFailure.execute(param);
                }
            }
        });

        return cancellable;
    }

    /**
     * Blocking variant that returns the identity service's authentication, or null after logging
     * and a toast if the call throws.
     */
    @Override
    public VikiAuthentication auth(VikiAuthentication vikiAuth) {

        VikiAuthentication resultVikiAuth = null;

        try {
             resultVikiAuth = getIdentityService().authentication().auth(vikiAuth);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d(TAG,"Inside auth excep:"+ex.toString());
            //A thread must Toast.makeText on a thread that has called Looper.prepare()
            Toast.makeText(VikiApplication.getContext(),I18N.getString(R.string.error_no_internet),Toast.LENGTH_SHORT).show();
        }
        return resultVikiAuth;
    }

    /**
     * In mock mode it clears the flag, runs the callback without touching the identity service,
     * and returns null. Otherwise it starts the asynchronous logout with no callback of its own
     * and runs the caller's callback straight away, without waiting for the logout to complete.
     */
    @Override
    public Cancellable logout(Callback<Void> callback) {
        if(mockLogin) {
            mockLogin = false;
            //mock login
            if(callback != null) {
                callback.execute(null);
            }
            return null;
        }

        Cancellable cancellable = null;

        cancellable = getIdentityService().authentication().async().logout(null);

        if(callback != null) {
            callback.execute(null);
        }
        return cancellable;
    }


    /**
     * The registration calls from here on share one pattern: they forward their arguments
     * unchanged to the async registration API, pass its String result to onSuccess and its
     * IdentityException to onFailure, skip null callbacks, and return the library's Cancellable.
     */
    @Override
    public Cancellable register(String name, String email, String password, String confirmPassword, String imageUrl, final Callback<String> onSuccess, final Callback<Exception> onFailure) {


        Cancellable cancellable = null;

        cancellable = getIdentityService().registration().async().register(name, email, password, confirmPassword, imageUrl,  new Callback<String>() {
            @Override
            public void execute(String param) {
                if (onSuccess != null) {
                    onSuccess.execute(param);
                }
            }
        }, new Callback<IdentityException>() {
            @Override
            public void execute(IdentityException param) {
                if (onFailure != null) {
                    onFailure.execute(param);
                }
            }
        });


        return cancellable;
    }


    /**
     * Forwards no arguments, so the refresh depends only on state held inside the identity
     * service.
     */
    @Override
    public Cancellable refreshAuth(final Callback<String> onSuccess, final Callback<Exception> onFailure) {


        Cancellable cancellable = null;

        cancellable = getIdentityService().registration().async().refreshAuth(new Callback<String>() {
            @Override
            public void execute(String param) {
                if (onSuccess != null) {
                    onSuccess.execute(param);
                }
            }
        }, new Callback<IdentityException>() {
            @Override
            public void execute(IdentityException param) {
                if (onFailure != null) {
                    onFailure.execute(param);
                }
            }
        });


        return cancellable;
    }

    /**
     * Fetches details for userId; the response string is handed to onSuccess without any parsing
     * here.
     */
    @Override
    public Cancellable getAccountDetails(String userId, final Callback<String> onSuccess, final Callback<Exception> onFailure) {


        Cancellable cancellable = null;

        cancellable = getIdentityService().registration().async().getAccountDetails(userId, new Callback<String>() {
            @Override
            public void execute(String param) {
                if (onSuccess != null) {
                    onSuccess.execute(param);
                }
            }
        }, new Callback<IdentityException>() {
            @Override
            public void execute(IdentityException param) {
                if (onFailure != null) {
                    onFailure.execute(param);
                }
            }
        });


        return cancellable;
    }

    /**
     * All five values are forwarded as given, with no null or empty check in this method.
     */
    @Override
    public Cancellable updateAccountDetails(String userId, String name, String email, String imageUrl, String paypalEmail,  final Callback<String> onSuccess, final Callback<Exception> onFailure) {


        Cancellable cancellable = null;

        cancellable = getIdentityService().registration().async().updateAccountDetails(userId, name,  email, imageUrl, paypalEmail,  new Callback<String>() {
            @Override
            public void execute(String param) {
                if (onSuccess != null) {
                    onSuccess.execute(param);
                }
            }
        }, new Callback<IdentityException>() {
            @Override
            public void execute(IdentityException param) {
                if (onFailure != null) {
                    onFailure.execute(param);
                }
            }
        });


        return cancellable;
    }

    /**
     * token and locale pass through unchanged, and the favorites arrive as the raw string given to
     * onSuccess.
     */
    @Override
    public Cancellable getFavorites(String token, String locale, final Callback<String> onSuccess, final Callback<Exception> onFailure) {


        Cancellable cancellable = null;

        cancellable = getIdentityService().registration().async().getFavorites(token, locale, new Callback<String>() {
            @Override
            public void execute(String param) {
                if (onSuccess != null) {
                    onSuccess.execute(param);
                }
            }
        }, new Callback<IdentityException>() {
            @Override
            public void execute(IdentityException param) {
                if (onFailure != null) {
                    onFailure.execute(param);
                }
            }
        });

        return cancellable;
    }

    /**
     * Adds contentId to the favorites; onSuccess receives the service's response string.
     */
    @Override
    public Cancellable addToFavorites(String token, String locale, String contentId, final Callback<String> onSuccess, final Callback<Exception> onFailure) {


        Cancellable cancellable = null;

        cancellable = getIdentityService().registration().async().addToFavorites(token, locale, contentId, new Callback<String>() {
            @Override
            public void execute(String param) {
                if (onSuccess != null) {
                    onSuccess.execute(param);
                }
            }
        }, new Callback<IdentityException>() {
            @Override
            public void execute(IdentityException param) {
                if (onFailure != null) {
                    onFailure.execute(param);
                }
            }
        });

        return cancellable;
    }

    /**
     * The item to remove is identified by seriesId, passed in the same position where
     * addToFavorites passes contentId.
     */
    @Override
    public Cancellable removeFromFavorites(String token, String locale, String seriesId , final Callback<String> onSuccess, final Callback<Exception> onFailure) {


        Cancellable cancellable = null;

        cancellable = getIdentityService().registration().async().removeFromFavorites(token, locale, seriesId,  new Callback<String>() {
            @Override
            public void execute(String param) {
                if (onSuccess != null) {
                    onSuccess.execute(param);
                }
            }
        }, new Callback<IdentityException>() {
            @Override
            public void execute(IdentityException param) {
                if (onFailure != null) {
                    onFailure.execute(param);
                }
            }
        });

        return cancellable;
    }

    /**
     * Sends the Firebase Cloud Messaging token to the identity service. Like the other async
     * calls, it throws before any request starts if getIdentityService cannot build the service
     * because no metadata is available.
     */
    @Override
    public Cancellable registerFirebaseCloudMessageToken(String token, final Callback<String> onSuccess, final Callback<Exception> onFailure) {


        Cancellable cancellable = null;

        cancellable = getIdentityService().registration().async().registerFirebaseCloudMessageToken(token, new Callback<String>() {
            @Override
            public void execute(String param) {
                if (onSuccess != null) {
                    onSuccess.execute(param);
                }
            }
        }, new Callback<IdentityException>() {
            @Override
            public void execute(IdentityException param) {
                if (onFailure != null) {
                    onFailure.execute(param);
                }
            }
        });

        return cancellable;
    }

}
