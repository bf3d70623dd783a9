// Stand-in for ExoPlayer 2.8's drm.DefaultDrmSessionManager.
package com.google.android.exoplayer2.drm;

import android.os.Handler;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Gets keys from the license server through the callback and tells the listeners.
 *
 * @param <T> The crypto type.
 */
public class DefaultDrmSessionManager<T> implements DrmSessionManager<T> {

    private final FrameworkMediaDrm mediaDrm;
    private final HttpMediaDrmCallback callback;
    private final List<Pair<Handler, DefaultDrmSessionEventListener>> listeners = new ArrayList<>();

    /**
     * The uuid and optionalKeyRequestParameters arguments are ignored in this stub, whereas
     * ExoPlayer hands the optional parameters to the DRM with each key request.
     */
    public DefaultDrmSessionManager(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
                                    HashMap<String, String> optionalKeyRequestParameters) {
        this.mediaDrm = mediaDrm;
        this.callback = callback;
    }

    public void addListener(Handler handler, DefaultDrmSessionEventListener listener) {
        listeners.add(Pair.create(handler, listener));
    }

    @Override
    public void acquireKeys(String contentId) throws Exception {
        try {
            mediaDrm.provideKeyResponse(callback.executeKeyRequest(mediaDrm.getKeyRequest(contentId)));
            if (!mediaDrm.hasKeys()) {
                throw new IllegalStateException("Empty license");
            }
        } catch (final Exception e) {
            for (final Pair<Handler, DefaultDrmSessionEventListener> listener : listeners) {
                listener.first.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.second.onDrmSessionManagerError(e);
                    }
                });
            }
            throw e;
        }
        for (final Pair<Handler, DefaultDrmSessionEventListener> listener : listeners) {
            listener.first.post(new Runnable() {
                @Override
                public void run() {
                    listener.second.onDrmKeysLoaded();
                }
            });
        }
    }
}
