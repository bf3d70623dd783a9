/*
 * Collects DRM settings through chained setters and turns them into a DrmSessionFactory that
 * builds a DefaultDrmSessionManager only when getDrmSessionManager is called. The anonymous
 * factory reads this builder's fields at that moment, not at apply time, so setters called after
 * apply still affect managers built later. License requests go through
 * Utils.buildHttpMediaDrmCallback, which receives the user agent, license url and key request
 * properties. Session events and build failures reach the optional listener.
 */
package hu.sydator.commons.widgets.exowrapper.mediasource;

import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DefaultDrmSessionEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.util.Util;

import hu.sydator.commons.widgets.exowrapper.ExoPlayerView;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Helper to set some DRM related details on {@link ExoPlayerView}, with some defaults.
 */
public class DrmBuilder {
    private ExoPlayerView exoPlayerView;

    /**
     * This scheme goes both to the session manager and to FrameworkMediaDrm.newInstance, and it
     * stays null until one of the three scheme setters runs.
     */
    private UUID drmSchemeUuid;
    private String licenseUrl;
    /**
     * The builder owns this map, and setKeyRequestProperties copies entries into it, so later
     * changes to the caller's map do not reach it.
     */
    private HashMap<String, String> keyRequestProperties = new HashMap<>();
    private String userAgent;
    /**
     * This listener receives session events on the main thread, and it is also told when an
     * UnsupportedDrmException stops the manager from being built.
     */
    private DefaultDrmSessionEventListener eventListener;

    /**
     * Creates a builder, which is standalone and is not connected to {@link ExoPlayerView}.
     *
     * @see #apply()
     */
    public DrmBuilder() {
    }

    /**
     * Creates a builder whose {@link #apply()} also calls {@link ExoPlayerView#setDrmSessionFactory(ExoPlayerView.DrmSessionFactory)}.
     */
    public DrmBuilder(ExoPlayerView exoPlayerView) {
        this.exoPlayerView = exoPlayerView;
    }


    public DrmBuilder setWidevine() {
        this.drmSchemeUuid = C.WIDEVINE_UUID;
        return this;
    }

    public DrmBuilder setPlayready() {
        this.drmSchemeUuid = C.PLAYREADY_UUID;
        return this;
    }

    public DrmBuilder setCustomDrmSchemeUuid(UUID drmSchemeUuid) {
        this.drmSchemeUuid = drmSchemeUuid;
        return this;
    }

    public DrmBuilder setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
        return this;
    }

    public DrmBuilder setKeyRequestProperties(Map<String, String> keyRequestProperties) {
        // Any earlier properties are replaced, not merged; passing null leaves the map empty.
        this.keyRequestProperties.clear();
        if (keyRequestProperties != null) {
            this.keyRequestProperties.putAll(keyRequestProperties);
        }
        return this;
    }

    public DrmBuilder addKeyRequestProperty(String name, String value) {
        // Entries with a null name are dropped, but a null value is stored as given.
        if (name != null) {
            this.keyRequestProperties.put(name, value);
        }
        return this;
    }

    public DrmBuilder setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public DrmBuilder setEventListener(DefaultDrmSessionEventListener eventListener) {
        this.eventListener = eventListener;
        return this;
    }

    public ExoPlayerView.DrmSessionFactory apply() {
        ExoPlayerView.DrmSessionFactory drmSessionFactory = new ExoPlayerView.DrmSessionFactory() {
            @Override
            public DrmSessionManager getDrmSessionManager(Context context) {
                // The framework MediaDrm is not available before API level 18, so no manager is
                // built there and null is returned.
                if (Util.SDK_INT < 18) {
                    return null;
                }

                try {
                    HttpMediaDrmCallback drmCallback = Utils.buildHttpMediaDrmCallback(
                            context, userAgent, licenseUrl, keyRequestProperties);

                    DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager =
                            new DefaultDrmSessionManager<>(
                            drmSchemeUuid,
                            FrameworkMediaDrm.newInstance(drmSchemeUuid),
                            drmCallback,
                            null);

                    if (eventListener != null) {
                        // The listener is registered on the shared main-thread handler, so its
                        // callbacks arrive on the UI thread.
                        drmSessionManager.addListener(Utils.mainHandler, eventListener);
                    }

                    return drmSessionManager;
                } catch (UnsupportedDrmException e) {
                    // If the device cannot provide the scheme, the error goes to the listener and
                    // null is returned instead of throwing.
                    if (eventListener != null) {
                        eventListener.onDrmSessionManagerError(e);
                    }
                    return null;
                }
            }
        };

        // Only a builder created with a view registers the factory; a standalone builder just
        // returns it.
        if (exoPlayerView != null) {
            exoPlayerView.setDrmSessionFactory(drmSessionFactory);
        }

        return drmSessionFactory;
    }
}
