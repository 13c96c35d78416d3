// Stand-in for the Brightcove Player SDK (com.brightcove.player.mediacontroller.BrightcoveMediaController):
// the player's own controls with their control bar.
package com.brightcove.player.mediacontroller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BrightcoveMediaController {
    private final ViewGroup controlBar;

    public BrightcoveMediaController(ViewGroup videoView) {
        this.controlBar = new LinearLayout(videoView.getContext());
    }

    public void hide() {
        controlBar.setVisibility(View.GONE);
    }

    public ViewGroup getBrightcoveControlBar() {
        return controlBar;
    }
}
