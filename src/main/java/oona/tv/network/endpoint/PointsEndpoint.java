/*
 * Declares one Retrofit POST that requests a points reward for the event named in the URL path,
 * with further details in a prebuilt RequestBody.
 */
package oona.tv.network.endpoint;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import oona.tv.network.response.RequestRewardResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface PointsEndpoint {
    @POST("points/request-reward/{event}")
    Observable<RequestRewardResponse> requestReward(@Path("event") String event, @Body RequestBody body);
}
