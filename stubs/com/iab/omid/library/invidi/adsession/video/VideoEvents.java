// Stand-in for the Open Measurement SDK's VideoEvents (OMID, not served by any registry): keeps
// the playback events of the measured ad in order, with the player state and volume.
package com.iab.omid.library.invidi.adsession.video;

import java.util.ArrayList;
import java.util.List;

public final class VideoEvents {
    public final List<String> events = new ArrayList<>();
    public PlayerState playerState = PlayerState.NORMAL;
    public float volume = 1f;

    public void start(float duration, float volume) {
        if (duration <= 0 || volume < 0 || volume > 1) {
            throw new IllegalArgumentException("Invalid duration or volume");
        }
        this.volume = volume;
        events.add("start");
    }

    public void firstQuartile() { events.add("firstQuartile"); }
    public void midpoint() { events.add("midpoint"); }
    public void thirdQuartile() { events.add("thirdQuartile"); }
    public void complete() { events.add("complete"); }
    public void pause() { events.add("pause"); }
    public void resume() { events.add("resume"); }
    public void skipped() { events.add("skipped"); }

    public void volumeChange(float volume) {
        this.volume = volume;
        events.add("volumeChange");
    }

    public void playerStateChange(PlayerState state) {
        this.playerState = state;
        events.add("playerStateChange");
    }

    public void adUserInteraction(InteractionType type) {
        events.add("adUserInteraction:" + type);
    }
}
