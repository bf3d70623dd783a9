/*
 * Shows an ad overlay whose text views are filled from a player's ad callbacks, and passes user
 * taps on to a Listener. The constructor inflates a layout into this frame and looks up each text
 * view; the layout is chosen by the pulse_view_layout_id attribute. Any view missing from that
 * layout stays null and every update skips it. onAdStarted sets the title, the learn-more
 * visibility, the ad number and the skip state. onDurationChanged stores the duration that
 * onAdProgress uses for the countdown, and taps on learn-more or an enabled skip label go through
 * onClick to the Listener.
 */
package com.brightcove.pulse;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brightcove.player.ads.AdAsset;
import com.brightcove.player.ads.AdPlayer;
import com.brightcove.player.util.StringUtil;

import java.util.concurrent.TimeUnit;

public class PulseAdView extends FrameLayout implements View.OnClickListener, AdPlayer.Listener<AdAsset> {

  /**
   * Ad duration in milliseconds from onDurationChanged; it holds Long.MIN_VALUE until the first
   * call, and the countdown subtracts the progress from it.
   */
  private long mCurrentAdDuration = Long.MIN_VALUE;

  TextView mAdNumberTextView;
  TextView mAdCountDownTextView;
  TextView mAdNameTextView;
  TextView mLearnMoreTextView;
  TextView mSkipAdTextView;
  /**
   * URL of the current ad, passed to onLearnMoreClicked; it is stored even when the layout has no
   * learn-more view.
   */
  String mCurrentLearnMoreUrl;

  Listener mListener;

  public interface Listener {
    void onSkipAdClicked();
    void onLearnMoreClicked(String url);
  }

  public PulseAdView(Context context) {
    this(context, null);
  }

  public PulseAdView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Inflates with this view as the parent, so the layout's views become children of the frame. The
   * TypedArray is recycled in finally even if inflation throws. Only the learn-more view gets a
   * click handler here; the skip view gets one later from updateSkipAd.
   */
  public PulseAdView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    final TypedArray a = context.getTheme().obtainStyledAttributes(
        attrs, R.styleable.PulseAdView, defStyleAttr, 0);

    try {
      // Get the custom view layout or the default one.
      int layoutId = a.getResourceId(R.styleable.PulseAdView_pulse_view_layout_id,
          R.layout.pulse_ad_view);
      View rootView = LayoutInflater.from(context).inflate(layoutId, this);
      mAdNameTextView = rootView.findViewById(R.id.pulse_ad_name_view);
      mAdNumberTextView = rootView.findViewById(R.id.pulse_ad_number_view);
      mAdCountDownTextView = rootView.findViewById(R.id.pulse_ad_countdown_view);
      mLearnMoreTextView = rootView.findViewById(R.id.pulse_ad_learn_more_view);
      mSkipAdTextView = rootView.findViewById(R.id.pulse_skip_ad_view);
      if (mLearnMoreTextView != null) {
        mLearnMoreTextView.setOnClickListener(this);
      }
    } finally {
      a.recycle();
    }
  }

  public void setListener(Listener listener) {
    mListener = listener;
  }

  @Override
  public void onClick(View view) {
    // With no Listener set, every tap is dropped, including skip taps, so skipAd never runs and
    // the skip view keeps its handler.
    int viewId = view.getId();
    Listener listener = mListener;
    if (listener != null) {
      if (viewId == R.id.pulse_ad_learn_more_view) {
        listener.onLearnMoreClicked(mCurrentLearnMoreUrl);
      } else if (viewId == R.id.pulse_skip_ad_view) {
        skipAd();
      }
    }
  }

  @Override
  public void onAdProgress(long millis, AdAsset ad) {
    updateProgress(millis, mCurrentAdDuration);
    updateSkipAd(ad.isSkippable(), millis, ad.getSkipOffset());
  }

  @Override
  public void onAdStarted(AdAsset ad) {
    updateAdTitle(ad.getAdTitle());
    updateLearnMoreUrl(ad.getUrl());
    updateAdNumber(ad.getAdNumber(), ad.getTotalAdsInAdBreak());
    updateSkipAd(ad.isSkippable(), 0, ad.getSkipOffset());
  }

  @Override
  public void onDurationChanged(long duration) {
    mCurrentAdDuration = duration;
  }

  private void updateAdTitle(String adTitle) {
    TextView adNameTextView = mAdNameTextView;
    if (adNameTextView != null) {
      adNameTextView.setText(adTitle);
    }
  }

  private void updateLearnMoreUrl(String url) {
    mCurrentLearnMoreUrl = url;
    TextView learnMoreTextView = mLearnMoreTextView;
    if (mLearnMoreTextView != null) {
      // A null or empty URL hides the link with INVISIBLE, which keeps its layout space so the
      // other views do not shift.
      if (url == null || url.isEmpty()) {
        learnMoreTextView.setVisibility(INVISIBLE);
      } else {
        learnMoreTextView.setVisibility(VISIBLE);
      }
    }
  }

  private void skipAd() {
    if (mListener != null) {
      mListener.onSkipAdClicked();
    }
    // Removing the handler makes later taps do nothing, until a progress update at zero remaining
    // seconds makes updateSkipAd install it again.
    TextView skipAdTextView = mSkipAdTextView;
    if (skipAdTextView != null) {
      skipAdTextView.setOnClickListener(null);
      skipAdTextView.setClickable(false);
    }
  }

  private void updateAdNumber(int adNumber, int adCount) {
    TextView adNumberTextView = mAdNumberTextView;
    if (adNumberTextView != null) {
      Context context = getContext();
      adNumberTextView.setVisibility(VISIBLE);
      // Formats the ad number and the count with pulse_ad_x_of_y; for example, adNumber 2 and
      // adCount 3 are passed in that order.
      adNumberTextView.setText(context.getString(R.string.pulse_ad_x_of_y, adNumber, adCount));
    }
  }

  private void updateSkipAd(boolean skippable, long progressInMs, long skipOffset) {
    TextView skipAdTextView = mSkipAdTextView;
    if (skipAdTextView != null) {
      if (skippable) {
        Context context = getContext();
        // Remaining time is truncated to whole seconds and clamped at zero. With skipOffset 5000
        // and progress 2300, 2700 ms gives 2 and the plural countdown text; progress 4500 leaves
        // 500 ms, which gives 0 and switches to the skip message with a tap handler. onAdStarted
        // passes progress 0, so an ad with offset 0 can be skipped at once.
        long seconds =
            Math.max(TimeUnit.MILLISECONDS.toSeconds(skipOffset - progressInMs), 0);
        if (seconds > 0) {
          skipAdTextView.setText(context.getResources().getQuantityString(
              R.plurals.pulse_you_can_skip_text, (int) seconds, seconds));
        } else {
          skipAdTextView.setText(context.getString(R.string.pulse_message_skip_ad));
          skipAdTextView.setOnClickListener(this);
        }
        skipAdTextView.setVisibility(VISIBLE);
      } else {
        skipAdTextView.setVisibility(INVISIBLE);
      }
    }
  }

  private void updateProgress(long current, long duration) {
    TextView adCountDownTextView = mAdCountDownTextView;
    if (adCountDownTextView != null) {
      Context context = getContext();
      // Shows the duration minus the position, formatted by StringUtil.stringForTime; duration
      // 30000 and position 12000 leave 18000 ms.
      adCountDownTextView.setText(context.getString(R.string.pulse_time_left,
          StringUtil.stringForTime(duration - current)));
    }
  }

  /**
   * These callbacks leave the overlay unchanged; its content changes only on start, progress and
   * duration.
   */
  @Override
  public void onAdCompleted(AdAsset ad) {
  }

  @Override
  public void onAdPaused(AdAsset ad) {
  }

  @Override
  public void onAdResumed(AdAsset ad) {
  }

  @Override
  public void onAdSkipped(AdAsset ad) {
  }

  @Override
  public void onError(Exception e) {
  }
}
