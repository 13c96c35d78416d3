// Stand-in for the Moat analytics SDK, SpotX build (com.moat.analytics.mobile.spotx.ReactiveVideoTrackerPlugin): which partner a
// tracker measures for.
package com.moat.analytics.mobile.spotx;

public class ReactiveVideoTrackerPlugin {
    final String partnerCode;

    public ReactiveVideoTrackerPlugin(String partnerCode) {
        this.partnerCode = partnerCode;
    }
}
