/*
 * Checks that the app's start and quit reach the server's event log. The server is started with
 * reset data, then the init service and the main screen run. The looper clock then moves three
 * seconds, and the screen is paused and stopped before the events are read back through the admin
 * endpoint.
 */
package com.alberix.pyoneplay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.service.ServiceHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The application's start and quit reach the configuration service's logging.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationLoggingTest {

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /**
     * IOException is wrapped as unchecked so events() can be called inside the BooleanSupplier
     * that await polls.
     */
    private static JsonArray events() {
        try {
            return JsonParser.parseString(AppTestSupport.admin("events")).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void startAndQuitAreLoggedWithWholeSecondsInTheForeground() throws Exception {
        AppTestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        ServiceHolder.appInitService.init(context);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Advances the main looper's clock by three seconds, the foreground time the quit event
        // must report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.pause().stop();

        // The events reach the server in the background, so the test polls until both are logged.
        AppTestSupport.await(() -> events().size() == 2);
        JsonArray events = events();
        assertEquals("start", events.get(0).getAsJsonObject().get("event").getAsString());
        JsonObject quit = events.get(1).getAsJsonObject();
        assertEquals("quit", quit.get("event").getAsString());
        assertEquals(3, quit.get("seconds").getAsInt());
    }
}
