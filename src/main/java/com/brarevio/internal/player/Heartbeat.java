package com.brarevio.internal.player;

import com.brarevio.internal.util.Logger;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Once started, it expects a pulse every Heartbeat.PULSE_RATE ms or the parent AdPlayer will be
 * notified of an arrhythmia aka malfunction. A special <json>{'shutdown': true, 'message':
 * '[reason]'}</json> triggers a shutdown of the parent AdPlayer.
 */
public class Heartbeat {
    private static final String LOG_TAG = "a";

    /**
     * 5 * 1000 = 5000 ms. Each pulse, start or resume gives the player 5 seconds to send the next
     * pulse before a timeout is reported.
     */
    private static final long PULSE_RATE = 5 * 1000;  // pulses are expected at this rate

    private final ScheduledExecutorService scheduler = newScheduler();
    private ScheduledFuture<?> timeoutFuture;
    private boolean paused = false;
    private int generation = 0;

    private static ScheduledExecutorService newScheduler() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.setKeepAliveTime(PULSE_RATE, TimeUnit.MILLISECONDS);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private AdPlayer player;

    Heartbeat(AdPlayer player) {
        this.player = player;
    }

    /**
     * Cancels the pending timeout first so no arrhythmia report can follow the shutdown report. A
     * null message becomes "Heartbeat Shutdown".
     */
    private void shutdown(String message) {
        Logger.debug(LOG_TAG, "shutdown");
        cancelTimer();
        paused = false;
        String reason = (message == null) ? "Heartbeat Shutdown" : message;
        this.player.reportHeartbeatShutdown(reason);
    }

    private void cancelTimer() {
        if (this.timeoutFuture != null) {
            this.timeoutFuture.cancel(false);
            this.timeoutFuture = null;
        }
    }

    private void scheduleTimer() {
        final int scheduled = ++this.generation;
        this.timeoutFuture = this.scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // Runs on the scheduler thread after the timeout has fired. Unless a newer timer
                // replaced it or it was cancelled, it drops the spent future and resets paused so
                // a later start can schedule again.
                synchronized (Heartbeat.this) {
                    if (scheduled != generation || timeoutFuture == null) return;
                    clear();
                }
                String notice = "Player not responding (arrhythmia).";
                player.reportHeartbeatTimeout(notice);
            }
        }, Heartbeat.PULSE_RATE, TimeUnit.MILLISECONDS);
    }

    public synchronized void start() {
        // While paused, start schedules nothing. resume clears paused and then calls start.
        if (this.paused) return;
        Logger.debug(LOG_TAG, "start");
        scheduleTimer();
    }

    public synchronized void onPulse(JSONObject data) {
        Logger.debug(LOG_TAG, "pulse");
        // Any pulse, even a malformed one, cancels the pending timeout. If "shutdown" or "message"
        // is missing or of the wrong type, the exception is swallowed and the pulse counts as an
        // ordinary beat. That includes a shutdown flag without a message, because the message is
        // read before the flag is tested.
        cancelTimer();
        try {
            boolean shutdown = data.getBoolean("shutdown");
            String message = data.getString("message");
            if (shutdown) {
                shutdown(message);
                return;
            }
        } catch (JSONException ignore) { }
        // schedule the next beat.
        if (!this.paused) {
            scheduleTimer();
        }
    }

    public synchronized void pause() {
        Logger.debug(LOG_TAG, "pause");
        this.paused = true;
        cancelTimer();
    }

    public synchronized void resume() {
        if (!this.paused) return;
        Logger.debug(LOG_TAG, "resume");
        // Cancel before rescheduling so at most one timeout is ever pending.
        cancelTimer();
        this.paused = false;
        start();
    }

    public synchronized void clear() {
        Logger.debug(LOG_TAG, "clear");
        cancelTimer();
        this.paused = false;
    }
}
