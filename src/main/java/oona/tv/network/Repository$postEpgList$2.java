/*
 * Handles a stream error for the EPG list request by calling onFailed(0, "") on the listener. The
 * Throwable is neither read nor logged.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;

    final class Repository$postEpgList$2<T> implements Consumer<Throwable> {
        final NetworkCallbackInterface.OnPostNetworkListener $onPostCallback;

        @Override
        public final void accept(Throwable o) {
            this.$onPostCallback.onFailed(0, "");
        }

        Repository$postEpgList$2(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onPostCallback = $onPostNetworkListener;
        }
    }
