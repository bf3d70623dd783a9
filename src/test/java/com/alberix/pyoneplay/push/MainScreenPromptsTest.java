/*
 * Covers three things the main screen does around its content: the rating prompt, the update
 * check, and the service started when the screen stops. The prompt's state lives in the APP_RATER
 * shared preferences. The tests read DISABLED there and rewrite LAST_PROMPT into the past, to step
 * across the waiting period without real time passing. The rating dialog is found among the main
 * activity's fragments after the main looper has been drained. Each startMain call starts a new
 * main screen, and the first test counts these as app starts.
 */
package com.alberix.pyoneplay.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.alberix.pyoneplay.AppTestSupport;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.fragments.RateAppDialogFragment;
import com.alberix.pyoneplay.service.MyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the main screen does around its content: the rating prompt, the update check, and the
 * service it starts when the user leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenPromptsTest {

    /**
     * The 24L literal makes the product long, so days * DAY in lastPromptDaysAgo is computed in
     * long. For example, 30 days is 2,592,000,000 ms, beyond the int range.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened in mode 0, which is private. The tests read DISABLED from it and write LAST_PROMPT to
     * it.
     */
    private final SharedPreferences rater = app.getSharedPreferences("APP_RATER", 0);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /** The rating dialog the main screen shows, or null. */
    private static AlertDialog ratingDialog(MainActivity main) {
        // Showing a DialogFragment goes through a posted fragment transaction, so the looper is
        // drained before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The fragment must have a dialog and that dialog must be showing; a fragment whose
            // dialog is gone or hidden counts as no prompt.
            if (fragment instanceof RateAppDialogFragment && ((RateAppDialogFragment) fragment).getDialog() != null
                    && ((RateAppDialogFragment) fragment).getDialog().isShowing()) {
                return (AlertDialog) ((RateAppDialogFragment) fragment).getDialog();
            }
        }
        return null;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted, such as writes to the preferences or the start of
        // an activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void lastPromptDaysAgo(int days) {
        // commit() writes at once, so the next show() or start sees the new time.
        rater.edit().putLong("LAST_PROMPT", System.currentTimeMillis() - days * DAY).commit();
    }

    @Test
    public void ratingIsOfferedOnTheSecondStartAndNeverStopsIt() {
        // The first start shows no prompt and the second does. Each start is a separate main
        // activity.
        assertNull(ratingDialog(AppTestSupport.startMain(null).get()));
        AlertDialog dialog = ratingDialog(AppTestSupport.startMain(null).get());
        assertNotNull(dialog);

        // After the negative button, a later start shows nothing, even with the last prompt set 30
        // days back, well past the waiting period.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        lastPromptDaysAgo(30);
        assertNull(ratingDialog(AppTestSupport.startMain(null).get()));
    }

    @Test
    public void ratingComesBackAfterTheConfiguredDaysAndRateOpensTheStore() {
        MainActivity main = AppTestSupport.startMain(null).get();
        // show is called directly so that the dialog appears on this single start.
        RateAppDialogFragment.show(main);
        // The neutral button defers the prompt, and the wait is then measured from LAST_PROMPT.
        click(ratingDialog(main), DialogInterface.BUTTON_NEUTRAL);

        // The server configures 3 days (appRatingPromptDay); the built-in default is 7.
        lastPromptDaysAgo(2);
        // Two days back is inside the 3-day period the server sets, so no dialog shows.
        RateAppDialogFragment.show(main);
        assertNull(ratingDialog(main));
        // Four days back is past that period, so the next show brings the dialog again.
        lastPromptDaysAgo(4);
        RateAppDialogFragment.show(main);
        click(ratingDialog(main), DialogInterface.BUTTON_POSITIVE);

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // Rating from the dialog also sets DISABLED.
        assertTrue(rater.getBoolean("DISABLED", false));
    }

    @Test
    public void leavingTheMainScreenStartsMyServiceAndNoStoreMeansNoUpdate() {
        ActivityController<MainActivity> main = AppTestSupport.startMain(null);
        // Draining the looper lets the update check run. No IntentSender request is recorded, so
        // no update flow was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main.get()).getLastIntentSenderRequest());

        // Only pausing and stopping the main screen leads to the MyService start checked below.
        main.pause().stop();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        // The recorded intent is used to build the service and run one command, with flags 0 and
        // start id 1.
        MyService service = Robolectric.buildService(MyService.class, started).create().startCommand(0, 1).get();
        // The service stops itself after that command, and the main screen keeps running.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(main.get().isFinishing());
    }
}
