/*
 * Reports any Throwable to the held OnCheckPassCode callback as onFailed with code 0 and an empty
 * message; the throwable itself is not passed on.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.ParentalControlCallback;

final class Repository$postParentalControlCheckPasscode$2<T>
implements Consumer<Throwable> {
    final ParentalControlCallback.OnCheckPassCode callback;

    Repository$postParentalControlCheckPasscode$2(ParentalControlCallback.OnCheckPassCode onCheckPassCode) {
        this.callback = onCheckPassCode;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
