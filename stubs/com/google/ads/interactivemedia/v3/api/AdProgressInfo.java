// Stand-in for the Google IMA SDK (com.google.ads.interactivemedia.v3.api.AdProgressInfo): where the playing ad is, in seconds.
package com.google.ads.interactivemedia.v3.api;

public class AdProgressInfo {
    private final double currentTime;
    private final double duration;

    AdProgressInfo(double currentTime, double duration) {
        this.currentTime = currentTime;
        this.duration = duration;
    }

    public double getCurrentTime() {
        return currentTime;
    }

    public double getDuration() {
        return duration;
    }
}
