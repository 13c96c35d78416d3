// Stand-in for the Brightcove Player SDK (com.brightcove.player.edge.Catalog): there is no video
// cloud here, so a lookup answers (on the main thread, as the network reply would) with a video
// that carries the id asked for. An empty id answers an error.
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

public class Catalog {
    private final EventEmitter eventEmitter;
    private final String accountId;
    private final String policyKey;

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.eventEmitter = eventEmitter;
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(final String videoId, final VideoListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (videoId == null || videoId.length() == 0) {
                    listener.onError("Video not found");
                } else {
                    listener.onVideo(Video.forId(videoId));
                }
            }
        });
    }
}
