/*
 * Downloads an image from a URL on a background thread, shows it in an ImageView and reports the
 * outcome to a listener. The caller passes the view and the listener to the constructor, then runs
 * the task with the URL as the first parameter. doInBackground decodes the bitmap, and
 * onPostExecute puts it into the view if the view still exists.
 */
package com.alberix.pyoneplay.PulseAd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.velmenix.pulse.PulseAdError;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

  /**
   * Holding the view weakly lets it be collected while the download runs, so onPostExecute must
   * check get() for null before using it.
   */
  private final WeakReference<ImageView> imageViewReference;
  OnImageLoaderListener listener;

  public DownloadImageTask(ImageView image, OnImageLoaderListener listener) {
    imageViewReference = new WeakReference<ImageView>(image);
    this.listener = listener;
  }

  protected Bitmap doInBackground(String... params) {
    String urlOfImage = params[0];
    Bitmap logo = null;
    try (InputStream is = new URL(urlOfImage).openStream()) {
      logo = BitmapFactory.decodeStream(is);
    } catch (Exception e) {
      Log.e("Error", e.getMessage());
      e.printStackTrace();
      // This failure callback runs on the background thread, not the UI thread.
      listener.imageLoadingFailed(PulseAdError.NO_SUPPORTED_MEDIA_FILE);
    }
    return logo;
  }

  protected void onPostExecute(Bitmap result) {
    // If decoding returns null without throwing, neither callback fires.
    if (imageViewReference != null && result != null) {
      final ImageView imageView = imageViewReference.get();
      if (imageView != null) {
        imageView.setImageBitmap(result);
        listener.imageLoaded();
      }
    }
  }

  public interface OnImageLoaderListener {
    public void imageLoaded();
    public void imageLoadingFailed(PulseAdError error);
  }
}
