package oona.tv.network.endpoint;

import e.c.l;

import okhttp3.ab;

import oona.tv.network.response.DisplayAdResponse;
import oona.tv.network.response.Html5GameResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface GameEndPoint {

    @POST("game")
    l<Html5GameResponse> postGameList(@Body ab body);

    /**
     * gameId is URL-encoded into one path segment. The rest of the request goes in the body.
     */
    @POST("game/{gameId}/display-ads")
    l<DisplayAdResponse> getGameDisplayAd(@Path("gameId") String gameId, @Body ab body);
}
