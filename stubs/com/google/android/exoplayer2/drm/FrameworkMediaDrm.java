// Stand-in for ExoPlayer 2.8's drm.FrameworkMediaDrm: the device's DRM for a scheme. The stand-in
// knows Widevine and PlayReady; its key request names the scheme and the content, and it keeps
// the license the server answers.
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.C;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * The framework DRM of one scheme.
 */
public final class FrameworkMediaDrm {

    private final UUID uuid;
    private byte[] keys;

    private FrameworkMediaDrm(UUID uuid) {
        this.uuid = uuid;
    }

    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        if (!C.WIDEVINE_UUID.equals(uuid) && !C.PLAYREADY_UUID.equals(uuid)) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME);
        }
        return new FrameworkMediaDrm(uuid);
    }

    /**
     * Returns the body of a license request for the content.
     */
    public byte[] getKeyRequest(String contentId) {
        return ("{\"scheme\":\"" + uuid + "\",\"content\":\"" + contentId + "\"}").getBytes(Charset.forName("UTF-8"));
    }

    public void provideKeyResponse(byte[] response) {
        keys = response;
    }

    public boolean hasKeys() {
        return keys != null && keys.length > 0;
    }
}
