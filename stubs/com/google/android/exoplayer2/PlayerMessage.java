// Stand-in for ExoPlayer 2.8's PlayerMessage: a message to a player component.
package com.google.android.exoplayer2;

/**
 * A message for a {@link Target}; the stand-in player delivers it on {@link #send()}.
 */
public final class PlayerMessage {

    /** Receives messages. */
    public interface Target {
        void handleMessage(int messageType, Object payload) throws ExoPlaybackException;
    }

    private final Target target;
    private int type;
    private Object payload;

    public PlayerMessage(Target target) {
        this.target = target;
    }

    public PlayerMessage setType(int type) {
        this.type = type;
        return this;
    }

    public PlayerMessage setPayload(Object payload) {
        this.payload = payload;
        return this;
    }

    /**
     * Delivers the message to its target at once.
     */
    public PlayerMessage send() throws ExoPlaybackException {
        target.handleMessage(type, payload);
        return this;
    }
}
