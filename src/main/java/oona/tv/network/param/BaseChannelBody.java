/*
 * Holds a channel ID and an optional episode ID for the request parameter classes that extend it.
 */
package oona.tv.network.param;

public abstract class BaseChannelBody {
    /**
     * Starts as an empty string rather than null, while episodeID starts null.
     */
    private String channelID = "";
    private String episodeID;

    public final String getChannelID() {
        return this.channelID;
    }

    public final void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public final String getEpisodeID() {
        return this.episodeID;
    }

    public final void setEpisodeID(String episodeID) {
        this.episodeID = episodeID;
    }
}
