/*
 * Handles a stream error for the HTML5 game request: whatever the Throwable, the listener receives
 * onFailed(0, "") and never a success call on this path.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;

    final class Repository$getHtml5Game$2<T> implements Consumer<Throwable> {
        final NetworkCallbackInterface.OnPostNetworkListener $onHtml5GameCallBack;

        @Override
        public final void accept(Throwable o) {
            this.$onHtml5GameCallBack.onFailed(0, "");
        }

        Repository$getHtml5Game$2(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onHtml5GameCallBack = $onPostNetworkListener;
        }
    }
