// Stand-in for the Zapr ad SDK (com.redbricklane.zapr.videosdk.ZaprVideoAd). There is no ad server
// here: loadAd() answers "no fill" through onVideoAdError, on the main thread.
package com.redbricklane.zapr.videosdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.redbricklane.zapr.basesdk.AdStatusListener;

public class ZaprVideoAd {
    /** Error code of an ad request that got no ad. */
    public static final int ERROR_NO_FILL = 204;

    private final Context context;
    private ZaprVideoAdEventListener eventListener;
    private AdStatusListener adStatusListener;
    private boolean requestForPermissionsEnabled = true;
    private String adUnitId;
    private int maxDuration;

    public ZaprVideoAd(Context context) {
        this.context = context;
    }

    public void setZaprVideoAdEventListener(ZaprVideoAdEventListener listener) {
        this.eventListener = listener;
    }

    public void setRequestForPermissionsEnabled(boolean enabled) {
        this.requestForPermissionsEnabled = enabled;
    }

    public void setAdStatusListener(AdStatusListener listener) {
        this.adStatusListener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onVideoAdError(ERROR_NO_FILL, "No fill");
                }
            }
        });
    }
}
