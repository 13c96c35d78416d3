/*
 * Extends the shared AdInfo model with a nullable "podInterval" Integer, which stays null when the
 * key is missing or null.
 */
package oona.tv.api.videoAd;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oona.tv.api.AdInfo;

public class VideoAdInfo extends AdInfo {
    @Expose
    @SerializedName("podInterval")
    private Integer podInterval;

    public Integer getPodInterval() {
        return podInterval;
    }

    public void setPodInterval(Integer podInterval) {
        this.podInterval = podInterval;
    }
}
