package oona.tv.network;

import e.c.d.f_2;

import oona.tv.network.callback.UserSigninCallback;

/**
 * A thrown error reaches onFailed(0, ""), the same as an unknown status.
 */
final class Repository$postUserSignout$2<T> implements f_2<Throwable> {
    final UserSigninCallback.OnUserSignout $mOnGetCategories;

    Repository$postUserSignout$2(UserSigninCallback.OnUserSignout onUserSignout) {
        this.$mOnGetCategories = onUserSignout;
    }

    @Override
    public final void accept(Throwable th) {
        this.$mOnGetCategories.onFailed(0, "");
    }
}
