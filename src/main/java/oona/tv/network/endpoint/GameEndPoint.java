/*
 * Declares two Retrofit POSTs for HTML5 games: one lists the games, and one fetches display ads
 * for a game chosen by id in the path. Each returns an RxJava Observable of the parsed response.
 */
package oona.tv.network.endpoint;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import oona.tv.network.response.DisplayAdResponse;
import oona.tv.network.response.Html5GameResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface GameEndPoint {

    @POST("game")
    Observable<Html5GameResponse> postGameList(@Body RequestBody body);

    @POST("game/{gameId}/display-ads")
    Observable<DisplayAdResponse> getGameDisplayAd(@Path("gameId") String gameId, @Body RequestBody body);
}
