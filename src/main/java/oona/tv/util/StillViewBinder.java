package oona.tv.util;

import android.view.View;
import android.widget.ImageView;

import com.brightcove.player.event.EventEmitter;

/**
 * Takes over the player's still view once the player's own still display has stopped listening:
 * the still covers the player while a new video is set and is hidden as soon as playback starts.
 */
public class StillViewBinder {
    private final ImageView stillView;

    public StillViewBinder(ImageView stillView, EventEmitter eventEmitter) {
        this.stillView = stillView;
        eventEmitter.on("didSetVideo", event -> this.stillView.setVisibility(View.VISIBLE));
        eventEmitter.on("didPlay", event -> this.stillView.setVisibility(View.GONE));
    }
}
