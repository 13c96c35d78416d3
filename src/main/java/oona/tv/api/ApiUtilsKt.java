/*
 * Builds the episode request payload as a JSON object from an EpisodeListBody, with the open
 * episode id nested under "open". A null body still yields an object, and none of the body's
 * values are read.
 */
package oona.tv.api;

import oona.tv.network.param.EpisodeListBody;

import org.json.JSONObject;

public final class ApiUtilsKt {

    public static final JSONObject convertToEpisodeDataJsonObject(EpisodeListBody body) {
        JSONObject openObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            openObject.put("episodeId", body != null ? body.getOpenEpisodeID() : null);
            data.put("open", openObject);
            // channelId and seasonId are added only when non-null, while seriesId is put either
            // way.
            if (body != null && body.getChannelID() != null) {
                data.put("channelId", body.getChannelID());
            }
            data.put("seriesId", body != null ? body.getSeriesID() : null);
            if (body != null && body.getSeasonID() != null) {
                data.put("seasonId", body.getSeasonID());
            }
        } catch (Exception e) {
        }
        return data;
    }
}
