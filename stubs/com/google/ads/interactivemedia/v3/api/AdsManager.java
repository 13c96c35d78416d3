// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3.api.AdsManager): plays the one
// loaded ad without showing anything, reporting as IMA does, on the main thread: LOADED after
// init(); STARTED after start(), AD_PROGRESS every 250 ms while playing, then COMPLETED and
// ALL_ADS_COMPLETED when its duration has passed; PAUSED / RESUMED on pause() / resume().
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {
    private static final long PROGRESS_INTERVAL_MS = 250;

    private final Ad ad;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();
    private boolean started = false;
    private boolean playing = false;
    private boolean done = false;
    private long playedMs = 0;
    private long playingSince = 0;

    /**
     * Ad time is elapsed uptime alone, with no media behind it, so nothing ever stalls, and
     * AD_BUFFERING is never fired, unlike IMA.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            if (currentMs() >= durationMs()) {
                playedMs = durationMs();
                playing = false;
                done = true;
                fire(AdEvent.AdEventType.COMPLETED);
                fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
                return;
            }
            fire(AdEvent.AdEventType.AD_PROGRESS);
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    AdsManager(Ad ad) {
        this.ad = ad;
    }

    private long durationMs() {
        return (long) (ad.getDuration() * 1000);
    }

    private long currentMs() {
        return playedMs + (playing ? SystemClock.uptimeMillis() - playingSince : 0);
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type, ad);
        for (AdEvent.AdEventListener l : new ArrayList<>(eventListeners)) {
            l.onAdEvent(event);
        }
    }

    private void post(final AdEvent.AdEventType type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                fire(type);
            }
        });
    }

    /**
     * Stored but never called, because this stub never reports an ad error, whereas IMA sends
     * playback errors here.
     */
    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void init() {
        post(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        if (started || done) return;
        started = true;
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        post(AdEvent.AdEventType.STARTED);
        handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
    }

    public void pause() {
        if (!playing) return;
        playedMs = currentMs();
        playing = false;
        handler.removeCallbacks(tick);
        post(AdEvent.AdEventType.PAUSED);
    }

    public void resume() {
        if (!started || playing || done) return;
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        post(AdEvent.AdEventType.RESUMED);
        handler.postDelayed(tick, PROGRESS_INTERVAL_MS);
    }

    public void destroy() {
        playing = false;
        done = true;
        handler.removeCallbacksAndMessages(null);
        eventListeners.clear();
        errorListeners.clear();
    }

    /** Null until the ad has started. */
    public AdProgressInfo getAdProgressInfo() {
        if (!started) return null;
        return new AdProgressInfo(Math.min(currentMs(), durationMs()) / 1000.0, ad.getDuration());
    }
}
