// Stand-in for the Brightcove Player SDK (com.brightcove.player.view.BaseVideoView): a video view
// that decodes nothing but keeps a player's state (the video set, playing or paused, the
// position from a clock that runs while playing) and reports its state changes through its
// EventEmitter as a player does: didSetVideo/didSetSource on add, bufferingStarted/
// bufferingCompleted/didPlay on the first start of a source, didPlay on start (both posted to the
// main looper, as a player reports them after the call returns), didPause on pause,
// didSeekTo on seek, completed when a known duration has been played through.
package com.brightcove.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.brightcove.player.display.VideoStillDisplayComponent;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

public class BaseVideoView extends FrameLayout {

    private final EventEmitter eventEmitter = new EventEmitter();
    private final VideoStillDisplayComponent videoStillDisplay = new VideoStillDisplayComponent();
    private final ImageView stillView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaController mediaController;
    private BrightcoveMediaController brightcoveMediaController;

    private Video video;
    private boolean buffered = false;
    private boolean playing = false;
    private long positionMs = 0;
    private long playingSince = 0;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            positionMs = getDuration();
            playing = false;
            eventEmitter.emit("completed", videoProperties());
        }
    };

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        stillView = new ImageView(context);
        addView(stillView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        brightcoveMediaController = new BrightcoveMediaController(this);
    }

    private Map<String, Object> videoProperties() {
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", video);
        return properties;
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    /** Sets the video to play; a video already set is replaced. */
    public void add(Video video) {
        stopClock();
        this.video = video;
        this.buffered = false;
        this.positionMs = 0;
        eventEmitter.emit("didSetVideo", videoProperties());
        Map<String, Object> properties = videoProperties();
        properties.put("source", video.getProperties().get("url"));
        eventEmitter.emit("didSetSource", properties);
    }

    /** Starts the clock at once; its events follow on the main looper, as a player reports them after the call. */
    public void start() {
        if (video == null || playing) return;
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        scheduleCompletion();
        handler.post(started);
    }

    private final Runnable started = new Runnable() {
        @Override
        public void run() {
            if (!buffered) {
                buffered = true;
                eventEmitter.emit("bufferingStarted", videoProperties());
                eventEmitter.emit("bufferingCompleted", videoProperties());
            }
            eventEmitter.emit("didPlay", videoProperties());
        }
    };

    /** Whether a video is set and its clock runs (a player's isPlaying). */
    public boolean isPlaying() {
        return playing;
    }

    /** The video set last, or null. */
    public Video getCurrentVideo() {
        return video;
    }

    public void pause() {
        if (!playing) return;
        stopClock();
        eventEmitter.emit("didPause", videoProperties());
    }

    /** Stops playback and drops the video. */
    public void clear() {
        stopClock();
        video = null;
        buffered = false;
        positionMs = 0;
    }

    public void seekTo(int msec) {
        int duration = getDuration();
        positionMs = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        if (playing) {
            playingSince = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        Map<String, Object> properties = videoProperties();
        properties.put("seekPosition", (int) positionMs);
        eventEmitter.emit("didSeekTo", properties);
    }

    private void stopClock() {
        if (playing) {
            positionMs += SystemClock.uptimeMillis() - playingSince;
            playing = false;
        }
        handler.removeCallbacks(completion);
        handler.removeCallbacks(started);
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        int duration = getDuration();
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - positionMs));
        }
    }

    /** The video's duration in ms, or 0 while it is unknown (no video, or none given). */
    public int getDuration() {
        if (video == null) return 0;
        Object duration = video.getProperties().get("duration");
        return (duration instanceof Number) ? ((Number) duration).intValue() : 0;
    }

    public int getCurrentPosition() {
        long position = positionMs + (playing ? SystemClock.uptimeMillis() - playingSince : 0);
        int duration = getDuration();
        return (int) (duration > 0 ? Math.min(position, duration) : position);
    }

    public void setMediaController(MediaController mediaController) {
        this.mediaController = mediaController;
    }

    public void setMediaController(BrightcoveMediaController mediaController) {
        this.brightcoveMediaController = mediaController;
    }

    public MediaController getMediaController() {
        return mediaController;
    }

    public BrightcoveMediaController getBrightcoveMediaController() {
        return brightcoveMediaController;
    }

    public VideoStillDisplayComponent getVideoStillDisplay() {
        return videoStillDisplay;
    }

    public ImageView getStillView() {
        return stillView;
    }
}
