/*
 * Reports any Throwable to the held OnUserEmailSignUp callback as onFailed with code 0 and an
 * empty message; the throwable is dropped.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;

final class Repository$postUserEmailSignup$2<T>
implements Consumer<Throwable> {
    final UserSigninCallback.OnUserEmailSignUp callback;

    Repository$postUserEmailSignup$2(UserSigninCallback.OnUserEmailSignUp onUserEmailSignUp) {
        this.callback = onUserEmailSignUp;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
