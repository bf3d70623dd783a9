/*
 * Keeps the login session in a private SharedPreferences file. auth() stores a token set and marks
 * the user logged in, while logout() clears only the logged-in flag. Both set a persistent "state
 * changed" flag and send a local broadcast so listeners can react. readVikiAuthentication()
 * rebuilds the token set from storage on first use and keeps it in memory until updateAcessToken()
 * drops it. The async variants run the same synchronous methods inside a CallbackAsyncTask, and
 * the parent service supplies the Context used for both storage and broadcasts.
 */
package com.alberix.pyoneplay.service.implementation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alberix.pyoneplay.service.definition.VikiIdentityAuthService;
import com.alberix.pyoneplay.service.model.VikiAuthentication;

import hu.sydator.commons.logging.L;
import hu.sydator.commons.threading.CallbackAsyncTask;
import hu.sydator.commons.threading.Cancellable;
import hu.sydator.commons.tools.Callback;

import tv.accedo.vdk.identity.model.IdentityException;

public class VikiIdentityAuthServiceImpl implements VikiIdentityAuthService, VikiIdentityAuthService.VikiIdentityAuthServiceAsync {

    /**
     * Opened once in the constructor; every flag and token this class reads or writes lives in
     * this file, so instances built on the same Context see the same committed values.
     */
    SharedPreferences sharedPreferences;

    private VikiIdentityServiceImpl parent;

    /**
     * In-memory copy of the last written or rebuilt token set; null means readVikiAuthentication()
     * must rebuild it from storage.
     */
    private VikiAuthentication authentication;

    public VikiIdentityAuthServiceImpl(VikiIdentityServiceImpl parent) {
        this.parent = parent;
        this.sharedPreferences = parent.getContext().getSharedPreferences(SHARED_PREF_AUTH, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isAuthenticated() {
        // Defaults to false when nothing has been stored, so a fresh install reads as logged out.
        return sharedPreferences.getBoolean("preference.viki.identity.auth.isLoggedIn", false);
    }

    @Override
    public VikiAuthentication auth(VikiAuthentication authentication) {
        // A null argument or a missing access token changes nothing: no write and no broadcast,
        // and the argument is returned as is.
        if (authentication != null && authentication.getAccessToken() != null) {
            writeAuthentication(authentication);
            //now we have authentication: LOGIN and REGISTER

            writeLoginStateChanged(true);
            // Sent only after the commits above, so a receiver that reads the flags sees the new
            // values.
            sendBroadcast();
        }
        return authentication;
    }

    @Override
    public void logout() {
        // Tokens stay in storage and only the logged-in flag turns false, so
        // readVikiAuthentication() still returns the old token set.
        writeLoginState(false);
        // Set to true rather than toggled, because it marks that something changed since the last
        // reset, in either direction.
        writeLoginStateChanged(true);
        sendBroadcast();
    }

    @Override
    public boolean isLoggedInStateChanged() {
        // Stays true across restarts until resetLoggedInStateChanged() is called, so a screen that
        // missed the broadcast can still notice the change.
        return sharedPreferences.getBoolean("preference.viki.identity.auth.isLoggedInStateChanged", false);
    }

    @Override
    public void resetLoggedInStateChanged() {
        writeLoginStateChanged(false);
    }

    /**
     * Writes only the stored access token. The in-memory authentication is dropped, so the next
     * readVikiAuthentication() reads storage again.
     */
    public void updateAcessToken(String accessToken){
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(SHARED_PREF_AUTH_ACCESS_TOKEN, accessToken);
        editor.commit();
        // The refresh token, type and expiry still come from what writeAuthentication() stored;
        // only the access token is new.
        this.authentication = null;
    }
     /**
      * Keeps the caller's object itself, so later changes the caller makes to it show up in
      * readVikiAuthentication() until the cache is cleared.
      */
     private void writeAuthentication(VikiAuthentication authentication){
        this.authentication = authentication;
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean("preference.viki.identity.auth.isLoggedIn", true);

        editor.putString(SHARED_PREF_AUTH_ACCESS_TOKEN, authentication.getAccessToken());
        editor.putString(SHARED_PREF_AUTH_REFRESH_TOKEN, authentication.getRefreshToken());
        editor.putString("preference.viki.identity.auth.tokenType", authentication.getTokenType());
        editor.putLong("preference.viki.identity.auth.expiresIn", authentication.getExpiresIn());

        editor.commit();
    }

    private void writeLoginStateChanged(Boolean changed){
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean("preference.viki.identity.auth.isLoggedInStateChanged", changed);

        editor.commit();
    }

    private void writeLoginState(Boolean isLoggedIn){
         SharedPreferences.Editor editor = sharedPreferences.edit();

         editor.putBoolean("preference.viki.identity.auth.isLoggedIn", isLoggedIn);

         editor.commit();
    }

    @Override
    public VikiAuthentication readVikiAuthentication() {
        if (authentication == null) {
            String accessToken = sharedPreferences.getString(SHARED_PREF_AUTH_ACCESS_TOKEN, null);
            String refreshToken = sharedPreferences.getString(SHARED_PREF_AUTH_REFRESH_TOKEN, null);
            String tokenType = sharedPreferences.getString("preference.viki.identity.auth.tokenType", null);
            // -1 marks an expiry that was never stored and missing strings come back null, so on a
            // fresh install this returns an object full of nulls rather than null.
            long expiresIn = sharedPreferences.getLong("preference.viki.identity.auth.expiresIn", -1);

            authentication = new VikiAuthentication(accessToken, refreshToken, expiresIn, tokenType);
        }
        return authentication;
    }

    // /////////////////////////////////////////////////
    // Async UTILITIES
    // /////////////////////////////////////////////////

    @Override
    public Cancellable auth(final VikiAuthentication authentication, Callback<VikiAuthentication> callback, Callback<IdentityException> errorCallback) {
        // executeAndReturn() starts the task at once; the returned Cancellable lets the caller
        // abandon it.
        return new CallbackAsyncTask<VikiAuthentication, IdentityException>(callback, errorCallback) {

            @Override
            public VikiAuthentication call(Void... params) {
                return auth(authentication);
            }
        }.executeAndReturn();
    }

    @Override
    public Cancellable logout(Callback<Void> callback) {
        // No error callback is passed, so only completion is reported.
        return new CallbackAsyncTask<Void, Exception>(callback, null){

            @Override
            public Void call(Void... voids) {
                logout();
                return null;
            }
        }.executeAndReturn();
    }

    // /////////////////////////////////////////////////
    // BROADCAST
    // /////////////////////////////////////////////////

    private void sendBroadcast(){
            try{
                //AndroidX local broadcast manager in case an app uses it
                Class.forName("androidx.localbroadcastmanager.content.LocalBroadcastManager");
                // Receivers must register for this exact action string within the same app
                // process.
                Intent intent = new Intent("broadcast.login.state.changed");
                LocalBroadcastManager.getInstance(parent.getContext()).sendBroadcast(intent);
            } catch (ClassNotFoundException e) {
                //Add support lib to be able to receive these broadcasts
                L.w("VikiIdentityAuthServiceImpl", "In order to have LocalBroadcasts about login state changes, you need to include 'com.android.support:support-v4'");
            }
    }


    // /////////////////////////////////////////////////
    // ASYNC ENDPOINT
    // /////////////////////////////////////////////////


    @Override
    public VikiIdentityAuthServiceAsync async() {
        // The sync and async views are one object, so both share the cached authentication and
        // preferences.
        return this;
    }
}
