package oona.tv.network.endpoint;

import e.c.l;

import okhttp3.ab;

import oona.tv.network.response.gift.GiftListResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TransactionsEndPoint {

    /**
     * This is sent as POST with a body, and the reply is parsed as GiftListResponse.
     */
    @POST("transactions")
    l<GiftListResponse> paymentHistory(@Body ab body);

    @POST("transactions/payment/{paymentMethod}/confirm")
    l<GiftListResponse> confirmPayment(@Body ab body);
}
