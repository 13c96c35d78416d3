/*
 * Declares the Retrofit calls for the points store: gifts and their categories, gift details and
 * redemption, the voucher wallet with voucher details and status updates, and bid items with their
 * details and bid placement. Single-item lookups and the category list are GETs, and the lookups
 * take an id in the path. All other listings and actions are POSTs that carry a prebuilt
 * RequestBody. Each call returns an RxJava Observable that emits the parsed response.
 */
package oona.tv.network.endpoint;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import oona.tv.network.response.BasicRespone;
import oona.tv.network.response.gift.BidDetailResponse;
import oona.tv.network.response.gift.BidListResponse;
import oona.tv.network.response.gift.GiftDetailResponse;
import oona.tv.network.response.gift.GiftListCategoryResponse;
import oona.tv.network.response.gift.GiftListResponse;
import oona.tv.network.response.gift.MyWalletResponse;
import oona.tv.network.response.gift.PlaceBidResponse;
import oona.tv.network.response.gift.RedeemGiftResponse;
import oona.tv.network.response.gift.VoucherDetailResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface TCoinsEndPoint {

    @POST("points/gifts")
    Observable<GiftListResponse> postGiftList(@Body RequestBody body);

    @GET("points/gift/{giftId}")
    Observable<GiftDetailResponse> getGiftDetail(@Path("giftId") String giftId);

    @POST("points/gift/redeem")
    Observable<RedeemGiftResponse> redeemGift(@Body RequestBody body);

    @GET("points/gifts/categories")
    Observable<GiftListCategoryResponse> getGiftListCategory();

    @POST("points/vouchers")
    Observable<MyWalletResponse> getMyWallet(@Body RequestBody body);

    @GET("points/voucher/{voucherId}")
    Observable<VoucherDetailResponse> getVoucherDetail(@Path("voucherId") String voucherId);

    /**
     * The only call here that combines a path id with a body: the path selects the voucher, and
     * the body carries the rest of the request.
     */
    @POST("points/voucher/{voucherId}/status")
    Observable<BasicRespone> updateVoucherStatus(@Path("voucherId") String voucherId, @Body RequestBody body);

    @POST("points/bid/items")
    Observable<BidListResponse> getBidItemList(@Body RequestBody body);

    @GET("points/bid/item/{itemId}")
    Observable<BidDetailResponse> getBidDetail(@Path("itemId") String itemId);

    @POST("points/bid/place")
    Observable<PlaceBidResponse> placeABid(@Body RequestBody body);
}
