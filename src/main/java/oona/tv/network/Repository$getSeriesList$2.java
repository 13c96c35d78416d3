/*
 * Handles a stream error for the series list request by calling onFailed(0, "") on the listener,
 * without using the Throwable's type or message.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;

    final class Repository$getSeriesList$2<T> implements Consumer<Throwable> {
        final NetworkCallbackInterface.OnPostNetworkListener $onPostCallback;

        @Override
        public final void accept(Throwable o) {
            this.$onPostCallback.onFailed(0, "");
        }

        Repository$getSeriesList$2(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onPostCallback = $onPostNetworkListener;
        }
    }
