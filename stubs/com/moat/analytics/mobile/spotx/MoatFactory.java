// Stand-in for the Moat analytics SDK, SpotX build (com.moat.analytics.mobile.spotx.MoatFactory).
package com.moat.analytics.mobile.spotx;

public class MoatFactory {
    private MoatFactory() {
    }

    public static MoatFactory create() {
        return new MoatFactory();
    }

    public ReactiveVideoTracker createCustomTracker(ReactiveVideoTrackerPlugin plugin) {
        return new ReactiveVideoTracker(plugin.partnerCode);
    }
}
