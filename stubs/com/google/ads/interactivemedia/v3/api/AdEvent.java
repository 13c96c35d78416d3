// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3.api.AdEvent): what happened to the ad.
package com.google.ads.interactivemedia.v3.api;

public class AdEvent {
    private final AdEventType type;
    private final Ad ad;

    AdEvent(AdEventType type, Ad ad) {
        this.type = type;
        this.ad = ad;
    }

    public AdEventType getType() {
        return type;
    }

    public Ad getAd() {
        return ad;
    }

    /**
     * Only nine types; IMA's AdEventType has more, such as CLICKED and TAPPED.
     */
    public enum AdEventType {
        LOADED,
        STARTED,
        AD_BUFFERING,
        AD_PROGRESS,
        PAUSED,
        RESUMED,
        SKIPPED,
        COMPLETED,
        ALL_ADS_COMPLETED
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
