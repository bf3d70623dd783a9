/*
 * Adapts Picasso to the ImageLoader.Implementation interface. Both fetch paths build their request
 * through createRequest, which tags every request with one shared value, so pause and resume act
 * on all requests this class issued. The view path sizes the image to the view's measured
 * dimensions when resizing is allowed. The callback path keeps its Target in a static list until a
 * result arrives.
 */
package com.alberix.pyoneplay.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import hu.sydator.commons.tools.Callback;
import hu.sydator.commons.tools.ImageLoader;

import java.util.ArrayList;

public class PicassoImplementation implements ImageLoader.Implementation {

    /**
     * Picasso holds only a weak reference to a Target, so each Target is kept here until it
     * reports success or failure and removes itself.
     */
    private static ArrayList<Target> targets = new ArrayList<>();

    @Override
    public void pause() {
        Picasso.get().pauseTag(PicassoImplementation.class.hashCode());
    }

    @Override
    public void resume() {
        Picasso.get().resumeTag(PicassoImplementation.class.hashCode());
    }

    @Override
    public void fetch(ImageLoader.Params params, ImageView imageView) {

        if (imageView == null) {
            return;
        }
        RequestCreator rc = createRequest(params);
        // Resize is on by default, since null counts as true, and it applies only after the view
        // has been measured; a view still at width 0 gets the image at full size.
        if (params.resize == null || params.resize) {
            if (imageView.getMeasuredWidth() > 0 && imageView.getMeasuredHeight() > 0) {
                rc.resize(imageView.getMeasuredWidth(), imageView.getMeasuredHeight()).centerCrop();
            }
        }
        rc.into(imageView);
    }

    @Override
    public void fetch(ImageLoader.Params params, final Callback<Bitmap> onSuccess, final Callback<Exception> onFailure) {

        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // onSuccess must be non-null; only onFailure is optional.
                onSuccess.execute(bitmap);
                targets.remove(this);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                if (onFailure != null) {
                    onFailure.execute(e);
                }
                targets.remove(this);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };

        targets.add(target);

        createRequest(params).into(target);
    }

    private RequestCreator createRequest(ImageLoader.Params params) {
        RequestCreator rc = Picasso.get().load(params.uri).tag(PicassoImplementation.class.hashCode());
        if (params.bitmapConfig != null) {
            rc.config(params.bitmapConfig);
        }
        // A resource id of 0 or less means no placeholder or no fallback image. Fading stays on
        // unless fade is explicitly false.
        if (params.placeholderResId > 0) {
            rc.placeholder(params.placeholderResId);
        }
        if (params.fallbackResId > 0) {
            rc.error(params.fallbackResId);
        }
        if (params.fade != null && !params.fade) {
            rc.noFade();
        }
        return rc;

    }
}
