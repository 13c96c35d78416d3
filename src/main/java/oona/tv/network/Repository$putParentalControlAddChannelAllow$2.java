/*
 * Any Throwable on the add-allowed-channel stream becomes onFailed(0, "") on the stored callback.
 * The exception's details are dropped, so code 0 also covers network failures.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.ParentalControlCallback;

final class Repository$putParentalControlAddChannelAllow$2<T> implements Consumer<Throwable> {
    final ParentalControlCallback.OnAddChannelAllow $mOnGetCategories;

    Repository$putParentalControlAddChannelAllow$2(ParentalControlCallback.OnAddChannelAllow onAddChannelAllow) {
        this.$mOnGetCategories = onAddChannelAllow;
    }

    @Override
    public final void accept(Throwable th) {
        this.$mOnGetCategories.onFailed(0, "");
    }
}
