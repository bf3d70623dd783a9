// Stand-in for ExoPlayer 2.8's ExoPlayer: the abstract methods 2.8's interface adds to Player.
package com.google.android.exoplayer2;

import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * A {@link Player} that plays {@link MediaSource}s.
 */
public interface ExoPlayer extends Player {

    /**
     * A message for a component of the player.
     *
     * @deprecated use {@link PlayerMessage}.
     */
    @Deprecated
    final class ExoPlayerMessage {
        public final PlayerMessage.Target target;
        public final int messageType;
        public final Object message;

        public ExoPlayerMessage(PlayerMessage.Target target, int messageType, Object message) {
            this.target = target;
            this.messageType = messageType;
            this.message = message;
        }
    }

    Looper getPlaybackLooper();

    /**
     * Prepares the player to play the source from its start.
     */
    void prepare(MediaSource mediaSource);

    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);

    PlayerMessage createMessage(PlayerMessage.Target target);

    @Deprecated
    void sendMessages(ExoPlayerMessage... messages);

    @Deprecated
    void blockingSendMessages(ExoPlayerMessage... messages);

    void setSeekParameters(SeekParameters seekParameters);
}
