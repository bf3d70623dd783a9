/*
 * Feeds push messages to the app the way Firebase delivers them and checks what the user then sees
 * and where a tap leads. Data messages go straight to onMessageReceived on a freshly built
 * messaging service, and the test waits for the notification to be posted. Tapping sends the
 * notification's PendingIntent, and the screen it opens is read from the application's record of
 * started activities. The type and id of each message then reach that screen as FCM_PAYLOAD_TYPE
 * and FCM_PAYLOAD_ID extras. Two tests instead send the raw receive broadcast and differ in
 * whether the app's own process is listed as cached.
 */
package com.alberix.pyoneplay.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import androidx.appcompat.app.AppCompatActivity;

import com.alberix.pyoneplay.AppTestSupport;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.EpisodeDetailsActivity;
import com.alberix.pyoneplay.activities.LiveTvActivity;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;
import com.alberix.pyoneplay.service.VikiFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages as Firebase hands them to the app: the notification, where its tap leads, the
 * picture of an image message, and a push that arrives while the app is in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The system notification service. Its shadow lets the tests read notifications back by id.
     */
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        AppTestSupport.server();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    /**
     * The arguments are read as key/value pairs; an odd count makes data[i + 1] throw.
     */
    private Notification receive(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // The wait below looks up id 0. Clearing first keeps a notification from an earlier
        // message from satisfying it.
        notifications.cancelAll();
        // A new service instance is built for each message.
        VikiFirebaseMessagingService service = Robolectric.buildService(VikiFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message.build());
        // The notification can be posted after onMessageReceived returns, for example while a
        // picture is fetched, so the test waits for it.
        AppTestSupport.await(() -> shadowOf(notifications).getNotification(0) != null);
        return shadowOf(notifications).getNotification(0);
    }

    /** Taps the notification and returns the screen it starts. */
    private static Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        // The PendingIntent starts its activity from the application context, so the intent is
        // read from the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, String type, String id, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("FCM_PAYLOAD_TYPE"));
        assertEquals(id, intent.getStringExtra("FCM_PAYLOAD_ID"));
    }

    @Test
    public void dataMessagesShowANotificationWhoseTapOpensTheirScreen() throws Exception {
        // The main screen is started before any message arrives.
        AppTestSupport.startMain(null).get();
        // The newer notification replaces an untapped one, and its tap opens the newer show.
        receive("type", "show", "id", "102");
        Notification show = receive("type", "show", "id", "101");
        assertEquals(app.getString(R.string.fcm_message), show.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.default_notification_channel_id), show.getChannelId());
        assertEquals(R.drawable.ic_stat_notification, show.getSmallIcon().getResId());
        Intent tapped = tap(show);
        assertOpens(SeriesDetailsActivity.class, "show", "101", tapped);
        // The tapped intent is launched as is, to show its extras lead the details screen to show
        // 101, whose title comes from the server.
        AppCompatActivity details = Robolectric.buildActivity(SeriesDetailsActivity.class, tapped).setup().get();
        AppTestSupport.await(() -> "Morning News".equals(String.valueOf(details.getSupportActionBar().getTitle())));

        // The type strings differ in case and plurality from those in the other routes; "Videos"
        // opens episode details and "lives" opens live TV.
        assertOpens(EpisodeDetailsActivity.class, "Videos", "1001", tap(receive("type", "Videos", "id", "1001")));
        assertOpens(LiveTvActivity.class, "lives", "501", tap(receive("type", "lives", "id", "501")));
        // A new token is stored under regId in the shared_pref_fcm_token preferences.
        Robolectric.buildService(VikiFirebaseMessagingService.class).create().get().onNewToken("token-1");
        assertEquals("token-1", app.getSharedPreferences("shared_pref_fcm_token", 0).getString("regId", null));

        // These keys carry a notification payload rather than a type and id. Its own title is
        // used, and its tap opens the main screen.
        Notification plain = receive("gcm.n.e", "1", "gcm.n.title", "News");
        assertEquals("News", plain.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainActivity.class.getName(), tap(plain).getComponent().getClassName());
    }

    @Test
    public void imageMessageShowsThePictureFromTheServer() throws Exception {
        Notification notification = receive("type", "show", "id", "101",
                "media_type", "image", "media_url", "http://127.0.0.1:18765/static/red.png");
        // The picture the server serves ends up both as the expanded picture and as the large
        // icon.
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertNotNull(notification.getLargeIcon());

        // A picture that cannot be had leaves the message shown without it.
        notification = receive("type", "show", "id", "102",
                "media_type", "image", "media_url", "http://127.0.0.1:18765/static/missing.png");
        // When the picture cannot be fetched, the notification is still posted without it, and its
        // tap still routes by type and id.
        assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
        assertOpens(SeriesDetailsActivity.class, "show", "102", tap(notification));
    }

    @Test
    public void backgroundPushOpensItsLiveChannelOnceOnTheNextStart() {
        // Lists the app's own process with IMPORTANCE_CACHED, so the app sees itself in the
        // background when the broadcast arrives.
        ActivityManager.RunningAppProcessInfo cached = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        cached.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(cached));
        // Sent as the broadcast with the receive action, limited to the app's package, rather than
        // through onMessageReceived.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("type", "live").putExtra("id", "501"));
        // Idling delivers the broadcast before the main screen starts.
        shadowOf(Looper.getMainLooper()).idle();

        MainActivity main = AppTestSupport.startMain(null).get();
        // The kept push opens its channel on the next start, and only once, since the second start
        // below opens nothing.
        assertOpens(LiveTvActivity.class, "live", "501", shadowOf(main).getNextStartedActivity());
        main = AppTestSupport.startMain(null).get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aPushWhileInTheForegroundIsNotKeptAndTheMainScreenRoutesItsExtras() {
        // Unlike the background test, no process list is set here, and the push is not kept for
        // the next start.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("type", "live").putExtra("id", "501"));
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = AppTestSupport.startMain(null).get();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Each pair gives a payload type and the screen it should open. Matching ignores case and
        // plural forms here, and "faq" opens nothing.
        Object[][] routes = {{"Shows", SeriesDetailsActivity.class}, {"video", EpisodeDetailsActivity.class},
                {"LIVE", LiveTvActivity.class}, {"faq", null}};
        for (Object[] route : routes) {
            Intent opened = new Intent(app, MainActivity.class)
                    .putExtra("FCM_PAYLOAD_TYPE", (String) route[0]).putExtra("FCM_PAYLOAD_ID", "7");
            // Only create() is run, since the main screen routes its payload extras while being
            // created; every route uses id 7.
            main = Robolectric.buildActivity(MainActivity.class, opened).create().get();
            Intent next = shadowOf(main).getNextStartedActivity();
            if (route[1] == null) {
                assertNull(next);
            } else {
                assertOpens((Class<?>) route[1], (String) route[0], "7", next);
            }
        }
    }
}
