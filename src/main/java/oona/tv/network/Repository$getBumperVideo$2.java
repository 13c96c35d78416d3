/*
 * Handles a stream error for the bumper video request by ignoring the Throwable and calling
 * onFailed(0, ""). The listener receives the same arguments as for an unrecognised status.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;

    final class Repository$getBumperVideo$2<T> implements Consumer<Throwable> {
        final NetworkCallbackInterface.OnPostNetworkListener $onGetBumperVideoCallback;

        @Override
        public final void accept(Throwable o) {
            this.$onGetBumperVideoCallback.onFailed(0, "");
        }

        Repository$getBumperVideo$2(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onGetBumperVideoCallback = $onPostNetworkListener;
        }
    }
