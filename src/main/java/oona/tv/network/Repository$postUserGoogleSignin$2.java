/*
 * Turns any error raised on the Google sign-in stream into onFailed with code 0 and an empty
 * message; the Throwable's type and message are discarded.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;

final class Repository$postUserGoogleSignin$2<T> implements Consumer<Throwable> {
    final UserSigninCallback.OnUserGoogleSignin $mOnGetCategoriesGoogle;

    Repository$postUserGoogleSignin$2(UserSigninCallback.OnUserGoogleSignin onUserGoogleSignin) {
        this.$mOnGetCategoriesGoogle = onUserGoogleSignin;
    }

    @Override
    public final void accept(Throwable th) {
        this.$mOnGetCategoriesGoogle.onFailed(0, "");
    }
}
