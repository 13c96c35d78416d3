// Stand-in for the Moat analytics SDK, SpotX build (com.moat.analytics.mobile.spotx.ReactiveVideoTracker): measures one video ad.
// There is no measurement service here; the tracker keeps the events dispatched to it while it
// tracks.
package com.moat.analytics.mobile.spotx;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReactiveVideoTracker {
    private final String partnerCode;
    private final List<MoatAdEvent> events = new ArrayList<>();
    private boolean tracking = false;

    ReactiveVideoTracker(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    public boolean trackVideoAd(Map<String, String> adIds, int durationMs, View view) {
        tracking = true;
        return true;
    }

    public void dispatchEvent(MoatAdEvent event) {
        if (tracking) {
            events.add(event);
        }
    }

    public void stopTracking() {
        tracking = false;
    }
}
