/*
 * Logs each parsed EpgListResponse and then reports it to the listener. It calls onSuccess with
 * the response for status "success", and onFailed with an empty message for any other status.
 */
package oona.tv.network;

import io.reactivex.functions.Consumer;

import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.response.EpgListResponse;
import oona.tv.util2.AppLog;

    final class Repository$postEpgList$1<T> implements Consumer<EpgListResponse> {
        final NetworkCallbackInterface.OnPostNetworkListener $onPostCallback;

        @Override
        public final void accept(EpgListResponse response) {
            // Logging comes before the status checks, so failed and null-status responses are
            // logged too.
            AppLog.Companion.log("@Repository ->EpgListResponse -> " + response);
            String status = response.getStatus();
            if (status != null) {
                int hashCode = status.hashCode();
                if (hashCode != -1867169789) {
                    // The hash only picks the branch, and equals confirms "error" before the code
                    // is passed on, with 0 used if the code is null.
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
            this.$onPostCallback.onFailed(0, "");
        }

        Repository$postEpgList$1(NetworkCallbackInterface.OnPostNetworkListener $onPostNetworkListener) {
            this.$onPostCallback = $onPostNetworkListener;
        }
    }
