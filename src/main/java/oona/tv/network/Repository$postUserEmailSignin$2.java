/*
 * Turns any Throwable into onFailed(null, 0, "") on the held OnUserEmailSignin callback; no
 * response or throwable is passed on.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;

final class Repository$postUserEmailSignin$2<T>
implements Consumer<Throwable> {
    final UserSigninCallback.OnUserEmailSignin callback;

    Repository$postUserEmailSignin$2(UserSigninCallback.OnUserEmailSignin onUserEmailSignin) {
        this.callback = onUserEmailSignin;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(null, 0, "");
    }
}
