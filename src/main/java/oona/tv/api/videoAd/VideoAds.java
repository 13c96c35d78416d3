/*
 * Gson container for two VideoAdInfo slots, one under "midroll" and one under "preroll"; either is
 * null when its key is absent, so callers must check each before use.
 */
package oona.tv.api.videoAd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoAds {
    @Expose
    @SerializedName("midroll")
    private VideoAdInfo midroll;

    @Expose
    @SerializedName("preroll")
    private VideoAdInfo preroll;

    public VideoAdInfo getMidroll() {
        return this.midroll;
    }

    public VideoAdInfo getPreroll() {
        return this.preroll;
    }

    public void setMidroll(VideoAdInfo midroll) {
        this.midroll = midroll;
    }

    public void setPreroll(VideoAdInfo preroll) {
        this.preroll = preroll;
    }
}
