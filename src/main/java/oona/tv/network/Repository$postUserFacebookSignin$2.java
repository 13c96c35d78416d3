/*
 * Converts any Throwable into onFailed(0, "") on the held OnUserFacebookSignin callback, without
 * passing the throwable along.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.UserSigninCallback;

final class Repository$postUserFacebookSignin$2<T>
implements Consumer<Throwable> {
    final UserSigninCallback.OnUserFacebookSignin callback;

    Repository$postUserFacebookSignin$2(UserSigninCallback.OnUserFacebookSignin onUserFacebookSignin) {
        this.callback = onUserFacebookSignin;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
