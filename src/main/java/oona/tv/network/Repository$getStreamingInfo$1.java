/*
 * Logs each parsed StreamingInfoResponse, then hands it to the listener: onSuccess for status
 * "success", and onFailed with an empty message for anything else.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.response.StreamingInfoResponse;
import oona.tv.util2.AppLog;

    final class Repository$getStreamingInfo$1<T> implements Consumer<StreamingInfoResponse> {
        final NetworkCallbackInterface.OnPostNetworkListener $onPostCallback;

        @Override
        public final void accept(StreamingInfoResponse response) {
            // Runs first, so responses are logged even when their status is null.
            AppLog.Companion.log("@Repository ->StreamingInfoResponse -> " + response);
            String status = response.getStatus();
            if (status != null) {
                int hashCode = status.hashCode();
                if (hashCode != -1867169789) {
                    // The hash check selects the branch, and equals confirms the exact text
                    // "error".
                    if (hashCode == 96784904 && status.equals("error")) {
                        Integer code = response.getCode();
                        // A null code is replaced by 0, so status "error" without a code gives
                        // onFailed(0, "").
                        this.$onPostCallback.onFailed(code != null ? code.intValue() : 0, "");
                        return;
                    }
                } else if (status.equals("success")) {
                    this.$onPostCallback.onSuccess(response);
                    return;
                }
            }
            this.$onPostCallback.onFailed(0, "");
        }

        Repository$getStreamingInfo$1(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onPostCallback = $onPostNetworkListener;
        }
    }
