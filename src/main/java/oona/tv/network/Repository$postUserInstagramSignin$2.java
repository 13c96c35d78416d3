/*
 * Reports any failure of the Instagram sign-in stream, whatever the Throwable, as onFailed(0, "").
 * Nothing from the Throwable is kept, so the callback cannot tell it from an unknown status.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;

final class Repository$postUserInstagramSignin$2<T> implements Consumer<Throwable> {
    final UserSigninCallback.OnUserInstagramSignin $mOnGetCategoriesInstagram;

    Repository$postUserInstagramSignin$2(UserSigninCallback.OnUserInstagramSignin onUserInstagramSignin) {
        this.$mOnGetCategoriesInstagram = onUserInstagramSignin;
    }

    @Override
    public final void accept(Throwable th) {
        this.$mOnGetCategoriesInstagram.onFailed(0, "");
    }
}
