/*
 * Handles a stream error for the user profile request without examining the Throwable: the
 * listener always receives onFailed with code 0 and an empty message.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;

    final class Repository$getUserProfile$2<T> implements Consumer<Throwable> {
        final NetworkCallbackInterface.OnPostNetworkListener $onGetUserProfileCallback;

        @Override
        public final void accept(Throwable o) {
            this.$onGetUserProfileCallback.onFailed(0, "");
        }

        Repository$getUserProfile$2(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onGetUserProfileCallback = $onPostNetworkListener;
        }
    }
