/*
 * Listener types for the account calls: email sign-in and sign-up, the three social sign-ins,
 * registration verify, forgetting and changing the password, sign-out and profile update. All but
 * OnUserEmailSignin reuse the shared generic listener, so their failures carry only code and
 * message. OnUserEmailSignin declares its own methods, so it is not an OnPostNetworkListener and
 * can't be passed where one is expected.
 */
package oona.tv.network.callback;

import oona.tv.network.response.UpdateUserProfileResponse;
import oona.tv.network.response.UserChangePasswordResponse;
import oona.tv.network.response.UserForgetPasswordResponse;
import oona.tv.network.response.UserRegisterVerifyResponse;
import oona.tv.network.response.UserSigninEmailResponse;
import oona.tv.network.response.UserSigninFacebookResponse;
import oona.tv.network.response.UserSigninGoogleResponse;
import oona.tv.network.response.UserSigninInstagramResponse;
import oona.tv.network.response.UserSignoutResponse;
import oona.tv.network.response.UserSignupEmailResponse;

public interface UserSigninCallback {
    /**
     * Unlike the others, onFailed also takes the reply: the "error" reply itself, or null when
     * there is none (transport failure or unknown status).
     */
    interface OnUserEmailSignin {
        void onSuccess(UserSigninEmailResponse response);

        /**
         * The one failure method an implementation must write; check response for null before
         * reading it.
         */
        void onFailed(UserSigninEmailResponse response, int errorCode, String message);

        /**
         * The form Repository's transport-failure consumer calls; answer is not passed on.
         */
        default void onFailed(UserSigninEmailResponse response, int answer, int errorCode, String message) {
            // Keeps response but drops answer, so a transport failure reaches the three-argument
            // form with a null response.
            onFailed(response, errorCode, message);
        }
    }

    /**
     * Sign-up uses the generic listener, so unlike email sign-in its onFailed never sees the error
     * reply.
     */
    interface OnUserEmailSignUp extends NetworkCallbackInterface.OnPostNetworkListener<UserSignupEmailResponse> {
    }

    interface OnUserFacebookSignin extends NetworkCallbackInterface.OnPostNetworkListener<UserSigninFacebookResponse> {
    }

    interface OnUserGoogleSignin extends NetworkCallbackInterface.OnPostNetworkListener<UserSigninGoogleResponse> {
    }

    interface OnUserInstagramSignin extends NetworkCallbackInterface.OnPostNetworkListener<UserSigninInstagramResponse> {
    }

    interface OnUserRegisterVerify extends NetworkCallbackInterface.OnPostNetworkListener<UserRegisterVerifyResponse> {
    }

    interface OnUserForgetPassword extends NetworkCallbackInterface.OnPostNetworkListener<UserForgetPasswordResponse> {
    }

    interface OnUserChangePassword extends NetworkCallbackInterface.OnPostNetworkListener<UserChangePasswordResponse> {
    }

    interface OnUserSignout extends NetworkCallbackInterface.OnPostNetworkListener<UserSignoutResponse> {
    }

    /**
     * Profile update also gets no reply on failure; only errorCode and message arrive.
     */
    interface OnUpdateUserProfile extends NetworkCallbackInterface.OnPostNetworkListener<UpdateUserProfileResponse> {
    }
}
