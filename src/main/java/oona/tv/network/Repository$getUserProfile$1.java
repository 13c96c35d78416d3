/*
 * Forwards a parsed UserProfileResponse to the listener stored at construction, choosing onSuccess
 * or onFailed from its status. The failure message is always empty, so only the code varies.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.response.UserProfileResponse;

    final class Repository$getUserProfile$1<T> implements Consumer<UserProfileResponse> {
        final NetworkCallbackInterface.OnPostNetworkListener $onGetUserProfileCallback;

        @Override
        public final void accept(UserProfileResponse response) {
            String status = response.getStatus();
            if (status != null) {
                int hashCode = status.hashCode();
                // Only exact "success" or "error" match, because equals is checked after each hash
                // test.
                if (hashCode != -1867169789) {
                    if (hashCode == 96784904 && status.equals("error")) {
                        Integer code = response.getCode();
                        // For example, code 401 gives onFailed(401, ""), and a null code gives
                        // onFailed(0, "").
                        this.$onGetUserProfileCallback.onFailed(code != null ? code.intValue() : 0, "");
                        return;
                    }
                } else if (status.equals("success")) {
                    this.$onGetUserProfileCallback.onSuccess(response);
                    return;
                }
            }
            // A null, unknown or differently cased status fails with code 0.
            this.$onGetUserProfileCallback.onFailed(0, "");
        }

        Repository$getUserProfile$1(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onGetUserProfileCallback = $onPostNetworkListener;
        }
    }
