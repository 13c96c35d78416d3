// Stand-in for the interstitial ad SDK behind NetworkAdHandler, under the obfuscated name the code
// uses (com.g.a.e.c_2 = its interstitial). There is no ad server here: g() (load) answers "no fill"
// through the listener's e() (failed to load), on the main thread; b() (show) has nothing to show.
package com.g.a.e;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c_2 {

    /** Where the ad is requested for: a(id) = publisher id, b(id) = ad space id. */
    public static class AdSettings {
        private long publisherId;
        private long adSpaceId;

        public void a(long publisherId) {
            this.publisherId = publisherId;
        }

        public void b(long adSpaceId) {
            this.adSpaceId = adSpaceId;
        }
    }

    private final Context context;
    private final AdSettings adSettings = new AdSettings();
    private e_2 listener;
    private boolean destroyed = false;

    public c_2(Context context) {
        this.context = context;
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    /** Set the listener. */
    public void a(e_2 listener) {
        this.listener = listener;
    }

    /** Load. */
    public void g() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.e();
                }
            }
        });
    }

    /** Show. */
    public void b() {
    }

    /** Destroy. */
    public void a() {
        destroyed = true;
        listener = null;
    }
}
