/*
 * Converts any Throwable into onFailed(0, "") on the held OnUpdateUserProfile callback; the
 * throwable is not forwarded to the caller.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;

final class Repository$postUpdateUserProfile$2<T>
implements Consumer<Throwable> {
    final UserSigninCallback.OnUpdateUserProfile callback;

    Repository$postUpdateUserProfile$2(UserSigninCallback.OnUpdateUserProfile onUpdateUserProfile) {
        this.callback = onUpdateUserProfile;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
