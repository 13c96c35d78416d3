/*
 * Handles a stream error for the same listener without inspecting the Throwable: every error
 * reports onFailed(-1, "") to the listener passed to the constructor.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;

    final class Repository$buildDisposable$2<T> implements Consumer<Throwable> {
        final NetworkCallbackInterface.OnPostNetworkListener $onPostCallback;

        @Override
        public final void accept(Throwable o) {
            this.$onPostCallback.onFailed(-1, "");
        }

        Repository$buildDisposable$2(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onPostCallback = $onPostNetworkListener;
        }
    }
