package oona.tv.network.endpoint;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import oona.tv.network.response.gift.GiftListResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TransactionsEndPoint {

    /**
     * This is sent as POST with a body, and the reply is parsed as GiftListResponse.
     */
    @POST("transactions")
    Observable<GiftListResponse> paymentHistory(@Body RequestBody body);

    @POST("transactions/payment/{paymentMethod}/confirm")
    Observable<GiftListResponse> confirmPayment(@Body RequestBody body);
}
