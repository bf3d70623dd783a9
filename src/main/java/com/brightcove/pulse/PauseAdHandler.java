package com.brightcove.pulse;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brightcove.player.display.tasks.LoadImageTask;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.util.Objects;
import com.brightcove.player.view.BaseVideoView;
import com.velmenix.pulse.PulsePauseAd;

import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * A class that encapsulates the management of the Pause Ad artwork and the user interaction.
 */
class PauseAdHandler implements PauseAdView.Listener {

    /**
     * Callbacks about the current pause ad. Each one is passed the ad last given to showPauseAd.
     * After release clears the listener, none of them fire.
     */
    interface Listener {
        /**
         * Called when the pause ad display fails.
         */
        void onPauseAdError(PulsePauseAd pulsePauseAd);

        /**
         * Called when the pause ad is displayed
         */
        void onPauseAdDisplayed(PulsePauseAd pulsePauseAd);

        /**
         * Called when the pause ad is closed.
         */
        void onPauseAdClosed(PulsePauseAd pulsePauseAd);
    }

    private static final String TAG = "PauseAdHandler";
    private final EventEmitter mEventEmitter;
    private final PauseAdView mPauseAdView;

    private LoadImageTask mLoadImageTask;
    /**
     * Set by showPauseAd and cleared only by release. hidePauseAd leaves it set, so every later
     * hidePauseAd call reports a close and emits a dismissed event again.
     */
    private PulsePauseAd mCurrentPulsePauseAd;
    private Listener mListener;
    /**
     * URL of the last image load that was started. It is assigned when the load starts, not when
     * it finishes. If a new ad uses the same URL, no reload happens and the ad is shown at once.
     */
    private URL mCurrentImageUrl;

    static PauseAdHandler create(BaseVideoView videoView, Listener listener) {
        final Listener listener1 = Objects.requireNonNull(listener, "Listener cannot be null");
        final BaseVideoView videoView1 = Objects.requireNonNull(videoView, "BaseVideoView cannot be null");
        Context context = videoView1.getContext();
        PauseAdView pauseAdView = new PauseAdView(context);
        // -1 is MATCH_PARENT and 17 is Gravity.CENTER, so the view covers the whole video view.
        videoView1.addView(pauseAdView, new FrameLayout.LayoutParams(-1, -1, 17));
        return new PauseAdHandler(videoView1.getEventEmitter(), pauseAdView, listener1);
    }

    private PauseAdHandler(EventEmitter eventEmitter, PauseAdView pauseAdView, Listener listener) {
        this.mEventEmitter = Objects.requireNonNull(eventEmitter, "EventEmitter cannot be null");
        this.mPauseAdView = Objects.requireNonNull(pauseAdView, "PauseAdViewCannot be null");
        this.mListener = Objects.requireNonNull(listener, "Listener cannot be null");
        // Routes the play and learn-more clicks from the view back to this handler.
        this.mPauseAdView.setListener(this);
    }

    /**
     * Displays a pause ad with the given {@link PulsePauseAd}. If ad needs to be loaded into pause ad image view,
     * it will be done asynchronously and the ad will be shown when image is fully loaded.
     * @param pulsePauseAd the pause ad to be shown.
     */
    void showPauseAd(final PulsePauseAd pulsePauseAd) {
        // Detach and re-attach the pause ad view, making it visible again.
        removeView(mPauseAdView, true);
        // Assign the new pause ad.
        mCurrentPulsePauseAd = pulsePauseAd;
        // Get the resource URL for the pause ad.
        URL resourceUrl = pulsePauseAd.getResourceURL();
        // Check whether this pause ad has a click through URL.
        boolean hasClickThrough = pulsePauseAd.getClickThroughURL() != null;
        // Check if image view is available.
        ImageView imageView = mPauseAdView.getPauseAdImageView();
        // If the layout has no image view, nothing is shown and no error is reported. The ad is
        // still recorded as current, so a later hidePauseAd reports it closed.
        if (imageView == null) {
            return;
        }
        // If image URL has changed, we will load the image.
        if (mCurrentImageUrl == null || !mCurrentImageUrl.equals(resourceUrl)) {
            // The once() listener is registered before the task is executed, so the success event
            // cannot fire before anyone is listening. hasClickThrough is captured at call time.
            try {
                // Assign the new image.
                mCurrentImageUrl = resourceUrl;
                // Create the load image task.
                final LoadImageTask loadImageTask = new LoadImageTask(mPauseAdView.getPauseAdImageView(), mEventEmitter);
                mLoadImageTask = loadImageTask;
                // Setup the load image task success event.
                mLoadImageTask.setSuccessEventType("didSetVideoStill");
                // Add event listener for listening to successful load image.
                mEventEmitter.once("didSetVideoStill", event -> {
                    if (mLoadImageTask == loadImageTask) {
                        showPauseAd(hasClickThrough);
                    }
                });
                // Execute the load image task.
                mLoadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, resourceUrl.toURI());
            } catch (URISyntaxException e) {
                // Only toURI can throw here, and at that point the task has been created but not
                // started. mCurrentImageUrl already holds the new URL.
                Log.e(TAG, "Error displaying Pause Ad", e);
                if (mListener != null) {
                    mListener.onPauseAdError(mCurrentPulsePauseAd);
                }
            }
        } else {
            // Make sure we show the pause ad right away if no need to load image.
            showPauseAd(hasClickThrough);
        }
    }

    /**
     * Hides the pause ad and cancels the image loading operation.
     */
    void hidePauseAd() {
        // Cancels the load with interruption allowed, so a load in flight does not later trigger a
        // show.
        if (mLoadImageTask != null) {
            if (mLoadImageTask.cancel(true)) {
                mCurrentImageUrl = null;
            }
        }
        mPauseAdView.hidePauseAd();
        mLoadImageTask = null;
        // Nothing is reported if no ad has been shown since construction or since release.
        if (mCurrentPulsePauseAd != null) {
            if (mListener != null) {
                mListener.onPauseAdClosed(mCurrentPulsePauseAd);
            }
            // Emit the pulse pause ad dismissed event.
            Map<String, Object> properties = new HashMap<>();
            properties.put("pulsePauseAd", mCurrentPulsePauseAd);
            mEventEmitter.emit("pulsePauseAdDismissed", properties);
        }
    }

    /**
     * Shows an underlying pause ad view.
     * @param hasClickThrough true, if the learn more text should be shown.
     */
    private void showPauseAd(boolean hasClickThrough) {
        // The controls are made visible before listeners and event subscribers are told the ad is
        // displayed.
        mPauseAdView.showPauseAd(hasClickThrough);
        if (mCurrentPulsePauseAd != null) {
            if (mListener != null) {
                mListener.onPauseAdDisplayed(mCurrentPulsePauseAd);
            }
            // Emit the pulse pause ad displayed event.
            Map<String, Object> properties = new HashMap<>();
            properties.put("pulsePauseAd", mCurrentPulsePauseAd);
            mEventEmitter.emit("pulsePauseAdDisplayed", properties);
        }
    }

    @Override
    public void onPlayClicked() {
        // The ad is hidden, and the dismissed event emitted, before playback is asked to resume.
        hidePauseAd();
        mEventEmitter.emit("play");
    }

    @Override
    public void onLearnMoreClicked() {
        if (mCurrentPulsePauseAd != null) {
            try {
                // The NullPointerException catch covers an ad with no click-through URL. In that
                // case no browser opens and adClickThroughTriggered is not called. The trigger
                // runs only after startActivity returns.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(mCurrentPulsePauseAd.getClickThroughURL().toString()));
                mPauseAdView.getContext().startActivity(browserIntent);
                mCurrentPulsePauseAd.adClickThroughTriggered();
            } catch (NullPointerException e) {
                Log.e(TAG, "Error triggering learn more", e);
            }
        }
    }

    /**
     * Releases the pause ad handler.
     */
    void release() {
        // Detaches the view and drops its children. Because the ad is cleared, a later hidePauseAd
        // emits nothing.
        removeView(mPauseAdView, false);
        mCurrentPulsePauseAd = null;
        mListener = null;
    }

    /**
     * Removes a view from its parent view group.
     *
     * @param view the view to remove
     * @param preserve true, if the view should be added back to its parent and made visible;
     * otherwise, its child views will be removed.
     */
    private void removeView(PauseAdView view, boolean preserve) {
        // Hidden first, so the view is never visible while it is detached.
        view.setVisibility(View.INVISIBLE);
        ViewParent parent = view.getParent();
        // Walks up to the first ancestor that is a ViewGroup.
        while (parent != null && !(parent instanceof ViewGroup)) {
            parent = parent.getParent();
        }
        // A view with no ViewGroup ancestor is left in place, invisible.
        if (parent != null) {
            final ViewGroup viewGroup = (ViewGroup) parent;
            viewGroup.removeView(view);
            // addView without an index appends the view, so re-adding it puts it last and draws it
            // above its siblings.
            if (preserve) {
                // Add the view back to its parent.
                viewGroup.addView(view);
                view.setVisibility(View.VISIBLE);
            } else {
                // Remove child views.
                view.removeAllViews();
            }
        }
    }
}
