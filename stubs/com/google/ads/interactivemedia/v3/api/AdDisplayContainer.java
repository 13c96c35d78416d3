// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3.api.AdDisplayContainer): where ads are shown, and the
// app's views over them.
package com.google.ads.interactivemedia.v3.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AdDisplayContainer {
    private ViewGroup adContainer;
    private final List<View> controlsOverlays = new ArrayList<>();

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public void registerVideoControlsOverlay(View overlay) {
        controlsOverlays.add(overlay);
    }
}
