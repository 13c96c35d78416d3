// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3.api.Ad): the ad being played.
package com.google.ads.interactivemedia.v3.api;

public class Ad {
    private final double duration;

    Ad(double duration) {
        this.duration = duration;
    }

    /** In seconds. */
    public double getDuration() {
        return duration;
    }
}
