package oona.tv.network;

import e.c.d.f_2;

import oona.tv.network.callback.UserSigninCallback;

final class Repository$postUserFacebookSignin$2<T>
implements f_2<Throwable> {
    final UserSigninCallback.OnUserFacebookSignin callback;

    Repository$postUserFacebookSignin$2(UserSigninCallback.OnUserFacebookSignin onUserFacebookSignin) {
        this.callback = onUserFacebookSignin;
    }

    /**
     * Any throwable ends as failure code 0, and the error itself is not passed on.
     */
    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
