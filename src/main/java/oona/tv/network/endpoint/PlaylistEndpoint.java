/*
 * Declares Retrofit calls that add a channel to favourites with PUT and remove it with DELETE on
 * the same path. Each emits a BaseResponse through an RxJava Observable.
 */
package oona.tv.network.endpoint;

import io.reactivex.Observable;

import oona.tv.network.response.BaseResponse;

import retrofit2.http.DELETE;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface PlaylistEndpoint {
    @PUT("favourite/channel/{channelId}")
    Observable<BaseResponse> addFavouriteChannel(@Path("channelId") String channelId);

    @DELETE("favourite/channel/{channelId}")
    Observable<BaseResponse> removeFavouriteChannel(@Path("channelId") String channelId);
}
