// Stand-in for the IAB Open Measurement SDK, under the obfuscated name the code uses
// (com.b.a.a.a.b.a_2 = AdSession): a(config, context) = createAdSession, a(view) = registerAdView,
// a() = start, b() = finish. There is no measurement here; the session only keeps its state.
package com.b.a.a.a.b;

import android.view.View;

public class a_2 {
    private final b_2 configuration;
    private final c_2 context;
    private View adView;
    private boolean started = false;
    private boolean finished = false;

    private a_2(b_2 configuration, c_2 context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static a_2 a(b_2 configuration, c_2 context) {
        if (configuration == null || context == null) {
            throw new IllegalArgumentException("Configuration and context are required");
        }
        return new a_2(configuration, context);
    }

    /** Register the ad view. */
    public void a(View adView) {
        if (!finished) {
            this.adView = adView;
        }
    }

    /** Start. */
    public void a() {
        if (!finished) {
            started = true;
        }
    }

    /** Finish. */
    public void b() {
        finished = true;
        adView = null;
    }
}
