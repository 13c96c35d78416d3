/*
 * Declares the account HTTP calls as a Retrofit service interface: email or social sign-in,
 * sign-up and its verification code, sign-out, and forgotten or changed passwords. Each method
 * returns an RxJava Observable that runs the request when subscribed and emits the parsed response
 * type. Where a call takes a body, it is a prebuilt OkHttp RequestBody sent as given, so the
 * caller chooses its content and encoding.
 */
package oona.tv.network.endpoint;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import oona.tv.network.response.UserChangePasswordResponse;
import oona.tv.network.response.UserForgetPasswordResponse;
import oona.tv.network.response.UserRegisterVerifyResponse;
import oona.tv.network.response.UserSigninEmailResponse;
import oona.tv.network.response.UserSigninFacebookResponse;
import oona.tv.network.response.UserSigninGoogleResponse;
import oona.tv.network.response.UserSigninInstagramResponse;
import oona.tv.network.response.UserSignoutResponse;
import oona.tv.network.response.UserSignupEmailResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Paths have no leading slash, so Retrofit resolves them against the path of the base URL rather
 * than replacing it.
 */
public interface AccountEndpoint {
    @POST("login/facebook")
    Observable<UserSigninFacebookResponse> postUserFacebookSignin(@Body RequestBody body);

    @POST("login/email")
    Observable<UserSigninEmailResponse> postUserEmailSignin(@Body RequestBody body);

    @POST("register")
    Observable<UserSignupEmailResponse> postUserEmailSignup(@Body RequestBody body);

    @POST("logout")
    Observable<UserSignoutResponse> postUserLogout();

    @POST("login/gmail")
    Observable<UserSigninGoogleResponse> postUserGoogleSignin(@Body RequestBody body);

    @POST("login/instagram")
    Observable<UserSigninInstagramResponse> postUserInstagramSignin(@Body RequestBody body);

    @POST("verify-user-registration-code")
    Observable<UserRegisterVerifyResponse> postUserRegisterVerify(@Body RequestBody body);

    @POST("forgot-password")
    Observable<UserForgetPasswordResponse> postForgetPassword(@Body RequestBody body);

    @POST("change-password")
    Observable<UserChangePasswordResponse> postChangePassword(@Body RequestBody body);
}
