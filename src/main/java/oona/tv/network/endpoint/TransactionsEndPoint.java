/*
 * Declares Retrofit POSTs for the payment history and for confirming a payment whose method is
 * given as a URL path segment. Both responses are parsed as GiftListResponse and returned as
 * RxJava Observables.
 */
package oona.tv.network.endpoint;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import oona.tv.network.response.gift.GiftListResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TransactionsEndPoint {

    @POST("transactions")
    Observable<GiftListResponse> paymentHistory(@Body RequestBody body);

    @POST("transactions/payment/{paymentMethod}/confirm")
    Observable<GiftListResponse> confirmPayment(@Path("paymentMethod") String paymentMethod, @Body RequestBody body);
}
