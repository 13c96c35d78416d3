// Stand-in for the InMobi Ads SDK, under the obfuscated name the code uses (com.c.b.f_2 =
// InMobiInterstitial). There is no ad network here: a() (load) answers "no fill" through the
// listener's a(ad, status), on the main thread; b() (show) has nothing to show.
package com.c.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.c.b.g.b_2;

public class f_2 {
    private final long placementId;
    private final b_2 listener;

    public f_2(Context context, long placementId, b_2 listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** Load. */
    public void a() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(f_2.this, new d_2(d_2.StatusCode.NO_FILL, "No fill"));
            }
        });
    }

    /** Show. */
    public void b() {
    }

    /** The placement the ad was requested for. */
    public Long c() {
        return placementId;
    }
}
