/*
 * Turns any Throwable into onFailed(0, "") on the held OnForgotPassCode callback; the throwable's
 * type and message are dropped, so all such errors look alike.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.ParentalControlCallback;

final class Repository$postParentalControlForgotPasscode$2<T>
implements Consumer<Throwable> {
    final ParentalControlCallback.OnForgotPassCode callback;

    Repository$postParentalControlForgotPasscode$2(ParentalControlCallback.OnForgotPassCode onForgotPassCode) {
        this.callback = onForgotPassCode;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
