/*
 * One programme-guide entry read from JSON: a numeric id, series and episode titles, a time string
 * and an image URL. Unlike the other models here it extends nothing, so it has none of
 * BaseInfoObject's fields.
 */
package oona.tv.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EpgInfo {

    /**
     * A primitive int that is 0 if the JSON lacks it, unlike the String id of the base class.
     */
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("seriesName")
    private String seriesName;

    @Expose
    @SerializedName("episodeTitle")
    private String episodeTitle;

    /**
     * Kept as the raw string; nothing here parses it.
     */
    @Expose
    @SerializedName("time")
    private String time;

    @Expose
    @SerializedName("imageUrl")
    private String imageUrl;

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getTime() {
        return time;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
