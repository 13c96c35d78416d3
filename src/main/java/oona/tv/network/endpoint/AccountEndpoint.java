package oona.tv.network.endpoint;

import e.c.l;

import okhttp3.ab;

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
 * Paths have no leading slash, so Retrofit resolves them under the base URL's own path. A leading
 * slash would replace that path.
 */
public interface AccountEndpoint {
    @POST("login/facebook")
    l<UserSigninFacebookResponse> postUserFacebookSignin(@Body ab body);

    @POST("login/email")
    l<UserSigninEmailResponse> postUserEmailSignin(@Body ab body);

    @POST("register")
    l<UserSignupEmailResponse> postUserEmailSignup(@Body ab body);

    /**
     * There is no body parameter, so Retrofit sends this POST with an empty body.
     */
    @POST("logout")
    l<UserSignoutResponse> postUserLogout();

    /**
     * The server path is "login/gmail" even though the method name says Google. Keep the path as
     * is when renaming.
     */
    @POST("login/gmail")
    l<UserSigninGoogleResponse> postUserGoogleSignin(@Body ab body);

    @POST("login/instagram")
    l<UserSigninInstagramResponse> postUserInstagramSignin(@Body ab body);

    /**
     * The registration code is sent in the body, not in the path.
     */
    @POST("verify-user-registration-code")
    l<UserRegisterVerifyResponse> postUserRegisterVerify(@Body ab body);

    @POST("forgot-password")
    l<UserForgetPasswordResponse> postForgetPassword(@Body ab body);

    @POST("change-password")
    l<UserChangePasswordResponse> postChangePassword(@Body ab body);
}
