/*
 * Sends any Throwable from the register-verify stream to the stored callback as onFailed with code
 * 0 and an empty message; the exception itself is not passed on.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;

final class Repository$postUserRegisterVerify$2<T> implements Consumer<Throwable> {
    final UserSigninCallback.OnUserRegisterVerify $mOnGetCategories;

    Repository$postUserRegisterVerify$2(UserSigninCallback.OnUserRegisterVerify onUserRegisterVerify) {
        this.$mOnGetCategories = onUserRegisterVerify;
    }

    @Override
    public final void accept(Throwable th) {
        this.$mOnGetCategories.onFailed(0, "");
    }
}
