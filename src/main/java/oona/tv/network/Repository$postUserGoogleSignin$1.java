/*
 * Dispatches a Google sign-in response to the stored callback by its status string: "success"
 * hands the response to onSuccess, "error" forwards the server code to onFailed, and anything else
 * fails with code 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.response.UserSigninGoogleResponse;

final class Repository$postUserGoogleSignin$1<T> implements Consumer<UserSigninGoogleResponse> {
    final UserSigninCallback.OnUserGoogleSignin $mOnGetCategoriesGoogle;

    Repository$postUserGoogleSignin$1(UserSigninCallback.OnUserGoogleSignin onUserGoogleSignin) {
        this.$mOnGetCategoriesGoogle = onUserGoogleSignin;
    }

    @Override
    public final void accept(UserSigninGoogleResponse userSigninGoogleResponse) {
        String status = userSigninGoogleResponse.getStatus();
        if (status != null) {
            int hashCode = status.hashCode();
            // Matching on hashCode and then equals keeps the check exact: a status whose hash
            // matches but whose text differs still lands on the fallback below.
            if (hashCode != -1867169789) {
                if (hashCode == 96784904 && status.equals("error")) {
                    UserSigninCallback.OnUserGoogleSignin onUserGoogleSignin = this.$mOnGetCategoriesGoogle;
                    Integer code = userSigninGoogleResponse.getCode();
                    // getCode() may be null, and is then sent as 0.
                    onUserGoogleSignin.onFailed(code != null ? code.intValue() : 0, "");
                    return;
                }
            } else if (status.equals("success")) {
                this.$mOnGetCategoriesGoogle.onSuccess(userSigninGoogleResponse);
                return;
            }
        }
        this.$mOnGetCategoriesGoogle.onFailed(0, "");
    }
}
