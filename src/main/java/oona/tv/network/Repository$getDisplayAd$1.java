/*
 * Logs each parsed DisplayAdResponse and then sends it to the listener: onSuccess for status
 * "success", and onFailed with an empty message otherwise.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.response.DisplayAdResponse;
import oona.tv.util2.AppLog;

    final class Repository$getDisplayAd$1<T> implements Consumer<DisplayAdResponse> {
        final NetworkCallbackInterface.OnPostNetworkListener $onPostCallback;

        @Override
        public final void accept(DisplayAdResponse response) {
            // Logging runs before the null-status check, so every response is logged whatever its
            // status.
            AppLog.Companion.log("@Repository ->StreamingInfoResponse -> " + response);
            String status = response.getStatus();
            if (status != null) {
                int hashCode = status.hashCode();
                if (hashCode != -1867169789) {
                    // The hash picks the branch and equals confirms it. Only the exact lowercase
                    // "error" uses the server code, and that code becomes 0 if it is null.
                    if (hashCode == 96784904 && status.equals("error")) {
                        Integer code = response.getCode();
                        this.$onPostCallback.onFailed(code != null ? code.intValue() : 0, "");
                        return;
                    }
                } else if (status.equals("success")) {
                    this.$onPostCallback.onSuccess(response);
                    return;
                }
            }
            // Reached for a null or unknown status.
            this.$onPostCallback.onFailed(0, "");
        }

        Repository$getDisplayAd$1(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onPostCallback = $onPostNetworkListener;
        }
    }
