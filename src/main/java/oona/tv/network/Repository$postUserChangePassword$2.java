/*
 * Reports any Throwable to the held OnUserChangePassword callback as onFailed with code 0 and an
 * empty message, dropping the throwable.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;

final class Repository$postUserChangePassword$2<T>
implements Consumer<Throwable> {
    final UserSigninCallback.OnUserChangePassword callback;

    Repository$postUserChangePassword$2(UserSigninCallback.OnUserChangePassword onUserChangePassword) {
        this.callback = onUserChangePassword;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
