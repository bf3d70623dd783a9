// Stand-in for the Brightcove player SDK (com.brightcove.player): the ExoPlayer-based ad player.
package com.brightcove.player.ads;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.view.BaseVideoView;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays ads in a video view: the first loaded ad suspends the view's content, which plays again on
 * release. Loading fetches the ad's MP4 media off the main thread and reads its duration from the
 * movie header; playing then moves the ad's position on the main looper, reporting progress every
 * {@link #PROGRESS_INTERVAL_MS} and completion at the end. A media that can't be fetched or read
 * is reported through onError.
 */
public class ExoAdPlayer implements AdPlayer<AdAsset> {

    public static final long PROGRESS_INTERVAL_MS = 250;

    private final BaseVideoView videoView;
    private final List<Listener<AdAsset>> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;

    private AdAsset ad;
    private long duration = -1;
    private long position;
    private int loads;
    private boolean playRequested;
    private boolean playing;
    private boolean started;
    private boolean holdsView;

    private ExoAdPlayer(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    public static ExoAdPlayer create(BaseVideoView videoView) {
        return new ExoAdPlayer(videoView);
    }

    @Override
    public void addListener(Listener<AdAsset> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener<AdAsset> listener) {
        listeners.remove(listener);
    }

    @Override
    public void loadAd(AdAsset asset) {
        stop();
        ad = asset;
        duration = -1;
        position = 0;
        started = false;
        playRequested = false;
        if (!holdsView) {
            holdsView = true;
            videoView.suspendForAd();
        }
        int load = ++loads;
        new Thread(() -> {
            try {
                long millis = readDuration(asset.getUrl());
                handler.post(() -> {
                    if (load == loads) {
                        loaded(millis);
                    }
                });
            } catch (IOException e) {
                handler.post(() -> {
                    if (load == loads) {
                        for (Listener<AdAsset> listener : new ArrayList<>(listeners)) {
                            listener.onError(e);
                        }
                    }
                });
            }
        }, "ad-media").start();
    }

    private void loaded(long millis) {
        duration = millis;
        for (Listener<AdAsset> listener : new ArrayList<>(listeners)) {
            listener.onDurationChanged(millis);
        }
        if (playRequested) {
            playAd();
        }
    }

    @Override
    public void playAd() {
        playRequested = true;
        if (ad == null || duration < 0 || playing) {
            return;
        }
        playing = true;
        AdAsset current = ad;
        boolean resumed = started;
        started = true;
        for (Listener<AdAsset> listener : new ArrayList<>(listeners)) {
            if (resumed) {
                listener.onAdResumed(current);
            } else {
                listener.onAdStarted(current);
            }
        }
        if (playing && ad == current) {
            handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
        }
    }

    @Override
    public void pauseAd() {
        playRequested = false;
        if (playing) {
            stop();
            for (Listener<AdAsset> listener : new ArrayList<>(listeners)) {
                listener.onAdPaused(ad);
            }
        }
    }

    @Override
    public void skipAd() {
        if (ad != null) {
            stop();
            AdAsset skipped = ad;
            ad = null;
            for (Listener<AdAsset> listener : new ArrayList<>(listeners)) {
                listener.onAdSkipped(skipped);
            }
        }
    }

    /**
     * Stops the ad, drops the listeners and gives the view back to its content.
     */
    @Override
    public void release() {
        stop();
        ad = null;
        loads++;
        listeners.clear();
        if (holdsView) {
            holdsView = false;
            videoView.resumeAfterAd();
        }
    }

    private void stop() {
        playing = false;
        handler.removeCallbacks(tick);
    }

    /**
     * This stub decodes and shows no video, unlike the SDK's player, which plays the ad media
     * through ExoPlayer: here the ad's position only advances on a main-looper timer, 250 ms per
     * tick, up to the duration read from the MP4 header.
     */
    private void tick() {
        AdAsset current = ad;
        position = Math.min(position + PROGRESS_INTERVAL_MS, duration);
        for (Listener<AdAsset> listener : new ArrayList<>(listeners)) {
            listener.onAdProgress(position, current);
        }
        if (!playing || ad != current) {
            return;
        }
        if (position >= duration) {
            stop();
            ad = null;
            for (Listener<AdAsset> listener : new ArrayList<>(listeners)) {
                listener.onAdCompleted(current);
            }
        } else {
            handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
        }
    }

    /**
     * Reads the duration in milliseconds from the MP4's movie header box (moov/mvhd).
     */
    private static long readDuration(String url) throws IOException {
        try (DataInputStream in = new DataInputStream(new URL(url).openStream())) {
            while (true) {
                long size = in.readInt() & 0xffffffffL;
                String type = new String(new byte[] {in.readByte(), in.readByte(), in.readByte(), in.readByte()}, "US-ASCII");
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                }
                if (type.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    skip(in, 3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long units = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    if (timescale == 0) {
                        throw new IOException("Bad movie header in " + url);
                    }
                    return units * 1000 / timescale;
                }
                if (!type.equals("moov")) {
                    skip(in, size - header);
                }
            }
        } catch (EOFException e) {
            throw new IOException("No MP4 movie header in " + url, e);
        }
    }

    private static void skip(DataInputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                in.readByte();
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
