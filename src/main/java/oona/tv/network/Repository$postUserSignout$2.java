/*
 * Reports any error from the sign-out stream as onFailed(0, "") on the stored callback, discarding
 * the Throwable.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;

final class Repository$postUserSignout$2<T> implements Consumer<Throwable> {
    final UserSigninCallback.OnUserSignout $mOnGetCategories;

    Repository$postUserSignout$2(UserSigninCallback.OnUserSignout onUserSignout) {
        this.$mOnGetCategories = onUserSignout;
    }

    @Override
    public final void accept(Throwable th) {
        this.$mOnGetCategories.onFailed(0, "");
    }
}
