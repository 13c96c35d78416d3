package oona.tv.network;

import e.c.d.f_2;

import oona.tv.network.callback.ParentalControlCallback;

final class Repository$postParentalControlSuitableChannelList$2<T>
implements f_2<Throwable> {
    final ParentalControlCallback.OnSuitableChannelList callback;

    Repository$postParentalControlSuitableChannelList$2(ParentalControlCallback.OnSuitableChannelList onSuitableChannelList) {
        this.callback = onSuitableChannelList;
    }

    /**
     * A thrown error, whatever its type or message, reaches the callback only as code 0.
     */
    @Override
    public final void accept(Throwable throwable) {
        this.callback.onFailed(0, "");
    }
}
