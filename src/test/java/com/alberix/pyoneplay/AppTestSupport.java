package com.alberix.pyoneplay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.activities.SplashActivity;
import com.alberix.pyoneplay.service.ServiceHolder;

import com.facebook.login.LoginManager;
import com.google.firebase.FirebaseApp;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import server.LocalServer;

/**
 * Shared set-up of the app's tests: the local stand-in server on the port the app's settings name,
 * and waiting for background work on the main looper.
 */
public final class AppTestSupport {

    private static LocalServer server;

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in server once (fresh data for each call) and returns it. Robolectric
     * starts no content providers, so Picasso's, which the screens' images need, is started here.
     */
    public static LocalServer server() throws IOException {
        Robolectric.setupContentProvider(PicassoProvider.class);
        if (server == null) {
            server = LocalServer.start(LocalServer.DEFAULT_PORT);
        }
        admin("reset");
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Calls an admin switch of the stand-in server and returns its answer. */
    public static String admin(String operation) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + LocalServer.DEFAULT_PORT + "/admin/" + operation).openConnection();
        connection.setRequestMethod("POST");
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The program's start through its screens: the splash screen (opened with the given intent, or
     * as the launcher opens it when null), followed to the main screen once its page is on.
     */
    public static ActivityController<MainActivity> startMain(Intent splashIntent) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (!MainActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("the splash screen opened " + next.getComponent());
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        await(() -> main.get().getSupportFragmentManager().findFragmentById(R.id.frameLayoutContent) != null);
        return main;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Ends a test that started the app: signs the user out of Facebook and of the app's backend
     * (the token and the app's services outlive the test's Application) and drops the FirebaseApp
     * instances.
     */
    public static void tearDown() {
        LoginManager.getInstance().logOut();
        if (ServiceHolder.authService.isLoggedIn()) {
            ServiceHolder.authService.logout(null);
            await(() -> !ServiceHolder.authService.isLoggedIn());
        }
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseApp.clearInstancesForTest();
    }
}
