/*
 * Converts any Throwable into onFailed(0, "") on the held OnSuitableChannelList callback; the
 * throwable is not forwarded, so callers cannot tell error kinds apart.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.ParentalControlCallback;

final class Repository$postParentalControlSuitableChannelList$2<T>
implements Consumer<Throwable> {
    final ParentalControlCallback.OnSuitableChannelList callback;

    Repository$postParentalControlSuitableChannelList$2(ParentalControlCallback.OnSuitableChannelList onSuitableChannelList) {
        this.callback = onSuitableChannelList;
    }

    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
