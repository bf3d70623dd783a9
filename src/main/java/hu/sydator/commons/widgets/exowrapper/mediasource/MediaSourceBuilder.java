/*
 * Collects urls with their stream types, plus listeners, user agent, load control and ads loader,
 * and play() turns them into a MediaSourceFactory that builds sources when the view asks for them
 * with a Context. One url gives a single source, wrapped in AdsMediaSource when ads are
 * configured. Several urls give a ConcatenatingMediaSource, and ads are refused in that case.
 * createMediaSource picks the SmoothStreaming, DASH, HLS or extractor factory from the type, and
 * addListeners attaches the shared event listener on the main handler. Builder fields are read
 * each time getMediaSource runs, so changes after play() still apply.
 */
package hu.sydator.commons.widgets.exowrapper.mediasource;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Helper to set the media source on {@link ExoPlayerView} with some defaults.
 */
public class MediaSourceBuilder {
    /**
     * Urls are kept in insertion order, which becomes playlist order when they are concatenated;
     * duplicates are kept, and each one builds its own source.
     */
    private ArrayList<MediaSourceDescriptor> mediaSourceDescriptors = new ArrayList<>();

    /**
     * This listener only hears about unsupported types, for which createMediaSource returns null
     * instead of throwing.
     */
    private ErrorListener errorListener;
    private ExoPlayerView exoPlayerView;
    /**
     * Three setters write this single field, so the last call wins, and it is attached to every
     * built source and to the ads wrapper.
     */
    private MediaSourceEventListener mediaSourceEventListener;
    private String userAgent;
    /**
     * When this stays null, each getLoadControl call creates a fresh DefaultLoadControl.
     */
    private LoadControl loadControl;
    /**
     * Ads are used only when both the loader and the view group are non-null.
     */
    private AdsLoader adsLoader;
    private ViewGroup viewGroupAds;

    /**
     * Creates a builder, which is standalone and is not connected to {@link ExoPlayerView}.
     *
     * @see #play()
     */
    public MediaSourceBuilder() {
    }

    /**
     * Creates a builder whose {@link #play()} also applies the settings on the
     * {@link ExoPlayerView}.
     *
     * @param exoPlayerView The view which needs to apply the settings.
     */
    public MediaSourceBuilder(ExoPlayerView exoPlayerView) {
        this.exoPlayerView = exoPlayerView;
    }

    /**
     * Adds a new url to be played. If more than one is added then by calling {@link #play()} inside
     * {@link ExoPlayerView#createPlaylist(ExoPlayerView.PlaylistPreparationHandler)} will
     * automatically create a concatenated media source.
     *
     * @param url  The url of the media (e.g. http://example.com/manifest.ism)
     * @param type The type of media, must be {@link C#TYPE_DASH}, {@link C#TYPE_HLS},
     *             {@link C#TYPE_SS}, {@link C#TYPE_OTHER} or -1 for automatic detection.
     */
    public MediaSourceBuilder add(String url, int type) {
        // The url and type are stored unchecked; parsing and type checks happen in
        // createMediaSource, so a bad entry only shows up when the factory builds sources.
        mediaSourceDescriptors.add(new MediaSourceDescriptor(url, type));
        return this;
    }

    /**
     * Convenience overload of {@link #add(String, int)}.
     */
    public MediaSourceBuilder addSmoothStream(String url) {
        return add(url, C.TYPE_SS);
    }

    /**
     * Convenience overload of {@link #add(String, int)}.
     */
    public MediaSourceBuilder addDash(String url) {
        return add(url, C.TYPE_DASH);
    }

    /**
     * Convenience overload of {@link #add(String, int)}.
     */
    public MediaSourceBuilder addHls(String url) {
        return add(url, C.TYPE_HLS);
    }

    /**
     * Convenience overload of {@link #add(String, int)}.
     */
    public MediaSourceBuilder addExtractor(String url) {
        return add(url, C.TYPE_OTHER);
    }

    /**
     * Convenience overload of {@link #add(String, int)}.
     */
    public MediaSourceBuilder addAutomatic(String url) {
        return add(url, -1);
    }

    /**
     * @deprecated Please use {@link #setMediaSourceEventListener(MediaSourceEventListener)}
     */
    @Deprecated
    public MediaSourceBuilder setAdaptiveMediaSourceEventListener(AdaptiveMediaSourceEventListener mediaSourceEventListener) {
        this.mediaSourceEventListener = mediaSourceEventListener;
        return this;
    }

    /**
     * @deprecated Please use {@link #setMediaSourceEventListener(MediaSourceEventListener)}
     */
    @Deprecated
    public MediaSourceBuilder setExtractorEventListener(final ExtractorMediaSource.EventListener extractorEventListener) {
        // The old listener is adapted by forwarding only load errors, and only the IOException is
        // passed on; the other callbacks keep the base class behaviour.
        this.mediaSourceEventListener = new DefaultMediaSourceEventListener() {
            @Override
            public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
                extractorEventListener.onLoadError(error);
            }
        };
        return this;
    }

    public MediaSourceBuilder setMediaSourceEventListener(MediaSourceEventListener mediaSourceEventListener) {
        this.mediaSourceEventListener = mediaSourceEventListener;
        return this;
    }

    public MediaSourceBuilder setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public MediaSourceBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public MediaSourceBuilder setLoadControl(LoadControl loadControl) {
        this.loadControl = loadControl;
        return this;
    }

    /**
     * Both arguments are needed, and a null for either one turns ads off without an error.
     */
    public MediaSourceBuilder setAdsLoader(AdsLoader adsLoader, ViewGroup viewGroupAds) {
        this.adsLoader = adsLoader;
        this.viewGroupAds = viewGroupAds;
        return this;
    }

    public ExoPlayerView.MediaSourceFactory play() {
        ExoPlayerView.MediaSourceFactory mediaSourceFactory = new ExoPlayerView.MediaSourceFactory() {
            @Override
            public MediaSource getMediaSource(final Context context) {
                // With no urls added, the factory yields no source at all.
                if (mediaSourceDescriptors.size() == 0) {
                    return null;
                } else if (mediaSourceDescriptors.size() == 1) {
                    // A single url is the only case that can be wrapped with ads.
                    return wrapWithAds(context, createMediaSource(context, mediaSourceDescriptors.get(0)));
                } else {
                    if (adsLoader != null && viewGroupAds != null) {
                        // A playlist with ads configured fails here, when the view asks for the
                        // source, not when the urls are added.
                        throw new RuntimeException("AdsLoader does not support multiple streams added to exoPlayerView.createPlaylist(). You have to use ads only with a single stream.");
                    }

                    MediaSource[] mediaSources = new MediaSource[mediaSourceDescriptors.size()];
                    for (int i = 0; i < mediaSourceDescriptors.size(); i++) {
                        // Each entry is built with the same data source factories and listener,
                        // and array order follows add order.
                        mediaSources[i] = createMediaSource(context, mediaSourceDescriptors.get(i));
                    }

                    return new ConcatenatingMediaSource(mediaSources);
                }
            }

            @Override
            public LoadControl getLoadControl(final Context context) {
                // A load control set on the builder is returned as is; otherwise a new default one
                // is created on every call.
                return loadControl != null ? loadControl : new DefaultLoadControl();
            }
        };

        // Only a builder created with a view registers the factory; a standalone builder just
        // returns it.
        if (exoPlayerView != null) {
            exoPlayerView.setMediaSourceFactory(mediaSourceFactory);
        }

        return mediaSourceFactory;
    }

    private MediaSource createMediaSource(Context context, MediaSourceDescriptor descriptor) {
        Uri uri = Uri.parse(descriptor.url);

        int type = descriptor.type;

        // Automatic detection looks only at the last path segment: for example
        // ".../stream/manifest.mpd" gives "manifest.mpd", which Util.inferContentType maps to
        // TYPE_DASH.
        if (type == -1) {
            type = Util.inferContentType(uri.getLastPathSegment());
        }

        // Both factories use the same user agent, but only the metered one feeds the shared
        // bandwidth meter. SS and DASH load media chunks through the metered factory and manifests
        // through the plain one. Extractor and HLS sources load everything through the metered
        // one.
        DataSource.Factory dataSourceFactory = Utils.buildDataSourceFactory(context, userAgent, false);
        DataSource.Factory meteredDataSourceFactory = Utils.buildDataSourceFactory(context, userAgent, true);

        switch (type) {
            case C.TYPE_SS:
                return addListeners(new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(meteredDataSourceFactory),
                        dataSourceFactory)
                        .createMediaSource(uri));

            case C.TYPE_DASH:
                return addListeners(new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(meteredDataSourceFactory),
                        dataSourceFactory)
                        .createMediaSource(uri));

            case C.TYPE_OTHER:
                return addListeners(new ExtractorMediaSource.Factory(meteredDataSourceFactory)
                        .createMediaSource(uri));

            case C.TYPE_HLS:
                return addListeners(new HlsMediaSource.Factory(meteredDataSourceFactory)
                        .createMediaSource(uri));

            default:
                // Any type outside the four handled ones is reported to the error listener and
                // yields null, with no exception thrown.
                if (errorListener != null) {
                    errorListener.onMediaSourceError(new IllegalStateException("Unsupported type: " + descriptor.url));
                }
                return null;

        }
    }

    private MediaSource addListeners(MediaSource mediaSource) {
        if (mediaSourceEventListener != null) {
            // Events are delivered through the shared main-thread handler.
            mediaSource.addEventListener(Utils.mainHandler, mediaSourceEventListener);
        }
        return mediaSource;
    }

    private MediaSource wrapWithAds(final Context context, MediaSource mediaSource) {
        if (adsLoader != null && viewGroupAds != null) {
            MediaSource adsMediaSource = new AdsMediaSource(mediaSource, new AdsMediaSource.MediaSourceFactory() {
                @Override
                public MediaSource createMediaSource(Uri uri) {
                    // Ad media urls go back through this builder's createMediaSource with
                    // automatic type detection, so they share its user agent, data sources and
                    // listener.
                    return MediaSourceBuilder.this.createMediaSource(context, new MediaSourceDescriptor(uri.toString(), -1));
                }

                /**
                 * Ad media may be DASH, HLS or progressive; TYPE_SS is left out.
                 */
                @Override
                public int[] getSupportedTypes() {
                    return new int[]{C.TYPE_DASH, C.TYPE_HLS, C.TYPE_OTHER};
                }
            }, adsLoader, viewGroupAds);
            if (mediaSourceEventListener != null) {
                // The wrapper gets the same listener as the inner source, which already received
                // it in addListeners.
                adsMediaSource.addEventListener(Utils.mainHandler, mediaSourceEventListener);
            }

            return adsMediaSource;
        } else {
            return mediaSource;
        }
    }

    public interface ErrorListener {
        void onMediaSourceError(Exception e);
    }

    /**
     * An immutable url and requested type, where -1 means detect the type from the url at build
     * time.
     */
    private static class MediaSourceDescriptor {
        public final String url;
        public final int type;

        public MediaSourceDescriptor(String url, int type) {
            this.url = url;
            this.type = type;
        }
    }
}
