/*
 * Gson model for a media reference carrying channel, network, series, season and episode ids and
 * names as plain strings with getters and setters. Each field is marked @Expose, so all of them
 * take part even when Gson is set to use only exposed fields; a key absent from the JSON leaves
 * its field null.
 */
package oona.tv.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import oona.tv.api.GsonObject;

public class MediaReference extends GsonObject {
    @Expose
    @SerializedName(alternate = {"musicChannelId"}, value = "channelId")
    private String channelId;
    @Expose
    @SerializedName("channelName")
    private String channelName;
    @Expose
    @SerializedName("channelNetworkId")
    private String channelNetworkId;
    @Expose
    @SerializedName("episodeId")
    private String episodeId;
    @Expose
    @SerializedName("episodeName")
    private String episodeName;
    @Expose
    @SerializedName("seasonId")
    private String seasonId;
    @Expose
    @SerializedName("seriesId")
    private String seriesId;

    public String getChannelId() {
        return this.channelId;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getChannelNetworkId() {
        return this.channelNetworkId;
    }

    public String getEpisodeId() {
        return this.episodeId;
    }

    public String getEpisodeName() {
        return this.episodeName;
    }

    public String getSeasonId() {
        return this.seasonId;
    }

    public String getSeriesId() {
        return this.seriesId;
    }

    public void setChannelId(String str) {
        this.channelId = str;
    }

    public void setChannelName(String str) {
        this.channelName = str;
    }

    public void setChannelNetworkId(String str) {
        this.channelNetworkId = str;
    }

    public void setEpisodeId(String str) {
        this.episodeId = str;
    }

    public void setEpisodeName(String str) {
        this.episodeName = str;
    }

    public void setSeasonId(String str) {
        this.seasonId = str;
    }

    public void setSeriesId(String str) {
        this.seriesId = str;
    }
}
