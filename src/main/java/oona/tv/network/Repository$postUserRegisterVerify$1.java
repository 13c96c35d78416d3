/*
 * Routes a register-verify response to the stored callback: "success" calls onSuccess with the
 * response, "error" calls onFailed with the response code, and a null or other status calls
 * onFailed with 0.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.response.UserRegisterVerifyResponse;

final class Repository$postUserRegisterVerify$1<T> implements Consumer<UserRegisterVerifyResponse> {
    final UserSigninCallback.OnUserRegisterVerify $mOnGetCategories;

    Repository$postUserRegisterVerify$1(UserSigninCallback.OnUserRegisterVerify onUserRegisterVerify) {
        this.$mOnGetCategories = onUserRegisterVerify;
    }

    @Override
    public final void accept(UserRegisterVerifyResponse userRegisterVerifyResponse) {
        String status = userRegisterVerifyResponse.getStatus();
        if (status != null) {
            int hashCode = status.hashCode();
            // The hash comparison chooses the branch; equals then confirms the exact,
            // case-sensitive text before any callback runs.
            if (hashCode != -1867169789) {
                if (hashCode == 96784904 && status.equals("error")) {
                    UserSigninCallback.OnUserRegisterVerify onUserRegisterVerify = this.$mOnGetCategories;
                    Integer code = userRegisterVerifyResponse.getCode();
                    // A missing code is sent as 0; for example, "error" with code 1022 gives
                    // onFailed(1022, "").
                    onUserRegisterVerify.onFailed(code != null ? code.intValue() : 0, "");
                    return;
                }
            } else if (status.equals("success")) {
                this.$mOnGetCategories.onSuccess(userRegisterVerifyResponse);
                return;
            }
        }
        this.$mOnGetCategories.onFailed(0, "");
    }
}
