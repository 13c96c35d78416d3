/*
 * Handles a stream error for the streaming info request by ignoring the Throwable and calling
 * onFailed(0, "") on the listener. Nothing is logged on this path.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;

    final class Repository$getStreamingInfo$2<T> implements Consumer<Throwable> {
        final NetworkCallbackInterface.OnPostNetworkListener $onPostCallback;

        @Override
        public final void accept(Throwable o) {
            this.$onPostCallback.onFailed(0, "");
        }

        Repository$getStreamingInfo$2(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onPostCallback = $onPostNetworkListener;
        }
    }
