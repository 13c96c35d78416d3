/*
 * Handles a stream error for the OnRemoveChannelAllow callback by ignoring the Throwable and
 * sending onFailed(0, ""). These are the same arguments the response handler sends for an
 * unrecognised status.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.ParentalControlCallback;

    final class Repository$deleteParentalControlRemoveChannelAllow$2<T> implements Consumer<Throwable> {
        final ParentalControlCallback.OnRemoveChannelAllow $mOnGetCategories;

        @Override
        public final void accept(Throwable o) {
            this.$mOnGetCategories.onFailed(0, "");
        }

        Repository$deleteParentalControlRemoveChannelAllow$2(ParentalControlCallback.OnRemoveChannelAllow $onRemoveChannelAllow) {
            this.$mOnGetCategories = $onRemoveChannelAllow;
        }
    }
