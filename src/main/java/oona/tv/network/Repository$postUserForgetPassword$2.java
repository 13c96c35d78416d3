/*
 * Reports any Throwable to the stored callback as onFailed(0, ""). The Throwable is dropped, so
 * the callback sees a network failure the same way as an unrecognised status.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;

final class Repository$postUserForgetPassword$2<T> implements Consumer<Throwable> {
    final UserSigninCallback.OnUserForgetPassword $mOnGetCategories;

    Repository$postUserForgetPassword$2(UserSigninCallback.OnUserForgetPassword onUserForgetPassword) {
        this.$mOnGetCategories = onUserForgetPassword;
    }

    @Override
    public final void accept(Throwable th) {
        this.$mOnGetCategories.onFailed(0, "");
    }
}
