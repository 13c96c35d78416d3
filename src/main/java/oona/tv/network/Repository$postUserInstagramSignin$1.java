/*
 * Hands an Instagram sign-in response to the stored callback according to its status: onSuccess
 * receives the full response for "success", while "error" and every other value go to onFailed
 * with an empty message.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.response.UserSigninInstagramResponse;

final class Repository$postUserInstagramSignin$1<T> implements Consumer<UserSigninInstagramResponse> {
    final UserSigninCallback.OnUserInstagramSignin $mOnGetCategoriesInstagram;

    Repository$postUserInstagramSignin$1(UserSigninCallback.OnUserInstagramSignin onUserInstagramSignin) {
        this.$mOnGetCategoriesInstagram = onUserInstagramSignin;
    }

    @Override
    public final void accept(UserSigninInstagramResponse userSigninInstagramResponse) {
        String status = userSigninInstagramResponse.getStatus();
        // A null status skips the branch tests and goes straight to onFailed(0, "").
        if (status != null) {
            int hashCode = status.hashCode();
            if (hashCode != -1867169789) {
                if (hashCode == 96784904 && status.equals("error")) {
                    UserSigninCallback.OnUserInstagramSignin onUserInstagramSignin = this.$mOnGetCategoriesInstagram;
                    Integer code = userSigninInstagramResponse.getCode();
                    // The server's code is passed through when present. For example, "error" with
                    // code 1008 gives onFailed(1008, ""), and "error" with no code gives
                    // onFailed(0, "").
                    onUserInstagramSignin.onFailed(code != null ? code.intValue() : 0, "");
                    return;
                }
            } else if (status.equals("success")) {
                this.$mOnGetCategoriesInstagram.onSuccess(userSigninInstagramResponse);
                return;
            }
        }
        this.$mOnGetCategoriesInstagram.onFailed(0, "");
    }
}
