// Stand-in for the Moat analytics SDK, SpotX build (com.moat.analytics.mobile.spotx.MoatAdEvent): one playback event at a playhead in ms.
package com.moat.analytics.mobile.spotx;

public class MoatAdEvent {
    final MoatAdEventType eventType;
    final int adPlayhead;

    public MoatAdEvent(MoatAdEventType eventType, int adPlayhead) {
        this.eventType = eventType;
        this.adPlayhead = adPlayhead;
    }
}
