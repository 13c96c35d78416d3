package oona.tv.network.endpoint;

import e.c.l;

import okhttp3.ab;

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

/**
 * Detail lookups are GET with the id in the path. List, redeem and bid calls are POST with their
 * input in the body.
 */
public interface TCoinsEndPoint {

    @POST("points/gifts")
    l<GiftListResponse> postGiftList(@Body ab body);

    @GET("points/gift/{giftId}")
    l<GiftDetailResponse> getGiftDetail(@Path("giftId") String giftId);

    @POST("points/gift/redeem")
    l<RedeemGiftResponse> redeemGift(@Body ab body);

    @GET("points/gifts/categories")
    l<GiftListCategoryResponse> getGiftListCategory();

    /**
     * This is a POST despite its get name. Its body must go if it is switched to GET, since
     * Retrofit forbids a body there.
     */
    @POST("points/vouchers")
    l<MyWalletResponse> getMyWallet(@Body ab body);

    @GET("points/voucher/{voucherId}")
    l<VoucherDetailResponse> getVoucherDetail(@Path("voucherId") String voucherId);

    /**
     * voucherId goes in the path and the rest of the request in the body.
     */
    @POST("points/voucher/{voucherId}/status")
    l<BasicRespone> updateVoucherStatus(@Path("voucherId") String voucherId, @Body ab body);

    @POST("points/bid/items")
    l<BidListResponse> getBidItemList(@Body ab body);

    @GET("points/bid/item/{itemId}")
    l<BidDetailResponse> getBidDetail(@Path("itemId") String itemId);

    /**
     * Bid input travels in the body, unlike getBidDetail, which takes its id in the path.
     */
    @POST("points/bid/place")
    l<PlaceBidResponse> placeABid(@Body ab body);
}
