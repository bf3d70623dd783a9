/*
 * Receives Firebase Cloud Messaging messages and turns each into a system notification whose tap
 * opens a screen picked from the payload. onMessageReceived sends a message with data to
 * handleDataMessage, which chooses the activity from the "type" field. It sends a
 * notification-only message to handleNotification, which always targets MainActivity, and both
 * hand an Intent to sendNotification. sendNotification wraps the Intent in a PendingIntent, builds
 * the notification and posts it at once, or, for an "image" media type, only after a Volley
 * download, using getCircleBitmap for the large icon. Every post uses notification id 0, so a
 * newer one replaces the older, and refreshed tokens are saved in shared preferences.
 */
package com.alberix.pyoneplay.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.alberix.pyoneplay.R;
import com.alberix.pyoneplay.activities.EpisodeDetailsActivity;
import com.alberix.pyoneplay.activities.LiveTvActivity;
import com.alberix.pyoneplay.activities.MainActivity;
import com.alberix.pyoneplay.activities.SeriesDetailsActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class VikiFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "VikiFirebaseMsgService";
    /**
     * Keys read from the data payload; media_url is fetched only when media_type equals
     * NOTIFICATION_MEDIA_TYPE_IMAGE.
     */
    public static final String NOTIFICATION_KEY_MEDIA_TYPE = "media_type";
    public static final String NOTIFICATION_KEY_MEDIA_URL = "media_url";
    /**
     * Expected media_type values; sendNotification compares only against the image value.
     */
    public static final String NOTIFICATION_MEDIA_TYPE_IMAGE = "image";
    public static final String NOTIFICATION_MEDIA_TYPE_GIF = "gif";
    public static final String NOTIFICATION_MEDIA_TYPE_SOUND = "sound";
    public static final String NOTIFICATION_MEDIA_TYPE_VIDEO = "video";

    /**
     * Name of the preferences file in which onNewToken saves the token under the key "regId".
     */
    public static final String SHARED_PREF_FCM_TOKEN = "shared_pref_fcm_token";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage == null)
            return;

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        String title =  "";
        String body = "";

        // Title and body stay empty strings unless the message has a notification part; a null or
        // empty title later falls back to the fcm_message string.
        if (remoteMessage.getNotification()!=null) {
             title = remoteMessage.getNotification().getTitle();
        }

        if (remoteMessage.getNotification()!=null) {
            body = remoteMessage.getNotification().getBody();
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData().toString());

            try {

                // The data map has String values, so every field, the id included, is read back as
                // a string; any exception from parsing or handling is only logged and no
                // notification is shown.
                JSONObject json = new JSONObject(remoteMessage.getData());
                handleDataMessage(json, title, body);
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
            }
        } else if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            JSONObject json = null;
            try {
                // Only reached when the data map is empty, so handleNotification finds none of its
                // keys in the parsed object.
                json = new JSONObject(remoteMessage.getData().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            handleNotification(json, title, body);
        }
    }




    /**
     * Called when the messaging token is refreshed; the token is stored locally.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: "  + token);

        // Each refresh overwrites the value previously stored under the same key.
        storeRegIdInSharedPref(token);
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // Builds a job that runs VikiJobService under the tag my-job-tag and hands it to the
        // Google Play driver for scheduling.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Job myJob = dispatcher.newJobBuilder()
                .setService(VikiJobService.class)
                .setTag("my-job-tag")
                .build();
        dispatcher.schedule(myJob);
    }


    private void handleNotification(JSONObject json, String title, String body) {

        Log.d(TAG, "handleNotification title:body" +title+":"+ body);

        // optString returns an empty string for a missing key, so an absent media_type reaches the
        // default branch of sendNotification and the notification is posted without a picture.
        String type = json.optString("type");
        String id = json.optString("id");
        String mediaType = json.optString(NOTIFICATION_KEY_MEDIA_TYPE);
        String mediaUrl = json.optString(NOTIFICATION_KEY_MEDIA_URL);

        // Whatever the type value, a notification-only message opens MainActivity, with type and
        // id carried as extras.
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra("FCM_PAYLOAD_TYPE", type);
        i.putExtra("FCM_PAYLOAD_ID", id);

        sendNotification(title, body,mediaType, mediaUrl, i);
    }


    /**
     * Handle data messages: opens the screen that matches the payload's type
     * (episode, series, live TV or the home page).
     */
    private void handleDataMessage(JSONObject json, String title, String body) {
        Log.e(TAG, "push json: " + json.toString());

        try {
            // extracting json
            String type = json.optString("type");
            String id = json.optString("id");
            String mediaType = json.optString(NOTIFICATION_KEY_MEDIA_TYPE);
            String mediaUrl = json.optString(NOTIFICATION_KEY_MEDIA_URL);



            // Matching ignores case and accepts singular or plural, so "Videos" opens
            // EpisodeDetailsActivity and "SHOW" opens SeriesDetailsActivity; every branch sets the
            // same FCM_PAYLOAD_TYPE and FCM_PAYLOAD_ID extras.
            if( type.equalsIgnoreCase("video")
                    || type.equalsIgnoreCase("videos")){
                // Launch Video details Activity
                Intent i = new Intent(this, EpisodeDetailsActivity.class);
                i.putExtra("FCM_PAYLOAD_TYPE", type);
                i.putExtra("FCM_PAYLOAD_ID", id);
                sendNotification(title, body,mediaType, mediaUrl, i);
            }

            else if( type.equalsIgnoreCase("shows")
                    || type.equalsIgnoreCase("show")){
                // Launch Series details Activity
                Intent i = new Intent(this, SeriesDetailsActivity.class);
                i.putExtra("FCM_PAYLOAD_TYPE", type);
                i.putExtra("FCM_PAYLOAD_ID", id);
                sendNotification(title, body,mediaType, mediaUrl, i);
            }


            else if( type.equalsIgnoreCase("lives")
                    || type.equalsIgnoreCase("live")){
                // Launch Live TV Activity
                Intent i = new Intent(this, LiveTvActivity.class);
                i.putExtra("FCM_PAYLOAD_TYPE", type); //live
                i.putExtra("FCM_PAYLOAD_ID", id); //channel Id
                // setFlags replaces any flags already on the Intent; it runs before
                // sendNotification calls addFlags, so the posted Intent carries both
                // REORDER_TO_FRONT and CLEAR_TOP.
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                sendNotification(title, body,mediaType, mediaUrl, i);
            }

            else{
              //  Launch App with Homepage
                Intent i = new Intent(this, MainActivity.class);
                // Any unmatched type lands here, including an empty one when the payload has no
                // type field; for example, type "movie" opens MainActivity.
                i.putExtra("FCM_PAYLOAD_TYPE", type);
                i.putExtra("FCM_PAYLOAD_ID", id);

                sendNotification(title, body,mediaType,mediaUrl, i);
            }

        } catch (Exception e) {
            // Any exception here is only logged, and no notification is posted.
            Log.e(TAG, "Exception: " + e.getMessage());
        }
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageTitle FCM message title received.
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageTitle, String messageBody, String mediaType, String mediaUrl, Intent intent) {
        try{
            // Added to every target Intent: if the activity already runs in the task, the
            // activities above it are closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every notification uses request code 0. FLAG_ONE_SHOT lets the pending intent fire
            // only once, and FLAG_UPDATE_CURRENT gives it this message's extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The builder and the channel created below use the same id, so on Android O and later
            // the notification is posted to that channel.
            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Auto-cancel removes the notification from the shade once it is tapped.
            final NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_stat_notification)
                            .setContentTitle(messageTitle!=null && !messageTitle.isEmpty()?
                                                 messageTitle : getString(R.string.fcm_message))
                            .setContentText(messageBody)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            // May be null; the channel creation and every notify are skipped in that case, so
            // nothing is shown.
            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Runs for every notification; creating a channel whose id already exists does not
                // add a second one.
                NotificationChannel channel = new NotificationChannel(channelId,
                        "Channel human readable title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }
            }


            // Both callers take mediaType from optString, which does not return null, so the
            // switch runs; a null here would post nothing.
            if (mediaType != null) {
                //Load Large image
                switch (mediaType) {
                    // For images the notification is posted once the download ends. If it fails,
                    // the notification is posted without the picture.
                    case NOTIFICATION_MEDIA_TYPE_IMAGE:
                        // A fresh queue is made per image and stopped in both the success and the
                        // error callbacks, so it does not outlive the request.
                        final RequestQueue imageRequestQueue = Volley.newRequestQueue(VikiFirebaseMessagingService.this);

                        // A max width and height of 0 ask Volley not to scale the image down; the
                        // image is decoded as RGB_565, a format without alpha.
                        ImageRequest imageRequest = new ImageRequest(mediaUrl,
                                new Response.Listener<Bitmap>() {
                                    @Override
                                    public void onResponse(Bitmap bitmap) {
                                        imageRequestQueue.stop();
                                        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
                                        notificationBuilder.setLargeIcon(getCircleBitmap(bitmap.copy(bitmap.getConfig(), true)));  // a copy is passed because getCircleBitmap recycles its input

                                        if (notificationManager != null) {
                                            // Id 0 with no tag, as in every notify here, so this
                                            // replaces any notification this service posted
                                            // before.
                                            notificationManager.notify(0, notificationBuilder.build());
                                        }
                                    }
                                }, 0, 0, null,
                                Bitmap.Config.RGB_565, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                imageRequestQueue.stop();
                                error.printStackTrace();
                                Log.d("ABK", "FCM Data mediaUrl fetch exception: " + error.toString());
                                if (notificationManager != null) {
                                    notificationManager.notify(0, notificationBuilder.build());
                                }
                            }
                        });
                        // Adding the request starts the download; the notification is posted later
                        // from a callback, after sendNotification has returned.
                        imageRequestQueue.add(imageRequest);
                        break;

                    // Covers the empty string and the gif, sound and video types, posting the
                    // notification at once without media.
                    default:
                        if (notificationManager != null) {
                            notificationManager.notify(0, notificationBuilder.build());
                        }
                        break;
                }
            }
        }catch (Exception error) {
            // Any exception while building or posting the notification ends here, and nothing is
            // shown.
            error.printStackTrace();
            Log.d(TAG, "Inside sendNotification excep:" + error.toString());
        }


    }

    private Bitmap getCircleBitmap(Bitmap bitmap) {
        // Centres a square crop on the longer side: for 400x300, width exceeds height, so startX =
        // 200 - 150 = 50, startY = 0 and size = 300; for 300x400, startX = 0, startY = 50 and size
        // = 300.
        int startX = bitmap.getWidth() <= bitmap.getHeight()? 0 : bitmap.getWidth()/2 - bitmap.getHeight()/2;
        int startY = bitmap.getWidth() <= bitmap.getHeight()? bitmap.getHeight()/2 - bitmap.getWidth()/2 : 0;
        int size = bitmap.getWidth() <= bitmap.getHeight()? bitmap.getWidth() : bitmap.getHeight();

        //Get small square region from the bitmap and convert it into circle
        Bitmap squarePicture = Bitmap.createBitmap(bitmap, startX,startY, size, size);
        // A new ARGB_8888 bitmap is needed because the input may be RGB_565, which has no alpha,
        // and the corners outside the circle must be transparent.
        Bitmap finalBitmap = Bitmap.createBitmap(squarePicture.getWidth(),
                                                 squarePicture.getHeight(),
                                                 Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, size, size);

        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent before the mask is drawn.
        canvas.drawARGB(0, 0, 0, 0);

        // The colour itself does not matter; only the opaque pixels of the oval act as the mask.
        paint.setColor(Color.RED);

        canvas.drawOval(rectF, paint);

        // SRC_IN keeps the square picture's pixels only where the oval is already drawn and leaves
        // the rest transparent, so the oval has to be drawn first.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(squarePicture, rect, rect, paint);

        // Both the input and the intermediate square are recycled, so the caller must not use the
        // bitmap it passed in afterwards.
        bitmap.recycle();
        squarePicture.recycle();

        return finalBitmap;
    }


    private void storeRegIdInSharedPref(String refreshedToken) {
        // Mode 0 is MODE_PRIVATE; apply writes to disk asynchronously, so the method returns
        // before the write completes.
        SharedPreferences sharedPreferences =
                getApplicationContext().getSharedPreferences(SHARED_PREF_FCM_TOKEN, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("regId", refreshedToken);
        editor.apply();
    }
}
