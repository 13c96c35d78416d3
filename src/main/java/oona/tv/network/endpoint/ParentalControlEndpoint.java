/*
 * Declares the Retrofit calls for parental control: reading and saving the preference, marking a
 * channel as allowed or removing it, checking or resetting the passcode, and listing the allowed
 * and suitable playlists. Channel ids go in the URL path, and other input, where a call takes any,
 * is a prebuilt RequestBody. Each call returns an RxJava Observable.
 */
package oona.tv.network.endpoint;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import oona.tv.network.response.CheckPasscodeResponse;
import oona.tv.network.response.ForgotPasscodeResponse;
import oona.tv.network.response.GetPreferenceResponse;
import oona.tv.network.response.ParentalControlAddChannelAllowedResponse;
import oona.tv.network.response.ParentalControlAllowChannelListResponse;
import oona.tv.network.response.ParentalControlRemoveChannelAllowedResponse;
import oona.tv.network.response.ParentalControlSuitableChannelListResponse;
import oona.tv.network.response.SavePreferenceResponse;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface ParentalControlEndpoint {
    /**
     * The same path serves both reading, with this GET, and saving, with the POST below, so only
     * the HTTP method decides which operation runs.
     */
    @GET("parental-control/preference")
    Observable<GetPreferenceResponse> getPreference();

    @POST("parental-control/preference")
    Observable<SavePreferenceResponse> postSavePreference(@Body RequestBody body);

    /**
     * Adding and removing use one path and differ only in method, PUT or DELETE; the channel id in
     * that path is the only argument.
     */
    @HTTP(method = "PUT", path = "parental-control/allowed-channel/{channelId}", hasBody = true)
    Observable<ParentalControlAddChannelAllowedResponse> putChannelAsAllowed(@Path("channelId") String channelId);

    @HTTP(method = "DELETE", path = "parental-control/allowed-channel/{channelId}", hasBody = true)
    Observable<ParentalControlRemoveChannelAllowedResponse> removeChannelAsAllowed(@Path("channelId") String channelId);

    @POST("parental-control/passcode")
    Observable<CheckPasscodeResponse> postCheckPasscode(@Body RequestBody body);

    @POST("parental-control/forgot-passcode")
    Observable<ForgotPasscodeResponse> postForgotPasscode();

    @POST("playlist/allowed")
    Observable<ParentalControlAllowChannelListResponse> postParentalControlAllowChannelList(@Body RequestBody body);

    @POST("playlist/suitable")
    Observable<ParentalControlSuitableChannelListResponse> postParentalControlSuitableChannelList(@Body RequestBody body);
}
