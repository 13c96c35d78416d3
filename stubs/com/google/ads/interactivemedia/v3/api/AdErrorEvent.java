// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3.api.AdErrorEvent).
package com.google.ads.interactivemedia.v3.api;

/**
 * IMA declares AdErrorEvent as an interface.
 */
public class AdErrorEvent {
    private final AdError error;

    AdErrorEvent(AdError error) {
        this.error = error;
    }

    public AdError getError() {
        return error;
    }

    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
