// Stand-in for the Brightcove Player SDK (com.brightcove.player.display.VideoStillDisplayComponent):
// the component that would show a video's still image; it shows none here.
package com.brightcove.player.display;

public class VideoStillDisplayComponent {

    /** Stops it following the player's events (it follows none here). */
    public void removeListeners() {
    }
}
