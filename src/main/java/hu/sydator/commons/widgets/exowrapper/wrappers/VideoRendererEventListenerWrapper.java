/*
 * Relays each video renderer event to a delegate listener obtained from the subclass's getter, and
 * discards the event when the getter returns null. The getter is called afresh for every event, so
 * the subclass can swap or clear the delegate at any time without re-registering this wrapper.
 */
package hu.sydator.commons.widgets.exowrapper.wrappers;

import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public abstract class VideoRendererEventListenerWrapper implements VideoRendererEventListener {
    @Override
    public void onVideoEnabled(DecoderCounters counters) {
        if (getVideoRendererEventListener() != null) {
            getVideoRendererEventListener().onVideoEnabled(counters);
        }
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        if (getVideoRendererEventListener() != null) {
            getVideoRendererEventListener().onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
        }
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        if (getVideoRendererEventListener() != null) {
            getVideoRendererEventListener().onVideoInputFormatChanged(format);
        }
    }

    /**
     * The dropped-frame count and elapsed time are passed on as received; nothing is accumulated
     * or reset here.
     */
    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        if (getVideoRendererEventListener() != null) {
            getVideoRendererEventListener().onDroppedFrames(count, elapsedMs);
        }
    }

    /**
     * All four size values pass through untouched, so the delegate receives whatever rotation the
     * renderer left unapplied.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (getVideoRendererEventListener() != null) {
            getVideoRendererEventListener().onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
        if (getVideoRendererEventListener() != null) {
            getVideoRendererEventListener().onRenderedFirstFrame(surface);
        }
    }

    /**
     * With no delegate at this moment, the disable event and its counters are lost, so a delegate
     * attached later never sees a disable matching an earlier enable.
     */
    @Override
    public void onVideoDisabled(DecoderCounters counters) {
        if (getVideoRendererEventListener() != null) {
            getVideoRendererEventListener().onVideoDisabled(counters);
        }
    }

    /**
     * May return null; every callback checks for that before forwarding.
     */
    public abstract VideoRendererEventListener getVideoRendererEventListener();
}
