package oona.tv.network;

import e.c.d.f_2;

import oona.tv.network.callback.UserSigninCallback;

/**
 * A thrown error becomes onFailed(0, ""), and callers cannot tell it apart from an unknown status.
 */
final class Repository$postUserGoogleSignin$2<T> implements f_2<Throwable> {
    final UserSigninCallback.OnUserGoogleSignin $mOnGetCategoriesGoogle;

    Repository$postUserGoogleSignin$2(UserSigninCallback.OnUserGoogleSignin onUserGoogleSignin) {
        this.$mOnGetCategoriesGoogle = onUserGoogleSignin;
    }

    @Override
    public final void accept(Throwable th) {
        this.$mOnGetCategoriesGoogle.onFailed(0, "");
    }
}
