/*
 * Maps a forgot-password response onto the stored callback: status "success" passes the whole
 * response to onSuccess, and every other outcome calls onFailed with an empty message.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.response.UserForgetPasswordResponse;

final class Repository$postUserForgetPassword$1<T> implements Consumer<UserForgetPasswordResponse> {
    final UserSigninCallback.OnUserForgetPassword $mOnGetCategories;

    Repository$postUserForgetPassword$1(UserSigninCallback.OnUserForgetPassword onUserForgetPassword) {
        this.$mOnGetCategories = onUserForgetPassword;
    }

    @Override
    public final void accept(UserForgetPasswordResponse userForgetPasswordResponse) {
        String status = userForgetPasswordResponse.getStatus();
        if (status != null) {
            int hashCode = status.hashCode();
            // The hash test only picks a branch and the equals calls confirm it. So a null status,
            // an unknown one, or a different case such as "Success" all reach the final
            // onFailed(0, "").
            if (hashCode != -1867169789) {
                if (hashCode == 96784904 && status.equals("error")) {
                    UserSigninCallback.OnUserForgetPassword onUserForgetPassword = this.$mOnGetCategories;
                    Integer code = userForgetPasswordResponse.getCode();
                    // A null code becomes 0: "error" with code 1083 reports 1083, and "error" with
                    // no code reports 0.
                    onUserForgetPassword.onFailed(code != null ? code.intValue() : 0, "");
                    return;
                }
            } else if (status.equals("success")) {
                this.$mOnGetCategories.onSuccess(userForgetPasswordResponse);
                return;
            }
        }
        this.$mOnGetCategories.onFailed(0, "");
    }
}
