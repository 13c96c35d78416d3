/*
 * Builds a JSON body for a page of series that combines the preview held by the shared
 * EpisodeQueue singleton with the caller's series id and paging offset, so the result depends on
 * what the queue holds at call time.
 */
package oona.tv.network.param;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oona.tv.api.Preview;
import oona.tv.util.EpisodeQueue;

import org.json.JSONException;
import org.json.JSONObject;

public final class EpisodeSeriesListBodyKt {
    public static final RequestBody buildSeriesListRequestBody(EpisodeSeriesListBody episodeSeriesListBody) throws JSONException {
        JSONObject json = new JSONObject();
        EpisodeQueue instance = EpisodeQueue.getInstance();
        Preview currentPlaying = instance.getPreview2();
        // The queue's current preview supplies the open object; when its JSON is null, the key is
        // left out.
        Object open = currentPlaying.getJSON();
        if (open != null) {
            json.put("open", open);
        }
        if (episodeSeriesListBody.getOpenSeriesId() != null) {
            json.put("openSeriesId", episodeSeriesListBody.getOpenSeriesId());
        }
        // isGettingPrev picks callPrevOffset or callNextOffset, which is sent as a string; a
        // JSONException from put reaches the caller as declared.
        String offsetString = episodeSeriesListBody.isGettingPrev() ? String.valueOf(episodeSeriesListBody.getCallPrevOffset()) : String.valueOf(episodeSeriesListBody.getCallNextOffset());
        json.put("offset", offsetString);
        RequestBody build = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString());
        return build;
    }
}
