package oona.tv.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Timer of one display-ad slot, in seconds. start(tickTime, triggerDelay) calls the controller's
 * onShown after triggerDelay seconds (only when triggerDelay is above 0) and its onHidden when
 * tickTime seconds are over. pause keeps the time left, and the next start resumes from there
 * instead of using its arguments; cancel drops the countdown altogether.
 */
public class AdTimer {
    private final DisplayAdController controller;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable triggerRunnable = new Runnable() {
        @Override
        public void run() {
            triggerLeftMs = -1;
            controller.onShown();
        }
    };

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            tickLeftMs = -1;
            running = false;
            controller.onHidden();
        }
    };

    private boolean running;
    private boolean paused;
    private long startedAt;
    // Time left when the countdown was (re)started; -1 when that callback is not pending.
    private long tickLeftMs = -1;
    private long triggerLeftMs = -1;

    public AdTimer(DisplayAdController controller) {
        this.controller = controller;
    }

    public void start(int tickTime, int triggerDelay) {
        if (!paused) {
            cancel();
            tickLeftMs = tickTime * 1000L;
            triggerLeftMs = triggerDelay > 0 ? triggerDelay * 1000L : -1;
        } else {
            handler.removeCallbacks(triggerRunnable);
            handler.removeCallbacks(tickRunnable);
        }
        paused = false;
        running = true;
        startedAt = SystemClock.uptimeMillis();
        if (triggerLeftMs >= 0) {
            handler.postDelayed(triggerRunnable, triggerLeftMs);
        }
        if (tickLeftMs >= 0) {
            handler.postDelayed(tickRunnable, tickLeftMs);
        }
    }

    public void pause() {
        if (!running) {
            return;
        }
        handler.removeCallbacks(triggerRunnable);
        handler.removeCallbacks(tickRunnable);
        long elapsed = SystemClock.uptimeMillis() - startedAt;
        if (triggerLeftMs >= 0) {
            triggerLeftMs = Math.max(0, triggerLeftMs - elapsed);
        }
        if (tickLeftMs >= 0) {
            tickLeftMs = Math.max(0, tickLeftMs - elapsed);
        }
        running = false;
        paused = true;
    }

    public void cancel() {
        handler.removeCallbacks(triggerRunnable);
        handler.removeCallbacks(tickRunnable);
        running = false;
        paused = false;
        tickLeftMs = -1;
        triggerLeftMs = -1;
    }
}
