package oona.tv.network.endpoint;

import e.c.l;

import okhttp3.ab;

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

/**
 * The GET methods here declare no body, because Retrofit rejects a body on GET.
 */
public interface GeneralEndpoint {
    @GET("bumper-video")
    l<BumperVideoResponse> getBumperVideo();

    /**
     * This takes no parameters. Whatever it needs must come from outside this interface.
     */
    @GET("refresh-token")
    l<RefreshTokenResponse> getRefreshToken();

    @GET("user-region")
    l<DetectUserRegionResponse> detectUserRegion();

    @POST("user-profile")
    l<UserProfileResponse> postUserProfile(@Body ab body);

    @POST("user-profile/update")
    l<UpdateUserProfileResponse> postUpdateUserProfile(@Body ab body);

    /**
     * The invite, referral and transfer checks share one response type, so changing that type
     * affects all three.
     */
    @POST("verify-invite-code")
    l<VerifyInvitationCodeResponse> verifyInvitationCode(@Body ab body);

    @POST("verify-referral-code")
    l<VerifyInvitationCodeResponse> verifyReferralCode(@Body ab body);

    @POST("verify-transfer-code")
    l<VerifyInvitationCodeResponse> verifyTransferCode(@Body ab body);

    @POST("bonus-code/verify")
    l<VerifyBonusCodeResponse> verifyBonusCode(@Body ab body);

    @POST("register-device")
    l<RegisterDeviceResponse> postRegisterDevice(@Body ab body);
}
