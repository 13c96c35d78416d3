/*
 * Builds a JSON request body for one page of episodes, starting from the object that ApiUtilsKt
 * builds from the body and adding a paging offset.
 */
package oona.tv.network.param;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import oona.tv.api.ApiUtilsKt;

import org.json.JSONObject;

public final class EpisodeListBodyKt {
    public static final RequestBody buildEpisodeListRequestBody(EpisodeListBody episodeListBody) {
        try {
            JSONObject episodeListJson = ApiUtilsKt.convertToEpisodeDataJsonObject(episodeListBody);
            // The paging direction picks the offset: callPrevOffset when fetching the previous
            // page, otherwise callNextOffset, and either is sent as a string.
            String offsetString = episodeListBody.isGettingPrev() ? String.valueOf(episodeListBody.getCallPrevOffset()) : String.valueOf(episodeListBody.getCallNextOffset());
            episodeListJson.put("offset", offsetString);
            RequestBody build = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), episodeListJson.toString());
            return build;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
