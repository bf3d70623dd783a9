package com.brightcove.pulse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A View that contains all the necessary Views needed to perform user interaction as well as
 * view the pause ad.
 */
public class PauseAdView extends FrameLayout implements View.OnClickListener {

    /**
     * Listener for the pause ad view.
     */
    interface Listener {
        /**
         * Called when the Learn More text is clicked
         */
        void onLearnMoreClicked();

        /**
         * Called when play button is clicked
         */
        void onPlayClicked();
    }

    /**
     * Any of these may be null if the layout lacks the id. Every use checks for null.
     */
    private ImageView mPauseAdImageView;
    private ImageView mPlayImageView;
    private TextView mLearnMoreText;
    private Listener mListener;

    /**
     * The layout is inflated directly into this FrameLayout, so its views become children of this
     * view.
     */
    public PauseAdView(Context context) {
        super(context);
        // Inflate the pulse pause ad view layout.
        LayoutInflater.from(context).inflate(R.layout.pulse_pause_ad_view, this);
        // Set the pause ad image view.
        mPauseAdImageView = findViewById(R.id.pause_ad_content);
        // Set the play image view.
        mPlayImageView = findViewById(R.id.pause_ad_play);
        // Set the learn more view.
        mLearnMoreText = findViewById(R.id.pause_ad_learn_more);
        // Assign on click listeners for the play image view and learn more.
        if (mPlayImageView != null) {
            mPlayImageView.setOnClickListener(this);
        }
        if (mLearnMoreText != null) {
            mLearnMoreText.setOnClickListener(this);
        }
    }

    /**
     * Assigns the listener.
     * @param listener the listener to assign.
     */
    public void setListener(Listener listener) {
        // Replaces any earlier listener. Passing null makes clicks do nothing.
        this.mListener = listener;
    }

    /**
     * Gets the pause ad image view.
     * @return the pause ad image view.
     */
    public ImageView getPauseAdImageView() {
        return mPauseAdImageView;
    }

    /**
     * Shows the pause ad and the user controls.
     * @param clickThroughEnabled true, if learn more should be visible.
     */
    public void showPauseAd(boolean clickThroughEnabled) {
        // Display the pause ad view.
        if (mPauseAdImageView != null) {
            mPauseAdImageView.setVisibility(View.VISIBLE);
        }
        // Display the pause ad play icon.
        if (mPlayImageView != null) {
            mPlayImageView.setVisibility(View.VISIBLE);
        }
        // Display or hide the learn more based on the clickThroughEnabled flag.
        if (mLearnMoreText != null) {
            if (clickThroughEnabled) {
                mLearnMoreText.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the text's layout space.
                mLearnMoreText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Signals to hide the pause ad.
     */
    public void hidePauseAd() {
        // Hide the pause ad view.
        if (mPauseAdImageView != null) {
            mPauseAdImageView.setVisibility(View.INVISIBLE);
        }
        // Hide the pause ad play icon.
        if (mPlayImageView != null) {
            mPlayImageView.setVisibility(View.INVISIBLE);
        }
        // Hide the learn more text view.
        if (mLearnMoreText != null) {
            mLearnMoreText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clicks are dropped while no listener is set. Views with other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (mListener!= null) {
            if (id == R.id.pause_ad_learn_more) {
                mListener.onLearnMoreClicked();
            } else if (id == R.id.pause_ad_play) {
                mListener.onPlayClicked();
            }
        }
    }
}
