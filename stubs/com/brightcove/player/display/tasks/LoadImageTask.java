// Stand-in for the Brightcove player SDK (com.brightcove.player): image loading task.
package com.brightcove.player.display.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.brightcove.player.event.EventEmitter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads an image off the main thread and sets it on an image view, then emits the success
 * event type (property "bitmap"). A failed download is logged and sets nothing.
 */
public class LoadImageTask extends AsyncTask<URI, Void, Bitmap> {

    private static final String TAG = "LoadImageTask";

    private final ImageView imageView;
    private final EventEmitter eventEmitter;
    private String successEventType;

    public LoadImageTask(ImageView imageView, EventEmitter eventEmitter) {
        this.imageView = imageView;
        this.eventEmitter = eventEmitter;
    }

    public void setSuccessEventType(String successEventType) {
        this.successEventType = successEventType;
    }

    @Override
    protected Bitmap doInBackground(URI... uris) {
        try (InputStream in = uris[0].toURL().openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "Cannot load " + uris[0], e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        imageView.setImageBitmap(bitmap);
        if (successEventType != null) {
            Map<String, Object> properties = new HashMap<>();
            properties.put("bitmap", bitmap);
            eventEmitter.emit(successEventType, properties);
        }
    }
}
