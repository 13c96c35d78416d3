// Stand-in for the Moat analytics SDK, SpotX build (com.moat.analytics.mobile.spotx.MoatAnalytics): the SDK singleton;
// start() only records that measurement was started.
package com.moat.analytics.mobile.spotx;

import android.app.Application;

public class MoatAnalytics {
    private static final MoatAnalytics INSTANCE = new MoatAnalytics();
    private boolean started = false;

    public static MoatAnalytics getInstance() {
        return INSTANCE;
    }

    public void start(MoatOptions options, Application application) {
        started = true;
    }
}
