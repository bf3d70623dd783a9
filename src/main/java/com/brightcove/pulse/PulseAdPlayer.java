package com.brightcove.pulse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brightcove.player.ads.AdAsset;
import com.brightcove.player.ads.AdPlayer;
import com.brightcove.player.ads.ExoAdPlayer;
import com.brightcove.player.logging.Log;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.util.Objects;
import com.brightcove.player.view.BaseVideoView;
import com.velmenix.pulse.MediaFile;
import com.velmenix.pulse.PulseAdBreak;
import com.velmenix.pulse.PulseVideoAd;
import com.velmenix.pulse.RequestSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of AdPlayer that connects to the Pulse Ad Video View to receive callbacks
 * from the clickthrough link and Skip. This AdPlayer then passes the PulseVideoAd to the AdPlayer
 * that is responsible for playing the ad.
 */
public final class PulseAdPlayer implements AdPlayer<PulseVideoAd> {

    private static final String TAG = "PulseAdPlayer";

    /**
     * A callback to be triggered after click on learn more CTA in the pulse ad view.
     */
    interface PulseOnClickListener {
        /**
         * Called when the learn more CTA is clicked.
         * @param pulseVideoAd the pulse video ad that is currently playing.
         */
        void onLearnMoreClicked(PulseVideoAd pulseVideoAd);
    }

    private final AdPlayer<AdAsset> mAdPlayer;
    /**
     * Listeners are notified in the order they were added. A listener added twice gets each event
     * twice, and removeListener removes one entry.
     */
    private final List<Listener<PulseVideoAd>> mListeners = new ArrayList<>();
    private final PulseAdBreak mPulseAdBreak;

    /**
     * Set by loadAd and never cleared. Inner player events other than errors are forwarded only
     * once an ad has been loaded.
     */
    private PulseVideoAd mCurrentPulseVideoAd;
    private PulseAdView mPulseAdView;

    /**
     * Creates a PulseAdPlayer based on the ExoPlayer based AdPlayer.
     *
     * @param videoView the BaseVideoView
     * @param pulseAdBreak Pulse ad break.
     * @param listener the AdPlayer Listener.
     * @param onClickListener the onClick callback.
     * @return the PulseAdPlayer that can be used to play video ads. Call {@link #release()}
     * when it is no longer needed.
     */
    public static PulseAdPlayer createWithExoplayer(
        BaseVideoView videoView,
        PulseAdBreak pulseAdBreak,
        Listener<PulseVideoAd> listener,
        PulseOnClickListener onClickListener) {
        BaseVideoView videoView1 = Objects.requireNonNull(videoView, "BaseVideoView cannot be null");
        Context context = videoView1.getContext();
        ExoAdPlayer adPlayer = ExoAdPlayer.create(videoView1);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A root is given, so the inflated layout is attached to the video view. pulse_ad_view is
        // then found among its children. A missing view is rejected by the constructor's null
        // check.
        layoutInflater.inflate(R.layout.pulse_ad_layout, videoView1);
        PulseAdView pulseAdView = videoView1.findViewById(R.id.pulse_ad_view);
        return new PulseAdPlayer(adPlayer, pulseAdView, pulseAdBreak, listener, onClickListener);
    }

    /**
     * Constructor.
     *
     * @param adPlayer the adPlayer responsible for playing the ad.
     * @param pulseAdView The Pulse AdView layer.
     * @param pulseAdBreak Pulse ad break.
     * @param listener The AdPlayer Listener.
     * @param onClickListener The onClick callback.
     */
    PulseAdPlayer(
        AdPlayer<AdAsset> adPlayer,
        PulseAdView pulseAdView,
        PulseAdBreak pulseAdBreak,
        Listener<PulseVideoAd> listener,
        PulseOnClickListener onClickListener) {
        mAdPlayer = Objects.requireNonNull(adPlayer, "AdPlayer cannot be null");
        mPulseAdBreak = Objects.requireNonNull(pulseAdBreak, "PulseAdBreak cannot be null");
        mPulseAdView = Objects.requireNonNull(pulseAdView, "PulseAdView cannot be null");
        // The view listens to the inner player's AdAsset events directly, alongside the
        // translating listener added below.
        mAdPlayer.addListener(mPulseAdView);
        mListeners.add(listener);
        // The url argument is ignored, and the current ad is passed on instead. Clicks before any
        // ad is loaded are dropped.
        mPulseAdView.setListener(new PulseAdView.Listener() {
            @Override
            public void onLearnMoreClicked(String url) {
                if (mCurrentPulseVideoAd != null) {
                    onClickListener.onLearnMoreClicked(mCurrentPulseVideoAd);
                }
            }

            @Override
            public void onSkipAdClicked() {
                // The skip goes straight to the inner player. Its onAdSkipped is forwarded below.
                mAdPlayer.skipAd();
            }
        });

        // Translates inner AdAsset events into PulseVideoAd events for every registered listener.
        adPlayer.addListener(new Listener<AdAsset>() {
            @Override
            public void onAdStarted(AdAsset adAsset) {
                if (mCurrentPulseVideoAd != null) {
                    for (Listener<PulseVideoAd> listener : new ArrayList<>(mListeners)) {
                        listener.onAdStarted(mCurrentPulseVideoAd);
                    }
                }
            }

            @Override
            public void onAdCompleted(AdAsset adAsset) {
                if (mCurrentPulseVideoAd != null) {
                    for (Listener<PulseVideoAd> listener : new ArrayList<>(mListeners)) {
                        listener.onAdCompleted(mCurrentPulseVideoAd);
                    }
                }
            }

            @Override
            public void onAdPaused(AdAsset adAsset) {
                if (mCurrentPulseVideoAd != null) {
                    for (Listener<PulseVideoAd> listener : new ArrayList<>(mListeners)) {
                        listener.onAdPaused(mCurrentPulseVideoAd);
                    }
                }
            }

            @Override
            public void onAdResumed(AdAsset adAsset) {
                if (mCurrentPulseVideoAd != null) {
                    for (Listener<PulseVideoAd> listener : new ArrayList<>(mListeners)) {
                        listener.onAdResumed(mCurrentPulseVideoAd);
                    }
                }
            }

            @Override
            public void onAdProgress(long position, AdAsset adAsset) {
                if (mCurrentPulseVideoAd != null) {
                    for (Listener<PulseVideoAd> listener : new ArrayList<>(mListeners)) {
                        listener.onAdProgress(position, mCurrentPulseVideoAd);
                    }
                }
            }

            @Override
            public void onAdSkipped(AdAsset adAsset) {
                if (mCurrentPulseVideoAd != null) {
                    for (Listener<PulseVideoAd> listener : new ArrayList<>(mListeners)) {
                        listener.onAdSkipped(mCurrentPulseVideoAd);
                    }
                }
            }

            // Duration changes are not forwarded.
            @Override
            public void onDurationChanged(long durationMs) {
            }

            // Errors are forwarded even when no ad is current. A listener may release this player.
            @Override
            public void onError(Exception e) {
                for (Listener<PulseVideoAd> listener : new ArrayList<>(mListeners)) {
                    listener.onError(e);
                }
            }
        });
    }

    @Override
    public void addListener(Listener<PulseVideoAd> listener) {
        mListeners.add(Objects.requireNonNull(listener, "listener cannot be null"));
    }

    @Override
    public void removeListener(Listener<PulseVideoAd> listener) {
        mListeners.remove(Objects.requireNonNull(listener, "listener cannot be null"));
    }

    @Override
    public void loadAd(PulseVideoAd pulseVideoAd) {
        // The ad becomes current before conversion. If it has no media files, nothing is loaded or
        // played and no error is reported, but later inner events are still attributed to this ad.
        mCurrentPulseVideoAd = Objects.requireNonNull(pulseVideoAd, "pulseVideoAd cannot be null");
        AdAsset adAsset = convertToAdAsset(mCurrentPulseVideoAd);
        if (adAsset != null) {
            mAdPlayer.loadAd(adAsset);
            // Loading an ad also starts it right away.
            playAd();
        }
    }

    @Override
    public void playAd() {
        mAdPlayer.playAd();
    }

    @Override
    public void pauseAd() {
        mAdPlayer.pauseAd();
    }

    @Override
    public void release() {
        // The view is removed before the inner player is released. Listeners are cleared last, so
        // events raised while releasing still reach them.
        removePlayerView(mPulseAdView);
        mAdPlayer.release();
        mListeners.clear();
    }

    @Override
    public void skipAd() {
        mAdPlayer.skipAd();
    }

    /**
     * Removes any ad player view.
     *
     * @param pulseAdView the ad view.
     */
    private void removePlayerView(PulseAdView pulseAdView) {
        pulseAdView.setVisibility(View.INVISIBLE);
        ViewParent parent = pulseAdView.getParent();
        while (parent != null && !(parent instanceof ViewGroup)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            final ViewGroup viewGroup = (ViewGroup) parent;
            // Children are removed before the view is detached from its parent.
            pulseAdView.removeAllViews();
            viewGroup.removeView(pulseAdView);
        }
    }

    /**
     * Converts a {@link PulseVideoAd} object into a {@link AdAsset} object that can be passed
     * to the underlying AdPlayer.
     *
     * @param pulseVideoAd the pulse video ad to convert.
     * @return an instance of {@link AdAsset}, or null if the ad has no media files.
     */
    private AdAsset convertToAdAsset(PulseVideoAd pulseVideoAd) {
        AdAsset.AdType type = getAdType(mPulseAdBreak);
        List<MediaFile> mediaFiles = pulseVideoAd.getMediaFiles();
        AdAsset adAsset = null;
        if (mediaFiles != null && !mediaFiles.isEmpty()) {
            // Only the first media file is used, and it is always delivered as MP4.
            MediaFile mediaFile = mediaFiles.get(0);

            // Gives a 1-based position in the break. With 3 playable ads and 3 remaining, this is
            // 1; with 1 remaining, it is 3.
            int position = mPulseAdBreak.getPlayableAdsTotal() - mPulseAdBreak.getPlayableAdsRemaining() + 1;

            // The skip offset is multiplied by 1000 and truncated. For example, 5.5 becomes 5500
            // and 2.0009 becomes 2000.
            adAsset = new AdAsset(pulseVideoAd.getIdentifier(), pulseVideoAd.getTitle(),
                mediaFile.getURI().toString(), DeliveryType.MP4, type, pulseVideoAd.isSkippable(),
                (long) (pulseVideoAd.getSkipOffset() * 1000), position, mPulseAdBreak.getPlayableAdsTotal());
        }
        return adAsset;
    }

    /**
     * Gets the brightcove ad type based on the pulse ad break type.
     *
     * @param pulseAdBreak the pulse ad break.
     * @return brightcove's {@link AdAsset.AdType}.
     */
    private AdAsset.AdType getAdType(PulseAdBreak pulseAdBreak) {
        RequestSettings.AdBreakType adBreakType = pulseAdBreak.getAdBreakType();
        // A null break type throws NullPointerException at the switch. Any type not listed is
        // logged and mapped to UNKNOWN.
        switch (adBreakType) {
        case MIDROLL:
            return AdAsset.AdType.MIDROLL;
        case POSTROLL:
            return AdAsset.AdType.POSTROLL;
        case PREROLL:
            return AdAsset.AdType.PREROLL;
        default:
            Log.e(TAG, "Unhandled pulse ad type " + adBreakType);
            return AdAsset.AdType.UNKNOWN;
        }
    }
}
