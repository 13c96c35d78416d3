/*
 * Declares app-wide Retrofit calls: bumper video, token refresh, region detection, reading and
 * updating the user profile, verifying invite, referral, transfer and bonus codes, and registering
 * the device. The GET calls take no arguments, and each POST takes a prebuilt RequestBody. All of
 * them return RxJava Observables that emit the parsed responses.
 */
package oona.tv.network.endpoint;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import oona.tv.network.response.BumperVideoResponse;
import oona.tv.network.response.DetectUserRegionResponse;
import oona.tv.network.response.RefreshTokenResponse;
import oona.tv.network.response.RegisterDeviceResponse;
import oona.tv.network.response.UpdateUserProfileResponse;
import oona.tv.network.response.UserProfileResponse;
import oona.tv.network.response.VerifyBonusCodeResponse;
import oona.tv.network.response.VerifyInvitationCodeResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface GeneralEndpoint {
    @GET("bumper-video")
    Observable<BumperVideoResponse> getBumperVideo();

    @GET("refresh-token")
    Observable<RefreshTokenResponse> getRefreshToken();

    @GET("user-region")
    Observable<DetectUserRegionResponse> detectUserRegion();

    @POST("user-profile")
    Observable<UserProfileResponse> postUserProfile(@Body RequestBody body);

    @POST("user-profile/update")
    Observable<UpdateUserProfileResponse> postUpdateUserProfile(@Body RequestBody body);

    /**
     * Invite, referral and transfer verification differ only in path and share
     * VerifyInvitationCodeResponse, so the caller must pick the method that matches the kind of
     * code being checked.
     */
    @POST("verify-invite-code")
    Observable<VerifyInvitationCodeResponse> verifyInvitationCode(@Body RequestBody body);

    @POST("verify-referral-code")
    Observable<VerifyInvitationCodeResponse> verifyReferralCode(@Body RequestBody body);

    @POST("verify-transfer-code")
    Observable<VerifyInvitationCodeResponse> verifyTransferCode(@Body RequestBody body);

    @POST("bonus-code/verify")
    Observable<VerifyBonusCodeResponse> verifyBonusCode(@Body RequestBody body);

    @POST("register-device")
    Observable<RegisterDeviceResponse> postRegisterDevice(@Body RequestBody body);
}
