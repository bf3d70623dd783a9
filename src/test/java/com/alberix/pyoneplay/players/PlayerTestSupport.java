package com.alberix.pyoneplay.players;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alberix.pyoneplay.AppTestSupport;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The players' tests start the program (splash, then main) so the configuration is loaded, and
 * let the players' clocks run while waiting.
 */
final class PlayerTestSupport {

    private PlayerTestSupport() {
    }

    /** Lets the main looper's clock run (0.1 s per step, faster than real time) until the condition holds. */
    static void play(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    /** The queries of the ad decision requests the server received, decoded. */
    static String adRequests() {
        try {
            return URLDecoder.decode(AppTestSupport.admin("requests")
                    .replaceAll("(?s).*?/proxy/distributor/v2\",\"query\":\"([^\"]*)|.+", "$1 "), "UTF-8").trim();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The tracking pixels the server recorded, as its JSON listing. */
    static String pixels() {
        try {
            return AppTestSupport.admin("tracking");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
