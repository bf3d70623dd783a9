/*
 * Checks CallbackAsyncTask: the value returned by call() goes to the success callback, and an
 * exception thrown there goes to the error callback, both on the main looper. It also checks that
 * nothing is delivered after a cancel. Both callbacks append to delivered, and finish() waits for
 * the background work and then runs the main looper, so posted callbacks execute before the
 * assertions.
 */
package hu.sydator.commons.threading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hu.sydator.commons.tools.Callback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallbackAsyncTaskTest {

    private final List<Object> delivered = new ArrayList<>();

    private final Callback<String> onSuccess = new Callback<String>() {
        @Override
        public void execute(String result) {
            // Fails the test if a callback runs on any thread other than the main looper's.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            delivered.add(result);
        }
    };
    private final Callback<IOException> onError = new Callback<IOException>() {
        @Override
        public void execute(IOException result) {
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            delivered.add(result);
        }
    };

    /**
     * Waits up to 5 s for the task. A cancelled task makes get throw CancellationException, which
     * is expected here, and the looper is still idled so that any callback posted anyway would
     * show up in delivered.
     */
    private void finish(Cancellable task) throws Exception {
        try {
            ((AsyncTask<?, ?, ?>) task).get(5, TimeUnit.SECONDS);
        } catch (java.util.concurrent.CancellationException ignored) {
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resultAndErrorOfTypeEReachTheirCallbacksOnTheUiThread() throws Exception {
        finish(new CallbackAsyncTask<String, IOException>(onSuccess, onError) {
            @Override
            public String call(Void... params) {
                return "done";
            }
        }.executeAndReturn());
        final IOException failure = new IOException("offline");
        finish(new CallbackAsyncTask<String, IOException>(onSuccess, onError) {
            @Override
            public String call(Void... params) throws Exception {
                throw failure;
            }
        }.executeAndReturn());
        assertEquals(2, delivered.size());
        assertEquals("done", delivered.get(0));
        // The very exception instance thrown in call() reaches onError.
        assertEquals(failure, delivered.get(1));
    }

    @Test
    public void noCallbackAfterCancel() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch ended = new CountDownLatch(1);
        // Three latches order the cancel test: started proves call() is running before the cancel,
        // release holds it there until after the cancel, and ended confirms it returned "late"
        // before finish checks that no callback came.
        Cancellable task = new CallbackAsyncTask<String, IOException>(onSuccess, onError) {
            @Override
            public String call(Void... params) throws Exception {
                started.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                    return "late";
                } finally {
                    ended.countDown();
                }
            }
        }.executeAndReturn();
        assertTrue(started.await(5, TimeUnit.SECONDS));
        ThreadingTools.tryCancel(task);
        // tryCancel accepts null without throwing.
        ThreadingTools.tryCancel(null);
        release.countDown();
        assertTrue(ended.await(5, TimeUnit.SECONDS));
        finish(task);
        assertTrue(delivered.isEmpty());
    }
}
