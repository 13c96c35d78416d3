/*
 * Reports any Throwable to the held OnSavePreference callback as onFailed with code 0 and an empty
 * message, without passing the throwable along.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.ParentalControlCallback;

final class Repository$postParentalControlSavePreference$2<T>
implements Consumer<Throwable> {
    final ParentalControlCallback.OnSavePreference callback;

    Repository$postParentalControlSavePreference$2(ParentalControlCallback.OnSavePreference onSavePreference) {
        this.callback = onSavePreference;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
